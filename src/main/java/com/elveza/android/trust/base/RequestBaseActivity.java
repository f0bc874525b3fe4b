/*
 * Base activity for screens that make HTTP requests: it is the HttpListener for its own
 * HttpHandler, which it creates in onResume and stops in onPause, passes successful responses to
 * the subclass's httpCompleted, and turns parse errors and request exceptions into a network
 * notification. A busy indicator shows while work runs. If getTitleBar returns a bar, the title
 * bar's spinner is used; otherwise a small ProgressBar is added straight to the window. Start and
 * close requests carry a number that decides which close may hide it. Every view change is posted
 * through Handlers built with the activity, so it runs on the looper of the thread that
 * constructed it.
 */
package com.elveza.android.trust.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.HttpListener;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.manager.NetWorkNtfyManager;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

public abstract class RequestBaseActivity extends BaseActivity implements HttpListener {

	/**
	 * HTTP请求 
	 */
	protected HttpHandler mHttpHandler;
	
	/**
	 * 进度条
	 */
	protected ProgressBar mProgressBar;
	
	/**
	 * 对话框
	 */
	protected AlertDialog mAlertDialog;
	
	protected boolean mRequestSuccess = true;
	
	public boolean requestSuccess = true;
	
	/**
	 * 网络变化提示
	 */
	private NetWorkNtfyManager netWorkNtfyManager;
	
	/**
	 * Only shows progress number 0 and sends nothing, so an override that issues a request still
	 * needs this call or its own startProgress.
	 */
	protected void send(){
		startProgress();
	}
	
	/**
	 * HTTP请求数据成功
	 * @param responseInterface
	 */
	@Override
	public void completed(ResponseInterface responseInterface){
		// Any exception thrown by the subclass while handling the response is printed and shown as
		// a "数据错误" notification instead of reaching the HTTP handler.
		try {
			httpCompleted(responseInterface);
		} catch (Exception e) {
			e.printStackTrace();
			failProgress("数据错误");
		}
	}
	
	protected abstract void httpCompleted(ResponseInterface responseInterface);

	@Override
	public void exception(Exception e,HttpHandler httpHandler){
		 // A null exception message is replaced with the default text inside failProgress.
		 failProgress(e.getMessage());
	}
	
	/**
	 * Every response is accepted here; a subclass overrides this to reject some.
	 */
	@Override
	public boolean acceptResponse(RequestInterface request){
		return true;
	}
	
	protected void startProgress(){
		startProgress(0);
	}
	
	/**
	 * With a title bar, no is ignored. Otherwise the window bar is tagged with no, so only a
	 * closeProgress(int) with a number at least that large can hide it.
	 */
	protected void startProgress(int no){
		if(getTitleBar()!=null){
			startNotificationProgress();
		}else{
			startDialogProgress(no);
		}
		
	}
	
	private void startNotificationProgress(){
		startTitleProgressHandler.sendEmptyMessage(0);
	}
	
	protected void startDialogProgress(int no){
		// A visible bar is just re-tagged on the spot: if 2 is showing and 5 is started,
		// closeProgress(3) no longer hides it.
		if(mProgressBar!=null&&mProgressBar.getVisibility() == View.VISIBLE){
			mProgressBar.setTag(String.valueOf(no));
		}else{
			startProgressHandler.sendEmptyMessage(no);
		}
	}
	
	/**
	 * The title bar path always reports true. Otherwise Integer.MAX_VALUE passes the threshold
	 * check whatever number the bar was started with.
	 */
	public boolean closeProgress(){
		boolean close = false;
		if(getTitleBar()!=null){
			closeTitleProgressHandler.sendEmptyMessage(0);
			close = true;
		}else{
			close = closeProgress(Integer.MAX_VALUE);
		}
		return close;
	}
	
	/**
	 * Message 1 also hides the title bar's right buttons. This path returns true without checking
	 * anything.
	 */
	public boolean closeProgressAndRightButton(){
		boolean close = true;
		if(getTitleBar()!=null){
			closeTitleProgressHandler.sendEmptyMessage(1);
		}else{
			close = closeProgress(Integer.MAX_VALUE);
		}
		return close;
	}
	
