package com.elveza.android.trust.data;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.trust.network.HttpRequest;
import com.elveza.android.trust.network.HttpRequester;
import com.elveza.android.trust.network.Request;
import com.elveza.android.trust.util.DataOperation;
import com.elveza.android.trust.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Bound service that builds HttpRequest objects and hands them to one shared HttpRequester. Each
 * query sets its own msg_id so the caller's Handler can tell the replies apart.
 */
public class DataManager extends Service {

	public final static int BANKUAI_TYPE_SELFSTOCK = 9;

	/**
	 * Static, so every DataManager instance shares this requester. The start in onStart and the
	 * stop in onDestroy act on it for all of them.
	 */
	private static HttpRequester http = new HttpRequester();

	private final IBinder mBinder = new LocalBinder();

	private final DataHandler _dh = new DataHandler();

	public class LocalBinder extends Binder {
		public DataManager getService() {
			return DataManager.this;
		}
	}

	private final class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof Request) {
				processRequest(msg);
			} else if (msg.obj instanceof HttpRequest) {
			}
		}

		private void processRequest(Message msg) {

		}
	}

	@SuppressWarnings("unchecked")
	private final HashMap<Byte, HashMap<String, Short>> _symbolIndex = new HashMap<Byte, HashMap<String, Short>>();

	public void queryStock(Handler handler, String input) {

		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		// If convertSearchContent throws, this method sets no url and still issues the request.
		try {
			hr.msg_id = HttpRequest.REQID_HTTP_STOCK_QUERY;
			hr.url = "http://suggest.portal.example/SuggestData/Default.aspx?input="
					+ DataOperation.convertSearchContent(input, "gb2312");

		} catch (Exception e) {
			e.printStackTrace();
		}

		http.Request(hr, true);
	}

	public void gubaTitleSearch(Handler handler, String titleStr, String pageId) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_TITLE_SEARCH;
		hr.url = "http://gubaf10.portal.example/search2.aspx?search_content="
				+ titleStr + "&page=" + pageId;

		http.Request(hr, true);
	}

	public void infoIdConvertToGubaId(Handler handler, String infoId) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_INFOID_CONVERT_TO_GUBAID;
		// The last three characters of infoId pick the folder, e.g. "1234567" gives
		// ".../cjpl/567/zwpl_icom1234567.js". An infoId shorter than three characters throws
		// StringIndexOutOfBoundsException.
		hr.url = "http://gubapost.portal.example/channel/cjpl/"
				+ infoId.substring(infoId.length() - 3, infoId.length())
				+ "/zwpl_icom" + infoId + ".js";
		Logger.v("DataManager", "hr.url:" + hr.url);
		hr.encoding = "UTF-8";
		http.Request(hr, true);
	}

	public void infoSearch(Handler handler, String keyWord, int num, String type) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_INFO_SEARCH;
		hr.encoding = "UTF-8";
		hr.url = "http://203.0.113.130:8083/portal/SearchXml.aspx?searchclass=news&q="
				+ keyWord.replace(" ", "%20")
				+ "&t="
				+ type
				+ "&itemnum="
				+ num;
		http.Request(hr, true);

	}

	/**
	 * 股吧列表
	 * 
	 * @param handler
	 */
	public void queryGubaList(Handler handler, String code, int num, int page) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_LIST;
		if (code.equalsIgnoreCase("zblist")) {
			hr.url = "http://guba.portal.example/get_code_by_xml2.aspx?code="
					+ code + "&num=" + num + "&page=" + page;
		} else {
			hr.url = "http://guba.portal.example/get_code_by_xml2.aspx?code="
					+ code + "&num=" + num + "&page=" + page;
		}
		http.Request(hr, true);
	}

	/**
	 * 查询热门讨论组列表
	 * 
	 * @param handler
	 */
	public void queryGubaHotList(Handler handler) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_HOT_LIST;
		hr.url = "http://guba.portal.example/get_type_by_xml.aspx?id=zbzdlist";
		http.Request(hr, true);
	}

	/**
	 * 查询热门频道列表
	 * 
	 * @param handler
	 */
	public void queryGubaHotChannelList(Handler handler) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_HOT_CHANNEL_LIST;
		hr.encoding_cm = "gb2312";
		hr.url = "http://guba.portal.example/html/default_rm_bar.html";
		http.Request(hr, true);
	}

	/**
	 * 获取股吧文章内容
	 * 
	 * @param handler
	 * @param stockId
	 * @param id
	 * @param page
	 */
	public void queryGubaArticleContent(Handler handler, String stockId,
			String id, String page) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_ARTICLE_CONTENT;
		hr.url = "http://guba.portal.example/gzhengwenhuifu.aspx?code="
				+ stockId + "&id=" + id + "&page=" + page;

		http.Request(hr, true);
	}
	
	/**
	 * 意见反馈
	 * @param handler
	 * @param info 反馈内容
	 * @param type 反馈的类型
	 */
	public void sendFeedBackInfo(Handler handler, String info, int type){
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		try {
			// If encoding fails, info is appended unencoded.
			info = URLEncoder.encode(info, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		hr.msg_id = HttpRequest.REQID_HTTP_FEEDBACK_INFO;
		// A type outside 1 to 4 sets no url here, yet the request is still sent.
		if (type == 1) {
			hr.url = "http://ustat.portal.example/report/android_env?d="
					+ info;
		} else if (type == 2) {
			hr.url = "http://ustat.portal.example/report/android_action?d="
					+ info;
		}
		else if (type == 3) {
			hr.url = "http://ustat.portal.example/report/android_widget?d="
				+ info;
		} else if(type == 4){
			hr.url = "http://ustat.portal.example/report/android_err?d=" + info;
		}
		http.Request(hr, true);
	}
	/**
	 * 我的股讯
	 * 
	 * @param handler
	 */
	public void queryMyStockInfoContent(Handler handler, String url) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_MYSTOCK_INFO;
		hr.url = url;
		hr.encoding = "UTF-8";
		hr.isNewLine = true;

		http.Request(hr, true);
	}

	/**
	 * 资讯滚动栏
	 * 
	 * @param handler
	 */
	public void queryInfoScrollNews(Handler handler) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_INFO_SCROLL_NEWS;
		hr.url = "http://203.0.113.6:8848/Channel/0.xml";
		http.Request(hr, true);
	}

	/**
	 * 今日要闻
	 * 
	 * @param handler
	 */
	public void queryInfoTodayNews(Handler handler) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_INFO_TODAY_NEWS;
		hr.encoding = "UTF-8";
		hr.url = "http://www.portal-cn.example/default.aspx";
		http.Request(hr, true);
	}

	/**
	 * 热门博文
	 * @param handler
	 */
	public void queryBlog48Hours(Handler handler){
		HttpRequest hr = new HttpRequest();
		hr.encoding = "UTF-8";
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_BLOG_48_HOURS;
		hr.url = "http://blog.portal.example/48hour.html";
		http.Request(hr, true);
	}
	/**
	 * 博文排行
	 * @param handler
	 */
	public void queryBlogRanking(Handler handler){
		HttpRequest hr = new HttpRequest();
		hr.encoding = "UTF-8";
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_BLOG_RANKING;
		hr.url = "http://blog.portal.example/caijing.html";
		http.Request(hr, true);
	}
	
	public void queryGubaItemList(Handler handler) {
		HttpRequest hr = new HttpRequest();
		hr.encoding ="UTF-8";
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_ITEM_LIST;
		hr.url = "http://guba.portal.example/gblb.html";

		http.Request(hr, true);
	}

	public void queryGubaSearch(Handler handler, String key) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		hr.msg_id = HttpRequest.REQID_HTTP_GUBA_SEARCH;
		hr.url = "http://gubaf10.portal.example/search1.aspx?search_content="
				+ DataOperation.convertSearchContent(key, "gb2312").replace("+", "%20") + "&search_type="
				+ "%B9%C9%B0%C9";
		http.Request(hr, true);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The caller casts this LocalBinder directly, so binding only works for clients in the
		// same process.
		return mBinder;
	}

	@Override
	public void onCreate() {
		// Request.dmHandler is static, so the most recently created service's handler replaces any
		// earlier one.
		Request.dmHandler = _dh;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		http.stop();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// This runs on each startService call but not on a bind alone. A client that only binds
		// with BIND_AUTO_CREATE never starts the requester.
		http.start();
	}

}
