package com.elveza.android.trust.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.data.DataManager;

import org.robolectric.Robolectric;

/** TEMPORARY (H2 local check until the lead's shared DataManager-binder fix; to be removed). */
public class TmpApp extends MyApp {
	@Override
	public void onCreate() {
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, DataManager.class),
				new ComponentName(this, DataManager.class), Robolectric.buildService(DataManager.class).create().get().onBind(null));
		super.onCreate();
	}
}
