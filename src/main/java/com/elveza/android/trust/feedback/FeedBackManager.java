/*
 * Collects usage feedback and sends it either through the bound data service
 * (MyApp.dmsc.service().sendFeedBackInfo) or by HTTP GET through download. onResume and onPause
 * time a screen visit into the shared static actionString, which CloseFeedBackThread later sends
 * and trims. The inner Runnable classes are meant to run on background threads, and each builds
 * one kind of report: phone info, stored crash files, widget time, the action summary or an
 * uninstall notice. OpenFeedBackThread and ErrorFeedBackThread poll every 200 ms until the service
 * is bound, while CloseFeedBackThread and WidgetFeedBackThread skip sending when it is unbound.
 */
package com.elveza.android.trust.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.elveza.android.trust.activity.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

public class FeedBackManager {

	/**
	 * Shared by all instances. Each entry reads "ClassName;millis,". CloseFeedBackThread sends the
	 * buffer and then removes the sent entries from it.
	 */
	public static StringBuffer actionString = new StringBuffer();

	/**
	 * Set by onResume and onPause respectively; as instance fields, one manager times one screen
	 * at a time, and onResume must come first for the interval to mean anything.
	 */
	private long startTime, endTime;

	public void onResume(Context context) {

		startTime = new Date().getTime();

	}

	public void onPause(Context context) {
		endTime = new Date().getTime();
		// Paused 1500 ms after resuming in an activity named MainActivity, this appends
		// "MainActivity;1500,"; the name comes from the context's class, so pass the activity
		// itself.
		actionString = actionString.append(context.getClass().getSimpleName())
				.append(";").append(endTime - startTime).append(",");
	}

