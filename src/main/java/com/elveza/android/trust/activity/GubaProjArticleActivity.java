/*
 * Shows one discussion thread page by page and lets the user post replies to it. onCreate reads
 * the thread's id, title and counters from the launching intent, derives the page count from the
 * reply count, wires the list, the pager footer and the keyboard panel, then requests the first
 * page. httpCompleted routes each response by its msg_id: page HTML goes to parse, whose map is
 * posted to handler to rebuild dataList and the adapter, and reply results go to replyHandler,
 * which shows a toast and, on the last page, appends the new reply locally. pageId, replyStr and
 * dataList are shared by the pager listeners, both handlers and prepareData, so pageId must be set
 * before sendGubaRequest is called.
 */
package com.elveza.android.trust.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.decode.Encrypt;
import com.elveza.android.trust.R;
import com.elveza.android.trust.adpater.GubaSimpleAdapter;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.HttpRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProjArticleTitle;
import com.elveza.android.trust.ui.Utils.Stock;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsPullToRefreshListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.GubaListHandler;
import com.elveza.android.trust.util.GubaReplyInfo;
import com.elveza.android.trust.util.GubaReplyParser;
import com.elveza.android.trust.util.GubaUrlPost;
import com.elveza.android.trust.util.PageChangerAll;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GubaProjArticleActivity extends RequestBaseActivity implements GoBackable, ProjArticleTitle, NewsRefreshListener {

	static {
		// Both native libraries load once when the class is initialised, before any instance runs
		// onCreate; if either is absent the class fails to load with UnsatisfiedLinkError.
		System.loadLibrary("JniTest");
		System.loadLibrary("DES");
	}

	/**
	 * onCreate assigns this again, and it feeds GubaUrlPost.getArea and the code parameter of
	 * every reply URL.
	 */
	private String stockId = "licai";// 股票id
	/**
	 * Current page as a decimal string starting at "1"; it is compared as text with "1" and with
	 * totalPage + "", so it must carry no leading zeros or spaces.
	 */
	private String pageId = "1";// 页码
	/**
	 * Only stored and handed back in setGoBack, so the previous screen can reopen at its own page.
	 */
	private String listPageId; // 上一个页面传过来的页码
	private String stockName;
	private String topicBarStr;
	private String authorStr;
	private String clickStr;
	private String replyStr;
	private String timeStr;
	private String titleStr;
	private String contentStr;
	private int totalPage; // 总页数
	private GTitleBar gTitleBar;
	private TextView titleName;
	private PageChangerAll pageChange;
	private ImageView btn_lastPage;// 上一页
	private ImageView btn_nextPage;// 下一页
	private ImageView btn_firstPage;// 首页
	private ImageView btn_endPage;// 尾页
	private TextView txt_pageNo;// 页号
	private View.OnClickListener previousPageListener;
	private View.OnClickListener nextPageListener;
	private View.OnClickListener firstPageListener;
	private View.OnClickListener endPageListener;
	private String articleTitleString;
	/**
	 * Thread id from the intent; used in the page request URL and as the id parameter of each
	 * reply.
	 */
	private String id_2;
	private ProgressDialog mypDialog;
	private NewsPullToRefreshListView listView;

	private ArrayList<Map<String, Object>> dataList;
	private GubaSimpleAdapter adapter;
	/**
	 * Last parsed page map, replaced on every page response.
	 */
	private HashMap<String, Object> hm;
	/**
	 * Text of the most recent reply sent, kept so replyHandler can show it as a local row after
	 * success.
	 */
	private String replyContentString = "";
	/**
	 * Floor number for locally appended replies; it starts at the reply count plus one and is
	 * pre-incremented, so with 10 replies the first local row shows floor 12.
	 */
	private int replyFake;

	private ArrayList<GubaReplyInfo> tempList;

	/**
	 * msg_id that marks page-content requests, so httpCompleted can tell them apart from reply
	 * posts, which use msg_id 5.
	 */
	private final int MSG_ID = 1111;

	/**
	 * Created on the thread that constructs the activity, so parse results posted here update
	 * views on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			hm = (HashMap<String, Object>) msg.obj;

			titleStr = (String) hm.get("biaoti");
			contentStr = hm.get("huifu").toString().trim();
			// An empty reply body ("huifu") leaves the list as it is; only a non-empty body
			// rebuilds the rows.
			if (contentStr.equals("")) {
				showContent();
			} else {

				timeStr = (String) hm.get("pubtime");
				tempList = (ArrayList<GubaReplyInfo>) hm.get("reply");

				// prepareData must run before the adapter is built because it replaces dataList,
				// which the new adapter wraps.
				prepareData(tempList);
				adapter = new GubaSimpleAdapter(GubaProjArticleActivity.this, dataList, R.layout.listitem2, new String[] { "title", "info" },
				      new int[] { R.id.listitem_title, R.id.listitem_content });

				adapter.setReplyListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int viewId = v.getId();
						// Each reply button's tag is its row index in the adapter data. Row 1 on
						// page 1 is the thread's own post (see prepareData), so a vote there posts
						// the bare vote text; any other row is quoted.
						if (((Integer) v.getTag() == 1) && pageId.equals("1")) {

							if (viewId == R.id.listitem_reply_zhichi) {
								startProgress();
								replyArticle(stockId, id_2, "支持楼主");
							} else if (viewId == R.id.listitem_reply_buhaoshuo) {
								startProgress();
								replyArticle(stockId, id_2, "不好说");
							} else if (viewId == R.id.listitem_reply_fandui) {
								startProgress();
								replyArticle(stockId, id_2, "反对");
							}

						} else {

							// Quotes the tapped row: with info "abc", author "x", pubTime "t" and
							// the support button, the text becomes "[原帖] abc x t\n支持!".
							StringBuilder content = new StringBuilder("[原帖] ");
							String end = "";

							@SuppressWarnings("unchecked")
							Map<String, Object> temp = (Map<String, Object>) adapter.getDataList().get((Integer) v.getTag());

							content.append(temp.get("info") + " " + temp.get("author") + " " + temp.get("pubTime"));

							if (viewId == R.id.listitem_reply_zhichi) {
								end = "\n支持!";
							} else if (viewId == R.id.listitem_reply_buhaoshuo) {
								end = "\n不好说!";
							} else if (viewId == R.id.listitem_reply_fandui) {
								end = "\n反对!";
							}

							content.append(end);
							startProgress();
							replyArticle(stockId, id_2, content.toString());

						}

					}
				});

				// Removing before adding keeps a single pager footer when a page is reloaded; a
				// one-page thread gets no footer.
				if (totalPage > 1) {
					listView.removeFooterView(pageChange);
					listView.addFooterView(pageChange);
				}
				listView.setAdapter(adapter);
				listView.onRefreshComplete(null, PullToRefreshCallBack.UP);
				System.out.println("The refresh complete is ture execute!!");

				// Greys out first/previous on page 1 and next/last on the final page; on page 2 of
				// 3 all four use the active images.
				if (pageId.equals("1")) {
					btn_lastPage.setImageResource(R.drawable.pagechanger_noprevious);
					btn_firstPage.setImageResource(R.drawable.pagechanger_nofirst);
				} else {
					btn_lastPage.setImageResource(R.drawable.a2);
					btn_firstPage.setImageResource(R.drawable.a5);
				}

				if (pageId.equals(totalPage + "")) {
					btn_nextPage.setImageResource(R.drawable.pagechanger_nonext);
					btn_endPage.setImageResource(R.drawable.pagechanger_noend);
				} else {
					btn_nextPage.setImageResource(R.drawable.a3);
					btn_endPage.setImageResource(R.drawable.a4);
				}

				// 页号
				txt_pageNo.setText("第" + pageId + "页/共" + totalPage + "页");

				closeProgress();
			}
		}
	};

	/**
	 * arg1 is 1 only when the server answered "ok"; anything else shows a failure toast and
	 * changes nothing.
	 */
	private Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			if (msg.arg1 != 1) {
				Toast.makeText(GubaProjArticleActivity.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			Toast toast = Toast.makeText(GubaProjArticleActivity.this, "发布成功", Toast.LENGTH_SHORT);
			// The stored reply count grows by one, which nextPageListener reads: with 51 replies,
			// one more lets page 1 move on (51 < 52).
			replyStr = "" + (Integer.parseInt(replyStr) + 1);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// The new reply is shown locally only when the last page is on screen; other pages
			// show it after a reload.
			if (Integer.parseInt(pageId) == totalPage) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("floor", ++replyFake);
				MyApp.getMyApp();
				// Uses the logged-in nickname when MyApp.mPassFlag is set, otherwise "手机用户".
				map.put("author", "作者: " + (MyApp.mPassFlag ? MyApp.mUser.getNickName() : "手机用户"));
				// Reformats digit strings: an eight-digit date such as "12345678" becomes
				// "1234-56-78", and a six-digit time "123456" becomes "12:34:56"; strings too
				// short for these offsets make insert throw.
				StringBuilder date = new StringBuilder(TimeManager.getDate());
				date.insert(4, "-");
				date.insert(7, "-");
				StringBuilder time = new StringBuilder(TimeManager.getHMS());
				time.insert(2, ":");
				time.insert(5, ":");
				map.put("pubTime", "时间:" + date.toString() + " " + time.toString());
				map.put("info", replyContentString);
				// Both are null until a page has loaded; the new row is then not shown.
				if (dataList != null)
					dataList.add(map);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	};
	Button startEdit, replyEdit;
	RelativeLayout EditPad;
	EditText edittext;
	boolean isShow = false;
	Button bt;

	/**
	 * Maps menu positions 0–2 to the three quick vote texts; other positions do nothing.
	 */
	AdapterView.OnItemClickListener bottomMenuListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			new Intent();
			switch (position) {
			case 0:
				startProgress();
				replyArticle(stockId, id_2, "支持楼主");
				break;
			case 1:
				startProgress();
				replyArticle(stockId, id_2, "不好说");
				break;
			case 2:
				startProgress();
				replyArticle(stockId, id_2, "反对");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_gubaproj_guba_articlelist);
		listView = (NewsPullToRefreshListView) findViewById(R.id.newGubaList_listView);
		pageChange = new PageChangerAll(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The section code is forced to "licai" whatever the intent extras hold.
		stockId = "licai"; // 股票id "licai"默认是理财的
		listPageId = bundle.getString("pageId"); // 页码
		stockName = bundle.getString("stockName"); // 主题名称
		id_2 = bundle.getString("id"); // 帖子的id
		articleTitleString = bundle.getString("title"); // 贴子主题
		topicBarStr = bundle.getString("topicBar"); // 贴子所在的主题吧
		authorStr = bundle.getString("author"); // 发贴人名称
		clickStr = bundle.getString("click"); // 点击次数
		replyStr = bundle.getString("reply"); // 回复次数
		// A missing or non-numeric "reply" extra makes parseInt throw, and onCreate fails.
		replyFake = Integer.parseInt(replyStr) + 1;

		// Fifty replies per page, with the first page also holding the post. 51 replies fit on one
		// page; 52 gives 51/50+1 = 2 pages; 101 gives exactly 100/50 = 2 pages.
		if (Integer.parseInt(replyStr) <= 51) {
			totalPage = 1;
		}
		if (Integer.parseInt(replyStr) > 51) {
			if ((Integer.parseInt(replyStr) - 1) % 50 == 0) {
				totalPage = (Integer.parseInt(replyStr) - 1) / 50;
			} else {
				totalPage = (Integer.parseInt(replyStr) - 1) / 50 + 1;
			}
		}
		
		// Any change of scroll state hides the per-row reply buttons so they do not stay open over
		// moving rows.
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null)
					adapter.hideReplyButton();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			      int totalItemCount) {
				
			}
		});
		
		// The flag is set before checkFoot runs, so the check sees the new value.
		listView.isAddFoot = false;
		listView.checkFoot();
		// Pull-to-refresh calls onRefresh, which reloads the current pageId.
		listView.setOnRefreshListener(this);
		
		// setListener needs pageChange, created above, to find the pager buttons.
		initTBnBM();
		setListener();

		// 弹出虚拟键盘的实现
		startEdit = (Button) findViewById(R.id.startedit);
		replyEdit = (Button) findViewById(R.id.replyedit);
		EditPad = (RelativeLayout) findViewById(R.id.editlayout);
		edittext = (EditText) findViewById(R.id.edit);
		edittext.setFocusable(true);

		edittext.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.e("key", "" + event.getKeyCode());
				return false;
			}
		});

		// Swaps the start button for the edit panel and asks the input method to show the
		// keyboard; isShow tracks that state.
		startEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startEdit.setVisibility(View.INVISIBLE);
				EditPad.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				InputMethodManager ip = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				ip.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
				isShow = true;

			}
		});
		// Tapping the panel background hides the keyboard and swaps the start button back in.
		EditPad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager ip = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				ip.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				Log.e("aaa", "aaa");
				EditPad.setVisibility(View.INVISIBLE);
				startEdit.setVisibility(View.VISIBLE);
				isShow = false;
			}
		});

		// Empty text sends nothing; non-empty text goes straight to replyArticle.
		replyEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String reply = edittext.getText().toString();
				if (!reply.equals("")) {
					replyArticle(stockId, id_2, reply);
				}

			}
		});
		final View activityRootView = findViewById(R.id.activityRoot);
		// Detects the soft keyboard by height. When the root view is more than 100 pixels taller
		// than the activity root, the keyboard counts as open and the panel is shown. Under 100
		// with the panel visible, it counts as closed and the panel is hidden.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				Log.e("aaaa", "aaaa" + heightDiff);
				// 键盘收起了
				if ((EditPad.getVisibility() == View.VISIBLE) && (heightDiff < 100)) {
					Log.e("aaaa", "aaaa" + heightDiff);
					EditPad.setVisibility(View.INVISIBLE);
					startEdit.setVisibility(View.VISIBLE);
				} else if ((EditPad.getVisibility() == View.INVISIBLE) && heightDiff > 100) {
					// 键盘弹出了
					startEdit.setVisibility(View.INVISIBLE);
					EditPad.setVisibility(View.VISIBLE);
					edittext.requestFocus();
				}

			}
		});

		// The first page request follows these calls, once every view the handler touches has been
		// found.
		initHead();
		initTitleBar();
		
		// 初始化的时候发送一次请求
		sendGubaRequest();

	}

	private void adjustLoginBoard() {
		MyApp.mUser.isLogin();
	}

	/**
	 * Pushes a bundle naming this class plus the thread's extras onto MyApp.GoBack.goBackStack;
	 * replyStr goes in as updated by successful replies.
	 */
	public void setGoBack() {

		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		gobackBundle.putString("stockId", stockId);
		gobackBundle.putString("pageId", listPageId);
		gobackBundle.putString("stockName", stockName);
		gobackBundle.putString("id", id_2);
		gobackBundle.putString("topicBar", topicBarStr);
		gobackBundle.putString("author", authorStr);
		gobackBundle.putString("time", timeStr);
		gobackBundle.putString("click", clickStr);

		gobackBundle.putString("reply", replyStr);
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	private void initHead() {

	}

	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_GUBAPROJARTICLE, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returning true consumes the key. While finishing every key is swallowed; 21, 22 and 82 are
	 * KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT and KEYCODE_MENU and are swallowed too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (this.isFinishing()) {
			return result;
		}
		if (keyCode == 21 || keyCode == 22 || keyCode == 82) {
			return result;
		}

		switch (keyCode) {
		// Back goes through the app's own back stack rather than the default finish.
		case KeyEvent.KEYCODE_BACK:
			MyApp.GoBack.goBack(this);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Releases of the left and right D-pad keys are consumed as well, matching onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 21 || keyCode == 22) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The pass parameter carries Encrypt.encrypt of the text. Without a PI value the URL ends with
	 * type=4; with one, the GBK-encoded PI is appended after pi=. msg_id 5 routes the answer
	 * through httpCompleted to replyHandler.
	 */
	public void replyArticle(String sId, String aId, String contentStr) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		String area = GubaUrlPost.getArea(stockId);
		try {
			if (MyApp.mUser.getPI().equals("")) {
				String puburl = area + "/ruanjian_lpost.aspx?" + "code=" + stockId + "&id=" + aId + "&text="
				      + URLEncoder.encode(contentStr, "gbk") + "&pass=" + Encrypt.encrypt(contentStr) + "&type=4";
				// Reinterprets the UTF-8 bytes of the built URL as GBK text; the text parameter is
				// already percent-encoded in GBK.
				hr.url = new String(puburl.getBytes("utf-8"), "gbk");
			} else {
				String puburl = area + "/ruanjian_lpost.aspx?" + "code=" + stockId + "&id=" + aId + "&text="
				      + URLEncoder.encode(contentStr, "gbk") + "&pass=" + Encrypt.encrypt(contentStr) + "&pi=";
				hr.url = new String(puburl.getBytes("utf-8"), "gbk");
				hr.url = hr.url + URLEncoder.encode(MyApp.mUser.getPI(), "gbk");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SpecialRequest request = new SpecialRequest(hr.url);
		request.msg_id = 5;
		// mHttpHandler is shared by page loads and replies, and whichever request comes first
		// creates it.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
		// Saved after the request is queued, for replyHandler to display on success.
		replyContentString = contentStr;
	}

	private void showContent() {

	}

	/**
	 * Requests the page named by pageId for thread id_2; the response is tagged MSG_ID and ends in
	 * parse.
	 */
	private void sendGubaRequest() {
		String mUrl = "guba.elveza.com/gzhengwenhuifu.aspx?code=licai" + "&id=" + id_2 + "&page=" + pageId;
		SpecialRequest request = new SpecialRequest(mUrl); 
		request.msg_id = MSG_ID;
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
	}

	/**
	 * The pager buttons live in the pageChange footer view, so they are looked up there, not in
	 * the activity layout.
	 */
	private void setListener() {

		btn_lastPage = (ImageView) pageChange.findViewById(R.id.lastpage);
		btn_nextPage = (ImageView) pageChange.findViewById(R.id.nextpage);
		btn_firstPage = (ImageView) pageChange.findViewById(R.id.firstpage);
		btn_endPage = (ImageView) pageChange.findViewById(R.id.endpage);
		txt_pageNo = (TextView) pageChange.findViewById(R.id.pageno);
		previousPageListener = new OnClickListener() {

			public void onClick(View v) {
				// Decrements and reloads only when above page 1; on page 1 nothing is sent.
				if (Integer.parseInt(pageId) > 1) {
					pageId = (Integer.parseInt(pageId) - 1) + "";
					sendGubaRequest();// 重新发送一次请求
				} else {
					pageId = "1";
				}

			}
		};

		nextPageListener = new OnClickListener() {

			public void onClick(View v) {
				// Moves on while replies remain beyond this page: with 120 replies, page 2 gives
				// 101 < 120 and moves to page 3, while page 3 gives 151, which is not below 120.
				if ((Integer.parseInt(pageId) * 50 + 1) < (Integer.parseInt(replyStr))) {
					pageId = (Integer.parseInt(pageId) + 1) + "";
					sendGubaRequest();// 重新发送一次请求
				}

			}
		};
		// First and last reload only when the page actually changes; otherwise they just reassign
		// the same value.
		firstPageListener = new OnClickListener() {

			public void onClick(View v) {
				if (Integer.parseInt(pageId) > 1) {
					pageId = "1";
					sendGubaRequest();
				} else {
					pageId = "1";
				}
			}
		};
		endPageListener = new OnClickListener() {

			public void onClick(View v) {
				if (Integer.parseInt((pageId)) < totalPage) {
					pageId = totalPage + "";
					sendGubaRequest();
				} else {
					pageId = totalPage + "";
				}
			}
		};
		btn_lastPage.setOnClickListener(previousPageListener);
		btn_nextPage.setOnClickListener(nextPageListener);
		btn_firstPage.setOnClickListener(firstPageListener);
		btn_endPage.setOnClickListener(endPageListener);

	}

	public void initTBnBM() {

	}

	/**
	 * Builds the rows in display order: a header row, then on page 1 the thread body, then one row
	 * per parsed reply. Row positions matter because reply-button tags are these indices.
	 */
	private void prepareData(ArrayList<GubaReplyInfo> list) {
		dataList = new ArrayList<Map<String, Object>>();

		HashMap<String, Object> item = new HashMap<String, Object>();
		// A blank parsed title falls back to the title passed in the intent.
		if (titleStr == null || titleStr.trim().equals(""))
			item.put("title", articleTitleString);
		else
			item.put("title", titleStr);
		item.put("click", clickStr);
		item.put("reply", replyStr);
		item.put("pageId", pageId);
		item.put("totalPage", totalPage + "");
		dataList.add(item);

		if (pageId.equals("1")) {
			item = new HashMap<String, Object>();
			item.put("content", contentStr.trim());
			Log.v("out", "aaa" + contentStr.trim());
			item.put("author", authorStr);
			item.put("time", timeStr);
			dataList.add(item);
		}
		// A null reply list leaves only the header row, plus the body on page 1.
		if (list != null) {
			System.out.println("reply count = " + list.size());
			for (GubaReplyInfo info : list) {
				item = new HashMap<String, Object>();
				item.put("info", info.getContent().trim());
				item.put("floor", info.getLoucent());
				item.put("author", info.getAuthor());
				item.put("pubTime", info.getTime());
				dataList.add(item);
			}
		}
	}

	/**
	 * Adds two items with ids 0 and 1; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "上一页");
		menu.add(0, 1, 1, "下一页");
		menu.findItem(0);
		return true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		showContent();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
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

	/**
	 * A CommonResponse is read as binary blocks. Block 2000 holds a short count followed by that
	 * many code/name string pairs, turned into Stock objects. Block 2116 holds two ints passed to
	 * TimeManager.setServerTime. A SpecialResponse is routed by its msg_id.
	 */
	@Override
   protected void httpCompleted(ResponseInterface resp) {
		if ((resp != null) && (resp instanceof CommonResponse)) {
			byte[] tmp = ((CommonResponse) resp).getData(2000);
			if (tmp != null) {
				List<Stock> stockList = new ArrayList<Stock>();
				StructResponse in = new StructResponse(tmp);
				int count = in.readShort();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						String code = in.readString();
						String name = in.readString();
						stockList.add(new Stock(code, name, MyApp.getMyApp()));
					}
				}
				if ((stockList != null) && (stockList.size() > 0)) {
					for (Stock stock : stockList) {

					}
				}
			}

			tmp = ((CommonResponse) resp).getData(2116);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int date = in.readInt();
				int time = in.readInt();
				TimeManager.setServerTime(date, time);

			}

		} else if ((resp != null) && (resp instanceof SpecialResponse)) {

			SpecialResponse response = (SpecialResponse) resp;
			switch (response.msg_id) {
			case 5: {

				Message msg_new = new Message();
				// The reply counts as a success only if the trimmed body is "ok", ignoring case; a
				// null body counts as failure.
				if ((response.content != null) && response.content.trim().equalsIgnoreCase("ok")) {
					msg_new.arg1 = 1;
				} else {
					msg_new.arg1 = -1;
				}
				replyHandler.sendMessage(msg_new);
			}
				break;
			case MSG_ID: {
				// Parse errors are printed and dropped, so a bad page leaves the current list on
				// screen.
				try {
					
					Log.e("xcontent", response.content);
					 parse(response.content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}

		}

	}

	/**
	 * 文章主页面的回复的解析函数
	 */
	private void parse(String content) {
		System.out.println(content);
		// Builds a map of title, body, publish time and reply list under the keys handler reads,
		// then posts it there.
		Message msg_new = new Message();
		GubaListHandler divParser = new GubaListHandler();

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("biaoti", divParser.getContent(content, "biaoti"));
		hm.put("huifu", divParser.getContent(content, "huifu"));

		// The publish time is the text after "发表时间：" up to the next "</div>"; if substring throws,
		// "unknow" is stored instead.
		String marker = "发表时间";
		int start = content.indexOf(marker) + "发表时间：".length();

		marker = "</div>";
		int end = content.indexOf(marker, start);
		try {
			hm.put("pubtime", content.substring(start, end));
		} catch (Exception e) {
			hm.put("pubtime", "unknow");
			e.printStackTrace();
		}

		// These reply objects become the list rows through prepareData.
		GubaReplyParser parser = new GubaReplyParser();
		ArrayList<GubaReplyInfo> replies = parser.gubaReplyParser(content);

		hm.put("reply", replies);

		msg_new.obj = hm;
		handler.sendMessage(msg_new);

	}

	/**
	 * The title bar's left button behaves like the back key.
	 */
	@Override
   public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
   }

	/**
	 * Pull-to-refresh reloads the current page, not page 1.
	 */
	@Override
   public void onRefresh() {
		sendGubaRequest();
   }

	@Override
   public void onGetDown() {
	   
   };
}
