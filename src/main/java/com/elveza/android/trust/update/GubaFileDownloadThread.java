/*
 * Downloads one inclusive byte range of a URL with an HTTP Range header and writes it at the same
 * offset in a shared file. The static isRun flag is shared by all workers: each constructor sets
 * it true, while close() or an I/O error in any worker sets it false and stops them all.
 * DownloadTask polls downloadSize and finished from another thread, and an I/O error is reported
 * through the static manager reference.
 */
package com.elveza.android.trust.update;

import com.elveza.android.trust.network.http.Connector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class GubaFileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	private int curPosition;
	private boolean finished = false;
	private int downloadSize = 0;
	/**
	 * Static, so one flag covers all workers; constructing a new worker re-enables any stopped
	 * ones.
	 */
	private static volatile boolean isRun = true;
	/**
	 * Must be set through setUpdateDialog before workers start, because the catch block
	 * dereferences it.
	 */
	private static GubaAppUpdateManager dialog;
	
	public static void setUpdateDialog(GubaAppUpdateManager dialog1){
		dialog = dialog1;
	}

	public GubaFileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		isRun = true;
	}

	public void run() {
		BufferedInputStream netStream = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		try {

			HttpURLConnection con = Connector.openConnection(url);
			con.setAllowUserInteraction(true);

			// Both ends of the range are inclusive, matching the endPos arithmetic in
			// DownloadTask.
			con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			fos = new RandomAccessFile(file, "rw");
			fos.seek(startPosition);
			netStream = new BufferedInputStream(con.getInputStream());
			while (curPosition < endPosition && isRun) {
				int len = netStream.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
				
				curPosition = curPosition + len;
				// The count is clamped to the range. Example: start 0, end 9, and a read of 12
				// bytes gives curPosition 12, so 12 − (12 − 9) + 1 = 10 bytes are counted.
				if (curPosition > endPosition) {
					downloadSize += len - (curPosition - endPosition) + 1;
				} else {
					downloadSize += len;
				}
			}
			// A worker stopped through isRun never reports finished, so the polling loop ends
			// through isDownloading instead.
			if(isRun){
			    finished = true;
			}
			netStream.close();
			fos.close();
		} catch (IOException e) {
			// Stops all workers and posts arg1 0, which clears notifications without a toast.
			isRun = false;
			dialog.downloadErrorAlertHandler.sendEmptyMessage(0);
		} finally {
			try {
				if (netStream != null) netStream.close();
			} catch (IOException ignored) {
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException ignored) {
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public static void close() {
		isRun = false;
	}
}
