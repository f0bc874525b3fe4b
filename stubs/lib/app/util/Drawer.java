package app.util;

import android.graphics.Color;

/**
 * Stand-in for the maker's drawing/formatting library, which no registry serves: only the members
 * the app calls, written from its callers (prices as integers scaled by 10^decimals, dates as
 * yyyyMMdd, times as HHmmss).
 */
public class Drawer {

	public static String formatPrice(int value, byte decimals) {
		return format(value, decimals);
	}

	public static String format(int value, byte decimals) {
		if (decimals <= 0)
			return String.valueOf(value);
		long abs = Math.abs((long) value);
		long scale = (long) Math.pow(10, decimals);
		String frac = String.valueOf(abs % scale);
		while (frac.length() < decimals)
			frac = "0" + frac;
		return (value < 0 ? "-" : "") + (abs / scale) + "." + frac;
	}

	/** Red for a rise, green for a fall, white for no change. */
	public static int getColor(int delta) {
		return delta > 0 ? Color.RED : delta < 0 ? Color.GREEN : Color.WHITE;
	}

	public static int getColor(int value, int reference) {
		return getColor(value - reference);
	}

	/** yyyyMMdd to yyyy-MM-dd. */
	public static String formatDate(int date) {
		return String.format("%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
	}

	/** HHmmss to HH:mm. */
	public static String formatTime(int time) {
		return String.format("%02d:%02d", time / 10000, time / 100 % 100);
	}

	/** A large int keeps its value in the low 30 bits and a power of ten in the top two. */
	public static long parseLargeInt(int packed) {
		long value = packed & 0x3FFFFFFF;
		for (int i = packed >>> 30; i > 0; i--)
			value *= 10000;
		return value;
	}
}
