/*
 * Lets the user write a reply to a forum post and submit it as a GET request. onCreate reads the
 * post's identifiers from the intent and schedules a keyboard toggle. It also wires the title
 * bar's right button so that non-blank text starts a progress dialog and calls replyArticle.
 * replyArticle builds the URL with the GBK-encoded text and an Encrypt.encrypt value, then sends
 * it through mHttpHandler tagged with msg_id 5. httpCompleted turns the response into arg1 1 or -1
 * for handler, which closes the progress dialog and shows a toast. The register button opens a
 * dialog whose confirm sends an SMS to a number chosen from the SIM operator code.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.decode.Encrypt;
import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.global.GlobalFunction;
import com.elveza.android.trust.network.HttpRequest;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.GubaUrlPost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class GubaProjReplyActivity extends RequestBaseActivity  implements View.OnClickListener{

	private TextView titleName,leftButton;

	View btns;
	Button login;
	Button register;
	TextView pubname;
	
	static {
		// Runs once when the class is first loaded; if the native library cannot be found, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("JniTest");
	}
	public static final String DATAMGR_GUBA_DES_KEY = "YOUR_KEY";
	private MyApp global=null;
	
	private EditText content;
	private GTitleBar titleBar;
	private String contentStr;
	private String stockName;
	private String stockId;
	private String pageId;
	private String authorStr;
	private String timeStr;
	private String clickStr;
	private String replyStr;
	private String id_2;
	private String topicBarStr;
	private TextView queryStock;

	private ProgressDialog mypDialog;

	private AlertDialog warningDialog;
	@Override
	protected void onDestroy() {
		// Cancels any progress dialog still open so it is not left attached to a window that is
		// being destroyed.
		if (mypDialog != null) {
			mypDialog.cancel();

		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gubaproj_guba_reply);
		// The cast requires the application object to be a MyApp; otherwise it throws
		// ClassCastException.
		global=(MyApp)getApplicationContext();

		init();

	}
	private void init(){
		pubname=(TextView)findViewById(R.id.pubname);
		findViewById(R.id.pubstate).setVisibility(View.GONE);
		btns=findViewById(R.id.btns);
		login=(Button)findViewById(R.id.login);
		register=(Button)findViewById(R.id.register);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		findViewById(R.id.pubstate).setVisibility(View.GONE);
		content = (EditText) findViewById(R.id.newarticlecontent);
		Intent intent = getIntent();
				// The publish handler calls trim() on stockId and id_2, so the caller must supply
				// both the "stockId" and "id" extras.
				stockId = intent.getStringExtra("stockId");
				pageId=intent.getStringExtra("pageId");
				stockName = intent.getStringExtra("stockName");
				id_2=intent.getStringExtra("id");
				topicBarStr=intent.getStringExtra("topicBar");
				authorStr=intent.getStringExtra("author");
				timeStr=intent.getStringExtra("time");
				clickStr=intent.getStringExtra("click");
				replyStr=intent.getStringExtra("reply");
				// The task runs once, 500 ms later, on the Timer's own thread; cancelling the
				// timer inside the task ends that thread after the single toggle.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					public void run() {
						InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}
				};
				timer.schedule(task, 500);
				titleBar = (GTitleBar) findViewById(R.id.TitleBar);
				titleBar.setCustomRightButton(R.drawable.titlebar_rightbutton, "发表",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// If this throws, contentStr keeps the value from the previous tap
							// (null on the first tap), and the check below handles that.
							contentStr=new String(content.getText().toString().getBytes(),"utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Text that is empty or only whitespace is rejected; for example, "   "
						// trims to "" and shows the warning instead of sending.
						if (contentStr == null || contentStr.trim().equals("")) {
							popupDialog("请输入您要回复的内容");
						} else {
							// The progress dialog opened here is closed either by replyArticle
							// when there is no connection or by handler once the result arrives.
							startProgress();
							replyArticle(stockId.trim(),id_2.trim(),contentStr.trim());
						}
					}

				});
				setBackButton();
			}
	public void popupDialog(String warningStr) {
				// A new dialog is built only when none is showing, so repeated taps do not stack
				// warnings; its button simply dismisses it.
				if (warningDialog == null || !warningDialog.isShowing()) {
					warningDialog =new AlertDialog.Builder(this).setMessage(warningStr)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					}).show();
				}
			}

	private void setHeadTitle(String titleStr){
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(titleStr);
	}

	private void setBackButton(){
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setText("返回");

		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
	}

	@Override
	protected void onRestart() {
		if (mypDialog != null) {
			mypDialog.cancel();
		}
		super.onRestart();
	}
	
	public void replyArticle(String sId,String aId,String contentStr) {
		
		// When isConnectOnce returns false, no request is sent, and the progress dialog opened by
		// the publish button is closed at once.
		if (GlobalFunction.isConnectOnce(GubaProjReplyActivity.this, true)) {
			HttpRequest hr = new HttpRequest();
			hr.handler = handler;
			String area = GubaUrlPost.getArea(stockId);
			String puburl = "";
			 try {
				// An empty PI selects the anonymous form with type=4; otherwise the URL ends in
				// pi= followed by the PI.
				if (MyApp.mUser.getPI().equals("")) {
					//user is anonymous
					puburl = area + "/ruanjian_lpost.aspx?code=" + stockId + "&id=" + aId
					+ "&text=" +URLEncoder.encode(contentStr,"gbk")
					+ "&pass=" + Encrypt.encrypt(contentStr)
					+ "&type=4";
					hr.url = new String(puburl.getBytes("utf-8"), "gbk");
				}else {
					//user is logined
					puburl = area + "/ruanjian_lpost.aspx?code=" + stockId + "&id=" + aId
					+ "&text=" +URLEncoder.encode(contentStr,"gbk")
					+ "&pass=" + Encrypt.encrypt(contentStr)
					+ "&pi=";
					hr.url = new String(puburl.getBytes("utf-8"), "gbk");
					// The PI is appended after the byte conversion above, so it only receives its
					// GBK percent-encoding.
					hr.url+=URLEncoder.encode(MyApp.mUser.getPI(), "gbk");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 
			SpecialRequest request = new SpecialRequest(hr.url);
			// msg_id 5 is the tag that httpCompleted's case 5 matches to recognise this reply's
			// result.
			request.msg_id = 5;

			// The handler is created on the first send and reused for later replies.
			if (mHttpHandler == null) {
				mHttpHandler = new HttpHandler(this, 1000);
			}
			mHttpHandler.sendRequest(request);
		} else {
			closeProgress();
		}
	}

	@Override
	protected void onResume() {
		// Runs every time the activity returns to the foreground, so a login made elsewhere hides
		// the login and register buttons and shows the nickname.
		if (MyApp.mPassFlag) {
			btns.setVisibility(View.GONE);
			pubname.setText(MyApp.mUser.getNickName());
		}else {
			btns.setVisibility(View.VISIBLE);
			pubname.setText("您目前是匿名发表");
		}
		super.onResume();
	}

	public void setGoBack(){

		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
	}
	
	/**
	 * Back is consumed and routed through MyApp.GoBack; once the activity is finishing, every key
	 * is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				MyApp.GoBack.goBack(this);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}else{
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.login) {
			turnToLogin();
		}else if (v.getId()==R.id.register) {
			turnToResister();
		}
		
	}
	/**
	 * Shows a confirm dialog built from the String in msg.obj; only the confirm button sends the
	 * registration SMS.
	 */
	Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(GubaProjReplyActivity.this);
			builder.setTitle("免费注册");
			builder.setMessage(message).setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendMSGForRegister();
						}
					}).setNegativeButton("取消", null);
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};
	private void turnToResister() {
		// sendMessage only queues the message, so the button is enabled again right away, before
		// the dialog appears.
		register.setClickable(false);
		String strPhoneModel = android.os.Build.MODEL;
		Message msg = new Message();
		if (strPhoneModel != null) {
			// Devices reporting model "M9" get the manual SMS instructions; every other model gets
			// the confirm prompt. When MODEL is null, msg.obj stays null.
			if (strPhoneModel.equals("M9")) {
				msg.obj = "尊敬的用户,请发送短信免费注册东方财富通，编辑短信\"a\"，"
						+ "移动用户发送到106575160198211，联通用户发送到1065502182818，电信用户发送到1065902171818，账号和密码将以短信的形式发送到您的手机。";
			} else {
				msg.obj = "按\"确定\"注册成为免费用户，账号和密码将以短信的形式发送到您的手机。";
			}
		}
		registerHandler.sendMessage(msg);
		register.setClickable(true);
	}
	
	private void turnToLogin() {
	}
	
	private void sendMSGForRegister() {
		SmsManager smsManager = SmsManager.getDefault();
		// Sends the text "a" with no sent or delivery intents, so the outcome of the send is not
		// reported back here.
		smsManager.sendTextMessage(getPNumber(), null, "a", null, null);
	}
	
	private String getPNumber() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Matches the SIM operator code; for example, "46001" returns the second number.
		String iNumeric = tm.getSimOperator();
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")) { // china
																		// mobile
				return "106575160198211";
			} else if (iNumeric.equals("46001")) { // china unicom service
				return "1065502182818";
			} else if (iNumeric.equals("46003")) { // china telecommunications
													// service
				return "1065902171818";
			}
		}
		// An empty or unlisted operator code falls back to the same number as "46003".
		return "1065902171818";
	}
	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// Only a SpecialResponse with msg_id 5 is handled; every other response is ignored.
		if (resp != null) {
		if (resp instanceof SpecialResponse) {

			SpecialResponse response = (SpecialResponse) resp;
		

			switch (response.msg_id) {
			
			case 5: {
				Message msg_new=new Message();
				// Comparison happens after trimming and ignores case, so " OK\n" counts as
				// success; a null body or any other text counts as failure.
				if(response.content != null&&response.content.trim().equalsIgnoreCase("ok")){
					//回复ok
					msg_new.arg1=1;
				}
				else{
					//回复失败
					msg_new.arg1=-1;
				}
				// Posting to handler moves the dialog and toast updates onto the thread that
				// created handler.
				handler.sendMessage(msg_new);
				break;
			}
			}
			}
		}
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
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			int result = msg.arg1;

			// A message whose arg1 is neither 1 nor -1 changes nothing.
			if (result == 1) {
				closeProgress();
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(content.getWindowToken(), 0);
				// The input is cleared only once the server reports success, so a refused reply
				// can be sent again.
				content.setText("");
				Toast toast=Toast.makeText(GubaProjReplyActivity.this, "发布成功！请等待列表刷新", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (result == -1) {
				closeProgress();
				Toast toast = Toast.makeText(GubaProjReplyActivity.this, "发布失败，请重试", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

}
