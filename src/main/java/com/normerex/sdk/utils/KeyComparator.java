/*
 * Orders keys by natural String order, which RequestParams uses to sort parameters before signing.
 */
package com.normerex.sdk.utils;

import java.util.Comparator;

final class KeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
