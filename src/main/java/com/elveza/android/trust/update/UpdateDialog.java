/*
 * Checks a server for a newer build of the app, asks the user whether to update, downloads the
 * package over several parallel byte ranges, and opens the system installer once the package's
 * signing certificates match the installed app's. startUpdate prepares the notification pieces and
 * starts a background thread. That thread fetches a comma-separated version record, compares
 * version codes and posts the result to checkUpdateHandler, which shows the ask dialog on the
 * looper thread. Choosing to update runs download, which checks external storage and starts a
 * DownloadTask. That task polls its FileDownloadThread workers once a second and posts progress to
 * handler, which updates the notification and, at the end, verifies the file and starts the
 * installer.
 */
package com.elveza.android.trust.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MoreListActivity;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.http.Connector;
import com.elveza.android.trust.util.FileOperation;
import com.elveza.android.trust.util.ZipUtil;
import com.elveza.android.trust.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateDialog {
	
	private static final String URL = "http://downloads.example/sj/android/";
	private static final String versionInfoName = "xtb_version_info";
	private static final String apkName = "xtb_gphone.apk";
	private ProgressDialog checkUpdateProgressDialog;
	
	/**
	 * Volatile because the DownloadTask polling loop reads it on its own thread, while
	 * closeDownLoad and handler write it on the looper thread; once it is false the loop stops and
	 * handler ignores queued progress messages.
	 */
	private volatile boolean isDownloading;

	/**
	 * Created on the first getInstance call; after DestoryDialog clears it, the next call builds a
	 * fresh object with empty download state.
	 */
	private static UpdateDialog instance;

	/**
	 * Latest server record, set by CheckUpdateThread or softIsNeedUpdate; createAskUpdateDialog
	 * reads it without a null check, so a record must have arrived first.
	 */
	private VersionInfo mVersionInfo;
	/**
	 * Static so getVersionDate works without an instance; it stays empty until checkUpdate
	 * receives a non-null record.
	 */
	private static String versionDate = "";
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private String filePath;
	/**
	 * The sum of all workers' byte counts, recomputed from zero on each polling pass.
	 */
	private int downloadedSize = 0;
	/**
	 * checkUpdate stores the padded length from getDownloadLength here, which download compares
	 * with free space; DownloadTask later overwrites it with the raw content length used for range
	 * splitting and progress.
	 */
	private int fileSize = 0;
	/**
	 * Security version id from the last parsed record, passed as a string when the type 2 archive
	 * is unpacked.
	 */
	private int newVerion;
	private final int downloadTN = 3;

	private UpdateDialog() {
	}

	public static UpdateDialog getInstance() {
		if (instance == null) {
			instance = new UpdateDialog();
		}
		return instance;
	}

	public static void DestoryDialog() {
		instance = null;
	}

	/**
	 * Must run before any download, because handler and downloadErrorAlertHandler use manager and
	 * progress updates use view and pIntent; the empty Intent only gives the notification a
	 * content intent.
	 */
	public void startUpdate() {
		Application app = MyApp.getMyApp();
		manager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(app.getPackageName(),
				R.layout.update_notification_downloading);
		pIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
		
		startCheckUpadteProgress();
	}
	
	/**
	 * Posts a message whose arg1 is 0, so downloadErrorAlertHandler stops the workers and clears
	 * notifications but shows no toast, since the toast is only for type 1.
	 */
	public void killUpdate(){
		if(isDownloading)
			downloadErrorAlertHandler.sendEmptyMessage(0);
	}

	/**
	 * Uses the last entry of MyApp.activityList as the dialog context and returns null if that
	 * activity is finishing. It marks the update as existing and saves the server versionCode
	 * before the user answers. If the check was not started by the user, the dialog shows the
	 * release details; otherwise it shows the version name, hides the progress bar, and declining
	 * resets clickedUpdate.
	 */
	public AlertDialog createAskUpdateDialog() {

		if(MyApp.activityList.get(MyApp.activityList.size() - 1).isFinishing())
			return null;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApp.activityList.get(MyApp.activityList.size() - 1));
		MyApp.getMyApp().setExistUpdate(true);
		saveVersionCode(MyApp.activityList.get(MyApp.activityList.size() - 1), mVersionInfo.versionCode);
		if (!MoreListActivity.clickedUpdate) {
			alertDialogBuilder.setTitle("自动更新")
					.setMessage(mVersionInfo.details)
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Set before download so the progress notification posted later by
							// handler has an icon and stays ongoing.
							notification.icon = R.drawable.icon_launcher;//更新图标
							notification.flags = Notification.FLAG_ONGOING_EVENT;

							download(URL + apkName, apkName);

						}
					}).setNegativeButton("不，谢谢",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
		} else {
			alertDialogBuilder
					.setTitle("检测更新")
					.setMessage("发现新版本:V" + mVersionInfo.versionName + " \n是否更新？")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							notification.icon = R.drawable.icon_launcher;//更新图标
							notification.flags = Notification.FLAG_ONGOING_EVENT;

							download(URL + apkName, apkName);

						}
					});
			if (MoreListActivity.mProgressBar != null)
				MoreListActivity.mProgressBar.setVisibility(View.GONE);
			alertDialogBuilder.setNegativeButton("不，谢谢",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MoreListActivity.clickedUpdate = false;
								}
							});
		}
		return alertDialogBuilder.create();
	}
	/**
	 * Saves under the key VersionCode in the user_guide preferences; commit writes synchronously
	 * on the calling thread.
	 */
	private void saveVersionCode(Activity activity, int num){
		SharedPreferences sp = activity.getSharedPreferences(
				"user_guide", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("VersionCode", num);
		editor.commit();
	}
	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.activityList.get(MyApp.activityList.size() - 1));
		alertDialogBuilder.setTitle("没有可用的SD卡").setMessage("需要SD卡来存储更新安装包")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * Uses one-second connect and read timeouts and the proxy from Connector when there is one.
	 * Any network failure, a record with fewer than five fields, or a non-numeric number field
	 * ends in the catch block, which returns null. The finally block shuts down the connection
	 * manager on every path.
	 */
	private VersionInfo getLatestVersionInfo() {
		HttpGet httpget = new HttpGet(URL + versionInfoName);
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 1000;
		HttpConnectionParams.setConnectionTimeout(
				httpParameters, timeoutConnection);
		int timeoutSocket = 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient mHttpClient = new DefaultHttpClient(
				httpParameters);
		try {
			HttpHost proxy = Connector.getProxy();
			if (proxy != null) {
				mHttpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			HttpResponse resp = mHttpClient.execute(httpget);
			InputStream mInputStream = resp.getEntity().getContent();
			
			// Lines are joined with no separator, so a record split across lines still forms one
			// comma-separated string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream,"UTF-8"));
			StringBuilder sb = new StringBuilder();  
            String line = null;  
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
            }  
            // Fields 0 to 4 are versionCode, date, security id, name and details; for example
            // 12,d,3,n,text gives versionCode 12 and securityVersionId 3. Anything after a fifth
            // comma is dropped, so the details cannot contain commas.
            String[] strings = sb.toString().split(",");
            VersionInfo vinfo = new VersionInfo();
            vinfo.versionCode = Integer.parseInt(strings[0]);
            vinfo.versionDate = strings[1];
            vinfo.securityVersionId = Integer.parseInt(strings[2]);
            newVerion = vinfo.securityVersionId;
            vinfo.versionName = strings[3];
            vinfo.details = strings[4];
			return vinfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	public static String getVersionDate() {
		return versionDate;
	}

	/**
	 * On HTTP 200 it stores the raw content length in fileSize and returns that length plus 3000
	 * as a margin; any other status or an exception returns -1.
	 */
	private int getDownloadLength(String urlString) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				return fileSize + 3000;
			}
		} catch (Exception e) {
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return -1;
	}

	/**
	 * Runs on its own thread, so the blocking network calls in getLatestVersionInfo and
	 * checkUpdate stay off the looper thread.
	 */
	class CheckUpdateThread implements Runnable {
		private Handler handler;

		public CheckUpdateThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {

			VersionInfo newVersionInfo = null;
			// Up to CHECK_UPDATE_TRY_TIMES attempts, with a 1.5 s sleep after each one, including
			// a successful one; five failed attempts leave a null record, which checkUpdate treats
			// as no update.
			for (int i = 0; i < CHECK_UPDATE_TRY_TIMES && newVersionInfo == null; i++) {
				newVersionInfo = getLatestVersionInfo();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mVersionInfo = newVersionInfo;
			boolean isNeedUpdate = checkUpdate(newVersionInfo);
			Logger.e("Update", "isNeedUpdate:" + isNeedUpdate);
			MyApp.getMyApp().setExistUpdate(isNeedUpdate);
			
			try {
				// Automatic checks wait one more second before the result is posted; checks
				// started by the user do not.
				if (!MoreListActivity.clickedUpdate) {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Message msg = new Message();
			msg.obj = new Boolean(isNeedUpdate);
			handler.sendMessage(msg);

		}

	}

	private static final int CHECK_UPDATE_TRY_TIMES = 5;
	
	private void startCheckUpadteProgress() {
		new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
	}
	
	private void closeCheckUpadteProgress(){
		if(checkUpdateProgressDialog != null && checkUpdateProgressDialog.isShowing()){
			checkUpdateProgressDialog.cancel();
		}
	}

	/**
	 * Handler() binds to the looper of the thread that builds the instance, so getInstance must
	 * first be called on a thread with a looper; the same holds for the other handler fields.
	 */
	Handler checkUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeCheckUpadteProgress();
			boolean isNeedUpdate = ((Boolean) msg.obj).booleanValue();
			if (isNeedUpdate) {
				AlertDialog alertDialogBuilder = createAskUpdateDialog();
				if(alertDialogBuilder != null){
					alertDialogBuilder.show();
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Synchronous version of the check, with no retries, that blocks the caller on network I/O; it
	 * also sets mVersionInfo so createAskUpdateDialog can follow.
	 */
	public boolean softIsNeedUpdate() {
		mVersionInfo = getLatestVersionInfo();
		return checkUpdate(mVersionInfo);
	}

	/**
	 * Seeds the stored id file with 1 when it is empty, then returns 1 if the record's
	 * securityVersionId differs from the stored id, otherwise -1; with 1 stored and 2 from the
	 * server, it returns 1.
	 */
	private int checkSecurityUpdate(VersionInfo vi) {
		int SecurityNeedUpadte = -1;
		FileOperation fileOperation = new FileOperation();
		fileOperation.setFileName("/data/data/com.elveza.android.berlin/security_update.txt");
		String tempString = fileOperation.getContent().trim();
		if(tempString == null || tempString.equals("")){
			fileOperation.Write("1",'o');
			tempString = fileOperation.getContent().trim();
		}
		if (vi != null && vi.securityVersionId != Integer.parseInt(tempString)) {
			SecurityNeedUpadte = 1;
		}
		return SecurityNeedUpadte;

	}

	/**
	 * If the package lookup fails, currentVersion stays 0, and a null record leaves latestVersion
	 * at 0, which gives false. The length request runs only when the record is newer, because &&
	 * short-circuits. Example: installed 11, server 12, length 500000 stores 503000 in fileSize
	 * and returns true.
	 */
	private boolean checkUpdate(VersionInfo vi) {
		int currentVersion = 0;// 当前版本
		int latestVersion = 0; //网上最新的版本
		try {
			PackageInfo info = MyApp
					.getMyApp().getPackageManager()
					.getPackageInfo(MyApp.getMyApp().getPackageName(), 0);
			currentVersion = info.versionCode;// 获得当前应用的版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (vi != null) {
			latestVersion = vi.versionCode;
			versionDate = vi.versionDate;
		}
		Logger.e("Update", "latestVersion:" + latestVersion + ",curVersion:"+ currentVersion);
		// This log line makes its own length request, so a call can reach the server twice.
		Logger.e("Update", "fileSize > 0:"	+ (getDownloadLength(URL+apkName) > 0));
		return latestVersion > currentVersion && (fileSize = getDownloadLength(URL+apkName)) > 0;
	}

	Handler noSDCardAlertHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			createNoSDCardDialog().show();
			super.handleMessage(msg);
		}
	};

	Handler noEnoughSpaceAlertHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			createNoEnoughSpaceDialog().show();
			super.handleMessage(msg);
		}
	};

	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reserves four blocks: with 4096-byte blocks and 1000 available, the result is 4096 × 996 =
	 * 4079616 bytes; the product is computed in long.
	 */
	private long getSDCardCapacity() {
		String SDCard = Environment.getExternalStorageDirectory().getPath();
		File pathFile = new File(SDCard);
		StatFs statfs = new StatFs(pathFile.getPath());

		long blockSize = statfs.getBlockSize();
		long blockCount = statfs.getAvailableBlocks();

		return blockSize * (blockCount - 4);
	}

	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MyApp.activityList.get(MyApp.activityList.size() - 1));
		alertDialogBuilder.setTitle("SD卡可用空间不足").setMessage(
				"SD卡可用空间无法容纳更新安装包，请释放SD卡空间").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * Compares fileSize, which includes the 3000-byte margin from checkUpdate, with free space,
	 * then starts three workers with type 1, which handler treats as the app package.
	 */
	private void download(String urlString, String apkName) {

		if (checkSDCard()) {
			if (fileSize > getSDCardCapacity()) {
				noEnoughSpaceAlertHandler.sendEmptyMessage(0);
			} else {
				String dowloadDir = Environment.getExternalStorageDirectory()
						+ "/eastmoney_lc/";
				File file = new File(dowloadDir);
				if (!file.exists())
					file.mkdirs();
				filePath =dowloadDir + apkName;
				new DownloadTask(urlString, 3, filePath, 1).start();
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Type 2 download into the app data directory, named by the given id, with no storage check.
	 */
	private void downloadSecurity(String urlString, String newVersionId) {
		String dowloadDir = "/data/data/com.elveza.android.berlin/";
		File file = new File(dowloadDir);
		if (!file.exists())
			file.mkdirs();
		filePath = dowloadDir + newVersionId;
		new DownloadTask(urlString, 3, filePath, 2).start();
	}

	/**
	 * The constructor sets isDownloading at once, so progress messages are accepted even before
	 * run starts.
	 */
	public class DownloadTask extends Thread {
		String urlStr;
		String fileName;
		private int threadNum = 5;
		private int blockSize;
		private int downloadSizeMore;
		String threadNo;
		private int type = 0;

		public DownloadTask(String url, int threadNum, String fileName,
				int type) {
			urlStr = url;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.type = type;
			isDownloading = true;
		}

		
		@Override
		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];// 根据线程数设置下载线程池

			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlStr);
				conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				if (conn.getResponseCode() == 200) {
					fileSize = conn.getContentLength();
					// The length is split evenly and the remainder goes to the last worker: a
					// length of 10 with 3 threads gives ranges 0-2, 3-5 and 6-9.
					blockSize = (fileSize / threadNum);// 计算每个线程理论上下载的数量
				
					downloadSizeMore = (fileSize % threadNum);
					File file = new File(fileName);
					// Deleting any earlier file makes the workers write into an empty file.
					if (file.exists()) {
						file.delete();
					}
					// Gives the workers this instance through a static setter, so one download at
					// a time shares it.
					FileDownloadThread.setUpdateDialog(UpdateDialog.this);
					for (int threadId = 0; threadId < threadNum; threadId++) {
						int startPos = threadId * blockSize;
						int endPos = (threadId + 1) * blockSize - 1;
						FileDownloadThread fdt = new FileDownloadThread(url,
								file, startPos, endPos
										+ (threadId == (threadNum - 1) ? downloadSizeMore : 0));

						fdt.setName("Thread" + threadId);
						fdt.start();
						fds[threadId] = fdt;
					}
					// sleep 1000ms read the download result
					boolean finished = false;
					
					// Each pass sums the workers' counts and posts whether all have finished; the
					// pass that sees everything finished sends true, then sleeps once more before
					// the loop exits.
					while (!finished && isDownloading) {
						downloadedSize = 0;
						finished = true;
						for (int i = 0; i < fds.length; i++) {
							downloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {
								finished = false;
							}
						}
						
						Message msg = new Message();
						msg.obj = new Boolean(finished);
						msg.arg1 = type;
						handler.sendMessage(msg);
						sleep(1000);
					}
				}else{
					// A status other than 200, or any exception, goes to downloadErrorAlertHandler
					// with the same type, so only package downloads show a failure toast.
					Message msg = new Message();
					msg.arg1 = type;
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = type;
				downloadErrorAlertHandler.sendMessage(msg);
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	}
	
	/**
	 * Clearing the flag ends the polling loop and makes handler drop later messages; the static
	 * close reaches every worker.
	 */
	public void closeDownLoad(){
		isDownloading = false;
		FileDownloadThread.close();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(isDownloading){
				// Integer percent: 250000 of 1000000 bytes gives 25; a fileSize of 0 gives NaN,
				// which intValue turns into 0.
				int progress = Double.valueOf((downloadedSize * 1.0 / fileSize) * 100).intValue();
				view.setProgressBar(R.id.pb, 100, progress, false);
				boolean finished = (Boolean) msg.obj;
				if (finished)
					isDownloading = false;
				int type = msg.arg1;
				if(type == 1){
					if (finished) {
    					// 下载完毕后，启动安装界面提示用户安装
    					if (hasInstalledSignature(filePath)) {
    						Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
    						MyApp.getMyApp().startActivity(intent);
    					} else {
    						new File(filePath).delete();
    						Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
    					}
    					// Removes the ongoing progress notification once the download is finished.
    					manager.cancelAll();
    				} else {
    					view.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
    					notification.contentView = view;
    					notification.contentIntent = pIntent;
    					manager.notify(0, notification);
    				}
				}else if(type == 2){
					if (finished) {
    					try {
    						ZipUtil zipUtil = new ZipUtil();
    						// Unpacks the fixed Security.zip path, not filePath, into the data
    						// directory, with newVerion as a string argument.
    						zipUtil.new ReleaseThread("/data/data/com.elveza.android.berlin/Security.zip","/data/data/com.elveza.android.berlin/",newVerion+"").start();
    						
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					manager.cancelAll();
    				} else {
    					view.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
    					notification.contentView = view;
    					notification.contentIntent = pIntent;
    					manager.notify(0, notification);
    				}
				}
				
				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Stops the download and clears notifications whatever the type; only type 1 shows the failure
	 * toast, so killUpdate (type 0) and type 2 failures stay silent.
	 */
	protected Handler downloadErrorAlertHandler = new Handler() {

		public void handleMessage(Message msg) {
			int type = msg.arg1;
			closeDownLoad();
			manager.cancelAll();
			if(type == 1){
				Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		};
	};
	
	public boolean isDownloading(){
		return isDownloading;
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, or the installed app
	 * cannot be found. Otherwise it requires the same package name and signature arrays that are
	 * equal in order, compared element by element.
	 */
	private boolean hasInstalledSignature(String apkPath) {
		PackageManager pm = MyApp.getMyApp().getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(MyApp.getMyApp().getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return installed.packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * version info.
	 * 
	 */
	private class VersionInfo {
		@Override
		public String toString() {
			return "VersionInfo[versionCode:" + versionCode
					+ ",securityVersionId:" + securityVersionId
					+ ",versionDate"+ versionDate
					+ ",versionName:" + versionName + ",details:" + details
					+ "]";
		}

		int versionCode;
		int securityVersionId;
		String versionDate;
		String versionName;
		String details;
	}
}
