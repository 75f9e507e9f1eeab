/*
 * Applies the two timer messages to the widget on the thread whose Looper this handler was built
 * on, because AutoHideTask and HideLoaderTask run on a Timer thread. A fade dims the window and
 * swaps in the side icon; a loader-end stops and hides the loading spinner.
 */
package com.normerex.sdk.floating;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.normerex.sdk.utils.me.ResourceUtil;

final class FloatHandler extends Handler {
	
	FloatWidget widget;

	FloatHandler(FloatWidget floatWidget) {
		super();
		widget = floatWidget;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == FloatWidget.fadeMessage) {
			// Only the first fade after scheduleAutoHide acts. Clearing the flag turns the later
			// 3s repeats into no-ops until the widget is armed again, and a fade posted by hide()
			// while unarmed does nothing.
			if (widget.autoHideArmed) {
				widget.autoHideArmed = false;
				if (widget.docked) {
					widget.logoImage.setImageResource(ResourceUtil.getDrawableId(widget.context, "vxinyou_icon_float_logo_right"));
				} else {
					widget.logoImage.setImageResource(ResourceUtil.getDrawableId(widget.context, "vxinyou_icon_float_logo_left"));
				}
				
				widget.layoutParams.alpha = 0.7f;
	            widget.windowManager.updateViewLayout(widget, widget.layoutParams);
	            widget.applySideLayout(widget.docked);
	            widget.menuLayout.setVisibility(View.GONE);
			}
		}else if (message.what == FloatWidget.loaderEndMessage) {
			widget.loaderImage.clearAnimation();
			widget.loaderImage.setVisibility(View.GONE);
			widget.firstShow = false;
		}

		super.handleMessage(message);
    }
	
}
