package com.elveza.android.trust;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.data.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (not the app's): Robolectric has no service manager, so before the app's own
 * start runs, this creates and starts DataManager as Android would for the app's startService
 * and bindService calls, and registers its binder so that bindService hands it to the app. The
 * device it plays is on Wi-Fi.
 * Named as the application in robolectric.properties.
 */
public class HostApp extends MyApp {

	@Override
	public void onCreate() {
		DataManager service = Robolectric.buildService(DataManager.class).create().startCommand(0, 1).get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DataManager.class),
				service.onBind(new Intent(this, DataManager.class)));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		super.onCreate();
	}
}
