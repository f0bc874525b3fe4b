/*
 * Broadcast receiver that copies MyApp.hasInitNetWork into the static flag bScreenOf_NetOn
 * whenever the screen turns off or on.
 */
package com.elveza.android.trust.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.trust.activity.MyApp;

public class ScreenReceiver extends BroadcastReceiver
{
    /**
     * Static, so other code can read it without a receiver instance; only onReceive writes it.
     */
    public static boolean bScreenOf_NetOn = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
        {
        	// The conditional yields exactly the value of hasInitNetWork. Actions other than
        	// SCREEN_OFF and SCREEN_ON leave the flag unchanged.
        	bScreenOf_NetOn = (false == MyApp.hasInitNetWork? false: true);

            ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo =
                connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null
                && activeNetInfo.getTypeName() != null)
            {

                if (activeNetInfo.getTypeName().equals("WIFI"))
                {

                }

                else if (activeNetInfo.getTypeName()
                    .equals("mobile"))
                {

                }
            }
        }

        else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
        {
        	bScreenOf_NetOn = (false == MyApp.hasInitNetWork? false: true);
        }
    }
}
