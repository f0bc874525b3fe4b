package com.elveza.android.trust.global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Server clock. setServerTime takes the date (yyyyMMdd) and time (HHmmss) of reply 2116, both
 * Beijing time, and keeps their offset from the local clock; until then the local clock is used.
 */
public class TimeManager {
	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");

	private static long offset = 0;
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat hmsFormat;

	public static synchronized void setServerTime(int date, int time) {
		if (date <= 0)
			return;
		Calendar cal = new GregorianCalendar(ZONE);
		cal.clear();
		cal.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
		offset = cal.getTimeInMillis() - System.currentTimeMillis();
	}

	private static long now() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * Today's date (Beijing) as 00:00 UTC of that day in ms, the value FinProductInfo.isToday and
	 * isTommorrow compare against.
	 */
	public static long getDayInMills() {
		long local = now() + ZONE.getOffset(now());
		return local - local % 86400000L;
	}

	/** yyyyMMdd */
	public static synchronized String getDate() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyyMMdd");
			dateFormat.setTimeZone(ZONE);
		}
		return dateFormat.format(new Date(now()));
	}

	/** HHmmss */
	public static synchronized String getHMS() {
		if (hmsFormat == null) {
			hmsFormat = new SimpleDateFormat("HHmmss");
			hmsFormat.setTimeZone(ZONE);
		}
		return hmsFormat.format(new Date(now()));
	}

	/** yyyyMMdd'T'HHmmss */
	public static String getTimeNow() {
		return getDate() + "T" + getHMS();
	}

	/**
	 * Drops the cached formatters; the server offset is kept.
	 */
	public static synchronized void clean() {
		dateFormat = null;
		hmsFormat = null;
	}
}
