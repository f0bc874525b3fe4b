/*
 * Downloads one byte range of a file over HTTP and writes it at the matching offset of a shared
 * local file, so several instances together fill the whole file. Each thread requests its range
 * with a Range header, seeks a RandomAccessFile to the start and copies 1024-byte chunks, counting
 * bytes for progress. The static isRun flag is shared by all instances: close() or any thread's
 * IOException stops every running copy, and the failing thread reports through whichever owner
 * setUpdateDialog registered.
 */
package com.elveza.android.trust.update;

import com.elveza.android.trust.network.http.Connector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载,使用java的RandomAccessFile类,可以方便从 一个位置读到另一个位置
 * 
 */
public class FileDownloadThread extends Thread
{

    private static final int BUFFER_SIZE = 1024;

    private URL url;

    private File file;

    private int startPosition;

    private int endPosition;

    private int curPosition;

    private boolean finished = false;

    private int downloadSize = 0;
    /**
     * Shared by every instance; each constructor sets it back to true, so starting a new batch
     * re-enables it after a stop.
     */
    private static volatile boolean isRun = true;
    // 构造
    public FileDownloadThread(URL url, File file, int startPosition, int endPosition)
    {

        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        isRun = true;
    }
    private static UpdateDialog dialog = null;
    private static DownLoadEM emdialog = null;

    /**
     * Only one owner is kept at a time: setting one clears the other, and the error path reports
     * only when exactly one is set.
     */
    public static void setUpdateDialog(UpdateDialog dialog)
    {
        FileDownloadThread.dialog = dialog;
        emdialog = null;
    }
    public static void setUpdateDialog(DownLoadEM dialog)
    {
        emdialog = dialog;
        FileDownloadThread.dialog = null;
    }

    public void run()
    {
        byte[] buf = new byte[BUFFER_SIZE];
        try
        {
            HttpURLConnection con = Connector.openConnection(url);
            con.setAllowUserInteraction(true);
            // 设置当前线程下载的起点,终点
            con.setRequestProperty("Range", "bytes=" + this.startPosition + "-" + this.endPosition);

            // 使用java中的RandomAccessFile 对文件进行随机读写操作
            RandomAccessFile fos = new RandomAccessFile(file, "rw");
            BufferedInputStream bis = null;
            try
            {
            // 设置开始位置
            fos.seek(this.startPosition);
            bis = new BufferedInputStream(con.getInputStream());

            // 开始循环以流的形式读写文件
            while (this.curPosition < this.endPosition && isRun)
            {
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1)
                {
                    break;
                }

                fos.write(buf, 0, len);
                this.curPosition += len;
                if (this.curPosition > this.endPosition)
                {

                    this.downloadSize += len - (this.curPosition - this.endPosition) + 1;
                }
                else
                {

                    this.downloadSize += len;
                }
            }

            // A stopped thread never reports finished, so DownloadTask keeps waiting until its own
            // flag is cleared.
            if (isRun)
            {
                finished = true;
            }
            }
            finally
            {
                if (bis != null)
                {
                    bis.close();
                }
                fos.close();
            }
        }
        catch (IOException e)
        {
            // Clearing the shared flag makes every sibling thread leave its copy loop too.
            isRun = false;
            if (dialog == null && emdialog!=null)
            {
                emdialog.downloadErrorAlertHandler.sendEmptyMessage(0);
            }
            else if(dialog!=null  && emdialog == null)
            {
                dialog.downloadErrorAlertHandler.sendEmptyMessage(0);
            }
        }
    }

    public boolean isFinished()
    {
        return finished;
    }

    public int getDownloadSize()
    {
        return downloadSize;
    }
    public static void close()
    {
        isRun = false;
    }
}
