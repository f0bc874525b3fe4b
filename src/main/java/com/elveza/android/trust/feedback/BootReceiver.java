/*
 * On any broadcast it receives, whatever the intent's action, starts UninstallDetectService with
 * the receiver's context.
 */
package com.elveza.android.trust.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent uninstallDetectService=new Intent(context,UninstallDetectService.class);
		context.startService(uninstallDetectService);

	}

}
