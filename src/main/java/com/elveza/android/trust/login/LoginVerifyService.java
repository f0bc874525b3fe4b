/*
 * A background service that polls on a timer and reports a login-check result by broadcast. Each
 * start schedules a task that first fires after 15 s and then every 30 s, and each run starts a
 * new thread running LoginVeryThread. sendLoginInfo sends a request tagged 2908 through the
 * HttpHandler built in onCreate. Replies come back through the HttpListener callbacks: completed
 * passes them to httpCompleted, which reads one result byte from the 2908 block and broadcasts it.
 */
package com.elveza.android.trust.login;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.http.CommonRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.HttpListener;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.http.StructResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 异地登录验证后台进程
 */
public class LoginVerifyService extends Service implements HttpListener {

	/**
	 * One timer serves the whole service, so each onStart call adds another periodic task to it
	 * instead of replacing the earlier one.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private HttpHandler httpHandler = null;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// sendRequest needs this handler, so requests can only be sent after onCreate has run.
		httpHandler = new HttpHandler(this, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer drops every scheduled task, but threads already started by the task
		// keep running.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		task = new TimerTask() {
			public void run() {
				new Thread(new LoginVeryThread()).start();
			}
		};

		// 延迟15s执行,每30s执行一次
		long delay = 1000 * 15;
		long intevalPeriod = 1000 * 30;
		// This uses fixed-delay scheduling, so each run is timed from when the previous run
		// actually started.
		timer.schedule(task, delay, intevalPeriod);
		super.onStart(intent, startId);
	}

	class LoginVeryThread implements Runnable {
		public void run() {
		}
	}

	// 查询用户登录信息: 用户名, 日期, 时间
	private void sendLoginInfo(String userName, String date, String time) {
		// The same id 2908 tags the request here and is used in httpCompleted to pick the reply
		// block.
		StructRequest output = new StructRequest(2908);
		output.writeString(userName); // 用户名
		// date and time must be whole-number strings after trimming, or parseInt throws
		// NumberFormatException. Leading zeros are lost: " 093000 " becomes 93000.
		output.writeInt(Integer.parseInt(date.trim())); 
		output.writeInt(Integer.parseInt(time.trim())); 

		StructRequest[] temp = { output };
		RequestInterface request = new CommonRequest(temp, 2908, true);
		sendRequest(request);
		// The request is closed only after sendRequest has been handed it.
		output.cloese();
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Any exception while decoding the reply is printed and swallowed, so no broadcast goes out
	 * for that reply.
	 */
	public void completed(ResponseInterface resp) {
		try {
			httpCompleted(resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exception(Exception e, HttpHandler sender) {
	}

	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	public void sendRequest(RequestInterface request) {
		httpHandler.sendRequest(request);
	}

	public void httpCompleted(ResponseInterface resp) {
		// Returns null when the reply has no 2908 block; nothing is broadcast in that case.
		byte[] tmp = ((CommonResponse) resp).getData(2908);
		if (tmp != null) {
			StructResponse sin = new StructResponse(tmp);
			int loginResult = sin.readByte();
			
			sendLoginVerifyBroadcast(loginResult); //发出验证结果广播
		}
	}

	/**
	 * 异地登录提示
	 * 
	 * @param context
	 * @param titleString
	 * @param contentString
	 */
	public void kickDialog(Context context, String titleString,
			String contentString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(contentString);
		builder.setTitle(titleString);
		// With cancel turned off, the confirm button is the only way to close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

						// Marks that a new login is needed and trims the shared back stack to its
						// first entry.
						MyApp.needRelogin = true;
						// 清除栈
						MyApp.GoBack.goBackStack.setSize(1);
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	//发出登录验证广播
	public void sendLoginVerifyBroadcast(int result){
		Intent popIntent = new Intent();
		// Receivers must register for this exact action and read the int extra "result".
		popIntent.setAction("com.elveza.android.berlin.broadcast.Login");
		popIntent.putExtra("result", result);
		sendBroadcast(popIntent);
	}

}
