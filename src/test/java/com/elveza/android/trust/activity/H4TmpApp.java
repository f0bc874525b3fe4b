package com.elveza.android.trust.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.elveza.android.trust.data.DataManager;

import org.robolectric.Robolectric;

/** TEMPORARY (H4 local check only; to be removed). */
public class H4TmpApp extends MyApp {
	@Override
	public void onCreate() {
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, DataManager.class),
				new ComponentName(this, DataManager.class), Robolectric.buildService(DataManager.class).create().get().onBind(null));
		super.onCreate();
	}
}
