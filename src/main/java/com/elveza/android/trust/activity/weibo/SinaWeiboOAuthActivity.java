package com.elveza.android.trust.activity.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboBindable;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Plain stand-in for the Sina weibo sign-in (OAuth) page. Weibo's service can't be had here, so
 * this screen talks to no server: its 绑定 button records the binding in MyApp.weiboUser, where
 * WeiboManageActivity reads it, and goes back; 关闭 goes back without binding.
 */
public class SinaWeiboOAuthActivity extends BaseActivity implements WeiboBindable {
	private GTitleBar gTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_oauth_webview);
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, getTitleType(), this);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
				onLeftButtonClick();
			}
		});
	}

	/** 32: 绑定新浪微博 */
	protected int getTitleType() {
		return 32;
	}

	protected void bind() {
		MyApp.weiboUser.bindSina();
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
