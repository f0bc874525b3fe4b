/*
 * Shows a pull-to-refresh list of posts for one forum, and opens a post, or the new-post screen,
 * when tapped. initViews requests page 1 through sendGubaRequest, and the reply arrives in
 * httpCompleted. parse turns it into GubaArticleInfo items and posts them to handler, which merges
 * pages into tempList, rebuilds dataList in prepareData and sets a fresh adapter. pageId,
 * tempList, dataList and isMore are the shared paging state: onRefresh and refresh reset them to
 * page one, and onGetDown advances pageId and sets isMore. handler2 turns a stock lookup reply
 * into stockId, stockName and type, which setGoBack and the item click read.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.HttpRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.Connector;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.ui.Interface.ActivityInterface.GubaProjList;
import com.elveza.android.trust.ui.Utils.GubaArticleInfo;
import com.elveza.android.trust.ui.Utils.GubaListItemAdapter;
import com.elveza.android.trust.ui.Utils.Stock;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsPullToRefreshListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.GubaListHandler2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信托客户端：股吧帖子列表
 * 
 */
public class GubaProjListActivity extends RequestBaseActivity implements
		GubaProjList, GoBackable, NewsRefreshListener {
	/** 默认最大条数 */
	private static final byte DEFAULT_MAX_COUNT = 20;

	/** 股票代码或股吧ID */
	private String stockId;
	/** 当前页码 */
	private String pageId;
	/** 总帖子数量 */
	private int totalRecord;
	/** 总页数 */
	private int totalPage;
	/** 当前增量 */
	private ArrayList<GubaArticleInfo> tempList;
	/** 用于处理显示PRE和NEXT日志加载动画 */
	private ProgressBar pb;
	/** View中的控件，用于处理动画 */
	private LinearLayout layout_2;
	/** 帖子列表数据 */
	private ArrayList<Map<String, Object>> dataList = null;;

	private NewsPullToRefreshListView listView;
	private SimpleAdapter adapter;
	private GTitleBar gTitleBar;

	private Intent intent;
	private String keyWord;

	private String stockName;
	/**
	 * Set by handler2 when a lookup record's name matches stockName; setGoBack stores it for type
	 * 1.
	 */
	private Stock stock;
	private String[] mStockCodeArray;
	private String[] mStockNameArray;

	/**
	 * Opened by initDataBase only when the stock table updater is not in the middle of an update.
	 */
	private SQLiteDatabase database;

	private boolean mIsRunning;
	private boolean mIsPaused;
	private int mPosition;
	/**
	 * Cancelled and cleared in onDestroy.
	 */
	private ProgressDialog mypDialog;

	private GubaStockGroupInfo parent;
	/**
	 * Holds the failure dialog while it is shown; the OK button clears it.
	 */
	private AlertDialog alertDialog;

	/**
	 * 市场代码，索引0=SH，1=SZ
	 */
	private String[] marketName = { "SH", "SZ" };

	/** 股吧地址，默认为licai */
	private String gubaAddressString = "licai";
	/** 帖子地址分类标识：-1 表示股吧，1 表示个股，2 时帖子链接与股票信息取自各帖子 */
	private int type = 0;
	/**
	 * 是否切换页面
	 */
	private boolean isChangePage = false;

	/** 处理股票代码查询结果 */
	public Handler handler2 = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			// The text between the first two double quotes is split into records by ';', and each
			// record is split into fields by ','.
			HttpRequest hr = (HttpRequest) msg.obj;
			String s = hr.response;
			if (s != null && !s.equals("")) {
				String[] quotedParts = s.split("\"");
				String[] records = quotedParts[1].split(";");
				for (int i = 0; i < records.length; i++) {
					String[] stockDetails = records[i].split(",");
					// Records with fewer than six fields are skipped; field 5 is a 1-based market
					// number, field 1 the code and field 4 the name.
					if (stockDetails.length >= 6) {
						int marketIndex = Integer.parseInt("" + stockDetails[5]);
						// Gives a 0-based index into marketName, so 1 gives SH and 2 gives SZ;
						// values past the array end are skipped below.
						marketIndex--;
						// 市场不是sh、sz时跳过该条，如果有新的市场添加新的代码
						if (marketIndex >= marketName.length) {
							continue;
						}
						String stkcode = stockDetails[1];
						String stkname = stockDetails[4];
						String stcknam = stockName;
						// 如果名称后面有“吧”，把其去掉
						if (stcknam.endsWith("吧")) {
							stcknam = stcknam.substring(0, stcknam.length() - 1);
						}
						// Names are compared case-insensitively; e.g. market field 2 with code
						// 000001 gives SZ000001, and stockId later becomes 000001.
						if (stkname.equalsIgnoreCase(stcknam)) {
							// 相等表示匹配正确
							String stockIdtemp = marketName[marketIndex] + stkcode;
							// The first matching record wins; the check after it is always true,
							// so the loop stops here.
							stock = new Stock(stockIdtemp, stkname);
							if (stock != null) {
								break;
							}
						}
					}
				}
				// If no record matched, stock keeps any earlier value, possibly null, and the list
				// is still requested.
				if (stock != null) {
					// A Guba prefix marks a forum id: four characters are stripped and type
					// becomes -1; otherwise the two-letter market prefix is stripped and type
					// becomes 1.
					if (stock.getStockNum().startsWith("Guba")) {
						type = -1;
						stockId = stock.getStockNum().substring(4);
						stockName = stock.getStockName().toUpperCase();
					} else {
						type = 1;
						stockId = stock.getStockNum().substring(2);
						stockName = stock.getStockName().toUpperCase();
					}
				}
				showListView();
			}
		}
	};

	/** 处理帖子列表解析结果并显示 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// While paging, each new item is appended unless pageId is back at 1, in which case
			// the existing list is kept; after a reset tempList is null and the new page replaces
			// it.
			if (tempList != null) {
				for (GubaArticleInfo info : (ArrayList<GubaArticleInfo>) msg.obj) {
					if (!pageId.equals("1")) {
						tempList.add(info);
					}
				}
			} else {
				tempList = (ArrayList<GubaArticleInfo>) msg.obj;
			}
			// arg1 carries the total post count from GubaListHandler2; pages are counted at 20
			// posts, rounding up, so 45 gives 3 and 40 gives 2.
			totalRecord = msg.arg1;
			totalPage = totalRecord % 20 == 0 ? totalRecord / 20
					: totalRecord / 20 + 1;
			// An empty or missing result leaves the list untouched and only closes the progress
			// indicator.
			if (tempList != null && tempList.size() != 0) {
				try {
					prepareData(tempList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new adapter is built over the rebuilt dataList on every delivery, so the whole
				// list is reset rather than appended to.
				adapter = new GubaListItemAdapter(GubaProjListActivity.this,
						dataList, R.layout.listitem2, new String[] { "title",
								"info" }, new int[] { R.id.listitem_title2,
								R.id.listitem_content2 });
				// isMore is set by onGetDown; it selects which end's refresh indicator is
				// completed and is cleared once used.
				if (!isMore) {
					listView.setAdapter(adapter);
					listView.onRefreshComplete(null, PullToRefreshCallBack.UP);
					System.out.println("The refresh complete is ture execute!!");
				} else {
					listView.setAdapter(adapter);
					isMore = false;
					System.out.println("The refresh complete is false executed!!");
					listView.onRefreshComplete(null, PullToRefreshCallBack.DOWN);
				}
			} else {
				closeProgress();
			}
		}
	};

	/** 关闭进度条 */
	Handler closeProHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message sent here closes the progress indicator on this handler's thread.
			closeProgress();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		// The window feature must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.gubaproj_guba_list);
		final Button bt = (Button) this.findViewById(R.id.button);
		Log.e("aa", "bb");
		// Opens the new-post screen for the current forum after pushing this screen onto the
		// return stack.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoBack();
				Intent intent = new Intent();
				intent.setClass(GubaProjListActivity.this,
						GubaProjPostActivity.class);
				intent.putExtra("stockId", stockId);
				intent.putExtra("stockName", stockName);
				startActivity(intent);
			}
		});
		super.onCreate(icicle);
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsRunning = false;
		mIsPaused = true;
	}

	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_GUBAPROJLIST, this);
	}

	protected void onDestroy() {
		// Cancels a still-open progress dialog so it does not outlive the activity.
		if (mypDialog != null) {
			mypDialog.cancel();
			mypDialog = null;
		}
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Replaces the accumulated list; the next handler delivery appends to it unless pageId is 1.
	 */
	public void setTempList(ArrayList<GubaArticleInfo> tempList) {
		this.tempList = tempList;
	}

	/**
	 * 请求第一页帖子列表，结果通过<code>handler</code>回调显示
	 */
	private void showListView() {
		// Always starts from page 1, whatever pageId holds.
		sendGubaRequest(1);

	}

	/** 请求股吧列表信息 */
	private void sendGubaRequest(int page) {
		String mUrl;
		// gubaAddressString selects the forum and page is 1-based; each request asks for 50 posts.
		mUrl = "guba.stockforum.example/get_code_by_xml2.aspx?code="
				+ gubaAddressString + "&num=50&page=" + page;

		SpecialRequest request = new SpecialRequest(mUrl);
		// MSG_ID tags the request so httpCompleted can pick out its SpecialResponse.
		request.msg_id = MSG_ID;
		// The HttpHandler is created once, on first use, and reused for later pages.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request); // 发送数据请求
	}

	/**
	 * 刷新帖子列表，从第一页重新请求
	 */
	private void refresh() {
		Log.e("aaa", "aaa");
		// Clearing tempList and dataList makes the next handler delivery replace the list instead
		// of appending to it.
		pageId = "1";
		tempList = null;
		dataList = null;
		listView.setSelectionFromTop(0, 0);
		showListView();
	}

	/**
	 * 用帖子列表填充ListView * @param list 帖子列表
	 */
	private void prepareData(ArrayList<GubaArticleInfo> list) {
		dataList = new ArrayList<Map<String, Object>>();

		for (GubaArticleInfo gai : list) {
			Map<String, Object> item = new HashMap<String, Object>();
			// 置顶
			String state = "";

			// Only a state of "1" marks a pinned post; null or any other value leaves the prefix
			// empty.
			if (gai.getState() != null && gai.getState().equals("1")) {
				state = "[置顶]";
			} else {
				state = "";
			}
			String link = gai.getLink();
			// Links are comma-separated; e.g. the link a,b,c.html gives id c when type is 2 and b
			// otherwise.
			if (type == 2) {// 从链接中分离出id
				link = link.split(",")[2].replace(".html", "").trim();
			} else {
				link = link.split(",")[1];
			}
			// Posts whose id equals this fixed value are left out of dataList, so row positions
			// count only the kept posts.
			if (!link.equals("10001658312")) {// 跳过此帖
				// title and info feed the two text views bound by the adapter; info reads as last
				// update;回复:answers/clicks.
				item.put("title", state + gai.getTitle());
				item.put("info", gai.getLastUpdate() + ";回复:" + gai.getAnswer()
						+ "/" + gai.getClick());
				item.put("id", link);
				item.put("author", gai.getAuthor());
				item.put("time", gai.getLastUpdate());
				item.put("reply", gai.getAnswer());
				
				Log.e("Answer",""+gai.getAnswer());
				item.put("click", gai.getClick());
				item.put("topicBar", gai.getTopicBar());
				// Per-post stock data is kept only for type 2, where the item click reads it back.
				if (type == 2) {
					item.put("stockId", gai.getStockId());
					item.put("stockName", gai.getStockName());
				}
				dataList.add(item);
			}
		}
	}

	/***
	 * 设置菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items use ids 0, 1 and 2 in display order: previous page, next page, new post.
		menu.add(0, 0, 0, "上一页");
		menu.add(0, 1, 1, "下一页");
		menu.add(0, 2, 2, "发表新帖");
		menu.findItem(0);
		return true;
	}

	/**
	 * 按键处理：屏蔽左右键、菜单键和搜索键，返回键回到上一页面，其余交给父类
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;
		// Once the activity is finishing, every key is consumed; left/right, menu and search are
		// also consumed so they do nothing here.
		if (isFinishing()) {
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first pops the app's return path, and the default handling still runs
			// afterwards.
			MyApp.GoBack.goBack(this);
			result = super.onKeyDown(keyCode, keyEvent);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, keyEvent);
		}

		return result;
	}

	/**
	 * 按键后的动作，屏蔽左右键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		return super.onKeyUp(keyCode, keyEvent);
	}

	public String download(String address) {
		// Returns null if the address is not a valid URL or if reading fails before the body is
		// collected.
		String result = null;
		URL url;
		try {
			url = new URL(address);
		} catch (Exception e1) {
			e1.printStackTrace();
			return result;
		}
		HttpURLConnection urlConnection = null;
		BufferedReader inputReader = null;
		try {
			urlConnection = Connector.openConnection(url);
			// 设定 requestHeader
			urlConnection.setRequestProperty("Referer", "stockforum.example");
			// The body is decoded as gb2312, except on a cmwap connection, where utf-8 is used.
			String encode = "gb2312";
			if (Connector.NetType(MyApp.getMyApp()).equalsIgnoreCase("cmwap")) {
				encode = "utf-8";
			}
			inputReader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), encode));
			StringBuffer sb = new StringBuffer();
			String line = null;
			// Lines are joined without their line breaks.
			while ((line = inputReader.readLine()) != null) {
				sb.append(line);
			}
			result = new String(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening the connection failed, inputReader is still null; the resulting
				// exception is caught and printed here.
				inputReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void initViews() {
		listView = (NewsPullToRefreshListView) this
				.findViewById(R.id.newGubaList_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header rows shift positions, so the header count is subtracted to get the
				// dataList index.
				int i = position - listView.getHeaderViewsCount();
				if (listView != null && dataList != null &&
				// 如果点击最底部的加载更多或者i大于data的列表就会越界
						!(listView.getFooterViewsCount() > 0
								&& adapter != null && i >= adapter.getCount())
						&& i < dataList.size()) {
					Intent itemintent = new Intent();
					itemintent.setClass(GubaProjListActivity.this,
							GubaProjArticleActivity.class);
					// Each extra comes from the clicked row's map built in prepareData; time,
					// reply, title and click must be present, while author is sent only when
					// non-empty.
					itemintent.putExtra("id", dataList.get(i).get("id")
							.toString());
					if (dataList.get(i).get("author") != null
							&& !dataList.get(i).get("author").equals("")) {
						itemintent.putExtra("author", dataList.get(i)
								.get("author").toString());
					}
					itemintent.putExtra("time", dataList.get(i).get("time")
							.toString());
					itemintent.putExtra("reply", dataList.get(i).get("reply")
							.toString());
					itemintent.putExtra("pageId", pageId);
					itemintent.putExtra("title", dataList.get(i).get("title")
							.toString());
					itemintent.putExtra("topicBar", "");
					// For type 2 the stock comes from the post itself; otherwise the forum's
					// stockName and gubaAddressString are sent.
					if (type == 2) {
						itemintent.putExtra("stockName",
								dataList.get(i).get("stockName").toString());
						itemintent.putExtra("stockId", dataList.get(i)
								.get("stockId").toString());
					} else {
						itemintent.putExtra("stockName", stockName);
						itemintent.putExtra("stockId", gubaAddressString);
					}
					itemintent.putExtra("click", dataList.get(i).get("click")
							.toString());
					// Marking the row as clicked and notifying the adapter lets the list redraw
					// that row from its updated map.
					dataList.get(i).put("isClicked", true);
					// The return entry is pushed before the article screen starts.
					setGoBack();// 保存路径
					startActivity(itemintent);
					adapter.notifyDataSetChanged();
				}

			}
		});
		// Paging state starts at page 1 before the first request is sent.
		pageId = "1";
		listView.setFooterHeight(80);
		// This activity receives the list's pull-down refresh and load-more callbacks.
		listView.setOnRefreshListener(this);
		showListView();
		initTitleBar();
	}

	private void addFooterProgress() {
		pb = new ProgressBar(this);
		pb.setIndeterminate(true);
		pb.setBackgroundColor(Color.TRANSPARENT);
		/** 将显示PRE和NEXT的动画添加到LISTVIEW里 */
		if (layout_2 != null) {
			// An earlier footer is removed before a new one is added, so this method leaves at
			// most one progress footer.
			listView.removeFooterView(layout_2);
		}
		if (layout_2 != null && listView != null && totalPage < 2) {
			this.listView.removeFooterView(layout_2);
		}
		layout_2 = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float heightPixel = dm.heightPixels;
		// Footer height scales with screen height from 110 px at 800 px; e.g. a 1280 px screen
		// gives 176 px.
		int foot = (int) (110 * heightPixel / 800);
		AbsListView.LayoutParams Params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, foot);
		layout_2.setLayoutParams(Params);
		layout_2.setGravity(Gravity.CENTER);
		layout_2.addView(pb, lp);
		listView.addFooterView(layout_2);
	}

	/**
	 * 联网请求回调方法
	 */
	public void httpCompleted(ResponseInterface data) {

		// The progress indicator is closed for every response, including the ones ignored below.
		closeProgress(); // 关闭进度条

		// Data that is not a CommonResponse is handled only when it is a SpecialResponse with
		// MSG_ID, whose content is the post list text.
		if (data == null || !(data instanceof CommonResponse)) {
			if (data == null || !(data instanceof SpecialResponse))
				return;
			SpecialResponse response = (SpecialResponse) data;
			
			switch (response.msg_id) {
			case MSG_ID: // 内部请求号
			{
				try {			
					parse(response.content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			}
			return;
		}
		// Block 2000 holds a short count followed by that many pairs of code and name strings.
		byte tmp[] = ((CommonResponse) data).getData(2000); // 获取每项返回数据

		if (tmp != null) {
			List<Stock> stockList = new ArrayList<Stock>();
			StructResponse in = new StructResponse(tmp);
			int count = in.readShort();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String code = in.readString(); // 根据协议内容解析数据
					String name = in.readString();
					stockList.add(new Stock(code, name, MyApp.getMyApp()));
				}
			}
			if (stockList != null && stockList.size() > 0) {
				for (Stock stock : stockList) {
				}
			}
		}
		// Block 2116 holds two ints, date then time, which are passed on as the server time.
		tmp = ((CommonResponse) data).getData(2116); // 获取时间包返回数据
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int date = in.readInt();
			int time = in.readInt();
			TimeManager.setServerTime(date, time);// 设置服务器时间
		}
	}

	private void parse(String result) {
		System.out.println(result);
		GubaListHandler2 listParser = new GubaListHandler2();
		ArrayList<GubaArticleInfo> list = listParser.getList(result);
		// Handing the list to handler keeps list and adapter changes on the thread that created
		// the activity; arg1 carries the total post count.
		Message msg_new = new Message();
		msg_new.obj = list;
		msg_new.arg1 = GubaListHandler2.getCount();
		handler.sendMessage(msg_new);
	}

	protected void getIntentData() {
	}

	protected void setIntentData() {
	}

	public void failDialog(Context context) {
		if (!isFinishing()) {
			// The dialog cannot be dismissed by tapping outside it; only the OK button closes it
			// and clears alertDialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context); // 获取Builder的实例
			builder.setMessage("网络连接失败...") // 为Builder设置消息
					.setCancelable(false) // 点击旁的不消失
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									alertDialog = null;
								}
							});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	private void jumpDown() {
	}

	private void jumpUp() {
	}

	@Override
	protected void initView() {
		initViews();
	}

	/**
	 * 打开数据库
	 */
	private void initDataBase() {
		// While the stock table is being updated, the database is not opened; a handler is
		// registered instead that calls initDataBase again when the update finishes.
		StockTableUpdater updater = StockTableUpdater.getInstance(this);
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			// Reopens only when there is no database or it has been closed.
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(this);
			}
			// Clears any retry handler left over from an earlier pending update.
			updater.setOnFinishUpdateHandler(null);
		} else {
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}
	}

	public void onLeftButtonClick() {
		// 返回
		MyApp.GoBack.goBack(this);
	}

	public void onRightButtonClick() {
		// 刷新
		refresh();
	}

	/**
	 * 加入路径栈的信息
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName()); // 将当前类名放入路径堆栈
		gobackBundle.putString("pageId", pageId);

		// Type 1 stores the Stock itself and type -1 puts back the Guba prefix stripped in
		// handler2; types 0 and 2 store only the class name and page.
		if (type == 1) {
			gobackBundle.putSerializable("stock", stock);
		} else if (type == -1) {
			gobackBundle.putString("stockId", "Guba" + stockId);
			gobackBundle.putString("stockName", stockName.toUpperCase());
			gobackBundle.putBoolean("singleActivity", true);// 只实例化一个实例。
		}

		// The bundle goes onto the app-wide return stack.
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// Unlike refresh, this does not scroll to the top; it resets the paging state and calls
		// listView.refresh before requesting page 1.
		pageId = "1";
		tempList = null;
		dataList = null;
		listView.refresh();
		sendGubaRequest(Integer.parseInt(pageId));
	}

	/**
	 * 加载下一页
	 */
	public void onGetDown() {
		// pageId is kept as a string, so it is parsed, incremented and stored back; e.g. 1 becomes
		// 2.
		int page = Integer.parseInt(this.pageId);
		pageId = (page + 1) + "";
		sendGubaRequest(Integer.parseInt(pageId));
		// The handler reads isMore when the reply arrives, so it completes the bottom refresh.
		isMore = true;
	}

	/**
	 * Request id shared by sendGubaRequest and httpCompleted.
	 */
	private final int MSG_ID = 1111; // 发送消息ID
	/**
	 * Set by onGetDown and cleared by handler after the next page is shown.
	 */
	private boolean isMore = false;

}
