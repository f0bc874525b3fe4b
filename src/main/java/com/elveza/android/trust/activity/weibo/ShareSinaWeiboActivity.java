package com.elveza.android.trust.activity.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboShareable;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Plain stand-in for sharing a news item to Sina weibo. Weibo's service can't be had here: the
 * screen shows the text and link it was given (extras "mContent" and "mUrl", from
 * InfoNewContentActivity), and its 分享 button sends them nowhere; it says so and goes back.
 */
public class ShareSinaWeiboActivity extends BaseActivity implements WeiboShareable {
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
		return 30;
	}

	@Override
	public void onRightButtonClick() {
		Toast.makeText(this, "微博服务不可用，内容未发送", Toast.LENGTH_SHORT).show();
		onLeftButtonClick();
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
