package com.elveza.android.trust.activity.weibo;

import com.elveza.android.trust.activity.MyApp;

/**
 * Plain stand-in for the Tencent weibo sign-in (OAuth) page. Weibo's service can't be had here, so
 * this screen talks to no server: like SinaWeiboOAuthActivity, its 绑定 button only records the
 * Tencent binding in MyApp.weiboUser and goes back.
 */
public class TXWeiboOAuthActivity extends SinaWeiboOAuthActivity {

	/** 33: 绑定腾讯微博 */
	@Override
	protected int getTitleType() {
		return 33;
	}

	@Override
	protected void bind() {
		MyApp.weiboUser.bindTX();
	}
}
