package com.normerex.sdk.floating;

import android.view.View;

import com.normerex.sdk.account.W_WebCenterActivity;

/**
 * Closes the menu, then opens the web center with code 2.
 */
final class UserCenterClickListener implements View.OnClickListener{
	
	FloatWidget widget;
	
	UserCenterClickListener(FloatWidget floatWidget) {
		widget = floatWidget;
	}
	
	@Override
	public final void onClick(View v) {
		widget.menuLayout.setVisibility(View.GONE);

		W_WebCenterActivity.startWebCenter(widget.context, 2);
	}
	
}
