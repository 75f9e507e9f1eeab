package com.normerex.sdk.utils;

import java.util.Comparator;

final class KeyComparator implements Comparator {

	@Override
	public int compare(Object str1, Object str2) {
		return ((String) str1).compareTo((String) str2);
	}
}
