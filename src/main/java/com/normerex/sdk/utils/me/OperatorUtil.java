/*
 * Reads the SIM operator name and country from TelephonyManager. A null name becomes an empty
 * string, and a null or empty SIM country falls back to the default locale's country.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 运营商信息：运营商名称、国家
 */
public final class OperatorUtil {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getIsp(Context context) {
		String isp = telephony(context).getSimOperatorName();
		return isp == null ? "" : isp;
	}

	public static String getCountry(Context context) {
		String country = telephony(context).getSimCountryIso();
		return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
	}
}
