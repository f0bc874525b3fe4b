/*
 * An SQLiteOpenHelper that opens one writable database in its constructor and keeps it in db for
 * every method. onCreate builds four tables: read-record codes with click times, recently viewed
 * guba entries, widget rows keyed by id, and more-app rows ordered by app_order. The methods
 * express upserts and pruning in SQL. They insert when a row is absent and then update, drop read
 * records older than a day, and trim the oldest recently viewed rows past 50. updateAppInfos
 * replaces the app list inside one transaction.
 */
package com.elveza.android.trust.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "eastmoney.db";

	private static final String TRIGGER_NAME = "eastmoney_info_record";

	private static final int DATABASE_VERSION = 1;
    String tbl_ReadedRecord = "info_content_count";
    String tbl_GubaRecentlyViewed = "guba_recently_viewed";
    String tbl_GubaHotChannel = "guba_hot_channel";
    String tbl_WidgetRecord = "widget_record";
    String tbl_MoreAppInfo = "more_app_info";
	String code = "code";
	private SQLiteDatabase db;
	public DatabaseHelper(Context context) {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);	
        // getWritableDatabase runs onCreate on first open, so all tables exist before any method
        // here touches db.
        db=this.getWritableDatabase();
    }  
    @Override  
    public void onCreate(SQLiteDatabase db) {
    	String sql = "CREATE TABLE IF NOT EXISTS " +tbl_ReadedRecord+" ("+code+" text not null,clicktime text not null);";  
    	String sql2 = "CREATE TABLE IF NOT EXISTS "+  tbl_GubaRecentlyViewed+" (gubaId text not null,gubaName text not null,clicktime text not null);";
    	String sql3 = "CREATE TABLE IF NOT EXISTS "+  tbl_WidgetRecord+" (id int not null,code text not null,name text not null,curprice text not null,zd text not null,color int not null);";
        // Unlike the other three statements, sql4 has no IF NOT EXISTS, so it only succeeds when
        // the table is absent, as on first creation.
        String sql4 = "CREATE TABLE " + tbl_MoreAppInfo + " (part int,state int,ctime text,pic text,url1 text,url2 text,app_tag text,desc text,app_order int);";

    	
        db.execSQL(sql);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);

    }
    @Override
    public synchronized void close() {
        // Closes the cached handle opened in the constructor before the helper's own close runs.
        if(db.isOpen())
        	db.close();
        super.close();
    }
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  

    }
    
    public void makeAllAppInfoOrderZero ()
    {
   	 	updateAppInfoOrder(0);
    }
    
    
    public void updateAppInfoOrder (int order)
    {
    	// Sets app_order on every row; with order 0, queryAppInfos afterwards returns null because
    	// it only selects app_order > 0.
    	String sql = "update "+tbl_MoreAppInfo + " set app_order = " + order;  
        db.execSQL(sql);
    }
    
    public void updateAppInfoOrder (int order,String tag)
    {
    	// The tag is bound as a parameter, so only rows whose app_tag equals it exactly change.
    	String sql = "update "+tbl_MoreAppInfo + " set app_order = " + order + " where app_tag=?";  
        db.execSQL(sql, new Object[]{tag});
    	
    }

    /**
     * app_order is not written here, so new rows hold NULL there and stay out of queryAppInfos
     * (NULL > 0 is not true) until updateAppInfoOrder assigns a value.
     */
    public void insertAppInfos(List<PackageMoreApps> list){
    	for(PackageMoreApps info:list){
    		ContentValues values = new ContentValues();
        	
        	values.put("part", new Integer(info.getPart()));
        	values.put("state", new Integer(info.getState()));
        	values.put("ctime", info.getcTime());
        	values.put("pic", info.getPic());
        	values.put("url1", info.getUrl1());
        	values.put("url2", info.getUrl2());
        	values.put("app_tag",info.getApp_tg());
        	values.put("desc", info.getDesc());
        	
        	db.insert(tbl_MoreAppInfo, null, values);
    	}
    }
    
    public void delAppInfos() {
        String sql = "delete from "+tbl_MoreAppInfo;  
        db.execSQL(sql);
    	
    }
    
    public List<PackageMoreApps> queryAppInfos() {
    	PackageMoreApps info = null;
        List<PackageMoreApps> list = null;
    	String[] columns = new String[]{"part","state","ctime","pic","url1","url2","app_tag","desc"};
    	 // Passing null for columns selects every column, which keeps app_order available for the
    	 // log line below. Rows come back with state 1 and positive app_order, sorted ascending by
    	 // app_order.
    	 Cursor cur = db.query(tbl_MoreAppInfo, null, "app_order > 0 and state = 1", null, null, null, "app_order");
        if(cur.moveToFirst() ){
        	list = new ArrayList<PackageMoreApps>();
        	cur.moveToFirst();
        	while(!cur.isAfterLast()){
        		info = new PackageMoreApps();
        		info.setPart(String.valueOf(cur.getInt(cur.getColumnIndex("part"))));
        		info.setState(String.valueOf(cur.getInt(cur.getColumnIndex("state"))));
        		info.setcTime(cur.getString(cur.getColumnIndex("ctime")));
        		info.setUrl1(cur.getString(cur.getColumnIndex("url1")));
        		info.setUrl2(cur.getString(cur.getColumnIndex("url2")));
        		info.setApp_tg(cur.getString(cur.getColumnIndex("app_tag")));
        		info.setDesc(cur.getString(cur.getColumnIndex("desc")));
        		info.setPic(cur.getString(cur.getColumnIndex("pic")));
        		Logger.i("", "" + info.getApp_tg() + ":" + cur.getInt(cur.getColumnIndex("app_order")));
        		list.add(info);
        		cur.moveToNext();
        	}
        	cur.deactivate();
        	cur.close();
        	return list;
        }
        cur.close();
        // No matching row yields null, not an empty list, so callers must check for null.
        return null;    	
    }
    
    public void updateAppInfos(List<PackageMoreApps> list) {
        try{
        	// The delete and the insert share one transaction. setTransactionSuccessful is reached
        	// only if neither throws, so an exception makes endTransaction roll back to the
        	// previous list.
        	db.beginTransaction();
        	delAppInfos();
        	insertAppInfos(list);
        	db.setTransactionSuccessful();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	db.endTransaction();
        }
    }
    
	public void insertClicked(String id) {
		try {
			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Adds (id, now) only when no row has that code yet, so a code keeps its first click
			// time until pruning removes it.
			String sql = "insert into info_content_count select ?,?"
					+ " where not exists (select code,clicktime from info_content_count t3 where t3.code=?);";
			// Removes rows clicked more than one day before now. The Java format matches the text
			// that SQLite's datetime returns, so the string comparison follows time order.
			String delSql = "delete from " + tbl_ReadedRecord
					+ " where clicktime<(select datetime('"
					+ tempDate.format(new Date()) + "','-1 day'))";
			db.execSQL(sql, new Object[]{id, tempDate.format(new Date()), id});
			db.execSQL(delSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void insertWidgetRecord(int id,String code,String name,String curprice,String zd,int color){
		try{
			// The insert runs only when the id is absent, and the update below always rewrites the
			// row, so together they act as an upsert keyed by id. id and color are ints placed
			// straight into the SQL, while the four text fields are bound.
			String sql = "insert into "+tbl_WidgetRecord + " select '"+id+"',?,?,?,?,"+color+" where not exists (select * from "+tbl_WidgetRecord+" where id="+id+")";
			String updateSql = "update "+ tbl_WidgetRecord + " set code=?,name=?,curprice=?,zd=?,color="+color+" where id="+id;
			db.execSQL(sql, new Object[]{code, name, curprice, zd});
			db.execSQL(updateSql, new Object[]{code, name, curprice, zd});
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void insertGubaRecentlyViewed(String gubaId,String gubaName) {
		try {
			// Names are upper-cased with spaces removed, so "ab c" and "ABC" resolve to the same
			// entry.
			gubaName = gubaName.toUpperCase().replace(" ", "");
			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			// The stored time comes from TimeManager.getTimeNow with every "T" removed.
			String time = TimeManager.getTimeNow().replace("T", "");
			String sql = "insert into "+ tbl_GubaRecentlyViewed+" select ?,?,?"
					+ " where not exists (select * from "+ tbl_GubaRecentlyViewed+ " where gubaName=?"
					+ " and gubaId=?)";
			String updateSql = "update " + tbl_GubaRecentlyViewed + " set clicktime=? where gubaName=? and gubaId=?";
			// When more than 50 rows exist, the rows holding the oldest clicktime are deleted,
			// once per call. After the insert and refresh above, this caps growth at one trim per
			// visit.
			String delSql = "delete from "+ tbl_GubaRecentlyViewed + " where clicktime=(select min(clicktime) from "+ tbl_GubaRecentlyViewed+") and (select count(*)>50 from "+ tbl_GubaRecentlyViewed+" )=1;";
			db.execSQL(sql, new Object[]{gubaId, gubaName, time, gubaName, gubaId});
			db.execSQL(updateSql, new Object[]{time, gubaName, gubaId});
			db.execSQL(delSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateGubaRecentlyViewed(String gubaId,String gubaName) {
		try{
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		// Renames every row of gubaId, then keeps only the rows with its latest clicktime. This
		// collapses duplicates that earlier names left under the same id.
		String updateSql = "update "+ tbl_GubaRecentlyViewed +" set gubaName=? where gubaId=?";
		db.execSQL(updateSql, new Object[]{gubaName, gubaId});
		String delSql = "delete from "+ tbl_GubaRecentlyViewed+" where gubaId=? and clicktime not in(select max(clicktime) from "+ tbl_GubaRecentlyViewed+" where gubaId=?)";
		db.execSQL(delSql, new Object[]{gubaId, gubaId});
		
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    public String[] query() {
        String[] columns = new String[]{code};  
        Cursor cur = db.query(tbl_ReadedRecord, columns, null, null, null, null, null);  
        // The array is sized from getCount, so each row fills exactly one slot; an empty table
        // returns null instead of a zero-length array.
        String[] result = new String[cur.getCount()];
        if(cur.moveToFirst() ){
        	int i=0;
        	cur.moveToFirst();
        	while(!cur.isAfterLast()){
        		result[i] = cur.getString(cur.getColumnIndex(code));  
        		i++;
        		cur.moveToNext();
        	}
        	cur.deactivate();
        	cur.close();
        	return result;
        }
        cur.close();
        return null;    	
    }
}
