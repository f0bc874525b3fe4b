/*
 * Lets a user write a topic with a title and body and post it to a forum server. The "发表"
 * title-bar button validates both fields and calls pubArticle. pubArticle builds a GET URL with
 * GBK-encoded fields and hands it to the shared HttpHandler. httpCompleted turns the server's
 * reply into a message for the main-thread handler, which clears the fields and shows a toast on
 * success. Users who are not logged in see login and register buttons, and registering sends an
 * SMS after they confirm a dialog.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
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

public class GubaProjPostActivity extends RequestBaseActivity implements View.OnClickListener {

	public static final String DATAMGR_GUBA_DES_KEY = "YOUR_DES_KEY";
	private EditText title, content;
	private String stockId, stockName;
	private String titleStr, contentStr;
	private String from;
	private GTitleBar titleBar;
	TextView pubname;
	Button login, register;
	View btns;
	private ProgressDialog mypDialog;

	/**
	 * Shows at most one warning at a time: if a warning dialog is already showing, the new message
	 * is dropped, and the OK button only dismisses the dialog.
	 */
	public void popupDialog(String warningStr) {
		if (warningDialog == null || !warningDialog.isShowing()) {
			warningDialog = new AlertDialog.Builder(this).setMessage(warningStr)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dlg, int which) {
						}
					}).show();
		}
	}

	/**
	 * 加载动态库
	 */
	static {
		// Runs once, when the class is first initialized and before any instance exists; if the
		// native library cannot be found, class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("JniTest");
	}

	@Override
	protected void onDestroy() {
		// Cancels any open progress dialog so it is not left attached to a window that is being
		// destroyed.
		if (this.mypDialog != null) {
			this.mypDialog.cancel();
		}
		super.onDestroy();
	}

	private TextView queryStock;// 查行情按钮
	private AlertDialog warningDialog; // 警告对话框
	private TextView titleName;
	private TextView leftButton;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gubaproj_newarticle);
		init();
		// The task runs once, 500 ms later, on the Timer's own thread and toggles the soft
		// keyboard; cancelling inside run ends the timer thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 500);

	}

	private void init() {
		titleBar = (GTitleBar) this.findViewById(R.id.guba_main_head);
		pubname = (TextView) findViewById(R.id.pubname);
		btns = findViewById(R.id.btns);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		login.setOnClickListener(this);
		register.setOnClickListener(this);

		title = (EditText) findViewById(R.id.newarticletitle);
		content = (EditText) findViewById(R.id.newarticlecontent);

		Intent intent = this.getIntent();
		stockId = intent.getStringExtra("stockId");
		stockName = intent.getStringExtra("stockName");
		from = intent.getStringExtra("from");

		// Replaces the titleBar looked up from guba_main_head above, so all later title-bar calls
		// act on the TitleBar view.
		titleBar = (GTitleBar) this.findViewById(R.id.TitleBar);
		setHeadTitle("发布主题");
		titleBar.setLogoInVisible();
		titleBar.getLeftButton().setText("返回");
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MyApp.GoBack.goBack(GubaProjPostActivity.this);

			}
		});
		titleBar.setCustomRightButton(R.drawable.titlebar_rightbutton, "发表", new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// If decoding throws, the exception is only logged and titleStr/contentStr
					// keep their previous values, which are null on the first attempt and so fail
					// the checks below.
					titleStr = new String(GubaProjPostActivity.this.title.getText().toString().getBytes(), "utf-8");
					contentStr = new String(GubaProjPostActivity.this.content.getText().toString().getBytes(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The title is checked before the body, and whitespace-only input counts as empty;
				// only trimmed text is posted.
				if (titleStr == null || titleStr.trim().equals("")) {
					popupDialog("请输入标题");
				} else {
					if (contentStr == null || contentStr.trim().equals("")) {
						popupDialog("请输入正文");
					} else {
						// The posting code is the fixed value "licai", not the stockId read from
						// the intent; pubArticle uses it both for the code parameter and to choose
						// the area.
						pubArticle("licai", titleStr.trim(), contentStr.trim());
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Checked on every resume, so coming back from another screen refreshes the choice between
		// the nickname and the anonymous label with login/register buttons.
		if (MyApp.mPassFlag) {
			btns.setVisibility(View.GONE);
			pubname.setText(MyApp.mUser.getNickName());
		} else {
			btns.setVisibility(View.VISIBLE);
			pubname.setText("您目前是匿名发表");
		}
		super.onResume();
	}

	private void setHeadTitle(String titleStr) {
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(titleStr);
	}

	@Override
	protected void onRestart() {
		// Drops a progress dialog that was still showing when the activity went to the background.
		if (this.mypDialog != null) {
			this.mypDialog.cancel();
		}
		super.onRestart();
	}

	/**
	 * 发布主题：拼接发帖地址并发送请求
	 */
	public void pubArticle(String stockId, String titleStr, String contentStr) {
		// The progress dialog opens before the connectivity check, so the no-connection branch
		// below must close it.
		this.startProgress();

		if (GlobalFunction.isConnectOnce(this, true)) {
			HttpRequest hr = new HttpRequest();
			hr.msg_id = 5;
			String area = GubaUrlPost.getArea(stockId);
			Uri.Builder builder = new Uri.Builder();
			try {
				// An empty PI posts with type 4 and no pi parameter; otherwise type 3 is used and
				// the GBK-encoded PI is appended. For example, title "a b" is encoded as "a+b".
				if (MyApp.mUser.getPI().equals("")) {
					String puburl = area + "/ruanjian_post.aspx?" + "code=" + stockId + "&type=" + 4 + "&title="
							+ URLEncoder.encode(titleStr, "gbk") + "&text=" + URLEncoder.encode(contentStr, "gbk")
							+ "&pass=" + Encrypt.encrypt(contentStr);
					// The percent-encoded parts are ASCII, so decoding the UTF-8 bytes as GBK
					// leaves them unchanged.
					hr.url = new String(puburl.getBytes("utf-8"), "gbk");
				} else {
					String puburl = area + "/ruanjian_post.aspx?" + "code=" + stockId + "&type=" + 3 + "&title="
							+ URLEncoder.encode(titleStr, "gbk") + "&text=" + URLEncoder.encode(contentStr, "gbk")
							+ "&pass=" + Encrypt.encrypt(contentStr) + "&pi=";
					hr.url = new String(puburl.getBytes("utf-8"), "gbk");
					hr.url += URLEncoder.encode(MyApp.mUser.getPI(), "gbk");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The fields are cleared only once the server reports success, so the typed text is
			// kept for a retry.
			SpecialRequest request = new SpecialRequest(hr.url);
			// msg_id 5 must match the case in httpCompleted, or the reply is ignored.
			request.msg_id = 5;
			// The handler is created once and reused for later posts from this activity.
			if (mHttpHandler == null) {
				mHttpHandler = new HttpHandler(this, 1000);
			}
			mHttpHandler.sendRequest(request);
		} else {
			this.closeProgress();
		}
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * Pushes a bundle naming the screen to return to onto the shared back stack that MyApp.GoBack
	 * reads.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", "com.elveza.android.guba.activity.PubArticleActivity");
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the activity is finishing, every key is consumed so no second back navigation
		// starts.
		if (isFinishing()) {
			return true;
		}
		// A single back press goes through MyApp.GoBack instead of the default finish; repeats
		// from a held key fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			MyApp.GoBack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			turnToLogin();
		} else if (v.getId() == R.id.register) {
			turnToResister();
		}
	}

	/**
	 * The button is re-enabled in the same call, because sendMessage only queues the dialog. If
	 * Build.MODEL is null, msg.obj stays null and the dialog shows no text.
	 */
	private void turnToResister() {
		register.setClickable(false);
		String strPhoneModel = Build.MODEL;
		Message msg = new Message();
		if (strPhoneModel != null) {
			if (strPhoneModel.equals("M9")) {
				// M9的特殊处理
				msg.obj = "尊敬的用户,请发送短信免费注册示例财讯，编辑短信\"a\"，移动用户发送到10650000000001，联通用户发送到10650000000002，电信用户发送到10650000000003，账号和密码将以短信的形式发送到您的手机。";
			} else {
				msg.obj = "按\"确定\"注册成为免费用户，账号和密码将以短信的形式发送到您的手机。";
			}
		}

		registerHandler.sendMessage(msg);
		register.setClickable(true);
	}

	/**
	 * Builds the registration dialog on the handler's thread; only the positive button sends the
	 * SMS.
	 */
	Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(GubaProjPostActivity.this);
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

	private void turnToLogin() {
	}

	private void sendMSGForRegister() {
		SmsManager smsManager = SmsManager.getDefault();
		// Sends one SMS with body "a" to the number from getPNumber. No sent or delivery intents
		// are passed, so the outcome is not reported back.
		smsManager.sendTextMessage(getPNumber(), null, "a", null, null);
	}

	private String getPNumber() {
		TelephonyManager tm = (TelephonyManager) getSystemService(GubaProjPostActivity.TELEPHONY_SERVICE);
		String iNumeric = tm.getSimOperator(); // 返回SIM卡运营商代码(MCC+MNC)
		// The operator code is MCC+MNC. For example, "46002" takes the same branch as "46000", and
		// an empty or unmatched code falls through to the final return.
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
				// 中国移动

				return "10650000000001";
			} else if (iNumeric.equals("46001")) {
				// 中国联通
				return "10650000000002";
			} else if (iNumeric.equals("46003")) {
				// 中国电信
				return "10650000000003";
			}
		}

		return "10650000000003";
	}

	/**
	 * 通用主线程handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 1 means success and -1 failure; any other value leaves the progress dialog
			// open.
			int result = msg.arg1;
			if (result == 1) {
				// 成功
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				title.setText("");
				content.setText("");

				closeProgress();
				Toast toast = Toast.makeText(GubaProjPostActivity.this, "发布成功，请等待列表刷新", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Sets the shared MyApp.mHasNewArticle flag after a post that the server accepted.
				MyApp.mHasNewArticle = true;

				// The from extra only changes the log text here.
				if (from != null && from.equals("list")) {
					Log.v("out", "from GubaList");
				} else {
					Log.v("out", "from GubaArticle");
				}
			} else if (result == -1) {
				closeProgress();
				Toast toast = Toast.makeText(GubaProjPostActivity.this, "发布失败，请重试", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// Null and non-SpecialResponse replies return early and leave the progress dialog open.
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		} else {
			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case 5:
				Message msg_new = new Message();
				// The post succeeds only if the trimmed body equals "ok" in any letter case, so "
				// OK\n" counts as success; a null body counts as failure.
				if (response.content != null && response.content.trim().equalsIgnoreCase("ok")) {
					msg_new.arg1 = 1;
				} else {
					msg_new.arg1 = -1;
				}
				// The view changes are done in handler.handleMessage, on the thread where the
				// handler was created.
				handler.sendMessage(msg_new);
				break;
			default:
				break;
			}
		}
	}

}
