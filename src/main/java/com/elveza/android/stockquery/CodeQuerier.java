/*
 * Searches StockTable by a numeric code string and steps through it in row order. query runs up to
 * four LIKE passes in a fixed order: codes ending with the input, codes equal to it, codes or
 * names starting with it, then tail matches in priority class 4. Each pass gets only the limit
 * still unused, StockQueryHelper.processResult counts it down, and query returns as soon as it
 * falls below 1. Ordering uses a stored priority column chosen by input length, which
 * StockQueryHelper fills from getPriority and the two arrays here. QUERY_MODE is read by every
 * pass and adds the ONLY_IN_SH_SZ filter when it equals ONLY_SH_SZ.
 */
package com.elveza.android.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.trust.ui.Utils.Stock;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class CodeQuerier {

	public static final int INDEX_PRIORITY_SA = 0;// 深市主板
	public static final int INDEX_PRIORITY_HA = 1; // 沪市主板
	public static final int INDEX_PRIORITY_ZX = 2;
	public static final int INDEX_PRIORITY_CY = 3;
	public static final int INDEX_PRIORITY_QT = 4;
	/**
	 * Maps a getPriority index to the value stored in the normal_priority column; this identity
	 * mapping makes index 0 sort first.
	 */
	public static final int[] CODE_NORMAL_PRIORITY = { 0, 1, 2, 3, 4 };

	/**
	 * Stored as special_priority and used when the input has exactly three characters: index 1
	 * maps to 0 and index 0 maps to 1, so those two classes swap places in that ordering.
	 */
	public static final int[] CODE_SPECIAL_PRIORITY = { 1, 0, 2, 3, 4 };

	/**
	 * Read by every query pass; StockQueryHelper.SwitchQuerierMode writes it together with the
	 * PinyinQuerier copy.
	 */
	public static int QUERY_MODE = StockQueryHelper.ALL_MARKET;

	/**
	 * SQL fragment appended after the other conditions. It keeps rows whose first two code
	 * characters are in the first set, whose market plus first three characters is in the second
	 * set, whose market plus first character is 'SH6', or whose code is '000001' or begins with
	 * '399'. It starts with ' and', so it must follow an existing condition.
	 */
	private static final String ONLY_IN_SH_SZ = " and (substr(code,1,2)  in ('50','51','52','15','16','18')  "
			+ "or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200')  or market||substr(code,1,1) = 'SH6' or code='000001' or code like '399%' )";

	/**
	 * 通过代码进行检索
	 * 
	 * @param db
	 * @param code
	 * @param limit
	 * @return
	 */
	public static List<StockQueryHelper.QueryResult> query(SQLiteDatabase db,
			String code, int limit) {
		// A null db or code, or a limit below 1, yields null rather than an empty list.
		if (db == null || code == null || limit < 1) {
			return null;
		}

		List<StockQueryHelper.QueryResult> results = new LinkedList<StockQueryHelper.QueryResult>();

		int leftLimit = limit;

		Cursor[] cursors = null;

		// ///////// 匹配尾部 /////////

		cursors = queryMatchTail(db, code, leftLimit);

		// processResult subtracts each cursor's row count and closes the cursor; for example,
		// limit 20 with 5 tail hits leaves 15 for the exact pass.
		leftLimit = StockQueryHelper.processResult(results, cursors, leftLimit);

		if (leftLimit < 1) {
			return results;
		}

		// ///////// 匹配全部 /////////

		cursors = queryMatchCompletely(db, code, leftLimit);

		leftLimit = StockQueryHelper.processResult(results, cursors, leftLimit);

		if (leftLimit < 1) {
			return results;
		}

		// ///////// 匹配头部 /////////

		cursors = queryMatchHead(db, code, leftLimit);

		leftLimit = StockQueryHelper.processResult(results, cursors, leftLimit);

		if (leftLimit < 1) {
			return results;
		}

		// ///////// 匹配剩余部分 /////////

		cursors = queryMatchRemanent(db, code, leftLimit);

		// Last pass, so the remaining count is not needed.
		StockQueryHelper.processResult(results, cursors, leftLimit);

		return results;
	}

	/**
	 * 根据市场和代码精确查询一只股票
	 * 
	 * @param db
	 * @param code
	 * @param market
	 * @return
	 */
	static Cursor[] queryStockByCode(SQLiteDatabase db, String code,
			String market) {
		// The format fills %1$d with 1, giving 'limit 0,1', so the single cursor returned holds at
		// most one row.
		String sql = String
				.format("select code, name, market from StockTable where code like ? and market like ? limit 0,%1$d;",
						1);
		Cursor cursor = db.rawQuery(sql, new String[] { code, market });

		return new Cursor[] { cursor };
	}

	/**
	 * 查询前一支/下一个股票
	 * 
	 * @param db
	 * @param market
	 *            市场
	 * @param code
	 *            代码
	 * @param bNext
	 *            是否为下一个
	 * @return 前一支/下一支股票的Cursor
	 */
	static Cursor queryNearStock(SQLiteDatabase db, String market, String code,
			boolean bNext) {
		Cursor cursor = null;

		// 查询自身的_ROWID_
		String sql = "select _ROWID_ from StockTable where code like ? and market like ?;";
		cursor = db.rawQuery(sql, new String[] { code, market });
		int row = -1;
		// If several rows match the LIKE patterns, the loop keeps the rowid of the last one read.
		while (cursor.moveToNext()) {
			row = cursor.getInt(0);
		}
		cursor.close();

		// 自身未找到，返回null
		if (row < 1) {
			// SQLite rowids start at 1, so row staying at -1 means no match and the caller gets
			// null.
			return null;
		}

		// 查询前一个/下一个股票
		sql = "select code, name, market from StockTable where _ROWID_%1$s%2$s and market like ? order by _ROWID_ %3$s limit 0,1;";
		// For bNext true and row 57 this gives '_ROWID_>57 ... order by _ROWID_ asc limit 0,1',
		// the nearest higher row in the same market; false uses '<' and desc.
		sql = String.format(sql, bNext ? ">" : "<", String.valueOf(row),
				bNext ? "asc" : "desc");
		cursor = db.rawQuery(sql, new String[] { market });
		int count = cursor.getCount();

		// 如果未找到前一个/下一个，则取第一个/最后一个
		if (count < 1) {
			// There is no neighbour in that direction, so this wraps to the first row of the
			// market when going forward or the last when going back. The cursor returned is open
			// and the caller must close it.
			cursor.close();
			sql = "select code, name, market from StockTable where market like ? order by _ROWID_ %1$s limit 0,1;";
			sql = String.format(sql, bNext ? "asc" : "desc");
			cursor = db.rawQuery(sql, new String[] { market });
		}

		return cursor;
	}

	static Cursor queryPreviousStock(SQLiteDatabase db, String market,
			String code) {
		return queryNearStock(db, market, code, false);
	}

	static Cursor queryNextStock(SQLiteDatabase db, String market, String code) {
		return queryNearStock(db, market, code, true);
	}

	// ///////////////////////////////// Private /////////////////////////////////////

	/**
	 * 匹配尾部
	 * 
	 * @param db
	 * @param code
	 * @param limit
	 * @return
	 */
	private static Cursor[] queryMatchTail(SQLiteDatabase db, String code,
			int limit) {
		int length = code.length();
		Cursor cursor;
		String sql;

		DecimalFormat format = new DecimalFormat("000");
		String tmpCode = code;
		// Inputs of one or two digits are zero-padded to three, so '12' becomes '012' and '5'
		// becomes '005'. The pattern '%_012' then needs at least one character before '012'.
		if (code.matches("^[0-9]{1,6}$") && length < 3) {
			tmpCode = format.format(Integer.parseInt(code));
		}

		tmpCode = "%_" + tmpCode;
		// The ordering column depends on the original length, so a padded '012' still orders by
		// normal_priority.
		String priority = length == 3 ? StockQueryHelper.SPECIAL_PRIORITY
				: StockQueryHelper.NORMAL_PRIORITY;
		String order = priority + "," + "code";

		String temp = "";
		if (CodeQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = CodeQuerier.ONLY_IN_SH_SZ;
		}
		// '%1$s<%2$d' keeps rows whose chosen priority is below 4; rows with value 4 are left for
		// queryMatchRemanent.
		sql = "select code, name, market from StockTable where code like ? and %1$s<%2$d %5$s order by %3$s limit 0,%4$d;";
		sql = String.format(sql, priority,
				CodeQuerier.INDEX_PRIORITY_QT, order, limit, temp);
		cursor = db.rawQuery(sql, new String[] { tmpCode });

		return new Cursor[] { cursor };
	}

	/**
	 * 匹配全部
	 * 
	 * @param db
	 * @param code
	 * @param limit
	 * @return
	 */
	private static Cursor[] queryMatchCompletely(SQLiteDatabase db,
			String code, int limit) {
		int length = code.length();
		Cursor cursor;
		String sql;

		String priority = length == 3 ? StockQueryHelper.SPECIAL_PRIORITY
				: StockQueryHelper.NORMAL_PRIORITY;
		String order = priority + "," + "code";

		String temp = "";
		if (CodeQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = CodeQuerier.ONLY_IN_SH_SZ;
		}

		// The code is bound without wildcards, so only codes equal to the input match. The tail
		// pass needs at least one extra leading character, so none of these rows came back there.
		sql = "select code, name, market from StockTable where code like ? %3$s order by %1$s limit 0,%2$d;";
		sql = String.format(sql, order, limit, temp);
		cursor = db.rawQuery(sql, new String[] { code });

		return new Cursor[] { cursor };
	}

	/**
	 * 匹配头部
	 * 
	 * @param db
	 * @param code
	 * @param limit
	 * @return
	 */

	private static Cursor[] queryMatchHead(SQLiteDatabase db, String code,
			int limit) {
		int length = code.length();
		String sql;

		// For '600', temp1 is '600_%': codes starting with 600 plus at least one more character.
		// temp2 is the padded tail pattern, which excludes codes that also end with the input.
		String temp1 = code + "_%";
		String temp2;

		DecimalFormat format = new DecimalFormat("000");
		String tmpCode = code;
		if (code.matches("^[0-9]{1,6}$") && length < 3) {
			tmpCode = format.format(Integer.parseInt(code));
		}

		temp2 = "%_" + tmpCode;
		String priority = length == 3 ? StockQueryHelper.SPECIAL_PRIORITY
				: StockQueryHelper.NORMAL_PRIORITY;
		String order = priority + "," + "code";

		String temp = "";
		if (CodeQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp = CodeQuerier.ONLY_IN_SH_SZ;
		}

		sql = "select code, name, market from StockTable where code like ? and code not like ? %3$s order by %1$s limit 0,%2$d;";
		sql = String.format(sql, order, limit, temp);
		Cursor cursor1 = db.rawQuery(sql, new String[] { temp1, temp2 });

		// 按名称匹配头部，数量为剩余的条数
		sql = "select code, name, market from StockTable where name like ? %3$s order by %1$s limit 0,%2$d;";
		// The name search gets only what the code search left; for example, limit 14 with 10 code
		// hits asks for 4 names.
		int remainLimit = limit;
		if (cursor1 != null) {
			remainLimit -= cursor1.getCount();
		}
		sql = String.format(sql, order, remainLimit, temp);
		// Names are matched with the same prefix pattern temp1.
		Cursor cursor2 = db.rawQuery(sql, new String[] { temp1 });

		return new Cursor[] { cursor1, cursor2 };
	}

	/**
	 * 匹配剩余部分
	 * 
	 * @param db
	 * @param code
	 * @param limit
	 * @return
	 */
	private static Cursor[] queryMatchRemanent(SQLiteDatabase db, String code,
			int limit) {
		int length = code.length();

		Cursor cursor;
		String sql;

		// Unlike queryMatchTail, the input is not zero-padded here.
		String temp = "%_" + code;
		String priority = length == 3 ? StockQueryHelper.SPECIAL_PRIORITY
				: StockQueryHelper.NORMAL_PRIORITY;
		String order = priority + "," + "code";

		String temp2 = "";
		if (CodeQuerier.QUERY_MODE == StockQueryHelper.ONLY_SH_SZ) {
			temp2 = CodeQuerier.ONLY_IN_SH_SZ;
		}

		// '%1$s=%2$d' keeps only rows whose chosen priority equals 4.
		sql = "select code, name, market from StockTable where code like ? and %1$s=%2$d %5$s order by %3$s limit 0,%4$d;";
		sql = String.format(sql, priority,
				CodeQuerier.INDEX_PRIORITY_QT, order, limit, temp2);
		cursor = db.rawQuery(sql, new String[] { temp });

		return new Cursor[] { cursor };
	}

	/**
	 * Predicates are checked in order and the first true one wins. The result must stay within
	 * 0..4 because StockQueryHelper.updateDataBase uses it as an index into both priority arrays.
	 */
	public static int getPriority(String code) {

		if (Stock.isSZMain(code)) {
			return INDEX_PRIORITY_SA;
		} else if (Stock.isSHMain(code)) {
			return INDEX_PRIORITY_HA;
		} else if (Stock.isZX(code)) {
			return INDEX_PRIORITY_ZX;
		} else if (Stock.isCY(code)) {
			return INDEX_PRIORITY_CY;
		} else {
			return INDEX_PRIORITY_QT;
		}
	}

}
