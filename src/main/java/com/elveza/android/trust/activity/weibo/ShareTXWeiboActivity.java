package com.elveza.android.trust.activity.weibo;

import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * Shares a news item to Tencent weibo: like ShareSinaWeiboActivity, its 分享 button sends the text
 * and link with service "tx" to the weibo service (the stub's WeiboRole) and reports the share as
 * sent only on its "ok" reply.
 */
public class ShareTXWeiboActivity extends ShareSinaWeiboActivity {

	/** 31: 腾讯微博分享 */
	@Override
	protected int getTitleType() {
		return TitleFactory.TITLE_TYEE_TXWEIBOSHARE;
	}

	@Override
	protected String getService() {
		return "tx";
	}
}
