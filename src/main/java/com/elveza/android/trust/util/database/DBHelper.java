package com.elveza.android.trust.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.trust.bean.product.FinProductInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Local product lists: the followed products ("TBL_NAME_ATTENTIONPRODUCTS") and the bought ones
 * ("TBL_NAME_PUECHASE"). A row holds every public String field of FinProductInfo under the
 * field's name; "id" is the row id. Rows come back in the order they were inserted.
 * The database is opened only by the first call that reads or writes, not by the constructor.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "finproduct.db";
	private static final int DATABASE_VERSION = 1;
	private static final String[] TABLES = { "TBL_NAME_ATTENTIONPRODUCTS", "TBL_NAME_PUECHASE" };
	private static final String ID = "id";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder columns = new StringBuilder(ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields()) {
			columns.append(", ").append(f.getName()).append(" TEXT");
		}
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ");");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The public, non-static String fields of FinProductInfo: one column each. */
	private static List<Field> fields() {
		List<Field> list = new ArrayList<Field>();
		for (Field f : FinProductInfo.class.getFields()) {
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}

	public List<FinProductInfo> getAll(String table) {
		return query(table, null, null);
	}

	public List<FinProductInfo> getProduct(String table, String productId) {
		return query(table, "ProductId = ?", new String[] { productId });
	}

	private List<FinProductInfo> query(String table, String selection, String[] args) {
		List<FinProductInfo> list = new ArrayList<FinProductInfo>();
		Cursor c = getReadableDatabase().query(table, null, selection, args, null, null, ID);
		try {
			List<Field> fields = fields();
			while (c.moveToNext()) {
				FinProductInfo info = new FinProductInfo();
				info.setid(c.getInt(c.getColumnIndex(ID)));
				for (Field f : fields) {
					f.set(info, c.getString(c.getColumnIndex(f.getName())));
				}
				list.add(info);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** The product's fields as column values. */
	private static ContentValues values(FinProductInfo info) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields()) {
				values.put(f.getName(), (String) f.get(info));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return values;
	}

	/** Appends every product of the list; true when all rows were written. */
	public boolean insert(List<FinProductInfo> list, String table) {
		SQLiteDatabase db = getWritableDatabase();
		boolean ok = true;
		for (FinProductInfo info : list) {
			ok &= db.insert(table, null, values(info)) != -1;
		}
		return ok;
	}

	/** Rewrites the row with the product's row id from the product's fields. */
	public boolean update(FinProductInfo info, String table) {
		return getWritableDatabase().update(table, values(info), ID + " = ?",
				new String[] { String.valueOf(info.getid()) }) > 0;
	}

	/** Deletes the rows of the product; true when at least one was deleted. */
	public boolean del(String productId, String table) {
		return getWritableDatabase().delete(table, "ProductId = ?", new String[] { productId }) > 0;
	}

	/** Deletes one bought row by its row id. */
	public boolean delBuyProduct(int id, String table) {
		return getWritableDatabase().delete(table, ID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Deletes every row of the table. type is not used (the caller passes 0). */
	public void delAll(int type, String table) {
		getWritableDatabase().delete(table, null, null);
	}
}
