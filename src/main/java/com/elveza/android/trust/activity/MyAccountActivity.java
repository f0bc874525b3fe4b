/*
 * Shows a three-tab account screen: two tabs list products read from local database tables in a
 * table view, and the third shows a rate-table web page. Each tab button routes through one click
 * listener into topMenuClick, which sets type, swaps table and web view visibility, reloads
 * productInfoList and posts to setDataHandler to refresh the table. The type field chosen there
 * also decides which detail screen a row opens, which flag the right title button sends, and how
 * the adapter labels each row's date. Web loading is driven through mHandler messages, and the
 * WebView callbacks share the start timestamp and the static isFinished flag. Before any other
 * screen starts, setGoBack pushes this class onto the app's go-back stack.
 */
package com.elveza.android.trust.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleMyAccount;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.tableview.TableView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.database.DBHelper;
import com.elveza.android.trust.util.dialog.ExitDialog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 我的账户：关注产品、已购产品列表及利率表网页
 */
public class MyAccountActivity extends RequestBaseActivity implements
		TitleMyAccount {
	private Context context;
	boolean isLoadingPage;
	private LayoutInflater mInflater;

	private BottomMenu mBottomMenu;
	private TableView mTableView;
	private GTitleBar gTitleBar;
	private WebView mWebView;
	private MyAdapter newAdapter;

	private List<FinProductInfo> productInfoList = new ArrayList<FinProductInfo>();

	/**
	 * One flag per tab button; the click listener uses it to skip a tab that is already selected.
	 */
	private boolean[] isHeaderPressed = new boolean[3];// 顶栏3个按钮的状态
	private byte topMenuSelect = 0;// 顶部菜单当前选择项
	private Button[] btn_NavHeader = new Button[3];
	int avg_width = 0;
	private MyApp global = null;

	/** 缓存20条数据 */
	private static final int CACHE_DATA_COUNT = 20;
	/**
	 * Values stored in type; type picks the database table, the detail screen, the right-button
	 * flag and the date rules in the adapter.
	 */
	private int TYPE_MYACCOUNT = 0;
	private int TYPE_MYPRODUCT = 1;
	private int type;
	private DBHelper dbhelper = new DBHelper(this);
	/**
	 * Start of the current day in milliseconds, taken on each list-tab switch and passed to the
	 * date checks in getRightView.
	 */
	Long timeCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_myaccount);
		global = (MyApp) getApplicationContext();
		context = this;
		init();

		// Loads the followed-products list before the first resume, so the table has data even
		// before a tab is clicked.
		productInfoList = dbhelper
				.getAll("TBL_NAME_ATTENTIONPRODUCTS");
		setDataHandler.sendEmptyMessage(0);
		// The default of -1 and the check for greater than 0 mean only the extras 1 or 2 change
		// the tab; a missing extra or 0 leaves the first tab.
		Byte t = getIntent().getByteExtra("topMenu", (byte) -1);
		if (t > 0) {
			this.topMenuSelect = t;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mTableView.notifyDataSetChanged(false, null, productInfoList);
		// Selects the saved tab. The listener runs topMenuClick only if that button is not already
		// pressed, so returning from a detail screen does not reload the web page; the list is
		// reread below in either case.
		btn_NavHeader[topMenuSelect].performClick();
		if (type == TYPE_MYACCOUNT)
			productInfoList = dbhelper
					.getAll("TBL_NAME_ATTENTIONPRODUCTS");
		else if (type == TYPE_MYPRODUCT) {
			productInfoList = dbhelper
					.getAll("TBL_NAME_PUECHASE");
		}
		setDataHandler.sendEmptyMessage(0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static String FLAG_ACCOUNT = "account";
	public static String FLAG_MYPRODUCT = "myproduct";
	private Handler mHandler;
	private static Timer timer;
	private static boolean isFinished;

	private void init() {
		initAppInfo();
		initTitleBar();
		initBottomMenu();
		initListView();
		initNavBtn();
	}

	private void initAppInfo() {
		mInflater = LayoutInflater.from(this);
	}

	private void initBottomMenu() {
		mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 2);

	}

	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_MYACCOUNT, this);
	}

	public void initListView() {
		// Message codes: 0 shows progress only while the web tab is active, 1 hides it, 2 stops a
		// load that is still running when timer is set, and 3 shows progress and loads the URL in
		// msg.obj.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						if (isLoadingPage) {
							startProgress();
						}
						break;
					case 1:
						closeProgress();
						break;
					case 2:

						if (timer != null && !isFinished) {
							mWebView.stopLoading();
							failProgress("");
							mWebView.setVisibility(View.VISIBLE);

						}
						break;
					case 3:
						startProgress();
						String url = (String) msg.obj;
						mWebView.loadUrl(url);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = mWebView.getSettings();

		// The setter is looked up and invoked by reflection; any failure is printed and ignored,
		// and the other settings below still apply.
		try {
			// 通过反射调用setLoadWithOverviewMode
			Class<?> webSettingsClass = Class
					.forName("android.webkit.WebSettings");
			Method method = webSettingsClass.getMethod(
					"setLoadWithOverviewMode", boolean.class);
			method.invoke(webSettings, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(1);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				System.out.println(System.currentTimeMillis() - start);
				// Elapsed time since onPageStarted. Between 28 and 40 seconds the load is stopped
				// and reported as failed; for example, a progress event 30000 ms after start stops
				// the page. Once onPageFinished resets start to 0, the difference is far above 40
				// seconds, so later events take the normal branch.
				if (System.currentTimeMillis() - start > 1000 * 28
						&& System.currentTimeMillis() - start < 1000 * 40) {
					mWebView.stopLoading();
					if (context != null) {

						failProgress("");
					}
				} else {
					// Progress 100 hides the progress indicator, and any lower value keeps it
					// shown.
					if (progress == 100) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(0);
					}
					super.onProgressChanged(view, progress);
					System.out.println("------------------>onProgressChanged--end！");
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				start = 0;
				isFinished = true;
				mHandler.sendEmptyMessage(1);
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				start = System.currentTimeMillis();
				mHandler.sendEmptyMessage(0);
				super.onPageStarted(view, url, favicon);
				isFinished = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every link inside this WebView. Links starting with tel:
				// are swallowed with no action, and any other URL is loaded here and saved in
				// mUrl, so reopening the rate tab shows the last page visited.
				timer = null;
				isFinished = false;
				if (!url.startsWith("tel:")) {

					mUrl = url;
					view.loadUrl(url);

				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the broken page and shows the failure state; the view becomes visible
				// again only when the rate tab is selected or message 2 arrives.
				view.setVisibility(View.GONE);
				failProgress("");

			}
		});
		mTableView = (TableView) findViewById(R.id.listview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));// 设置字体大小
		mTableView.hideChoice();
		mTableView.setSortBarHeight(0);
		mTableView.setCacheDataCount(CACHE_DATA_COUNT);
		mTableView.setOnTableItemClickListener(itemClickListener);
		// Runs after layout, when the table's right-part width is measured, then redraws the rows
		// with the current list.
		mTableView.post(new Runnable() {

			@Override
			public void run() {

				mTableView.setRightPartActualWidth(mTableView
						.getRightPartWidth());

				mTableView.notifyDataSetChanged(false, null, productInfoList);

			}
		});
		newAdapter = new MyAdapter(null, productInfoList);
		mTableView.setTableAdapter(newAdapter);
	}

	private long start;
	/**
	 * Default page for the rate tab, replaced by each link followed inside the WebView.
	 */
	private String mUrl = "http://portal.example/soft/yhll.php";

	/**
	 * The webView argument is not used; loading goes through message 3 so mHandler always calls
	 * loadUrl on its own thread.
	 */
	public void loadurl(final WebView webView, final String url) {
		startProgress();
		Message message = new Message();
		message.what = 3;
		message.obj = url;

		mHandler.sendMessage(message);
	}

	private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {
		@Override
		public void onItemClick(boolean isTopRow, AdapterView<?> parent,
				View view, int position, long id) {
			Intent intent = new Intent();
			// The tab type picks the detail screen, and the position indexes productInfoList
			// directly, so the list must still match the rows on screen.
			if (type == TYPE_MYACCOUNT)
				intent.setClass(MyAccountActivity.this, ProductDetail.class);
			else if (type == TYPE_MYPRODUCT) {
				intent.setClass(MyAccountActivity.this, BuyDetailActivity.class);
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("productInfo", (Serializable) productInfoList.get(position));
			intent.putExtras(bundle);
			setGoBack();
			startActivity(intent);

		}
	};

	/**
	 * Refreshes the table from whatever productInfoList holds when the message is handled, then
	 * hides the progress indicator.
	 */
	private Handler setDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mTableView.notifyDataSetChanged(false, null, productInfoList);
			closeProgress();
			super.handleMessage(msg);

		}
	};

	private void initNavBtn() {
		btn_NavHeader[0] = (Button) findViewById(R.id.btnAttenProduct);
		btn_NavHeader[1] = (Button) findViewById(R.id.btnBoughtProduct);
		btn_NavHeader[2] = (Button) findViewById(R.id.btnRateTable);

		for (int i = 0; i < btn_NavHeader.length; i++) {
			System.out.println(btn_NavHeader[i]);
			btn_NavHeader[i].setOnClickListener(topMenuClickHandler);
		}
	}

	View.OnClickListener topMenuClickHandler = new View.OnClickListener() {
		public void onClick(View v) {

			// Marks only the clicked button as selected with the yellow background and title
			// color; all other buttons are reset to no background and white text.
			for (int i = 0; i < btn_NavHeader.length; i++) {
				if (btn_NavHeader[i].equals(v)) {
					if (!isHeaderPressed[i]) {
						topMenuSelect = (byte) i;

						topMenuClick(i);
						isHeaderPressed[i] = true;
						btn_NavHeader[i]
								.setBackgroundResource(R.drawable.button_navi_yellow);
						btn_NavHeader[i].setTextColor(getResources().getColor(
								R.color.trust_title));
					}
				} else {
					isHeaderPressed[i] = false;
					btn_NavHeader[i].setBackgroundDrawable(null);
					btn_NavHeader[i].setTextColor(Color.WHITE);
				}
			}

		}
	};

	/**
	 * Both list tabs stop any web load, capture today's time for the date labels, show the table
	 * and reread their table. The rate tab loads mUrl, hides the table and the right title button,
	 * and empties the list so the hidden table has no rows. In that tab type keeps the previous
	 * list tab's value.
	 */
	private void topMenuClick(int index) {
		switch (index) {
		case 0:
			isLoadingPage = false;
			closeProgress();
			mWebView.stopLoading();
			timeCurrent = TimeManager.getDayInMills();
			type = TYPE_MYACCOUNT;
			mTableView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			productInfoList = dbhelper
					.getAll("TBL_NAME_ATTENTIONPRODUCTS");
			this.setDataHandler.sendEmptyMessage(0);
			gTitleBar.setRightButtonVisibility(View.VISIBLE);

			break;
		case 1:
			isLoadingPage = false;
			closeProgress();
			mWebView.stopLoading();
			timeCurrent = TimeManager.getDayInMills();
			type = TYPE_MYPRODUCT;
			mTableView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			productInfoList = dbhelper
					.getAll("TBL_NAME_PUECHASE");
			this.setDataHandler.sendEmptyMessage(0);
			gTitleBar.setRightButtonVisibility(View.VISIBLE);
			break;
		case 2:
			isLoadingPage = true;
			loadurl(mWebView, mUrl);
			mTableView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			gTitleBar.setRightButtonVisibility(View.GONE);
			productInfoList.clear();
			this.setDataHandler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {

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

	@Override
	public void onLeftButtonClick() {
		// The current list goes to the compare screen through a static setter, not through the
		// intent.
		Intent intent = new Intent(this, CompareProductMainActivity.class);
		CompareProductMainActivity.setList(productInfoList);
		setGoBack();
		startActivity(intent);
	}

	@Override
	public void onRightButtonClick() {

		Intent intent = new Intent(this, SelfStockActivity.class);
		setGoBack();
		Bundle bundle = new Bundle();
		// The right title button is hidden on the rate tab, so the flag always reflects one of the
		// two list tabs.
		if (type == TYPE_MYACCOUNT)
			bundle.putString("flag", FLAG_ACCOUNT);
		else if (type == TYPE_MYPRODUCT) {
			bundle.putString("flag", FLAG_MYPRODUCT);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Star images for ratings 1 to 5, indexed by rating minus one.
	 */
	int[] ratingStar = { R.drawable.star_1, R.drawable.star_2,
			R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };

	private class MyAdapter extends TableView.TableAdapter {

		public MyAdapter(List topRowList, List normalList) {
			super(topRowList, normalList);

		}

		@Override
		public View getLeftView(List list, int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_tableview_leftpartrow, parent, false);
			}

			return convertView;

		}

		@Override
		public View getRightView(List list, int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_tableview_rightpartrow, parent, false);
			}
			FinProductInfo info = ((FinProductInfo) getItem(list, position));

			ImageView im = (ImageView) convertView.findViewById(R.id.tvIcon);// 银行图标
			im.setImageResource(BankManager
					.getBankInfo(info.getBankName()).getResId());

			// Ratings "1" to "5" map to star indexes 0 to 4; for example, "3" shows star_3. Other
			// numbers, and text that is not a number, show no star.
			int rating = info.getRatingNumber() - 1;
			if (rating >= 0 && rating < 5) {
				ImageView im1 = (ImageView) convertView
						.findViewById(R.id.imRating);// 评级星级
				im1.setImageResource(ratingStar[rating]);
			} else {
				((ImageView) convertView.findViewById(R.id.imRating))
						.setImageDrawable(null);
			}

			TextView colView;
			colView = (TextView) convertView.findViewById(R.id.tvBankName);
			colView.setText(info.getBankName());
			colView = (TextView) convertView
					.findViewById(R.id.tvProductName);
			colView.setText(info.getProductName());

			colView = (TextView) convertView
					.findViewById(R.id.tvEarningRate);
			colView.setText(info.getMaxIncomeRateFormat());
			colView = (TextView) convertView.findViewById(R.id.tvManageDays);
			colView.setText("管理期限:" + info.getCommissionPeriod());

			colView = (TextView) convertView.findViewById(R.id.tvStartPrice);
			colView.setText("起售:" + info.getMinSaleAmountFormat());

			colView = (TextView) convertView
					.findViewById(R.id.tvIsGuaranteed);
			colView.setText(setGuarante(info.IsGuaranteed));
			colView = (TextView) convertView.findViewById(R.id.tvDate);

			String saleDate = null;
			String date = null;
			// For followed products, a sale state of "1" labels the end date and any other state
			// labels the start date; expired, today and tomorrow replace the formatted date. For
			// example, an end date equal to today gives "销售截止:今天" in red. A date of "-" is shown
			// as it is.
			if (type == TYPE_MYACCOUNT) {
				if (info.getSaleState() != null) {
					if (info.getSaleState().equals("1")) {
						date = info.getEndDate();
						if (!date.equals("-")) {
							if (info.isOutOfDate(date, timeCurrent))
								date = "已到期";
							else if (info.isToday(date, timeCurrent))
								date = "今天";
							else if (info.isTommorrow(date, timeCurrent))
								date = "明天";
							else
								date = info.getEndDateFormat();
						}
						saleDate = "销售截止:" + date;
					} else {
						date = info.getStartDate();
						if (!date.equals("-")) {
							if (info.isToday(date, timeCurrent))
								date = "今天";
							else if (info.isTommorrow(date, timeCurrent))
								date = "明天";
							else
								date = info.getStartDateFormat();
						}
						saleDate = "销售开始:" + date;
					}
				}
				// When the sale state is null, saleDate stays null and so does the text.
				colView.setText(saleDate);
				colView.setTextColor(Color.BLACK);
				if ("今天".equals(date))
					colView.setTextColor(Color.RED);
				// An expired end date replaces the label with the sold-out text and the formatted
				// end date, in red.
				if ("已到期".equals(date)) {
					colView.setText("售罄:" + info.getEndDateFormat());
					colView.setTextColor(Color.RED);
				}

			} else if (type == TYPE_MYPRODUCT) {
				// Purchased products label their income end date; both expired and today are shown
				// in red.
				date = info.getIncomeEndDate();
				if (!date.equals("-")) {
					if (info.isOutOfDate(date, timeCurrent))
						date = "已到期";
					else if (info.isToday(date, timeCurrent))
						date = "今天";
					else if (info.isTommorrow(date, timeCurrent))
						date = "明天";
					else
						date = info.getIncomeEndDateFormat();
				}
				saleDate = "收益到期:" + date;
				colView.setTextColor(Color.BLACK);
				if (date.equals("已到期") || date.equals("今天")) {
					colView.setTextColor(Color.RED);
				}
				colView.setText(saleDate);
			}

			// Drawing the last row hides the progress indicator.
			if (position == list.size() - 1) {
				closeProgress();
			}

			return convertView;
		}

		private String setGuarante(String isGuaranteed) {
			// Only the exact string "True" counts as guaranteed; null and any other value show the
			// non-guaranteed text.
			if (isGuaranteed != null && isGuaranteed.equals("True"))
				return "保本";
			else
				return "不保本";
		}
	}

	public void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);

		anim.setDuration(200);// 设置动画显示时间
		// Keeps the view at its end position after the 200 ms move, instead of snapping back.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	public void setGoBack() {

		// Pushed before each startActivity from this screen, so the next screen can read this
		// class name from the shared stack and return here, with needClean set to true.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", MyAccountActivity.class.getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	public int y;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back never leaves directly; it opens the exit dialog and consumes the key, and all other
		// keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			ExitDialog d = new ExitDialog(mBottomMenu, global, this);
			d.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
