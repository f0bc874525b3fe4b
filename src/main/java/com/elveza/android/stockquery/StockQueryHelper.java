/*
 * Owns the on-device stock database and is the entry point for searching it. createDatabase builds
 * StockTable and CodeFile in a fresh file, and updateDataBase fills rows with priorities computed
 * by PinyinQuerier and CodeQuerier. queryStock sends digit-only input to the code search, and
 * other input to the pinyin search followed by the code search. processResult is the shared step
 * that turns query cursors into QueryResult entries, closes them and counts down the limit.
 * SwitchQuerierMode sets the market filter held in static fields of both queriers.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Environment;

import com.elveza.android.trust.ui.Utils.Stock;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StockQueryHelper {

	public static final int ALL_MARKET = 1;
	public static final int ONLY_SH_SZ = 2;

	/**
	 * Default limit used by the two-argument queryStock.
	 */
	private static final int MAX_RESULTS_LENGTH = 20;

	public static final String DATABASE_FILENAME = "stock.db";
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory() + "/eastmoney/";

	/**
	 * Column names of StockTable. They appear both in the CREATE TABLE statement and in the
	 * queriers' ORDER BY clauses, so renaming one changes both.
	 */
	public static final String COMPLETE_PRIORITY = "complete_priority";
	public static final String INCOMPLETE_PRIORITY = "incomplete_priority";
	public static final String NORMAL_PRIORITY = "normal_priority";
	public static final String SPECIAL_PRIORITY = "special_priority";

	/**
	 * 股票代码拼音库中的基础项
	 * 
	 */
	public static class UpdateItem {

		public final String code;
		public final String name;
		public final String market;
		public final String pinyin;

		public UpdateItem(String code, String name, String market, String pinyin) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.pinyin = pinyin;
		}
	}

	/**
	 * 股票信息查询项目
	 * 
	 */
	public static class QueryResult {

		/**
		 * Holds the market prefix followed by the code, for example 'SH600000', as built by
		 * processResult.
		 */
		public final String code;
		public final String name;

		public QueryResult(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	/**
	 * 选择查询模式：ALL_MARKET 为全部市场，ONLY_SH_SZ 为仅沪深市场
	 * 
	 * @param mode
	 */
	public static void SwitchQuerierMode(int mode) {
		// Each querier keeps its own copy, so both are set here to keep them in step.
		CodeQuerier.QUERY_MODE = mode;
		PinyinQuerier.QUERY_MODE = mode;
	}

	/**
	 * 打开已存在数据库
	 * 
	 * @param context
	 * @return succeeded database or null on failed
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		try {
			// Only the last directory level is created, with mkdir; any exception is printed and
			// null is returned.
			String dbName = DATABASE_PATH + DATABASE_FILENAME;
			File dirFile = new File(DATABASE_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			new File(dbName).exists();
			database = SQLiteDatabase.openOrCreateDatabase(dbName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 创建拼音库
	 * 
	 * @param context
	 * @return succeeded database or null on failed
	 */
	public static SQLiteDatabase createDatabase(Context context) {
		SQLiteDatabase database = null;
		try {
			String dbName = DATABASE_PATH + DATABASE_FILENAME;
			File dirFile = new File(DATABASE_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File file = new File(dbName);
			// An existing file is deleted first, so every call starts from an empty database.
			if (file.exists()) {
				file.delete();
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbName,
					new SQLiteDatabase.CursorFactory() {
						public Cursor newCursor(SQLiteDatabase db,
								SQLiteCursorDriver masterQuery,
								String editTable, SQLiteQuery query) {
							return null;
						}
					});
			// A failure while creating either table makes the method return null.
			createStockTable(database);
			createCodeFile(database);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return database;
	}

	/**
	 * 创建CodeFile数据表
	 * 
	 * @param database
	 */
	private static void createCodeFile(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE CodeFile (content blob not null);");
	}

	/**
	 * 创建股票拼音表
	 * 
	 * @param database
	 */
	private static void createStockTable(SQLiteDatabase database) {
		// The composite primary key (code, market) lets the 'replace into' in updateDataBase
		// overwrite an existing row for the same pair.
		String table = "CREATE TABLE StockTable (code VARCHAR, pinyin VARCHAR, name VARCHAR, "
				+ "market VARCHAR, "
				+ COMPLETE_PRIORITY
				+ " INTEGER, "
				+ INCOMPLETE_PRIORITY
				+ " INTEGER, "
				+ NORMAL_PRIORITY
				+ " INTEGER, "
				+ SPECIAL_PRIORITY
				+ " INTEGER, "
				+ "constraint pk_t2 primary key (code, market));";
		database.execSQL(table);
	}

	/**
	 * 更新数据库
	 * 
	 * @see UpdateItem
	 * @param database
	 * @param items
	 */
	public static void updateDataBase(SQLiteDatabase database,
			List<UpdateItem> items) {
		int size;
		// A null list is treated as empty.
		if (items == null) {
			size = 0;
		} else {
			size = items.size();
		}
		for (int i = 0; i < size; i++) {
			UpdateItem item = items.get(i);
			updateDataBase(database, item);
		}
	}

	public static void updateDataBase(SQLiteDatabase database, UpdateItem item) {
		// Both getPriority methods classify the market prefix plus code, for example 'SH600000'.
		// Each 0..4 index is then mapped through that querier's arrays to the values stored.
		String stock = item.market + item.code;
		int index = PinyinQuerier.getPriority(stock);
		int complete_priority = PinyinQuerier.PINYIN_COMPLETE_PRIORITY[index];
		int incomplete_priority = PinyinQuerier.PINYIN_INCOMPLETE_PRIORITY[index];

		index = CodeQuerier.getPriority(stock);
		int normal_priority = CodeQuerier.CODE_NORMAL_PRIORITY[index];
		int special_priority = CodeQuerier.CODE_SPECIAL_PRIORITY[index];

		database.execSQL("replace into StockTable(code, pinyin, name,"
				+ " market, complete_priority, incomplete_priority, "
				+ "normal_priority, special_priority)"
				+ " values(?,?,?,?,?,?,?,?);", new Object[] { item.code,
				item.pinyin, item.name, item.market, complete_priority,
				incomplete_priority, normal_priority, special_priority });
	}

	public static int processResult(List<QueryResult> results,
			Cursor[] cursors, int limit) {
		// The row count is subtracted before reading, so the result can fall to zero or below when
		// a cursor fills the limit; callers stop once it is below 1. A null array and null cursors
		// are skipped, and each cursor is closed after reading.
		int leftLimit = limit;
		int num = cursors == null ? 0 : cursors.length;
		for (int i = 0; i < num; ++i) {
			Cursor cursor = cursors[i];
			if (cursor != null) {
				int has = cursor.getCount();
				leftLimit -= has;
				while (cursor.moveToNext()) {
					String code = cursor.getString(0);
					String name = cursor.getString(1);
					String market = cursor.getString(2);
					results.add(new QueryResult(market + code, name));
				}
				cursor.close();
			}
		}
		return leftLimit;
	}

	public static List<QueryResult> queryStock(SQLiteDatabase database,
			String query) {
		return queryStock(database, query, MAX_RESULTS_LENGTH);
	}

	/**
	 * 根据代码或拼音查询股票
	 * 
	 * @param database
	 * @param query
	 *            查询条件，如果纯数字则自动识别为代码查询，否则是拼音查询
	 * @param limit
	 * @return
	 */
	public static List<QueryResult> queryStock(SQLiteDatabase database,
			String query, int limit) {
		// Inputs of one to six digits go straight to the code search. Anything else searches
		// pinyin first, then fills the rest with the code search; for example, limit 20 with 12
		// pinyin hits asks the code search for 8.
		if (query.matches("^[0-9]{1,6}$")) {
			return CodeQuerier.query(database, query, limit);
		} else {
			List<QueryResult> pinyin_results = PinyinQuerier.query(database,
					query, limit);

			int size;
			if (pinyin_results == null) {
				size = 0;
			} else {
				size = pinyin_results.size();
			}
			List<QueryResult> code_results = null;
			if (size < limit) {
				code_results = CodeQuerier.query(database, query, limit - size);
			}

			// Pinyin results come first and code results are appended after them.
			if (pinyin_results == null) {
				return code_results;
			} else {
				if (code_results != null) {
					pinyin_results.addAll(code_results);
				}
				return pinyin_results;
			}
		}
	}

	/**
	 * 根据市场代码+代码查询一只股票
	 * 
	 * @param database
	 * @param codeWithMarket
	 *            如SH600000
	 * @return 股票查询结果
	 */
	public static List<QueryResult> queryStockByCode(SQLiteDatabase database,
			String codeWithMarket) {
		List<QueryResult> results = new LinkedList<QueryResult>();
		Cursor[] cursors;
		// Assumes a two-character market prefix: 'SH600000' splits into market 'SH' and code
		// '600000'.
		String code = codeWithMarket.substring(2);
		String market = codeWithMarket.substring(0, 2);
		cursors = CodeQuerier.queryStockByCode(database, code, market);
		processResult(results, cursors, 1);
		return results;
	}

	/**
	 * A null cursor means the current stock was not found and yields null. Otherwise processResult
	 * reads and closes the cursor, and its first row becomes the Stock with the market-prefixed
	 * code.
	 */
	private static Stock parseStock(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		List<QueryResult> result = new ArrayList<QueryResult>(1);
		processResult(result, new Cursor[] { cursor }, 1);
		QueryResult queryResult = result.get(0);
		String code = queryResult.code, name = queryResult.name;
		return new Stock(code, name);
	}

	public static Stock queryNextStock(SQLiteDatabase database,
			String codeWithMarket) {
		// Same split as queryStockByCode; the neighbour lies within the same market and wraps
		// around at its ends.
		String market = codeWithMarket.substring(0, 2);
		String code = codeWithMarket.substring(2);
		return parseStock(CodeQuerier.queryNextStock(database, market, code));
	}

	public static Stock queryPreviousStock(SQLiteDatabase database,
			String codeWithMarket) {
		String market = codeWithMarket.substring(0, 2);
		String code = codeWithMarket.substring(2);
		return parseStock(CodeQuerier.queryPreviousStock(database, market, code));
	}

}
