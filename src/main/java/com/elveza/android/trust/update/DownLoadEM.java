package com.elveza.android.trust.update;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class DownLoadEM
{
    private final static String URL = "http://cdn.vendor.example/sj/android/";

    private final static String apkName = "swca.apk";
    
    private static String versionDate = "";
 
    private RemoteViews view = null;

    private Notification notification = new Notification();

    private NotificationManager manager = null;

    private PendingIntent pIntent = null;

    private volatile int downloadedSize = 0;

    private volatile int fileSize = 0;

    private String filePath;

    private final int downloadTN = 3;

    private int newVerion;

    private volatile boolean isDownloading;
    
    private static DownLoadEM instance = null;
    
    public  static DownLoadEM getInstance() {
        if (instance == null) {
            instance = new DownLoadEM();
        }
        return instance;
    }
    public  static void DestoryDialog() {
        instance = null;
    }
    
    /**
     * 开始更新
     * */
    public void startUpdate()
    {
        Application application = MyApp.getMyApp();
        manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        view = new RemoteViews(application.getPackageName(), R.layout.update_notification_downloading);
        pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
        startCheckUpadteProgress();
    }
    /**
     * 停止更新
     * */
    public void killUpdate()
    {
        if(isDownloading)
        {
            downloadErrorAlertHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 更新结果处理
     */
    Handler checkUpdateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Boolean isNeedUpdate = (Boolean) msg.obj;
            if (isNeedUpdate)
            {
                notification.icon = R.drawable.icon;
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                download(URL + apkName, apkName);
            }
            super.handleMessage(msg);
        }
    };

    Handler noSDCardAlertHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            createNoSDCardDialog().show();
            super.handleMessage(msg);
        }
    };

    private AlertDialog createNoSDCardDialog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApp.lastActivity);

        alertDialogBuilder.setTitle("没有可用的SD卡");
        alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        return alertDialogBuilder.create();
    }

    Handler noEnoughSpaceAlertHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            createNoEnoughSpaceDialog().show();
            super.handleMessage(msg);
        }
    };

    public static String getVersionDate()
    {
        return versionDate;
    }
    private DownLoadEM()
    {

    }

    private int getDownloadLength(String urlStr)
    {
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(urlStr);
            conn = Connector.openConnection(url);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(5 * 1000);
            if (conn.getResponseCode() == 200)
            {
                fileSize = conn.getContentLength();// 根据响应获取文件大小
                return fileSize + 3000;
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return -1;
    }

    class CheckUpdateThread implements Runnable
    {
        private Handler handler;

        public CheckUpdateThread(Handler handler)
        {
            this.handler = handler;
        }

        public void run()
        {
            boolean iCanNeedUpdate = checkUpdate();

            Message msg = new Message();
            msg.obj = new Boolean(iCanNeedUpdate);
            handler.sendMessage(msg);
        }
    }

    private void startCheckUpadteProgress()
    {
        new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
    }

    private boolean checkUpdate()
    {
        // 获取安装包长度
        fileSize = getDownloadLength(URL + apkName);
        return (fileSize > 0);
    }

    private boolean checkSDCard()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private long getSDCardCapacity()
    {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdcard);
        StatFs statFs = new StatFs(file.getPath());
        return statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4l);
    }

    private AlertDialog createNoEnoughSpaceDialog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApp.lastActivity);

        alertDialogBuilder.setTitle("SD卡可用空间不足");
        alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        return alertDialogBuilder.create();
    }

    public class DownloadTask extends Thread
    {

        private int threadNum = 5;

        String urlStr, threadNo;

        String fileName;

        private int blockSize, downloadSizeMore;

        private int type = 0;

        public DownloadTask(String urlStr, int threadNum, String fileName, int type)
        {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;

            this.type = type;
            isDownloading = true;
        }

        public void run()
        {

            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try
            {
                URL url = new URL(urlStr);

                HttpURLConnection conn = Connector.openConnection(url);

                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);

                if (conn.getResponseCode() == 200)
                {
                    fileSize = conn.getContentLength();
                    conn.disconnect();
                    blockSize = fileSize / threadNum;
                    downloadSizeMore = fileSize % threadNum;

                    // 创建一个文件 以apk名称命名
                    File file = new File(fileName);
                    if(file.exists()){
                        file.delete();
                    }
                    // 开启多个线程下载
                    FileDownloadThread.setUpdateDialog(DownLoadEM.this);// 设置出错时的回调对象
                    for (int i = 0; i < threadNum; i++)
                    {
                        // 开始位置
                        int startPosition = i * blockSize;
                        // 结束位置
                        int endPosition = (i + 1) * blockSize - 1;
                        // 如果是最后一个线程,将剩余文件的长度加到最后一个线程中
                        if (i == (threadNum - 1))
                        {
                            endPosition += downloadSizeMore;
                        }
                        FileDownloadThread fdt = new FileDownloadThread(url, file, startPosition, endPosition);
                        fdt.setName("Thread" + i);
                        fdt.start();
                        // 存储线程数组
                        fds[i] = fdt;

                    }
                    boolean isFinished = false;
                    // 没有下载完成且下载标记为true时继续
                    while (!isFinished && isDownloading)
                    {
                        int total = 0;
                        isFinished = true;
                        for (int i = 0; i < fds.length; i++)
                        {
                            // 获取每个线程下载下来的长度
                            total += fds[i].getDownloadSize();

                            if (!fds[i].isFinished())
                            {
                                isFinished = false;
                            }
                        }
                        downloadedSize = total;

                        Message msg = new Message();
                        msg.obj = new Boolean(isFinished);
                        msg.arg1 = type;
                        handler.sendMessage(msg);
                        sleep(1000);
                    }

                }
                else
                {// 服务器连接失败
                    conn.disconnect();

                    Message msg = new Message();
                    msg.arg1 = type;
                    downloadErrorAlertHandler.sendMessage(msg);
                }
            }
            catch (Exception e)
            {
                Message msg = new Message();
                msg.arg1 = type;
                downloadErrorAlertHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 开始下载安装包
     * 
     * @param url 安装包地址
     * @param fileName 安装包文件名
     */
    private void download(String url, String fileName)
    {
        if (checkSDCard())
        {
            if (fileSize > getSDCardCapacity())
            {
                noEnoughSpaceAlertHandler.sendEmptyMessage(0);
            }
            else
            {
                String dowloadDir = Environment.getExternalStorageDirectory() + "/eastmoney_guba/";
                File file = new File(dowloadDir);
                if (!file.exists())
                {
                    file.mkdirs();
                }
                this.filePath = dowloadDir + fileName;
                new DownLoadEM.DownloadTask(url, downloadTN, filePath, 1).start();
            }
        }
        else
        {
            noSDCardAlertHandler.sendEmptyMessage(0);
        }
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (isDownloading)
            {
                int downloadPercent = Double.valueOf((downloadedSize * 1.0 / fileSize) * 100).intValue();// 百分比
                view.setProgressBar(R.id.pb, 100, downloadPercent, false);
                boolean isFinished = (Boolean) msg.obj;
                if (isFinished)
                {
                    isDownloading = false;
                }
                int downloadType = msg.arg1;
                if (downloadType == 1)
                {
                    
                    if (isFinished)
                    {
                        if (!GubaAppUpdateManager.hasSameSignatureAsInstalledApp(filePath))
                        {
                            new File(filePath).delete();
                            downloadErrorAlertHandler.sendMessage(Message.obtain(null, 0, downloadType, 0));
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive");
                        MyApp.getMyApp().startActivity(intent);
                        manager.cancelAll();
                    }
                    else
                    {
                        view.setTextViewText(R.id.tv, "当前进度:" + downloadPercent + "%");
                        notification.contentView = view;
                        notification.contentIntent = pIntent;
                        manager.notify(0, notification);
                    }

                }
                else if (downloadType == 2)
                {
                    if (isFinished)
                    {
                        try
                        {
                            ZipUtil zu = new ZipUtil();
                            (zu.new ReleaseThread("/data/data/com.elveza.android.berlin/Security.zip",
                                    "/data/data/com.elveza.android.berlin/", newVerion + "")).start();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        manager.cancelAll();
                    }
                    else
                    {
                        view.setTextViewText(R.id.tv, "当前进度:" + downloadPercent + "%");
                        notification.contentView = view;
                        notification.contentIntent = pIntent;
                        manager.notify(0, notification);
                    }
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * 下载状态提示窗
     */
    protected Handler downloadErrorAlertHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
             int type = msg.arg1;
             closeDownLoad();
             manager.cancelAll();
             if (type == 1)
             {
                 Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
             }
             super.handleMessage(msg);
            
        }
    };
    public void closeDownLoad()
    {
        isDownloading = false;
        FileDownloadThread.close();
    }
    public boolean isDownloading()
    {
        return isDownloading;
    }
}
