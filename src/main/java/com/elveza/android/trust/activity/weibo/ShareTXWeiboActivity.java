package com.elveza.android.trust.activity.weibo;

/**
 * Plain stand-in for sharing a news item to Tencent weibo. Weibo's service can't be had here:
 * like ShareSinaWeiboActivity, it shows the text and link it was given and its 分享 button sends
 * them nowhere.
 */
public class ShareTXWeiboActivity extends ShareSinaWeiboActivity {

	/** 31: 腾讯微博分享 */
	@Override
	protected int getTitleType() {
		return 31;
	}
}
