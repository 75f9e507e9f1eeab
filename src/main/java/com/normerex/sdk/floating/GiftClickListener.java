/*
 * Click handler for the gift menu entry, set on giftText by FloatWidget. That entry is hidden when
 * SdkConfig.giftEnabled was false at construction, so in that case this never fires.
 */
package com.normerex.sdk.floating;

import android.view.View;

import com.normerex.sdk.Constant;
import com.normerex.sdk.account.W_WebCenterActivity;

/**
 * Closes the menu, then opens the web center at Constant.W_TYPE_GIFT.
 */
final class GiftClickListener implements View.OnClickListener {

	FloatWidget widget;

	GiftClickListener(FloatWidget floatWidget) {
		widget = floatWidget;
	}

	@Override
	public final void onClick(View v) {
		widget.menuLayout.setVisibility(View.GONE);
		
		W_WebCenterActivity.startWebCenter(widget.context, Constant.W_TYPE_GIFT);
	}
}
