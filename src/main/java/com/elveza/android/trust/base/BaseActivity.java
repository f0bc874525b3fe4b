package com.elveza.android.trust.base;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.trust.activity.MyApp;

/**
 * Base of the app's screens: registers each one in MyApp.activityList (read by
 * MyApp.GoBack and exitClient) and runs the subclass hooks when the screen is created.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.activityList.add(this);
		getIntentData();
		initView();
		setIntentData();
	}

	@Override
	protected void onDestroy() {
		MyApp.activityList.remove(this);
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void getIntentData();

	protected abstract void setIntentData();
}
