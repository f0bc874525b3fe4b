/*
 * Background service that hands itself to LogcatScanner and checks each log line it gets for an
 * uninstall intent naming this app. When MyApp.isFeedBackOn is set, it reports that on a new
 * thread through FeedBackManager.
 */
package com.elveza.android.trust.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elveza.android.trust.activity.MyApp;

import java.util.Timer;
import java.util.TimerTask;

public class UninstallDetectService extends Service implements LogcatObserver {
	
	private Timer timer=new Timer();
	private TimerTask task;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		task=new TimerTask (){
			public void run() {
				LogcatScanner.startScanLogcatInfo(UninstallDetectService.this);
			}
		};
		// Scanning is scheduled once, 2000 ms after each start request; onDestroy cancels the
		// shared Timer.
		timer.schedule(task, 2000);
	}

	public void handleNewLine(String info) {
	  // Both substrings must appear in the same line.
	  if(info.contains("android.intent.action.DELETE") && info.contains(this.getPackageName()))
	  {
		  if(MyApp.isFeedBackOn){
			  FeedBackManager tempMana=new FeedBackManager();
			  Thread t=new Thread(tempMana.new UninstallFeedbackThread(this));
			  t.start();
		  }

	  }
		
	}
}
