package com.elveza.android.trust.activity.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.req.ReqWeibo;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboBindable;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Sina weibo bind page. Its 绑定 button sends the service and the account name typed in
 * accountinput to the weibo service (ReqWeibo.bind, played by the stub program's WeiboRole); only
 * on its "ok" reply is the binding recorded in MyApp.weiboUser, where WeiboManageActivity reads
 * it, and the screen goes back. Any other reply or a network failure shows an error and records
 * nothing. 关闭 goes back without binding.
 */
public class SinaWeiboOAuthActivity extends RequestBaseActivity implements WeiboBindable {
	private GTitleBar gTitleBar;
	private EditText edtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_oauth_webview);
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, getTitleType(), this);
		edtName = (EditText) findViewById(R.id.accountinput);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgress();
				mHttpHandler.sendRequest(ReqWeibo.bind(getService(), edtName.getText().toString().trim()));
			}
		});
	}

	/** 32: 绑定新浪微博 */
	protected int getTitleType() {
		return TitleFactory.TITLE_TYEE_SINAWEIBOBIND;
	}

	protected String getService() {
		return "sina";
	}

	protected void bind() {
		MyApp.weiboUser.bindSina();
	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		final String reply = ((SpecialResponse) resp).content.trim();
		closeProgress();
		if (!"ok".equals(reply)) {
			failProgress("绑定失败：" + reply);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bind();
				onLeftButtonClick();
			}
		});
	}

	@Override
	public void onLeftButtonClick() {
		// WeiboManageActivity pushed its return entry before starting this screen.
		MyApp.GoBack.goBack(this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
