package com.elveza.android.trust.activity.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.req.ReqWeibo;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboShareable;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Shares a news item to Sina weibo. The screen shows the text and link it was given (extras
 * "mContent" and "mUrl", from InfoNewContentActivity); its 分享 button sends the (editable) text
 * and the link to the weibo service (ReqWeibo.share, played by the stub program's WeiboRole).
 * Only on its "ok" reply does it say the share was sent and go back; any other reply or a network
 * failure shows an error and the screen stays.
 */
public class ShareSinaWeiboActivity extends RequestBaseActivity implements WeiboShareable {
	private GTitleBar gTitleBar;
	private EditText edtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_share_weibo);
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, getTitleType(), this);
		edtContent = (EditText) findViewById(R.id.edtContent);
		edtContent.setText(getIntent().getStringExtra("mContent") + " "
				+ getIntent().getStringExtra("mUrl"));
	}

	/** 30: 新浪微博分享 */
	protected int getTitleType() {
		return TitleFactory.TITLE_TYEE_SINAWEIBOSHARE;
	}

	protected String getService() {
		return "sina";
	}

	@Override
	public void onRightButtonClick() {
		startProgress();
		mHttpHandler.sendRequest(ReqWeibo.share(getService(), edtContent.getText().toString(),
				getIntent().getStringExtra("mUrl")));
	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		final String reply = ((SpecialResponse) resp).content.trim();
		closeProgress();
		if (!"ok".equals(reply)) {
			failProgress("分享失败：" + reply);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareSinaWeiboActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				onLeftButtonClick();
			}
		});
	}

	@Override
	public void onLeftButtonClick() {
		// InfoNewContentActivity pushed its return entry before starting this screen.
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
