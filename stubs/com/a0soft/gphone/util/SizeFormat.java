/*
 * Stand-in for the maker's utility library, which is not served: a small working replacement
 * written from this project's calls.
 */
package com.a0soft.gphone.util;

import java.util.Locale;

public final class SizeFormat {

	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	private SizeFormat() {
	}

	/**
	 * A byte count in the largest unit (1024 each) that keeps it at 1 or more, with the given
	 * decimals: 1536, 2 gives "1.50 KB". Plain bytes have no decimals.
	 */
	public static String formatSize(final long bytes, final int decimals) {
		double value = bytes;
		int unit = 0;
		while ((value >= 1024) && (unit < UNITS.length - 1)) {
			value /= 1024;
			++unit;
		}
		if (0 == unit) {
			return bytes + " B";
		}
		return String.format(Locale.US, "%." + decimals + "f %s", value, UNITS[unit]);
	}
}
