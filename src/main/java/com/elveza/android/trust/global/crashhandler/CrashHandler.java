package com.elveza.android.trust.global.crashhandler;

import android.content.Context;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.feedback.FeedBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes each uncaught exception to a .cr file in the app's files directory, where
 * FeedBackManager picks the files up and sends them, then hands the exception on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this)
			mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	private void saveCrashInfoToFile(Throwable ex) {
		try {
			long now = System.currentTimeMillis();
			File cr = new File(mContext.getFilesDir(), "crash-" + now + ".cr");
			PrintWriter pw = new PrintWriter(new FileOutputStream(cr));
			pw.println(new Date(now));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the .cr files left by an earlier run once the data service is bound.
	 */
	public void sendPreviousReportsToServer() {
		// made here, on the main thread, where FeedBackManager can make its Handler
		final FeedBackManager feedBackManager = new FeedBackManager();
		new Thread() {
			public void run() {
				while (MyApp.dmsc == null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
				feedBackManager.new ErrorFeedBackThread(mContext).run();
			}
		}.start();
	}
}