	/**
	 * Reads the whole response body as UTF-8 and joins the lines with no separator, so line breaks
	 * are dropped; returns null if any step throws.
	 */
	public String download(String URL) {
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		String result = null;
		try {
			URL url = null;
			url = new URL(URL);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();

			br = new BufferedReader(new InputStreamReader(hc.getInputStream(),
					"utf-8"));
			String line;
			while ((line = br.readLine()) != null)
				sb.append(line);
			// Encodes to UTF-8 bytes, then decodes them with the platform default charset.
			result = new String(sb.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Files are handled in name order via the TreeSet. A file with lines "x" and "y" is posted as
	 * "x.y.". Each file is deleted after the attempt even if reading or posting failed, because
	 * both kinds of error are caught before delete runs.
	 */
	private void sendCrashReportsToServer(Context ctx) {
		String[] crFiles = getCrashReportFiles(ctx);
		if (crFiles != null && crFiles.length > 0) {
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));

			for (String fileName : sortedFiles) {
				File cr = new File(ctx.getFilesDir(), fileName);
				BufferedReader br = null;
				try {
					br = new BufferedReader(
							new InputStreamReader(new FileInputStream(cr)));
					String data = "";
					StringBuffer entry = new StringBuffer();
					while ((data = br.readLine()) != null) {
						entry.append(data + ".");
					}

					postReport(entry.toString(), ctx);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				cr.delete();
			}
		}
	}

	Handler handler;

	{
		// Handler() binds to the constructing thread's Looper and throws on a thread without one;
		// the catch then leaves handler null. Replies are ignored.
		try {
			handler = new Handler() {
				public void handleMessage(Message msg) {

				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds "ip|sdk|versionCode|1001|Android_6|model|" and appends the error text straight after
	 * the trailing bar, sent with type 4. Any failure, such as the package lookup, is printed and
	 * the report is dropped.
	 */
	private void postReport(String error, Context context) {

		try {
			FetchData fd = new FetchData(context);
			StringBuffer info = new StringBuffer();
			info.append(fd.getLocalIpAddress()).append("|")
					.append(Integer.parseInt(Build.VERSION.SDK)).append("|")
					.append(MyApp.getMyApp().getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionCode).append("|")
					.append("1001").append("|")
					.append("Android_6").append("|")
					.append(Build.MODEL).append("|");

			MyApp.dmsc.service().sendFeedBackInfo(handler, info + error, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reported by CloseFeedBackThread as the "SMS;n," field.
	 */
	public static int sendSMSToFriendCount = 0;

	/**
	 * Names of files ending in ".cr" in the app's private files directory; File.list returns null
	 * when the directory can't be listed, which the caller checks.
	 */
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".cr");
			}
		};
		return filesDir.list(filter);
	}

	
	/**
	 * Waits in 200 ms steps for the service to be bound, then sends getPhoneInfo once with type 1.
	 */
	public class OpenFeedBackThread implements Runnable {
		Context context;

		public OpenFeedBackThread(Activity context) {
			this.context = context;
		}

		/**
		 * Created when the Runnable is constructed, outside any try, so the constructing thread
		 * needs a Looper.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};

		public void run() {
			try {

				while (true) {
					if (MyApp.dmsc.service() == null) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (MyApp.dmsc.service() != null) {

						FetchData fd = new FetchData(context);
						String info = fd.getPhoneInfo();
						MyApp.dmsc.service().sendFeedBackInfo(handler, info, 1);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the device id, version code and collected timings in one GBK-encoded GET request, then
	 * removes the sent entries from actionString. Does nothing if the service is not bound.
	 */
	public class CloseFeedBackThread implements Runnable {
		Context context;

		public CloseFeedBackThread(Activity context) {
			this.context = context;
		}

		public void run() {
			try {

				if (MyApp.dmsc.service() != null) {

					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Snapshot of the buffer, so that only what is sent here gets trimmed later.
					String actions = actionString.toString();
					// With an SMS count of 2 this encodes, in GBK, a string like
					// "deviceId|versionCode|Android_6|SMS;2,SMS2;Main;1500,".
					String actionInfo = URLEncoder
							.encode(new StringBuilder(String.valueOf(tm.getDeviceId()))
									.append("|").append(MyApp.getMyApp().getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionCode)
									.append("|").append("Android_6").append("|")
									.append("SMS;").append(sendSMSToFriendCount)
									.append(",").append("SMS2;")
									.append(actions).toString(),
									"gbk");
					FeedBackManager.this
							.download("http://stats.example/report/android_action?d="
									+ actionInfo);
					// Only the snapshot's length is removed, so entries appended by onPause during
					// the request stay for the next send. download returns null instead of
					// throwing, so removal happens whatever the request's outcome.
					actionString.delete(0, actions.length());

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends "deviceId|time" with type 3 when the service is bound; otherwise the report is
	 * dropped.
	 */
	public class WidgetFeedBackThread implements Runnable {
		private Context context;
		private long time;

		public WidgetFeedBackThread(Context context, long time) {
			this.context = context;
			this.time = time;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};

		public void run() {
			try {

				if (MyApp.dmsc.service() != null) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					String widgetInfo = (new StringBuilder(String.valueOf(tm.getDeviceId()))
							.append("|").append(time)).toString();

					MyApp.dmsc.service().sendFeedBackInfo(handler, widgetInfo,
							3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the device id by GET without waiting for the service, then replaces actionString with
	 * a fresh buffer, discarding any timings not yet sent.
	 */
	public class UninstallFeedbackThread implements Runnable {
		Context context;

		public UninstallFeedbackThread(Context context) {
			this.context = context;
		}

		public void run() {
			try {

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String actionInfo = URLEncoder.encode(tm.getDeviceId(), "gbk");
				FeedBackManager.this
						.download("http://stats.example/report/android_uninstall?d="
								+ actionInfo);
				actionString = new StringBuffer();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls every 200 ms until the service is bound, then sends the stored crash reports once.
	 */
	public class ErrorFeedBackThread implements Runnable {
		Context context;

		public ErrorFeedBackThread(Context context) {
			this.context = context;
		}

		public void run() {

			while (true) {
				if (MyApp.dmsc.service() == null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (MyApp.dmsc.service() != null) {
					sendCrashReportsToServer(context);
					break;
				}
			}

		}
	}
}
