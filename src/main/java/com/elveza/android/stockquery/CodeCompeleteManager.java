/*
 * Looks up stock codes by name and reports to the caller's Handler, using the local SQLite
 * database when it is open and an HTTP request otherwise. Messages carry what = 1 with a list of
 * query results, 2 with a StructResponse, -2 when the reply has no data under id 2000, and -1 on a
 * network exception. Opening the database waits while StockTableUpdater is updating.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elveza.android.trust.network.http.CommonRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.HttpListener;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.http.StructResponse;

import java.util.List;

public class CodeCompeleteManager implements HttpListener {
	public static CodeCompeleteManager instance ;

	private Context mContext;

	private StockTableUpdater updater;

	private SQLiteDatabase database;

	private boolean isDataBaseAvailable;

	private HttpHandler httpHandler = null;

	private Handler mHandler;
	

	public CodeCompeleteManager(Context ct, Handler handler) {
		mContext = ct;
		updater = StockTableUpdater.getInstance(ct);
		httpHandler = new HttpHandler(this);
		mHandler = handler;
		initDataBase();
	}

	public boolean isDataBaseAvailable() {
		return isDataBaseAvailable;
	}

	/*
	 * 初始化打开数据库，如果数据库不可用，则isDataBaseAvailable 为false，反之则为true
	 */
	private void initDataBase() {
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(mContext);
			}
		} else {
			// While an update runs the database stays unopened, so lookups go to the network until
			// this handler re-runs initDataBase after the update ends.
			updater.setOnFinishUpdateHandler(new Handler() {
				public void handleMessage(Message msg) {
					CodeCompeleteManager.this.initDataBase();
					super.handleMessage(msg);
				}
			});
		}

		if (database != null && database.isOpen()) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;
		}
	}

	/**
	 * 关闭数据库
	 */
	public void closeDataBase() {
		// The database is closed only when no update is running; the updater is closed in both
		// branches.
		if (!updater.isInUpdate() && database != null && database.isOpen()) {
			updater.close();
			database.close();
			database = null;
		} else {
			updater.close();
		}
	}

	/**
	 * 通过名称获取代码，返回1 表示从数据库中得到，返回2表示正在从网络中查询
	 * @param name
	 * @return
	 */
	public int getCodeByName(String name) {
		if (isDataBaseAvailable) {
			List<StockQueryHelper.QueryResult> results = StockQueryHelper.queryStock(database,
					name);
			Message msg = new Message();
			msg.obj = results;
			msg.what = 1;
			mHandler.sendMessage(msg);
			return 1;
		} else {
			Log.d("stockquery", "net");
			// The name is written under id 2000, the same id that completed reads the reply data
			// from.
			StructRequest output = new StructRequest(2000);
			output.writeString(name);
			RequestInterface request = new CommonRequest(output, 0);
			sendRequest(request);
			output.cloese();
			return 2;
		}
	}

	public void sendRequest(RequestInterface request) {
		httpHandler.sendRequest(request);
	}

	public void completed(ResponseInterface re) {
		// The cast assumes each reply delivered here is a CommonResponse.
		byte[] tmp = ((CommonResponse) re).getData(2000);
		if (tmp != null) {
			setData(tmp);
		} else {
			mHandler.sendEmptyMessage(-2);
		}

	}

	private void setData(byte[] tmp) {
		StructResponse in = new StructResponse(tmp);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = in;
		mHandler.sendMessage(msg);
	}

	/**
	 * Every response is accepted.
	 */
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	public void exception(Exception e, HttpHandler handler) {
		mHandler.sendEmptyMessage(-1);
	}

}
