/*
 * Toggles the menu row when the root view is clicked. The dragged flag, set by FloatWidget.onTouch
 * during the same gesture, keeps the release at the end of a drag from toggling it.
 */
package com.normerex.sdk.floating;

import android.view.View;

final class MenuToggleListener implements View.OnClickListener {
	
	FloatWidget widget;
	MenuToggleListener(FloatWidget floatWidget) {
		widget = floatWidget;
	}
	
	@Override
	public final void onClick(View v) {
        if (!widget.dragged) {
            if (widget.menuLayout.getVisibility() == View.VISIBLE) {
            	widget.menuLayout.setVisibility(View.GONE);
            } else {
            	widget.menuLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
