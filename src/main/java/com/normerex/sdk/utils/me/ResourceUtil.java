/*
 * Finds resource ids by name and type in the app's own package through getIdentifier, so SDK views
 * and layouts can be looked up without generated R fields. An unknown name gives 0.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public final class ResourceUtil {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}
}
