package com.elveza.android.trust.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.network.srverchoose.UpdateSrvManager;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {
	
	/**
	 * Built with the activity, so it is bound to the main looper; handleMessage runs on the UI
	 * thread, not on the timer's thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(LoadingActivity.this, ProductMainActivity.class);
			startActivity(intent);
			finish();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_loading);
		UpdateSrvManager.getInstance().startUpdate();
		
		task = newTimerTask();
		// Fires once after one second; the timer thread only posts to handler, which then opens
		// the product screen in this screen's place. Leaving earlier cancels it.
		timer.schedule(task, 1000);
	}
	
	Timer timer = new Timer();
	
	TimerTask task = null;
	
	TimerTask newTimerTask() {
		TimerTask tt = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timer.cancel();
			}
		};
		
		return tt;
	}
	
	@Override
	protected void onDestroy() {
		timer.cancel();
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void getIntentData() {
		
		
	}

	@Override
	protected void setIntentData() {
		
		
	}

	

}
