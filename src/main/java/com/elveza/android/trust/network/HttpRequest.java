/*
 * A mutable job for one HTTP GET, run by HttpRequester. The caller sets url, msg_id, handler and
 * the line-joining flag. Processing fills in response and result, and the same object is then
 * posted to Request.dmHandler. The short constants name the kinds of request callers can put in
 * msg_id. HttpRequester reads the body with encoding_cm on a cmwap network and with encoding
 * otherwise.
 */
package com.elveza.android.trust.network;

import android.os.Handler;

public class HttpRequest 
{
	// 基金吧帖子列表
    public static final short REQID_HTTP_GUBA_LIST = 1;
    // 基金吧帖子详情 -- html
    public static final short REQID_HTTP_GUBA_ARTICLE = 2;
    // 基金吧热门排序
    public static final short REQID_HTTP_GUBA_HOT_LIST = 3;
    // 基金吧帖子详情 -- xml
    public static final short REQID_HTTP_GUBA_ARTICLE_CONTENT = 4;
    // 基金吧发帖 
    public static final short REQID_HTTP_GUBA_PUB_ARTICLE = 5;
    // 资讯
    public static final short REQID_HTTP_INFO_SCROLL_NEWS = 6;
    // 基金吧版块列表
    public static final short REQID_HTTP_GUBA_HOT_CHANNEL_LIST = 7;
    // 基金吧回复
    public static final short REQID_HTTP_GUBA_REPLY_ARTICLE = 8;
    // 基金吧当日资讯
    public static final short REQID_HTTP_INFO_TODAY_NEWS = 9;
    // 博客48小时排行
    public static final short REQID_HTTP_BLOG_48_HOURS = 10;
    // 天天基金配置
    public static final short REQID_HTTP_MYSTOCK_INFO = 11;
    // 基吧标题快速搜索
    public static final short REQID_HTTP_GUBA_TITLE_SEARCH = 12;
    // 天天基金搜索
    public static final short REQID_HTTP_INFO_SEARCH = 13;
    // 资讯ID -- >基金吧GUBA_ID
    public static final short REQID_HTTP_INFOID_CONVERT_TO_GUBAID = 14;
    // 基金吧板块列表整合版
    public static final short REQID_HTTP_GUBA_ITEM_LIST = 15;
    // 查询股票所对应基金吧代码
    public static final short REQID_HTTP_STOCK_QUERY = 16;
    // 基金吧搜索
    public static final short REQID_HTTP_GUBA_SEARCH = 17;
    // 博客排行最火爆
	public static final short REQID_HTTP_BLOG_RANKING = 18;
	// 请求弹出信息状态
	public static final short REQID_HTTP_POPUP_STATUS = 19;
	// 请求弹出信息
	public static final short REQID_HTTP_POPUP_INFO = 20;
	// 请求弹出信息查询历史
	public static final short REQID_HTTP_POPUP_HISTORY = 21;
	// 请求反馈信息
	public static final short REQID_HTTP_FEEDBACK_INFO = 22;
	// 获取基金信息的文章内容
	public static final short REQID_HTTP_NEW_INFO_CONTENT = 23;
	// 接口链接
	public String url;
	// 接收的信息
	public String response;
	// msg id
	public short msg_id;
	// 是否成功
	public boolean result;
	// 请求信息
	public Handler handler;
	// 编码格式:http 非cmwap协议
	public String encoding="GB2312";
	// 编码格式
	public String encoding_cm="UTF-8";
	
	/**
	 * When true, every line, the first included, is prefixed with "\n", so lines "a" and "b" give
	 * "\na\nb". When false, they are joined with no separator as "ab".
	 */
	public boolean isNewLine=false;
	
	public HttpRequest()
	{
		// result stays false unless HttpRequester finishes reading the whole body.
		result=false;
	}
}
