/*
 * Turns the list of payment channels into rows showing each channel's icon and description. Row
 * views are inflated from a layout named through ResourceUtil and reused with a ViewHolder kept in
 * the view's tag, so the view lookups run only when a row is first inflated.
 */
package com.normerex.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.domain.PayItem;
import com.normerex.sdk.utils.me.ResourceUtil;

import java.util.ArrayList;

public final class PayItemAdapter extends BaseAdapter {

	private Context context; // 上下文
	private ArrayList<PayItem> payItems; // 数据源

	// 构造方法
	public PayItemAdapter(Context context, ArrayList<PayItem> payItems) {
		super();
		this.context = context;
		this.payItems = payItems;
	}

	@Override
	public final int getCount() {
		return payItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return payItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so an id names a channel only while the list order stays the
		// same.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "vxinyou_pay_item"),
					null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(ResourceUtil
					.getViewId(context, "vxinyou_pay_icon_iv"));
			holder.descView = (TextView) convertView.findViewById(ResourceUtil
					.getViewId(context, "vxinyou_pay_desc_tv"));
			convertView.setTag(holder);
		} else {
			// A reused row carries the holder stored when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		PayItem item = payItems.get(position);
		holder.iconView.setImageResource(item.getIconId());
		holder.descView.setText(item.getDescription());
		return convertView;
	}
}
