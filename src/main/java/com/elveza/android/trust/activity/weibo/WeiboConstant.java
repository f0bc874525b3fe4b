package com.elveza.android.trust.activity.weibo;

/**
 * Bind state of the two weibo accounts, held in MyApp.weiboUser and read and cleared by
 * WeiboManageActivity. The bind screens (SinaWeiboOAuthActivity, TXWeiboOAuthActivity) set it
 * once the weibo service (the stub's WeiboRole) has answered "ok"; it holds no token and lives in
 * memory only.
 */
public class WeiboConstant {

	private boolean sinaBind = false;
	private boolean txBind = false;

	public boolean isSinaBind() {
		return sinaBind;
	}

	public boolean isTxBind() {
		return txBind;
	}

	public void bindSina() {
		sinaBind = true;
	}

	public void bindTX() {
		txBind = true;
	}

	public void removeBindSina() {
		sinaBind = false;
	}

	public void removeBindTX() {
		txBind = false;
	}
}
