package com.elveza.android.trust.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.elveza.android.trust.activity.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * TEMPORARY until the lead's shared fix: gives MyApp's bindService a created and started
 * DataManager (started as startService does on a device, so its requester runs).
 */
public class DataTestApp extends MyApp {
	@Override
	public void onCreate() {
		ServiceController<DataManager> dm = Robolectric.buildService(DataManager.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DataManager.class),
				dm.get().onBind(null));
		dm.create().startCommand(0, 1);
		super.onCreate();
	}
}
