/*
 * Shows one finance news article at a time in a WebView and lets the reader step to the previous
 * or next article in a list handed over through the launching Intent. initView reads the parallel
 * title, source, time, link and comment-id arrays, sets up the WebView, title bar and bottom menu,
 * then getNewInfoContent asks HttpHandler for the article text at the current position. The reply
 * comes back through httpCompleted, which escapes the text, fills a shared InfoContent and posts a
 * page built by buildHtml to the WebView. changeNewPage moves position, records the article as
 * clicked in the database and refreshes both the content and the bottom menu. The chosen font size
 * is kept in shared preferences and read each time a page is built.
 */
package com.elveza.android.trust.activity.information;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.weibo.ShareSinaWeiboActivity;
import com.elveza.android.trust.activity.weibo.ShareTXWeiboActivity;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.data.DatabaseHelper;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.model.InfoContent;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.ui.Utils.Utils;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

public class InfoNewContentActivity extends RequestBaseActivity implements
		GoBackable {
	private static final String TAG = "InfoNewContentActivity";

	
	/**
	 * Records which articles have been opened; created in onCreate and closed in onDestroy.
	 */
	private DatabaseHelper dbHelper;
	

	private TextView txt_title;// 标签title
	private TextView txt_content;// 标签content

	private TextView txt_info;// 标签info

	private ScrollView scrollView;

	// 由上课程传来
	private String[] titleArray;
	private String[] sourceArray;
	/**
	 * Record ids of the articles; each is parsed as an int by pickArticleId and stored as clicked
	 * in the database, so it must be a decimal number.
	 */
	private String[] linkArray;
	private String[] timeArray;
	/**
	 * Index of the shown article; every per-article array (titles, sources, times, links, comment
	 * ids) is read at this same index, so those arrays must be parallel and longer than position.
	 */
	private int position;
	private String articleId;
	 private String from;

	 private int id_2;
	 private int articleNoInArr;
	 /**
	  * Share ids, each holding a "|" that pickUrl splits on to build the article link.
	  */
	 private String[] commentIdArray;
     private BottomMenu bm;
	 
	// the bottomMenu's bottomMenuImage
	static int[] bottomMenuImage = { R.drawable.controlbar_backward_enable,R.drawable.weibo_share,
			R.drawable.controlbar_forward_enable, };

	// the information title bar
	private GTitleBar infoHead;

	// the content web view
	private WebView mWebView;

	private TextView leftButton;
	private TextView titleName;

	

	// the display progress bar
	private ProgressDialog mypDialog;
	private View lineView;

	MyApp app = (MyApp) getApplication();

	private HttpHandler httpHandler = null;

	// the bottomMenu's bottomMenuImage status (0:clickable;1:no-clickable)
	int[] clickable = new int[3];

	// the bottomMenu's bottomMenuName
	String[] bottomMenuName = { "上一篇", "分享", "下一篇" };
	
	private int replyNum;
	/**
	 * Maps taps on the bottom menu to actions by index. In the two-item layout used when
	 * Utils.isSDKVersion3() is true, index 1 is "next" and pages forward; in the three-item layout
	 * index 1 is "share" and opens a dialog handled by listener, while index 2 pages forward.
	 */
	AdapterView.OnItemClickListener bottomMenuListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {

			switch (index) {
			case 0:
				changeNewPage(0);
				break;
			case 1:
				if (Utils.isSDKVersion3()) {
					changeNewPage(1);
				} else {
					// 点击分享弹框
					new AlertDialog.Builder(InfoNewContentActivity.this)
							.setTitle("转发微博")
							.setItems(new String[] { "分享到新浪微博", "分享到腾讯微博" },
									listener)
							.setNegativeButton("取消", null).show();
				}
				break;
			case 2:
				changeNewPage(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the share dialog: choice 0 opens the Sina Weibo share screen, choice 1 the Tencent
	 * Weibo one. Both pass the current title inside a fixed message as mContent, and an http link
	 * built by pickUrl from commentIdArray[position] as mUrl.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String mContent;
			String mTitle;
			
			switch (which) {
			case 0:

				mTitle = titleArray[position];
				mContent = "//我正在使用“财富管家”的android客户端，跟你们分享一篇不错的理财新闻:" + mTitle;
				Intent intent = new Intent(InfoNewContentActivity.this,
						ShareSinaWeiboActivity.class);
				intent.putExtra("mContent", mContent);
				intent.putExtra("mUrl",
						"http://" + pickUrl(commentIdArray[position]));
				// Pushes this screen on the go-back stack before leaving, so the share screen can
				// return here.
				setGoBack();
				startActivity(intent);

				break;

			case 1:

				mTitle = titleArray[position];
				mContent = "//我正在使用“财富管家”的android客户端，跟你们分享一篇不错的理财新闻:" + mTitle;
				intent = new Intent(InfoNewContentActivity.this,
						ShareTXWeiboActivity.class);
				intent.putExtra("mContent", mContent);
				intent.putExtra("mUrl",
						"http://" + pickUrl(commentIdArray[position]));
				setGoBack();
				startActivity(intent);
				break;

			}

		}
	};

	// informationHead topMenuSelect
	Byte topMenuSelect = -1;

	/**
	 * One instance reused for every response; httpCompleted fills it and the posted Runnable reads
	 * it when it runs.
	 */
	InfoContent infoContent = new InfoContent();
	
	/**
	 * Builds the path of the article's text file from its numeric id, grouping files in folders of
	 * 5000 ids: id "12345" gives folder 12345/5000 = 2 and file 2/12345.txt. A non-numeric id
	 * throws NumberFormatException.
	 */
	private String pickArticleId(String recordid) {
		return "mineapi.elveza.com/TxtFiles/0/MainPageNews/" + Integer.parseInt(recordid) / 5000 + "/" + recordid + ".txt";
	}
	
	
	private String pickUrl(String recordid) {
		// The bar is escaped because split takes a regex; the id must hold at least one "|", e.g.
		// "abc|123" gives "money.elveza.com/news/123.html".
		String number = recordid.split("\\|")[1];
		return "money.elveza.com/news/" + number +".html";
	}

	/***
	 * change page
	 */
	public void changeNewPage(int type) {
		// back lastest page
		mWebView.scrollTo(0, 0);
		// Clears the old page and shows the loading picture behind a transparent background until
		// the new article arrives.
		mWebView.clearView();
		mWebView.setBackgroundColor(0);// 透明背景
		mWebView.setBackgroundResource(R.drawable.pic_loading);
		// Type 0 steps back and type 1 steps forward; at either end position stays unchanged, yet
		// the same article is still recorded and fetched again. Example: with 5 links at position
		// 4, type 1 leaves position at 4.
		if (position > 0 && type == 0) {
			position--;
			
		} else if (position < linkArray.length - 1 && type == 1) {

			position++;
		}
		dbHelper.insertClicked(linkArray[position]);
		
		// 获取资讯内容
		getNewInfoContent();
		
		// Recomputes the back and forward items for the new position; forward is index 1 in the
		// two-item layout and index 2 in the three-item one. Example: with 3 links, moving to
		// position 2 takes the last-item branch, enabling back and disabling forward.
		if (Utils.isSDKVersion3()) {
			if (linkArray.length == 1) {
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[0] = 1;
				bottomMenuImage[1] = R.drawable.right_unclickable;
				clickable[1] = 1;
			} else if (position == 0) {
				bottomMenuImage[1] = R.drawable.controlbar_forward_enable;
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[1] = 0;
				clickable[0] = 1;
				bm.setBottomMenu(bottomMenuName, bottomMenuImage, clickable);
			} else if (position == linkArray.length - 1) {
				bottomMenuImage[1] = R.drawable.right_unclickable;
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				clickable[1] = 1;
			} else if (position != 0 && position != linkArray.length - 1) {
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				bottomMenuImage[1] = R.drawable.controlbar_forward_enable;
				clickable[1] = 0;
			}
		} else {
			if (linkArray.length == 1) {
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[0] = 1;
				bottomMenuImage[2] = R.drawable.right_unclickable;
				clickable[2] = 1;
			} else if (position == 0) {
				bottomMenuImage[2] = R.drawable.controlbar_forward_enable;
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[2] = 0;
				clickable[0] = 1;
				bm.setBottomMenu(bottomMenuName, bottomMenuImage, clickable);
			} else if (position == linkArray.length - 1) {
				bottomMenuImage[2] = R.drawable.right_unclickable;
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				clickable[2] = 1;
			} else if (position != 0 && position != linkArray.length - 1) {
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				bottomMenuImage[2] = R.drawable.controlbar_forward_enable;
				clickable[2] = 0;
			}
		}
		// Applies the updated images and states to the menu and reattaches the listener, whichever
		// branch ran.
		bm.setBottomMenu(bottomMenuName, bottomMenuImage, clickable);
		bm.setBottomMenuListener(bottomMenuListener);
	}

	/**
	 * 设置页面布局
	 * 
	 */
	private void setView() {
		mWebView = (WebView) findViewById(R.id.WebView01);
		// Allows scripts in the loaded pages to run.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setBackgroundColor(0);// 透明背景
		mWebView.setBackgroundResource(R.drawable.pic_loading);
		mWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);// 自适应

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress 0 means a new load started, so the view jumps back to the top; at 100
				// the progress display is closed.
				if (progress == 0) {
					// 返回顶部
					mWebView.scrollTo(0, 0);
				} else if (100 == progress) {

					closeProgress();
				}
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from navigating when a link inside the article
				// is tapped.
				return true;
			}
		});
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	/**
	 * 初始化参数值
	 * 
	 */
	private void initBundle() {
		// The arrays are read as a set and indexed together by position, so the launching Intent
		// must supply all of them with matching lengths.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		titleArray = bundle.getStringArray("title");
		sourceArray = bundle.getStringArray("source");
		position = bundle.getInt("position");
		linkArray = bundle.getStringArray("linkArray");
		timeArray = bundle.getStringArray("showTime");
		commentIdArray = bundle.getStringArray("commentId");
	}

	/***
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.infonewcontent);
		httpHandler = new HttpHandler(this, 1000);
		dbHelper = new DatabaseHelper(this);

		Intent intent = getIntent();
		articleId = intent.getExtras().getString("articleId");
		// The article named by the articleId extra is recorded as clicked as soon as the screen
		// opens.
		dbHelper.insertClicked(articleId);
		super.onCreate(bundle);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Stores this class name under back2 and pushes it, so the go-back logic can return to
		// this screen.
		gobackBundle.putString("back2",
				this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	public void setMainGoBack() {
	}

	/***
	 * 初始化顶部头
	 */
	private void initHead() {
		setBackButton();
		infoHead = (GTitleBar) findViewById(R.id.info_main_head);
		infoHead.setLogoInVisible();
		infoHead.setTitleName("理财滚动");
		// This local variable shadows the leftButton field; tapping it goes back through
		// MyApp.GoBack.goBack.
		TextView leftButton = infoHead.getLeftButton();

		final TextView rightButton = infoHead.getRightButton();

		// 设置contentSize
		if (getContentSize().equals(TextSize.NORMAL)) {
			rightButton.setText("A+");
		} else {
			rightButton.setText("A-");
		}
		rightButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling saves "20" or "16", which getContentSize maps to LARGER or NORMAL, and
				// applies the size to the WebView at once; buildHtml reads the same setting for
				// the next article.
				if (rightButton.getText().toString().equals("A+")) {
					rightButton.setText("A-");
					setContentSize("20");
					mWebView.getSettings().setTextSize(TextSize.LARGER);
				} else {
					rightButton.setText("A+");
					setContentSize("16");
					mWebView.getSettings().setTextSize(TextSize.NORMAL);
				}
			}
		});

		leftButton.setText("返回");

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.GoBack.goBack(InfoNewContentActivity.this);
			}
		});

	}

	/**
	 * 函数名: convertTime 功能描述: 将时间转换成汉字的格式 输入参数: String oginTimeString：原始时间
	 * 
	 * @return (08/12/2011--->2011年08月12日)
	 */
	public String convertTime(String oginTimeString) {
		// Splits the date on "/" and reorders it, so "MM/DD/YYYY hh:mm" becomes "YYYY年MM月DD日
		// hh:mm". Input missing the space-separated time or one of the three date parts yields an
		// empty string.
		String time = "";
		try {
			String[] temp = oginTimeString.split(" ")[0].split("/");
			time = temp[2] + "年" + temp[0] + "月" + temp[1] + "日 "
					+ oginTimeString.split(" ")[1];
		} catch (Exception e) {
			time = "";
		}
		return time;
	}

	/**
	 * Same output from a "YYYY-MM-DD hh:mm" input, but with no catch: input lacking a space or
	 * three dash parts throws ArrayIndexOutOfBoundsException to the caller.
	 */
	public String convertTime2(String oginTimeString) {
		String time = "";
		String[] temp = oginTimeString.split(" ")[0].split("-");
		time = temp[0] + "年" + temp[1] + "月" + temp[2] + "日 "
				+ oginTimeString.split(" ")[1];
		return time;
	}

	/**
	 * set the left botton of the head bar
	 * 
	 */
	private void setBackButton() {
		// 返回
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setText("返回");
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Finishes only when from equals "widget"; otherwise this tap does nothing here.
				if (from != null && from.equals("widget")) {
					finish();
				}
			}
		});

	}

	// set the string attr for head's title

	private void setHeadTitle(String titleStr) {
		titleName = (TextView) findViewById(R.id.titleName);
	}

	// set the information bottom_menu's listener

	public void initBM() {
		// Builds the first menu state for the starting position, with the same branches as
		// changeNewPage. When Utils.isSDKVersion3() is true the share item is dropped and the
		// arrays are replaced by two-entry ones, so indices 0 and 1 are back and forward.
		bm = (BottomMenu) findViewById(R.id.mainbottommenu);

		if (Utils.isSDKVersion3()) {
			bottomMenuName = new String[] { "上一篇", "下一篇" };
			bottomMenuImage = new int[] { R.drawable.controlbar_backward_enable,
					R.drawable.controlbar_forward_enable, };
			clickable = new int[2];
			if (linkArray.length == 1) {
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[0] = 1;
				bottomMenuImage[1] = R.drawable.right_unclickable;
				clickable[1] = 1;
			} else if (position == 0) {
				bottomMenuImage[1] = R.drawable.controlbar_forward_enable;
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[1] = 0;
				clickable[0] = 1;
			} else if (position == linkArray.length - 1) {
				bottomMenuImage[1] = R.drawable.right_unclickable;
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				clickable[1] = 1;
			} else if (position != 0 && position != linkArray.length - 1) {
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				bottomMenuImage[1] = R.drawable.controlbar_forward_enable;
				clickable[1] = 0;
			}
		} else {
			if (linkArray.length == 1) {
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[0] = 1;
				bottomMenuImage[2] = R.drawable.right_unclickable;
				clickable[2] = 1;
			} else if (position == 0) {
				bottomMenuImage[2] = R.drawable.controlbar_forward_enable;
				bottomMenuImage[0] = R.drawable.left_unclickable;
				clickable[2] = 0;
				clickable[0] = 1;
			} else if (position == linkArray.length - 1) {
				bottomMenuImage[2] = R.drawable.right_unclickable;
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				clickable[2] = 1;
			} else if (position != 0 && position != linkArray.length - 1) {
				bottomMenuImage[0] = R.drawable.controlbar_backward_enable;
				clickable[0] = 0;
				bottomMenuImage[2] = R.drawable.controlbar_forward_enable;
				clickable[2] = 0;
			}
		}
		bm.setBottomMenu(bottomMenuName, bottomMenuImage, clickable);
		bm.setBottomMenuListener(bottomMenuListener);
	}

	@Override
	protected void initView() {

		// Order matters: initBundle fills the arrays and position that getNewInfoContent and
		// initBM read, and setView creates the WebView that httpCompleted and the text size button
		// use.
		initBundle();
		setHeadTitle("");
		setView();
		getNewInfoContent();
		initHead();
		initBM();
	}

	@Override
	protected void onDestroy() {
		// Releases the database, any progress dialog and the HTTP handler before the activity goes
		// away.
		if (dbHelper != null) {
			dbHelper.close();
		}

		if (mypDialog != null) {
			mypDialog.cancel();
		}
		if (httpHandler != null) {
			httpHandler.stop();
		}

		super.onDestroy();
	}

	/**
	 * 判断是否为板块code
	 * 
	 * @param String
	 *            code
	 * 
	 * @return boolean true:板块 false:非板块
	 */
	public static boolean isBanKuai(String code) {
		System.out.println("!!!code = " + code);
		// The prefix check is case-sensitive, and a null code throws NullPointerException at the
		// startsWith call.
		boolean isBankuai = false;
		// 以BK或BI开头的classcode均为板块
		if (code.startsWith("BK") || code.startsWith("BI")) {
			isBankuai = true;
		}
		return isBankuai;
	}
	
	
	

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		// While the activity is finishing, every key event is consumed and not passed on.
		if (this.isFinishing()) {
			return true;
		}

		return super.onKeyDown(_keyCode, _event);

	}
	
	private String buildBlank() {
		// Used by putIntoWeb as both the base URL and the history URL of the loaded page.
		return "<html><body bgcolor=\"white\"> </body></html>";
	}
	
	
	private String buildHtml(InfoContent info) {
		// Indents each paragraph by two em; the content font is 16px or 20px, following the stored
		// text size.
		int emValue = 2;
		String htmlStr = "<html><style>body{background:#d4d5d5;color:#000;;margin:0}.div{background:#fff;color:#000;}.mainTitle {text-align:center;font-size:20px;}.subTitle {text-align:center;font-size:12px;color:#6b6b6b;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;margin-top:-12px}.splitLine {color:#666; height:0.2px;}.mainContent {font-size:16px;text-indent:"
				+ emValue + "em;}.content{font-size:" + (this.getContentSize() == TextSize.NORMAL ? "16" : "20") +"px;background:#d4d5d5;padding:5px}.title{background:#d4d5d5;border-bottom:1px solid #999;padding:5px}</style><body><div>";
		htmlStr = htmlStr + " <div class=\"title\"><p class=\"mainTitle\">@1</p>";
		htmlStr = htmlStr + " <p class=\"subTitle\">@2</p>";
		htmlStr = htmlStr + " </div><div class=\"content\">";
		htmlStr = htmlStr + "<p class=\"mainContent\">@3</p></div></div></body></html>";
		// Title and guidance are escaped here; the content goes in as is because httpCompleted has
		// already escaped it and turned line breaks into <p/> tags.
		htmlStr = htmlStr.replace("@1", TextUtils.htmlEncode(info.getTitle()));
		htmlStr = htmlStr.replace("@2", TextUtils.htmlEncode(info.getGuidance()));
		htmlStr = htmlStr.replace("@3", info.getContent());
		return htmlStr;
	}

	private void getNewInfoContent() {
		// The request path comes from the link at the current position; the reply, tagged with
		// msg_id 1111, is handled in httpCompleted.
		SpecialRequest infoRequest = new SpecialRequest(pickArticleId(linkArray[position]));
		infoRequest.msg_id = 1111;
		infoRequest.encoding = "utf-8";

		// A fresh handler is made only when the field is null.
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this, 1000);
		}
		httpHandler.sendRequest(infoRequest);
		
	}

	public void putIntoWeb(InfoContent info) {
		mWebView.setVerticalFadingEdgeEnabled(false);
		// The page is passed as UTF-8 HTML.
		mWebView.loadDataWithBaseURL(buildBlank(), buildHtml(info), "text/html", "utf-8", buildBlank());
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Any other response type is reported as a failure through failProgress.
		if (resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			String content = response.content;
			try{
				//设置WebView字体
				final WebSettings ws = mWebView.getSettings();
				ws.setTextSize(getContentSize());
				// The text is trimmed and HTML-escaped, then each newline becomes a <p/> break.
				// Example: "a<b\nc" becomes "a&lt;b<p/>c".
				infoContent.setContent(TextUtils.htmlEncode(content.trim()).replace("\n", "<p/>"));
				infoContent.setTitle(titleArray[position]);

				// Guidance line shown under the title: time and source at the same position,
				// joined by two spaces.
				infoContent.setGuidance(timeArray[position] + "  " + sourceArray[position]);
				// The page load is posted to the WebView's own queue so it runs on the thread that
				// owns the view.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						putIntoWeb(infoContent);
					}
				});
				
			}catch(Exception e){
				// A null content or an array no longer than position lands here and ends the
				// progress display with a failure.
				e.printStackTrace();
				failProgress("");
			}
			
		} else {
			failProgress("");
		}
	}
	
	private TextSize getContentSize() {
		// Mode 0 is Context.MODE_PRIVATE; with no stored value the size defaults to "16", and any
		// stored value other than "16" counts as LARGER.
		SharedPreferences sp = getSharedPreferences("easymoney", 0);
		String size = "16";
		if (sp != null) {
			size = sp.getString("contentsize", "16");
		}
		return size.equals("16") ? TextSize.NORMAL : TextSize.LARGER;
	}
	
	private void setContentSize(String size) {
		SharedPreferences sp = getSharedPreferences("easymoney", 0);
		// commit writes synchronously, so the next getContentSize call sees the new size.
		sp.edit().putString("contentsize", size).commit();
	}

	/**
	 * Empty hook; this screen reads its extras in initBundle and onCreate instead.
	 */
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

}
