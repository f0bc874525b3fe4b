package com.elveza.android.trust.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.data.DataManager;

import org.robolectric.Robolectric;

/** TEMPORARY until the lead's shared fix: a real DataManager binder for MyApp's bindService. */
public class TempBind extends MyApp {
	@Override
	public void onCreate() {
		DataManager dm = Robolectric.buildService(DataManager.class).get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DataManager.class),
				dm.onBind(new Intent(this, DataManager.class)));
		super.onCreate();
	}
}
