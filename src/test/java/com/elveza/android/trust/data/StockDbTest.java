/*
 * Checks stock.db, the stock lookup database built in the background at app start and patched by
 * later updates, and the query helpers that read it. version opens the file read-only and returns
 * -2 when it cannot, so an absent database never matches a wanted version. awaitVersion waits for
 * the updater to be idle, the file to be modified since a given wall-clock time and the version to
 * match; DataTestApp.createdAt gives that time for the start's own build.
 */
package com.elveza.android.trust.data;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.stockquery.CodeCompeleteManager;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.update.manager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** stock.db built from the quote server's struct 2500 at app start, patched, and queried. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class StockDbTest {

	final Application app = RuntimeEnvironment.getApplication();

	static int version() {
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(StockQueryHelper.DATABASE_PATH + "stock.db", null,
					SQLiteDatabase.OPEN_READONLY);
			int v = db.getVersion();
			db.close();
			return v;
		} catch (Exception e) {
			// -2 cannot equal any version waited for here, so a missing or locked file keeps the
			// wait going.
			return -2;
		}
	}

	/** Waits for the update that this run started to leave stock.db at version v. */
	void awaitVersion(final int v, final long since) throws Exception {
		final File db = new File(StockQueryHelper.DATABASE_PATH + "stock.db");
		// All three checks are needed: the version alone could come from an older file, and the
		// modified time alone from a build still in progress.
		waitUntil("stock.db v" + v, () -> !StockTableUpdater.getInstance(app).isInUpdate()
				&& db.lastModified() >= since && version() == v);
	}

	static List<String> codes(List<StockQueryHelper.QueryResult> results) {
		List<String> out = new ArrayList<String>();
		for (StockQueryHelper.QueryResult r : results)
			out.add(r.code);
		return out;
	}

	@Test
	public void firstStartBuildsStockDbAndAnswersCodePinyinAndNameLookups() throws Exception {
		// MyApp.onCreate starts it ("启动其他更新")
		awaitVersion(2, DataTestApp.createdAt);
		SQLiteDatabase db = StockQueryHelper.openDatabase(app);
		// 6000 matches by code prefix: both SH codes starting with 6000 are found, SZ000001 is
		// not.
		List<String> byCode = codes(StockQueryHelper.queryStock(db, "6000"));
		assertTrue(byCode.toString(), byCode.contains("SH600000") && byCode.contains("SH600036"));
		assertFalse(byCode.contains("SZ000001"));
		// zsyh matches by the pinyin initials of the name, and the first result is expected to be
		// that stock.
		List<StockQueryHelper.QueryResult> byPinyin = StockQueryHelper.queryStock(db, "zsyh");
		assertEquals("SH600036", byPinyin.get(0).code);
		assertEquals("招商银行", byPinyin.get(0).name);
		// v2 dropped 600004, so the next SH stock after 600000 is 600036
		assertEquals("SH600036", StockQueryHelper.queryNextStock(db, "SH600000").getStockNum());
		db.close();

		final List<Message> got = new ArrayList<Message>();
		CodeCompeleteManager names = new CodeCompeleteManager(app, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain copies each message, since the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		// getCodeByName returns 1 at once, and the result list arrives later in a message whose
		// what is also 1.
		assertEquals(1, names.getCodeByName("中国"));
		waitUntil("name lookup", () -> !got.isEmpty());
		assertEquals(1, got.get(0).what);
		@SuppressWarnings("unchecked")
		List<StockQueryHelper.QueryResult> byName = (List<StockQueryHelper.QueryResult>) got.get(0).obj;
		assertEquals("[SH601988]", codes(byName).toString());
	}

	@Test
	public void laterVersionArrivesAsPatchAndIsApplied() throws Exception {
		awaitVersion(2, DataTestApp.createdAt);
		// an install that last updated to v1: stock.db rebuilt from the v1 text
		File v1 = File.createTempFile("stock-list", ".txt");
		Files.copy(new File("stubs/data/stock-list.1.txt").toPath(), v1.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		StockTableUpdater updater = StockTableUpdater.getInstance(app);
		updater.convertFileToDataBase(v1.getPath(), 1);
		// The updater is closed before version opens the file itself.
		updater.close();
		assertEquals(1, version());

		// Taken before startUpdate so awaitVersion ignores the v1 file's timestamp and waits for
		// the patched file.
		long since = new java.util.Date().getTime();
		UpdateManager.getInstance().startUpdate();
		awaitVersion(2, since);
		SQLiteDatabase db = StockQueryHelper.openDatabase(app);
		assertEquals("[SH601988]", codes(StockQueryHelper.queryStockByCode(db, "SH601988")).toString());
		// 600004, in the v1 list but dropped in v2, is gone after the patch.
		assertTrue(StockQueryHelper.queryStockByCode(db, "SH600004").isEmpty());
		db.close();
	}
}
