/*
 * Downloads a stock code table from a server in chunks and rebuilds a local SQLite database from
 * it, keeping one shared instance. update() runs on a background thread. It marks an update as in
 * progress in shared preferences, opens the database and reads its version. send() then asks the
 * server for data newer than that version, starting at the current byte offset. completed() and
 * setData() append each chunk to a patch file (or to a full file when no usable version exists)
 * and request more until the announced total has arrived. updateDataBase() then rebuilds the old
 * file from CodeFile blobs, applies the binary patch, and parses the result into a new database
 * stamped with the server version.
 */
package com.elveza.android.stockquery;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.elveza.android.trust.network.http.CommonRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.HttpListener;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.util.BSPatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class StockTableUpdater implements HttpListener {
	private static final String TAG = "StockTableUpdater";
	private static final boolean DEBUG = true;
	/**
	 * Shared singleton; close() sets it to null so the next getInstance call builds a fresh object
	 * whose offset and remaining count start at zero.
	 */
	private static StockTableUpdater instance;
	private Context context;
	/**
	 * Either the database version or -1, which asks the server for a full file; it also selects
	 * between the patch and full-file paths.
	 */
	private int lastVersion;
	/**
	 * Byte offset sent with each request; each received chunk advances it by that chunk's size.
	 */
	private int requestPostion;
	/**
	 * Bytes still expected; zero or less means the next chunk is the first one, so the count is
	 * then taken from the server's total.
	 */
	private int updateTotalCount;
	private HttpHandler httpHandler;
	/**
	 * These paths are computed once at class load from StockQueryHelper.DATABASE_PATH;
	 * reloadPath() recomputes them after that path changes.
	 */
	private static String dictionary = StockQueryHelper.DATABASE_PATH;
	private static String oldFile = dictionary + "oldfile.jpg";
	private static String newFile = dictionary + "newfile.jpg";
	private static String patchFile = dictionary + "patchfile.jpg";
	private SQLiteDatabase database;
	/**
	 * Guarded by updateLock and mirrored into shared preferences, so an interrupted update can
	 * still be detected on the next run.
	 */
	private Boolean isInUpdate = false;
	private final Object updateLock = new Object();
	private Handler onFinishUpdateHandler;
	public static int EAST_MONEY_PROJ = 0;
	public static int GUBA_PROJ = 1;

	private StockTableUpdater() {
	}
	
	private static void reloadPath(){
		dictionary = StockQueryHelper.DATABASE_PATH;
		oldFile = dictionary + "oldfile.jpg";
		newFile = dictionary + "newfile.jpg";
		patchFile = dictionary + "patchfile.jpg";
	}

	public void setOnFinishUpdateHandler(Handler onFinishUpdateHandler) {
		this.onFinishUpdateHandler = onFinishUpdateHandler;
	}

	public static synchronized StockTableUpdater getInstance(Activity ac) {
		if (instance == null) {
			if (DEBUG) {
				Log.i(TAG, "new Instance");
			}
			instance = new StockTableUpdater();
		}
		// The context is replaced on every call, even when the instance already exists.
		instance.context = ac;
		return instance;
	}
	
	/**
	 * kind changes the shared database path only when the instance is first created; once an
	 * instance exists, kind has no effect.
	 */
	public static synchronized StockTableUpdater getInstance(Activity ac,int kind) {
		if (instance == null) {
			if (DEBUG) {
				Log.i(TAG, "new Instance");
			}
			if(kind == StockTableUpdater.GUBA_PROJ){
				StockQueryHelper.DATABASE_PATH = Environment.getExternalStorageDirectory()
						+ "/eastmoney_guba/";
				reloadPath();
			}
			instance = new StockTableUpdater();
		}
		instance.context = ac;
		return instance;
	}

	public static synchronized StockTableUpdater getInstance(Context ac) {
		if (instance == null) {
			if (DEBUG) {
				Log.i(TAG, "new Instance");
			}
			instance = new StockTableUpdater();
		}
		instance.context = ac;
		return instance;
	}

	/**
	 * Returns -1 when no database is open; otherwise it returns the SQLite user version, which is
	 * 0 for a database never stamped.
	 */
	private int getLastUpdateInfo() {
		if (database == null)
			return -1;
		return database.getVersion();
	}

	public void startUpdate() {
		new Thread(new UpdateThread()).start();
	}

	private boolean checkLastUpdate() {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// The default is true, so a first run with no stored flag is handled like an interrupted
		// update, and stock.db is deleted.
		return preferences.getBoolean("isInUpdate", true);
	}

	private void update() {
		synchronized (updateLock) {
			if (DEBUG)
				Log.i(TAG, "startUpdate");
			// A second concurrent call returns here, so only one update runs at a time.
			if (isInUpdate) {
				return;
			}
			isInUpdate = true;
			// An unfinished previous update also invalidates the stored database
			if (checkLastUpdate()) {
				deletFiles(new String[] { oldFile, newFile, patchFile, dictionary + "stock.db" });
			} else {
				deletFiles(new String[] { oldFile, newFile, patchFile });
			}
			SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			// The true flag is saved before any network work, so a crash mid-update leaves it set
			// for the next check.
			preferences.edit().putBoolean("isInUpdate", isInUpdate).commit();
		}
		if (database == null)
			database = StockQueryHelper.openDatabase(context);
		lastVersion = getLastUpdateInfo();
		// A version below 1 means the database is missing or was never stamped. It is rebuilt from
		// scratch, and lastVersion -1 asks the server for a full file instead of a patch.
		if (lastVersion < 1) {
			if (database != null && database.isOpen()) {
				database.close();
				database = null;
			}
			deletFiles(new String[] { dictionary + "stock.db" });
			database = StockQueryHelper.openDatabase(context);
			lastVersion = -1;
		}
		if (DEBUG)
			Log.i(TAG, "lastVersion:" + lastVersion);
		send();
	}

	private void send() {
		if (DEBUG)
			Log.i(TAG, "send");
		StructRequest output = new StructRequest(2500);
		output.setServerType(StructRequest.SERVER_TYPE_WINDOWS);
		// The payload is two ints, the version then the offset; tag 2500 is read back in
		// completed() through getData(2500).
		output.writeInt(lastVersion);
		output.writeInt(requestPostion);
		RequestInterface request = new CommonRequest(output, 0);
		// The handler is created once and reused for every chunk request of this instance.
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this, 1000);
		}
		httpHandler.sendRequest(request);
		output.cloese();
	}

	@Override
	public void completed(ResponseInterface re) {
		CommonResponse resp = (CommonResponse) re;
		if (DEBUG)
			Log.i(TAG, "completed");
		// When the response carries no 2500 block, nothing further is done for this response.
		byte[] tmp = resp.getData(2500);
		if (tmp != null) {
			setData(tmp);
		}
	}

	private void setData(byte[] data) {
		StructResponse in = new StructResponse(data);
		int version = in.readInt();
		if (DEBUG)
			Log.i(TAG, "setData version:" + version);
		// If the server has nothing newer than the local version, nothing is downloaded and the
		// update ends here.
		if (version <= lastVersion) {
			in.cloese();
			closeDataBase();
			close();
			return;
		}
		int totalSize = in.readInt();
		int size = in.readShort();
		String filePath;
		if (lastVersion > -1) {
			filePath = patchFile;
		} else {
			filePath = newFile;
		}
		if (size > 0) {
			File file = new File(filePath);
			FileOutputStream fos = null;

			try {
				// Append mode lets successive chunks build up one file; update() deletes these
				// files before it starts.
				fos = new FileOutputStream(file, true);
				for (int i = 0; i < size; i++) {
					fos.write(in.readByte());
				}
				fos.close();
				fos = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				in.cloese();
				closeDataBase();
				deletFiles(new String[] { oldFile, newFile, patchFile });
				close();
				return;
			}

			// For example, with a total of 5000 and chunks of 2500, the first chunk leaves 2500,
			// so another request goes out, and the second leaves 0, which triggers the rebuild.
			updateTotalCount = updateTotalCount <= 0 ? totalSize - size : updateTotalCount - size;

			if (updateTotalCount > 0) {
				requestPostion += size;
				send();
			} else {
				if (DEBUG)
					Log.i(TAG, "newVersion:" + version);
				updateDataBase(version);
			}
		}
		in.cloese();
	}

	private void updateDataBase(int version) {
		if (DEBUG)
			Log.i(TAG, "updateDataBase");
		String[] filesToDelete = new String[] { oldFile, newFile, patchFile };
		try {
			boolean mergeFileSuccess = true;
			// Only patch mode needs the old file; it is rebuilt from the blobs stored in the
			// current database and then patched into newFile.
			if (lastVersion > -1) {
				copyFileFromDataBase(oldFile);
				mergeFileSuccess = mergeFile(oldFile, newFile, patchFile);
			}
			if (mergeFileSuccess) {
				// The previous database is removed only after a successful merge; if the merge
				// reports failure, nothing is converted and the temporary files are deleted.
				deletePreviousDataBase();
				convertFileToDataBase(newFile, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure during the rebuild also deletes stock.db, so the next run starts again
			// with a full download.
			filesToDelete = new String[] { oldFile, newFile, patchFile, dictionary + "stock.db" };
		} finally {
			closeDataBase();
			deletFiles(filesToDelete);
			close();
		}
	}

	/**
	 * Appends to the file, so repeated calls concatenate the blobs.
	 */
	private void writeByteArrayToFile(byte[] bytes, String file) throws Exception {
		FileOutputStream fos = new FileOutputStream(file, true);
		try {
			for (byte b : bytes) {
				fos.write(b);
			}
		} finally {
			fos.close();
		}
	}

	/**
	 * Writes every content blob from CodeFile into one file, rebuilding the source file that
	 * writeFileToDataBase stored.
	 */
	private void copyFileFromDataBase(String file) throws Exception {
		if (database != null) {
			Cursor cursor = database.rawQuery("select content from CodeFile;", null);
			try {
				while (cursor.moveToNext()) {
					byte[] bytes = cursor.getBlob(0);
					writeByteArrayToFile(bytes, file);
				}
			} finally {
				cursor.close();
			}
		}
	}

	private boolean mergeFile(String oldFile, String newFile, String patchFile) {
		return BSPatch.bspatch(oldFile, newFile, patchFile);
	}

	private void deletePreviousDataBase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		File file = new File(StockQueryHelper.DATABASE_PATH + "stock.db");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Code 32 and above, except DEL, counts as printable; newlines and other control characters
	 * are dropped from fields.
	 */
	private boolean isprint(char ch) {
		return ch >= 32 && ch != 127;
	}

	/**
	 * Text before ':' sets the market; fields end at ',' or ';'. For example,
	 * "SH:600000,Name;py1;py2;" yields code 600000, name Name and pinyin "|py1|py2|" on the third
	 * ';'.
	 */
	private void parseFile(FileReader in) throws IOException {
		int c, changePoint = 0;
		String market = null;
		Stock stock = null;
		StringBuffer stringBuffer = new StringBuffer();
		while ((c = in.read()) > -1) {
			char word = (char) c;
			if (word == ':') {
				market = stringBuffer.toString();
				stock = new Stock(market);
				stringBuffer.delete(0, stringBuffer.length());
				continue;
			}

			// every third ';' completes one stock entry
			if (word == ';') {
				stock.addInfo(stringBuffer.toString());
				stringBuffer.delete(0, stringBuffer.length());
				changePoint++;
				if (changePoint == 3) {
					changePoint = 0;
					StockQueryHelper.updateDataBase(database, stock.convert());
					// A new entry keeps the current market, so later entries need no repeated
					// prefix.
					stock = new Stock(market);
				}
				continue;
			}

			if (word == ',') {
				stock.addInfo(stringBuffer.toString());
				stringBuffer.delete(0, stringBuffer.length());
				continue;
			}
			if (isprint(word)) {
				stringBuffer.append(word);
			}
		}
	}

	public void convertFileToDataBase(String filePath, int no) throws Exception {
		try {
			// Parsing, blob storage and the version stamp share one transaction, so a failure
			// rolls all of them back before the exception is rethrown.
			database = StockQueryHelper.createDatabase(context);
			database.beginTransaction();
			FileReader in = new FileReader(filePath);
			try {
				parseFile(in);
			} finally {
				in.close();
			}
			writeFileToDataBase(filePath);
			// The stamped version becomes lastVersion next time, so the following update asks for
			// a patch.
			database.setVersion(no);
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Stores the file in CodeFile as rows of at most 1024 bytes; the loop ends when read returns
	 * -1 at end of file.
	 */
	private void writeFileToDataBase(String filePath) throws Exception {
		InputStream is = new FileInputStream(filePath);
		byte[] buffer = new byte[1024];
		int size = is.read(buffer);
		ContentValues cv = new ContentValues();
		while (size >= 0) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			out.write(buffer, 0, size);
			out.flush();
			out.close();
			// The same ContentValues is reused, and put replaces the previous chunk each time.
			cv.put("content", out.toByteArray());
			database.insert("CodeFile", null, cv);
			size = is.read(buffer);
		}
		is.close();
	}

	private void deletFiles(String[] files) {
		for (String f : files) {
			File file = new File(f);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public boolean isInUpdate() {
		synchronized (updateLock) {
			return isInUpdate;
		}
	}

	/**
	 * Clears the in-progress flag in memory and in preferences, closes the database, and notifies
	 * the finish handler with message 0.
	 */
	private void closeDataBase() {
		synchronized (updateLock) {
			isInUpdate = false;
			SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			preferences.edit().putBoolean("isInUpdate", isInUpdate).commit();
			if (DEBUG)
				Log.i(TAG, "closeDataBase");
			if (database != null && database.isOpen()) {
				database.close();
				database = null;
			}
			if(onFinishUpdateHandler!=null){
				onFinishUpdateHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Does nothing while an update is in progress; otherwise it stops the HTTP handler and drops
	 * the singleton.
	 */
	public void close() {
		if (isInUpdate())
			return;
		if (DEBUG) {
			Log.d("stockquery", "close!!!");
		}
		instance = null;
		if (httpHandler != null) {
			httpHandler.stop();
			httpHandler = null;
		}
		closeDataBase();
		System.gc();
	}

	public boolean isDataBaseOpen() {
		if (database == null)
			return false;
		return database.isOpen();
	}

	public SQLiteDatabase getDataBase() {
		return database;
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		closeDataBase();
		close();
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	private class UpdateThread implements Runnable {
		@Override
		public void run() {
			update();
		}
	}

	/**
	 * Collects the trimmed fields of one entry in order: code, name, then any number of pinyin
	 * fields.
	 */
	private class Stock {
		private List<String> list = new LinkedList<String>();
		private String market;

		public Stock(String market) {
			this.market = market;
		}

		public void addInfo(String s) {
			s = s.trim();
			list.add(s);
		}

		public StockQueryHelper.UpdateItem convert() {
			String code = list.get(0);
			String name = list.get(1);
			String buffer = getPinyin();
			return new StockQueryHelper.UpdateItem(code, name, market, buffer);
		}

		/**
		 * For example, the fields [600000, Name, py1, py2] give "|py1|py2|", and an entry with
		 * only a code and a name gives "|".
		 */
		private String getPinyin() {
			StringBuffer buffer = new StringBuffer();
			buffer.append('|');
			for (int i = 2, size = list.size(); i < size; i++) {
				buffer.append(list.get(i));
				buffer.append('|');
			}
			return buffer.toString();
		}
	}
}
