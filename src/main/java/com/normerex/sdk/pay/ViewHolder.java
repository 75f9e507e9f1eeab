/*
 * Holds the icon and description views of one row.
 */
package com.normerex.sdk.pay;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView iconView;
	TextView descView;
}
