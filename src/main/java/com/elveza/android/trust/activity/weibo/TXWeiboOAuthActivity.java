package com.elveza.android.trust.activity.weibo;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Tencent weibo bind page: like SinaWeiboOAuthActivity, its 绑定 button sends service "tx" and the
 * account name to the weibo service (the stub's WeiboRole) and records the Tencent binding in
 * MyApp.weiboUser only on its "ok" reply.
 */
public class TXWeiboOAuthActivity extends SinaWeiboOAuthActivity {

	/** 33: 绑定腾讯微博 */
	@Override
	protected int getTitleType() {
		return TitleFactory.TITLE_TYEE_TXWEIBOBIND;
	}

	@Override
	protected String getService() {
		return "tx";
	}

	@Override
	protected void bind() {
		MyApp.weiboUser.bindTX();
	}
}