	/**
	 * Trace: a bar started with 3 stays for closeProgress(2) (false) and hides for
	 * closeProgress(3) (true). A missing tag counts as MAX_VALUE. Visibility is read now but
	 * showing is posted, so a close that comes before the show message runs returns false and the
	 * bar still appears.
	 */
	public boolean closeProgress(int no){
		boolean close = false;
		if(mProgressBar!=null){
			int recordNo = Integer.MAX_VALUE;
			String tag = (String)mProgressBar.getTag();
			if (tag!=null){
				recordNo = Integer.parseInt(tag);
			}
			if(no >=recordNo&&mProgressBar.getVisibility() == View.VISIBLE){
				closeProgressHandler.sendEmptyMessage(0);
				close = true;
			}
		}
		return close;
	}
	
	protected final void closeFailProgress(){
		if( mAlertDialog != null && mAlertDialog.isShowing() ){
			mAlertDialog.cancel();
		}		
	}
	
	protected final void  failProgress(String message){
		// A null or empty message becomes "数据为空", so the notifier always gets text. It is
		// delivered through failHandler rather than called directly.
		if( message==null | "".equals(message))
			message="数据为空";
		Message msg= new Message();
		msg.obj = message;
		failHandler.sendMessage(msg);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Created at most once per resume. onPause stops and clears it, so requests can only go
		// through it between onResume and onPause.
		if( mHttpHandler==null )
			mHttpHandler = new HttpHandler(this,1000);
		netWorkNtfyManager = NetWorkNtfyManager.getInstance(this);
		netWorkNtfyManager.setShowFlag(true);
	}
	
	

	@Override
	public void onPause() {
		// Progress is closed before the handler stops, so a request cut off by the pause does not
		// leave the indicator up.
		closeProgress();
		if( mHttpHandler!=null ){
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		if (netWorkNtfyManager!=null) {
			netWorkNtfyManager.setShowFlag(false);
		}
		TimeManager.clean();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if( mProgressBar!=null ){
			// The bar was added to the window manager directly rather than to a layout, so it has
			// to be removed by hand here.
			getWindowManager().removeView(mProgressBar);
			mProgressBar = null;
		}
		super.onDestroy();
	}

	/**
	 * Null selects the window progress bar. A subclass returning a title bar moves every start and
	 * close onto it.
	 */
	protected GTitleBar getTitleBar(){
		return null;
	}
	
	private Handler startTitleProgressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			GTitleBar titleBar = getTitleBar();
			titleBar.startProgressbar();
		}
	};
	
	private Handler startProgressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Activity activity = RequestBaseActivity.this;
			// The bar is built and added only once, and not while finishing. Later messages only
			// toggle its visibility and tag.
			if( mProgressBar==null && !isFinishing() ){
				mProgressBar=new ProgressBar(RequestBaseActivity.this);
				mProgressBar.setBackgroundColor(0);
				mProgressBar.setIndeterminate(true);
				WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
				localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				localLayoutParams.format = PixelFormat.RGBA_8888;
				localLayoutParams.flags = (0x8 | localLayoutParams.flags);
				localLayoutParams.width = 40;
				localLayoutParams.height = 40;
				activity.getWindowManager().addView(mProgressBar, localLayoutParams);
			}
			if( mProgressBar!=null ){
				mProgressBar.setVisibility(View.VISIBLE);
				// msg.what carries the progress number sent by startDialogProgress.
				mProgressBar.setTag(String.valueOf(msg.what));
			}
			super.handleMessage(msg);
		}
	};

	private Handler closeTitleProgressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			GTitleBar titleBar = getTitleBar();
			 if(titleBar!=null){
				 // 0 stops the spinner, 1 also hides the right buttons, and any other value does
				 // nothing.
				 if(msg.what == 0){
					 titleBar.stopProgressbar();
				 }else if(msg.what==1){
					 titleBar.stopProgressbarAndHideRightButtons();
				 }
			 }
		}
	};
	
	private Handler closeProgressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if( mProgressBar!=null )
				mProgressBar.setVisibility(View.INVISIBLE);
			super.handleMessage(msg);
		}
	};
	
	private final Handler failHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Notifications are dropped once the activity is finishing.
			if(!isFinishing()){
				NetWorkNtfyManager.getInstance(RequestBaseActivity.this).sendNotify((String)msg.obj);
				super.handleMessage(msg);
			}
			
		}
	};

}
