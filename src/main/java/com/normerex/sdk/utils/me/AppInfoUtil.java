/*
 * Reads package facts through PackageManager: whether a given package is installed, and this app's
 * version code, version name and requested permissions. Lookups of this app's own package go
 * through packageInfo. Every method catches NameNotFoundException and returns false, 0, an empty
 * string or an empty list instead.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用信息：是否安装、版本号、版本名、申请的权限
 */
public final class AppInfoUtil {

	private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags of 0 are enough here, since only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return packageInfo(context, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return packageInfo(context, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static List<String> getPermissionList(Context context) {
		try {
			// Without GET_PERMISSIONS, requestedPermissions is not filled; it is also null when
			// the manifest requests no permissions.
			String[] permissions = packageInfo(context, PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (permissions != null) {
				// Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
				return new ArrayList<String>(Arrays.asList(permissions));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new ArrayList<String>();
	}
}
