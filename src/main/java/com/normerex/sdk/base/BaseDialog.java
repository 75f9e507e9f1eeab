/*
 * Base dialog that subclasses extend by supplying a layout id. onCreate inflates that layout,
 * stops touches outside the dialog from closing it, and applies an asset font to the title view.
 * show and dismiss also record the dialog with DialogUtil, so the two calls keep that registry in
 * step with what is on screen.
 */
package com.normerex.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.ResourceUtil;

/**
 * <p>
 * 基础的Dialog，比较复杂的Dialog都可以继承它
 */
public abstract class BaseDialog extends Dialog {

	/** 上下文 */
	public Context context;

	public BaseDialog(Context context) {
		// The theme is looked up by name at run time, so the style must exist in the host app's
		// resources.
		super(context, ResourceUtil.getStyleId(context, "vxinyouBaseDialogTheme"));
		this.context = context;
	}

	/**
	 * 布局文件的resId
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 按名称获取一个View
	 * 
	 * @param name
	 * @return
	 */
	protected final View findViewByName(String name) {
		return findViewById(ResourceUtil.getViewId(context, name));
	}

	public void dismiss() {
		super.dismiss();
		DialogUtil.popDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		// Content must be set before the title lookup below, which searches this layout; every
		// subclass layout needs a TextView named vxinyou_title_tv, or setTypeface is called on
		// null.
		setContentView(getLayoutId());
		TextView titleView = (TextView) findViewByName("vxinyou_title_tv");
		Typeface typeface = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/jt.ttf");
		titleView.setTypeface(typeface);
	}

	public void show() {
		super.show();
		DialogUtil.pushDialog(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

}
