/*
 * Callback for receiving log lines; UninstallDetectService implements it to look for uninstall
 * intents.
 */
package com.elveza.android.trust.feedback;

public interface LogcatObserver {

	public void handleNewLine(String line);
}
