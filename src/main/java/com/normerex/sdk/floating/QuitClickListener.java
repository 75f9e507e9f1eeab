/*
 * Hides the menu, then dismiss() removes the widget's window, stops its timer and drops pending
 * fade messages.
 */
package com.normerex.sdk.floating;

import android.view.View;

final class QuitClickListener implements View.OnClickListener {
	
	FloatWidget widget;
	
	QuitClickListener(FloatWidget floatWidget) {
		widget = floatWidget;
	}
	
	@Override
	public final void onClick(View v) {
        widget.menuLayout.setVisibility(View.GONE);
        widget.dismiss();
	}

}
