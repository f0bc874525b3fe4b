/*
 * Searches StockTable by pinyin, treating the pinyin column as '|'-delimited segments. query runs
 * an exact-segment pass, then a segment-prefix pass, then a segment-suffix pass for inputs longer
 * than one character. Each pass gets the limit left over from processResult, and query stops once
 * it drops below 1. The partial passes exclude rows that have an exact segment, so rows from the
 * first pass are not repeated. StockQueryHelper stores the priorities derived from getPriority and
 * the two arrays, and the passes order by them.
 */
package com.elveza.android.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.trust.ui.Utils.Stock;

import java.util.LinkedList;
import java.util.List;

public class PinyinQuerier {

	public static final int INDEX_PRIORITY_AG = 0; // A股
	public static final int INDEX_PRIORITY_BG = 1; // B股
	public static final int INDEX_PRIORITY_BK = 2; // 板块
	public static final int INDEX_PRIORITY_ZS = 3; // 指数
	public static final int INDEX_PRIORITY_QT = 4; // 其它
	/**
	 * Stored as complete_priority and used to order exact-segment matches.
	 */
	public static final int[] PINYIN_COMPLETE_PRIORITY = { 0, 1, 2, 3, 4 };

	/**
	 * Stored as incomplete_priority: indexes 2 and 3 map to 0 and 1, so in partial matches those
	 * classes sort ahead of indexes 0 and 1.
	 */
	public static final int[] PINYIN_INCOMPLETE_PRIORITY = { 2, 3, 0, 1, 4 };

	public static int QUERY_MODE = StockQueryHelper.ALL_MARKET;

	/**
	 * Same filter as in CodeQuerier, except the last alternative admits only code '399001' rather
	 * than every code beginning with '399'.
	 */
	private static final String ONLY_IN_SH_SZ = " and (substr(code,1,2)  in ('50','51','52','15','16','18')  "
			+ "or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200')  or market||substr(code,1,1) = 'SH6' or code='000001' or code='399001' )";

	/**
	 * 通过拼音进行检索
	 * 
	 * @param db
	 * @param pinyin
	 * @param limit
	 * @return
	 */
	public static List<StockQueryHelper.QueryResult> query(SQLiteDatabase db,
			String pinyin, int limit) {
		if (db == null || pinyin == null || limit < 1) {
			return null;
		}

		List<StockQueryHelper.QueryResult> results = new LinkedList<StockQueryHelper.QueryResult>();

		Cursor[] cursors = null;

		int leftLimit = limit;
		int length = pinyin.length();

		// ///////// 匹配全部 /////////

		cursors = queryMatchCompletely(db, pinyin, leftLimit);

		leftLimit = StockQueryHelper.processResult(results, cursors, leftLimit);

		if (leftLimit < 1) {
			return results;
		}

		// ///////// 匹配头部 /////////

		cursors = queryMatchHead(db, pinyin, leftLimit);

		leftLimit = StockQueryHelper.processResult(results, cursors, leftLimit);

		if (leftLimit < 1) {
			return results;
		}

		// A one-character input ends after the prefix pass; the suffix pass is skipped.
		if (length == 1) {
			return results;
		}

		// ///////// 匹配尾部 /////////

		cursors = queryMatchTail(db, pinyin, leftLimit);

		StockQueryHelper.processResult(results, cursors, leftLimit);

		return results;
	}

	// ///////////////////////////////// Private /////////////////////////////////////

	/**
	 * 匹配头部
	 */
	private static Cursor[] queryMatchHead(SQLiteDatabase db, String pinyin,
			int limit) {

		Cursor cursor;
		String sql;

		// 匹配结果
		String temp1 = "%|" + pinyin + "_%";
		// 需要过滤的结果
		String temp2 = "%|" + pinyin + "|%";

		String order = StockQueryHelper.INCOMPLETE_PRIORITY + ","
				+ "pinyin";

		String temp = "";
		if (PinyinQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = PinyinQuerier.ONLY_IN_SH_SZ;
		}

		sql = "select code, name, market from StockTable where pinyin like ? and pinyin not like ? %3$s order by %1$s limit 0,%2$d;";
		sql = String.format(sql, order, limit, temp);
		cursor = db.rawQuery(sql, new String[] { temp1, temp2 });

		return new Cursor[] { cursor };
	}

	/**
	 * 匹配尾部
	 */
	private static Cursor[] queryMatchTail(SQLiteDatabase db, String pinyin,
			int limit) {

		Cursor cursor;
		String sql;

		// 匹配结果
		String temp1 = "%_" + pinyin + "|%";
		// 需要过滤的结果
		String temp2 = "%|" + pinyin + "|%";

		String order = StockQueryHelper.INCOMPLETE_PRIORITY + ","
				+ "pinyin";

		String temp = "";
		if (PinyinQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = PinyinQuerier.ONLY_IN_SH_SZ;
		}

		sql = "select code, name, market from StockTable where pinyin like ? and pinyin not like ? %3$s order by %1$s limit 0,%2$d;";
		sql = String.format(sql, order, limit, temp);
		cursor = db.rawQuery(sql, new String[] { temp1, temp2 });

		return new Cursor[] { cursor };
	}

	/**
	 * 匹配全部
	 */
	private static Cursor[] queryMatchCompletely(SQLiteDatabase db,
			String pinyin, int limit) {

		Cursor cursor;
		String sql;

		// The input must be a whole segment, with '|' on both sides.
		String temp1 = "%|" + pinyin + "|%";

		String order = StockQueryHelper.COMPLETE_PRIORITY + ","
				+ "code";

		String temp = "";
		if (PinyinQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = PinyinQuerier.ONLY_IN_SH_SZ;
		}
		sql = "select code, name, market from StockTable where pinyin like ? %3$s order by %1$s limit 0,%2$d;";
		sql = String.format(sql, order, limit, temp);
		cursor = db.rawQuery(sql, new String[] { temp1 });

		return new Cursor[] { cursor };
	}

	/**
	 * Predicates are checked in order and the first true one wins; the 0..4 result indexes both
	 * priority arrays in StockQueryHelper.updateDataBase.
	 */
	public static int getPriority(String code) {

		if (Stock.isAShare(code)) {
			return INDEX_PRIORITY_AG;
		} else if (Stock.isBShare(code)) {
			return INDEX_PRIORITY_BG;
		} else if (Stock.isBanKuai(code)) {
			return INDEX_PRIORITY_BK;
		} else if (Stock.isDaPan(code)) {
			return INDEX_PRIORITY_ZS;
		} else {
			return INDEX_PRIORITY_QT;
		}
	}

}
