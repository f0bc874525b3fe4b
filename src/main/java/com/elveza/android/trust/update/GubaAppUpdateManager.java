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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.http.Connector;
import com.elveza.android.trust.util.ZipUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class GubaAppUpdateManager {


	private static GubaAppUpdateManager instance = null;

	private static final String URL = "http://downloads.example/sj/android/";

	private static final String versionInfoName = "guba_version_info";
	private static final String apkName = "guba.apk";
	private static String versionDate = "";
	private static final int CHECK_UPDATE_TRY_TIMES = 5;

	private volatile boolean isDownloading;
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private ProgressDialog checkUpdateProgressDialog;

	private int newVerion;
	private int downloadedSize = 0;
	private int fileSize = 0;
	private String filePath;
	private final int downloadTN = 3;

	private VersionInfo mVersionInfo;

	private GubaAppUpdateManager() {
	}


	public static GubaAppUpdateManager getInstance() {
		if (instance == null)
			instance = new GubaAppUpdateManager();
		return instance;
	}

	public static void DestoryDialog() {
		instance = null;
	}


	public void startUpdate() {
		Application app = MyApp.getMyApp();
		manager = (NotificationManager)MyApp.getMyApp().getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(app.getPackageName(), R.layout.update_notification_downloading);
		pIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
		startCheckUpadteProgress();
	}


	private void startCheckUpadteProgress() {
	}
	
	public void killUpdate(){
		if(isDownloading){
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	public AlertDialog createAskUpdateDialog() {
		
		Activity activity = MyApp.lastActivity;
		if (activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("自动更新");
		alertDialogBuilder.setMessage(mVersionInfo.details);
		alertDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				notification.icon = R.drawable.icon;
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				download(URL + apkName, apkName);
			}
		});

		alertDialogBuilder.setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return alertDialogBuilder.create();
	}


	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApp.lastActivity);
		alertDialogBuilder.setTitle("没有可用的SD卡");
		alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
		alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return alertDialogBuilder.create();
	}

	public static String getVersionDate() {
		return versionDate;
	}

	private class VersionInfo {
		int securityVersionId;
		int versionCode;
		String details;
		String versionName;
		String versionDate;
	}

	private int getDownloadLength(String urlStr) {

		URL url = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlStr);

			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);

			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				return fileSize + 3000;
			}
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return -1;
	}

	private void closeCheckUpadteProgress() {
		if (checkUpdateProgressDialog != null && checkUpdateProgressDialog.isShowing())
			checkUpdateProgressDialog.cancel();
	}

	/**
	 * 比较当前程序的版本号与最新版本号，判断是否需要更新
	 */
	private boolean checkUpdate(VersionInfo versionInfo) {
		int versionCode = 0;
		try {
			versionCode = MyApp.getMyApp().getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int newVersionCode = 0;

		if (versionInfo != null) {
			newVersionCode = versionInfo.versionCode;
			versionDate = versionInfo.versionDate;
		}
		// 版本判断
		return (newVersionCode > versionCode) && ((fileSize = getDownloadLength(URL + apkName)) > 0);
	}

	static boolean hasSameSignatureAsInstalledApp(String apkPath) {
		try {
			PackageManager pm = MyApp.getMyApp().getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(MyApp.getMyApp().getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	private long getSDCardCapacity() {
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path);
		StatFs statFs = new StatFs(file.getPath());

		long count = statFs.getAvailableBlocks() - 4;
		long size = statFs.getBlockSize();
		return count * size;
	}

	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApp.lastActivity);
		alertDialogBuilder.setTitle("SD卡可用空间不足");
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
		alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return alertDialogBuilder.create();
	}

	Handler checkUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			closeCheckUpadteProgress();

			Boolean isNeedUpdate = (Boolean) msg.obj;

			if (isNeedUpdate) {

				AlertDialog dialog = createAskUpdateDialog();
				if (dialog != null) {
					dialog.show();
				}
			}
			super.handleMessage(msg);
		}
	};

	Handler noSDCardAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			createNoSDCardDialog().show();
			super.handleMessage(msg);
		}
	};

	Handler noEnoughSpaceAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			createNoEnoughSpaceDialog().show();
			super.handleMessage(msg);
		}
	};

	private void download(String url, String fileName) {
		if (checkSDCard()) {
			if (fileSize > getSDCardCapacity()) {
				noEnoughSpaceAlertHandler.sendEmptyMessage(0);
				return;
			} else {

				String dowloadDir = Environment.getExternalStorageDirectory() + "/eastmoney/";
				File dirFie = new File(dowloadDir);
				if (!dirFie.exists()) {
					dirFie.mkdirs();
				}
				filePath = dowloadDir + fileName;
				new DownloadTask(url, downloadTN, filePath, 1).start();

			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
			return;
		}

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isDownloading)
				return;
			int downloadPercent = Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue();
			view.setProgressBar(R.id.pb, 100, downloadPercent, false);
			boolean isFinished = (Boolean) msg.obj;
			int type = msg.arg1;
			if (type == 1) {
				if (isFinished) {
					isDownloading = false;
					if (!hasSameSignatureAsInstalledApp(filePath)) {
						new File(filePath).delete();
						Message errorMsg = new Message();
						errorMsg.arg1 = type;
						downloadErrorAlertHandler.sendMessage(errorMsg);
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					MyApp.getMyApp().startActivity(intent);
					manager.cancelAll();
				}else{
					view.setTextViewText(R.id.tv, "当前进度:" + downloadPercent + "%");
					notification.contentView = view;
					notification.contentIntent = pIntent;
					manager.notify(0, notification);
				}
			}else if(type == 2){
			    if(isFinished){
			        isDownloading = false;
			        try{
    			        ZipUtil zu=new ZipUtil();
    			        zu.new ReleaseThread("/data/data/com.elveza.android.berlin/Security.zip", 
    			                "/data/data/com.elveza.android.berlin/", 
    			                newVerion+"").start();
			        }catch(Exception e){
			            e.printStackTrace();
			        }
			        
			        manager.cancelAll();
			    }else{
			        view.setTextViewText(R.id.tv, "当前进度:" + downloadPercent + "%");
                    notification.contentView = view;
                    notification.contentIntent = pIntent;
                    manager.notify(0, notification);
			    }
			    
			    
			}

			super.handleMessage(msg);
		}

	};

	public class DownloadTask extends Thread {
		String urlStr;
		private int threadNum = 5;
		String fileName;
		private int type = 0;

		public DownloadTask(String urlStr, int threadNum, String fileName, int type) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.type = type;
			isDownloading = true;
		}

		public void run() {
			GubaFileDownloadThread[] fds = new GubaFileDownloadThread[threadNum];
			URL url;
			try {
				url = new URL(urlStr);

				HttpURLConnection conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);

				conn.setReadTimeout(30 * 1000);
				if (conn.getResponseCode() == 200) {
					fileSize = conn.getContentLength();
					conn.disconnect();
					blockSize = fileSize / threadNum;
					downloadSizeMore = fileSize%threadNum;
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
					
					GubaFileDownloadThread.setUpdateDialog(GubaAppUpdateManager.this);
					
					for (int i = 0; i < threadNum; i++) {
						int startPos = i * blockSize;
						int endPos = (i + 1) * blockSize - 1;
						GubaFileDownloadThread fdt = new GubaFileDownloadThread(url, file, startPos, endPos + (i==(threadNum-1)?downloadSizeMore:0));
						fdt.setName("Thread" + i);
						fdt.start();
						fds[i] = fdt;
					}
					boolean finished = false;
					while (!finished && isDownloading) {
						// 休息1秒后再读取下载进度
						downloadedSize = 0;
						finished = true;
						for (int i = 0; i < fds.length; i++) {
							downloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {
								finished = false;
							}
						}
						//update
						Message msg = new Message();
						msg.obj = new Boolean(finished);
						msg.arg1 = type;
						handler.sendMessage(msg);


						sleep(1000);
					}

				} else {
					conn.disconnect();
					Message msg = new Message();
					msg.arg1 = type;
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.arg1 = type;
				downloadErrorAlertHandler.sendMessage(msg);
			}
		}

		private int blockSize;
		private int downloadSizeMore;
	}

	protected Handler downloadErrorAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			closeDownLoad();
			manager.cancelAll();
			if (type == 1) {
				Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	public void closeDownLoad() {
		isDownloading = false;
		GubaFileDownloadThread.close();
	}

	public boolean isDownloading() {
		return isDownloading;
	}

}
