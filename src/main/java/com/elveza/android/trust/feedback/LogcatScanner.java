package com.elveza.android.trust.feedback;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the system log line by line and hands every line to the observer. It blocks the calling
 * thread for as long as logcat runs.
 */
public class LogcatScanner {

	public static void startScanLogcatInfo(LogcatObserver observer) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				observer.handleNewLine(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
		}
	}
}
