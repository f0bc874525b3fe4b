/*
 * Keeps one static, ordered list of stock code/name pairs plus a current position, shared by all
 * callers. init must run before add, and clean drops the list, so later adds need init again.
 */
package com.elveza.android.trust.global;

import java.util.ArrayList;
import java.util.List;

public class NearStockManager {

	public static List<StockInfo> stockList;
	public static int position;

	public static void init() {
		if (stockList == null)
			stockList = new ArrayList<StockInfo>();
		else
			stockList.clear();
	}

	public static void add(String code, String name) {
		stockList.add(new StockInfo(code, name));
	}

	/**
	 * Loops over name.length, so code must have at least as many entries.
	 */
	public static void add(String[] code, String[] name) {
		for (int i = 0; i < name.length; i++)
			stockList.add(new StockInfo(code[i], name[i]));
	}

	public static void removeLast() {
		if (stockList != null && stockList.size() > 0) {
			stockList.remove(stockList.size() - 1);
		}
	}

	public static void removeFirst() {
		if (stockList != null && stockList.size() > 0) {
			stockList.remove(0);
		}
	}

	public static void setCurrentPosition(int position) {
		NearStockManager.position = position;
	}

	/**
	 * A negative position counts as empty even when the list has entries.
	 */
	public static boolean isEmpty() {
		if (position < 0 || stockList == null)
			return true;

		return stockList.isEmpty();
	}

	public static void clean() {
		if (stockList != null) {
			stockList.clear();
			stockList = null;
		}
	}

	/**
	 * Scans the whole list and keeps the last match, so codes [A,B,A] give 2 for A; returns -1
	 * when the code is absent or the list is null or empty.
	 */
	public static int getPosition(String code) {
		int result = -1;
		if (stockList == null || stockList.size() == 0)
			return result;
		for (int i = 0; i < stockList.size(); i++) {
			if (stockList.get(i).code.equals(code))
				result = i;
		}
		return result;

	}
}
