/*
 * Shows a paged, pull-to-refresh list of financial products that can be filtered by sale state,
 * management period, guarantee type and issuing bank. Tapping one of the four header tabs opens a
 * ScoreButtonPopManager popup. Its PopViewItemClick callback writes the choice into productFiler
 * and sortList, then inialData resets the list. sendProductRequest builds the URL through
 * NameNotCretain and tags the SpecialRequest with a msg_id. httpCompleted parses the reply into
 * tempList and posts that same code to setDataHandler, which copies tempList into the displayed
 * list on the UI thread. On first run the activity also starts app-wide services and receivers and
 * requests the server time.
 */
package com.elveza.android.trust.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.CountInfo;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.bean.product.SortBean;
import com.elveza.android.trust.data.DataManagerServiceConnection;
import com.elveza.android.trust.feedback.FeedBackManager;
import com.elveza.android.trust.feedback.UninstallDetectService;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.http.CommonRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.network.manager.ConnectReceiver;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleProductMain;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.pullToRefreshListView.MyListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.ScoreButtonPopManager;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.update.MoreAppInfoHelper;
import com.elveza.android.trust.update.UpdateDialog;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.ProductFilter;
import com.elveza.android.trust.util.RefreshTimeManager;
import com.elveza.android.trust.util.ScreenReceiver;
import com.elveza.android.trust.util.dialog.ExitDialog;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProductMainActivity extends RequestBaseActivity implements
		TitleProductMain, NewsRefreshListener, RefreshTimeManager.OverTimeCallBack {

	/**
	 * Screen on/off receiver. It is registered only on first run, in registerScreenState, and
	 * unregistered in onDestroy when non-null.
	 */
	BroadcastReceiver mReceiver;

	/**
	 * Extras key for AdvanceFilterActivity. Its value, FILTER_FROMTITLE or FILTER_FROMBANKMORE,
	 * tells that screen whether it was opened from the title bar or from the bank popup's "more"
	 * entry.
	 */
	public static final String FILTER = "filter";
	public static final String FILTER_FROMTITLE = "title";
	public static final String FILTER_FROMBANKMORE = "bankmore";

	/**
	 * These codes serve two purposes: they are the msg_id of each SpecialRequest and the
	 * Message.what handled by setDataHandler. msg_id is a short, so the int codes are cast when
	 * sent and widened again when compared.
	 */
	private static final int FIRST_INIAL = 100;
	private static final int REFRESH_ALL = 101;
	private static final short REFRESH_ADD = 102;
	private static final int REFRESH_AT_TIME = 103;
	private LayoutInflater mInflater;
	private MyAdapter newAdapter;
	private MyListView mTableView;
	int mTotalCount = 100;
	private GTitleBar gTitleBar;
	private BottomMenu mBottomMenu;
	private ConnectReceiver connReciver;
	private HttpHandler mHttpHandler;
	/**
	 * Incremented for each product request sent and decremented for each SpecialResponse received.
	 */
	int requestTimes;
	/**
	 * Supplies the stale-data check in onResume and calls back onOverTime; reStart is called after
	 * every successful product response.
	 */
	RefreshTimeManager manager;
	RelativeLayout rlmain;
	View shadow_main;

	int avg_width = 0;

	private MyApp global = null;// 全局变量

	/**
	 * Popup row labels. A row's index is the position that pvic.clickItem maps to a filter value.
	 */
	private String[] arrayOnSell = { "在售产品", "将售产品" };
	private String[] arrayManageDate = { "3个月内", "3到6个月", "6到12个月", "一年以上",
			"不限" };
	private String[] arraySaveMoney = { "保本产品", "全部产品" };

	/**
	 * Indexed by the current tab type, 0 to 3; filled in initNavBtn from the header TextViews.
	 */
	private TextView[] btn_NavHeader = new TextView[4];
	private String[] navNames = { "在售产品", "管理期", "保本类型", "发行银行" };

	/**
	 * Product template passed to NameNotCretain.getProductUrl on every request. onCreate blanks
	 * all of its fields to empty strings.
	 */
	private FinProductInfo finProduct = new FinProductInfo();
	private ProductFilter productFiler = new ProductFilter();

	/**
	 * The last bank selection. It is handed back to the bank popup so the popup reopens with the
	 * same banks ticked.
	 */
	private ArrayList<String> cacheBanks = new ArrayList<String>();

	/**
	 * Holds only the most recently sent request, under the key "0". acceptResponse compares
	 * against it.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable();

	SortBean sort = new SortBean();

	/**
	 * Paging state (count, myPage, page, pages). It is passed to praseRes2 with each response and
	 * read by onRefresh, onGetDown and httpCompleted; FIRST_INIAL replaces it with a fresh
	 * instance.
	 */
	CountInfo mCountInfo;

	/**
	 * True while a load-more request is outstanding, so that exception can roll back the page
	 * counter incremented by onGetDown.
	 */
	private boolean mLoadingMore = false;

	/**
	 * Sort keys included in the product URL. onCreate seeds it with SortBean(4, false), and
	 * clickItem rebuilds it whenever the on-sale tab changes.
	 */
	List<SortBean> sortList;

	/**
	 * Day value captured at each response. The adapter uses it to decide whether a date reads as
	 * today or tomorrow.
	 */
	Long timeCurrent;

	/*
	 * 当前选中的导航按钮: 0在售 1管理期 2保本类型 3发行银行
	 */
	int type;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions include header views, so the header count is subtracted first. An index
			// equal to the data size is the row after the last product (for example, 1 header and
			// 10 products gives position 11, so i is 10) and is ignored.
			int i = position - mTableView.getHeaderViewsCount();
			if (i != listFinProductInfo.size()) {
				Intent intent = new Intent();
				intent.setClass(ProductMainActivity.this, ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productInfo", listFinProductInfo.get(i));
				intent.putExtras(bundle);
				// Pushes the return bundle before navigating, so the back stack can come back to
				// this screen.
				setGoBack();
				startActivity(intent);
			}
		}
	};

	/**
	 * Created on the main thread, so list mutations and adapter notifications run there even
	 * though httpCompleted posts to it.
	 */
	private Handler setDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mTableView.setBackgroundColor(getResources().getColor(
					R.color.refresh_bg));

			// REFRESH_AT_TIME is neither FIRST_INIAL nor REFRESH_ALL, so after this notify it also
			// falls into the final else and copies tempList.
			if (msg.what == REFRESH_AT_TIME) {

				newAdapter.notifyDataSetChanged();
			}

			if (msg.what == FIRST_INIAL) {

				// Shows the loading picture, empties the rows and replaces mCountInfo so paging
				// restarts from scratch for the new filter.
				mTableView.setBackgroundResource(R.drawable.pic_loading);
				listFinProductInfo.clear();
				newAdapter.notifyDataSetChanged();
				mCountInfo = new CountInfo();

				mTableView.iniList();

			} else if (msg.what == REFRESH_ALL) {
				listFinProductInfo.clear();
				listFinProductInfo.addAll(tempList);
				newAdapter.notifyDataSetChanged();
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);
			} else {
				listFinProductInfo.clear();
				listFinProductInfo.addAll(tempList);
				newAdapter.notifyDataSetChanged();
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.DOWN);
			}

			newAdapter.setReset(false);
			super.handleMessage(msg);

		}

	};

	View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// 标题遮蔽层显示
			shadow_main.setVisibility(View.VISIBLE);
			shadow_main.invalidate();

			String[] array = null;

			// Any view other than the first three tabs becomes type 3, the bank tab. Its array
			// stays null because the bank popup is fed cacheBanks instead.
			if (v.getId() == R.id.tvOnsell) {
				type = 0;
				array = arrayOnSell;
			} else if (v.getId() == R.id.tvManageDate) {
				type = 1;
				array = arrayManageDate;
			} else if (v.getId() == R.id.tvSaveMoney) {
				type = 2;
				array = arraySaveMoney;
			} else
				type = 3;

			// Highlights the tapped tab with the selected background, color and arrow, and resets
			// the other three.
			for (int i = 0; i < btn_NavHeader.length; i++) {

				if (i == type) {
					btn_NavHeader[i]
							.setBackgroundResource(R.drawable.btn_title_main);
					btn_NavHeader[i].setTextColor(getResources().getColor(
							R.color.trust_title));
					btn_NavHeader[i].setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.title_down_select), null);
				} else {
					btn_NavHeader[i].setBackgroundDrawable(null);
					btn_NavHeader[i].setTextColor(Color.WHITE);
					btn_NavHeader[i].setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.title_down_noselect), null);
				}

			}

			ScoreButtonPopManager navPopup = new ScoreButtonPopManager(
					ProductMainActivity.this, array, type);

			if (type == 3) {
				/**
				 * 设置缓存银行名字
				 */
				navPopup.setCacheData(cacheBanks);
			} else {

				// saleState stores the row position plus one as text, so "1" ticks row 0 and "2"
				// ticks row 1.
				if (type == 0)
					navPopup.setTickedRow(Integer
							.parseInt(productFiler.saleState) - 1);
				else if (type == 1) {
					/**
					 * 管理期缓存处理 ""全部 1,2 0-3个月内 4 3-6个月 8 6-12个月 16 12个月以上
					 */
					if (productFiler.periods == null)
						navPopup.setTickedRow(4);
					else {
						// These codes mirror the values clickItem writes for each row; a null
						// periods value means "不限" at row 4.
						if (productFiler.periods.equals("1,2"))
							navPopup.setTickedRow(0);
						else if (productFiler.periods.equals("4"))
							navPopup.setTickedRow(1);
						else if (productFiler.periods.equals("8"))
							navPopup.setTickedRow(2);
						else if (productFiler.periods.equals("16"))
							navPopup.setTickedRow(3);
					}
				} else if (type == 2) {
					// A null incomeTypes means all products (row 1); any value means guaranteed
					// only (row 0).
					if (productFiler.incomeTypes == null)
						navPopup.setTickedRow(1);
					else
						navPopup.setTickedRow(0);
				}
			}

			// The item listener is attached first, then the popup is shown anchored to the tapped
			// tab. On dismiss, the shadow and every tab highlight are cleared.
			navPopup.setOnPopViewItemClickListener(pvic);
			navPopup.OnBaseButtonClick(v);
			navPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// 标题遮蔽层隐藏
					shadow_main.setVisibility(View.GONE);

					for (int i = 0; i < btn_NavHeader.length; i++) {
						btn_NavHeader[i].setBackgroundDrawable(null);
						btn_NavHeader[i].setTextColor(Color.WHITE);
						btn_NavHeader[i] .setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.title_down_noselect), null);
					}

					shadow_main.invalidate();
				}
			});
		}
	};
	/**
	 * Receives popup choices. Each callback updates productFiler and then calls inialData plus
	 * resetFooter(true), so the list reloads from page one with the new filter.
	 */
	PopViewItemClick pvic = new PopViewItemClick() {

		@Override
		public void clickItem(int position) {

			// On the bank tab clickItem changes no filter and only reloads.
			if (type != 3) {

				if (type == 0) {
					btn_NavHeader[type].setText(navNames[type]);
				}

				if (type == 0) {// 在售
					// Position 2 clears the sale-state filter. Otherwise saleState becomes
					// position plus one, so row 1 gives "2".
					if (position == 2) {
						productFiler.saleState = null;
					} else {
						productFiler.saleState = position + 1 + "";
						btn_NavHeader[type].setText(arrayOnSell[position]);

						// Row 1 sorts by keys 10, 4 and 8 in that order, with the flags shown. Row
						// 0 goes back to key 4 alone, as seeded in onCreate.
						if (position == 1) {

							sortList.clear();
							sortList.add(new SortBean(10, true));
							sortList.add(new SortBean(4, false));
							sortList.add(new SortBean(8, false));

						} else {
							sortList.clear();
							sortList.add(new SortBean(4, false));
						}
					}
				} else if (type == 1) {// 管理期限
					// Row 4 removes the period filter; rows 0 to 3 store the codes that
					// navClickListener maps back to ticked rows. Rows 1 and 2 get shortened tab
					// labels.
					if (position == 4) {
						productFiler.periods = null;
						btn_NavHeader[type].setText("管理期");
					} else if (position == 0) {
						productFiler.periods = "1,2";
						btn_NavHeader[type].setText(arrayManageDate[position]);
					} else if (position == 1) {
						productFiler.periods = "4";
						btn_NavHeader[type].setText("3到6月");
					} else if (position == 2) {
						productFiler.periods = "8";
						btn_NavHeader[type].setText("6到12月");
					} else if (position == 3) {
						productFiler.periods = "16";
						btn_NavHeader[type].setText(arrayManageDate[position]);
					}
				} else if (type == 2) {// 保本类型
					// Row 0 restricts the list to the "1,2" income types; row 1 clears the
					// restriction and restores the tab's default label.
					if (position == 0) {
						btn_NavHeader[type].setText(arraySaveMoney[position]);
						productFiler.incomeTypes = "1,2";
					} else if (position == 1) {
						btn_NavHeader[type].setText("保本类型");
						productFiler.incomeTypes = null;
					} else {
						productFiler.incomeTypes = null;
					}
				}
			}

			inialData();

			mTableView.resetFooter(true);
		}

		@Override
		public void clickBankOK(ArrayList<String> banks) {
			// Keeps the selected list itself, so the next bank popup sees exactly this selection.
			cacheBanks = banks;

			if (banks.size() != 0) {
				btn_NavHeader[type].setText(navNames[type]);
				String str = "";
				// Joins the map code of each bank name with trailing commas, then drops the last
				// comma; two banks give "codeA,codeB," and then "codeA,codeB". An empty selection
				// clears the bank filter instead.
				for (int i = 0; i < banks.size(); i++) {
					str += MyApp.map.get(banks.get(i)) + ",";
				}
				str = str.substring(0, str.length() - 1);
				productFiler.IssueOrgs = str;
			} else {
				btn_NavHeader[type].setText(navNames[type]);
				productFiler.IssueOrgs = null;
			}
			inialData();
			mTableView.resetFooter(true);
		}

		@Override
		public void clickBankMoreChoice() {

			// Opens the advanced filter screen flagged as coming from the bank popup.
			setGoBack();
			Intent i = new Intent(ProductMainActivity.this,
					AdvanceFilterActivity.class);
			Bundle b = new Bundle();
			b.putString(FILTER, FILTER_FROMBANKMORE);
			i.putExtras(b);
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_productmain);
		finProduct.BankName = "";
		finProduct.Rating = "";
		finProduct.ProductName = "";
		finProduct.MaxIncomeRate = "";
		finProduct.CommissionPeriod = "";
		finProduct.MinSaleAmount = "";
		finProduct.StartDate = "";
		finProduct.EndDate = "";
		finProduct.ProductId = "";
		finProduct.SaleState = "";
		finProduct.IsGuaranteed = "";

		// Default sort key 4, the same one clickItem restores when the on-sale row is chosen.
		sortList = new ArrayList<SortBean>();
		sortList.add(new SortBean(4, false));

		init();
	}

	@Override
	protected void onResume() {

		// onPause stops and nulls the handler, so a new one is built each time the activity
		// resumes.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);// 实例化mHH
		}

		// When the refresh timer reports the data as stale, the list is re-initialised.
		if (manager.onResume())
			mTableView.iniList();

		super.onResume();

	}

	// 初始化服务器时间
	private void initServerTime() {
		// Runs only until a server-time reply arrives. httpCompleted clears isFirstRun once the
		// 2116 data comes back, and its date and time ints go to TimeManager.
		if (MyApp.isFirstRun) {
			List<StructRequest> structList = new ArrayList<StructRequest>();
			StructRequest serverTimeRequest = new StructRequest(2116);
			serverTimeRequest.setServerType(StructRequest.SERVER_TYPE_WINDOWS);
			serverTimeRequest.writeInt(0);
			structList.add(serverTimeRequest);
			RequestInterface request = new CommonRequest(
					structList.toArray(new StructRequest[0]), 0, true, true);
			sendRequest(request);
		}
	}

	/**
	 * The type parameter becomes msg_id, which httpCompleted uses to decide whether the reply
	 * replaces or extends the list. The request is stored in autoHash before sending so
	 * acceptResponse recognises its reply.
	 */
	private void sendProductRequest(int myPage, int count, int type) {
		requestTimes++;
		SpecialRequest request = new SpecialRequest(
				NameNotCretain.getProductUrl(finProduct, productFiler,
						sortList, myPage, count));
		request.msg_id = (short) type;

		// The handler may have been nulled by onPause, so it is recreated lazily here.
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(this, 1000);

		autoHash.put("0", request);
		mHttpHandler.sendRequest(request);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {

		// Only the reply to the latest stored request is accepted.
		return autoHash.get("0").equals(request);
	}

	public void sendRequest(RequestInterface request) {

		// Also records the request as the latest, so acceptResponse matches its reply.
		Logger.d("ExampleApp send-------------------->");
		mHttpHandler.sendRequest(request);
		autoHash.put("0", request);

	}

	@Override
	public void onPause() {

		// Pauses the refresh timer. The handler is stopped and nulled, and both refresh directions
		// are completed and the list reset, so no spinner stays visible after returning.
		manager.onPause();

		if (mHttpHandler != null) {
			mHttpHandler.stop();// 停止请求报文
			mHttpHandler = null;

			mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);
			mTableView.onRefreshComplete(null, PullToRefreshCallBack.DOWN);
			mTableView.reset();
		}
		TimeManager.clean();
		System.gc();
		super.onPause();
	}

	private void init() {

		// initAppInfo must run first. It creates mInflater, which the adapter built in
		// initListView needs, and mCountInfo and manager, which the list and onResume use.
		// initNavBtn runs last and sets the default filter.
		initAppInfo();
		initTitleBar();
		initBottomMenu();
		initListView();
		initNavBtn();
	}

	private void initAppInfo() {

		// 产品总数重置为0
		mCountInfo = new CountInfo();

		// 刷新时间管理类
		manager = new RefreshTimeManager(this, "ProductMain");

		// 初始化全局参数对象
		global = (MyApp) getApplicationContext();
		mInflater = LayoutInflater.from(this);

		// App-wide one-time setup: data service connection, uninstall detection service, feedback
		// threads, update check, back-stack initialisation, extra app info download, and the
		// network and screen receivers.
		if (MyApp.isFirstRun) {
			MyApp.dmsc = new DataManagerServiceConnection(this);

			// 启动卸载检测服务
			Intent intent = new Intent(this, UninstallDetectService.class);
			startService(intent);

			// 打开程序后，开启线程进行反馈
			FeedBackManager feedBackManager = new FeedBackManager();
			new Thread(feedBackManager.new OpenFeedBackThread(this)).start();

			// 开启错误反馈线程
			new Thread(feedBackManager.new ErrorFeedBackThread(this)).start();

			// 开始检查更新
			UpdateDialog.getInstance().startUpdate();

			// 回退功能
			MyApp.GoBack.initialize();

			MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(this);
			helper.downloadMoreAppInfo();

			registerNetStateMonitor();

			registerScreenState();

		}

		// Runs on every creation so MyApp.map holds the bank codes before any bank selection is
		// turned into IssueOrgs.
		initBankInfo();
	}

	public void registerScreenState() {
		IntentFilter mScreenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

		// Registered for both screen-on and screen-off broadcasts.
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, mScreenStateFilter);

	}

	public void registerNetStateMonitor() {

		Logger.i("", "ConnectReceiver registed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Kept in a field so onDestroy can unregister it.
		connReciver = new ConnectReceiver();
		// 注册
		registerReceiver(connReciver, filter);
	}

	private void initBottomMenu() {
		mBottomMenu = (BottomMenu) this.findViewById(R.id.bottommenu);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 0);
	}

	private void initTitleBar() {

		gTitleBar = (GTitleBar) this.findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_NEWPRODUCTMAIN, this);
	}

	public void initListView() {

		mTableView = ((MyListView) this.findViewById(R.id.listview));

		Paint p = new Paint();// 获取画笔控件
		p.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		// The adapter wraps listFinProductInfo by reference, so setDataHandler's clear and addAll
		// followed by notifyDataSetChanged are enough to refresh the rows.
		newAdapter = new MyAdapter(listFinProductInfo);
		mTableView.setAdapter(newAdapter);
		mTableView.setOnRefreshListener(this);
		mTableView.setOnItemClickListener(itemClickListener);
		mTableView.iniList();
		mTableView.setDivider(getResources().getDrawable(R.drawable.lc_product_cell_sp_line));

		shadow_main = this.findViewById(R.id.shadow_main);

	}

	private void inialData() {
		// Ends the current refresh, then posts FIRST_INIAL so the reset runs on the next pass of
		// the message loop.
		mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);
		setDataHandler.sendEmptyMessage(FIRST_INIAL);
	}

	private void initNavBtn() {

		btn_NavHeader[0] = (TextView) this.findViewById(R.id.tvOnsell);
		btn_NavHeader[1] = (TextView) this.findViewById(R.id.tvManageDate);
		btn_NavHeader[2] = (TextView) this.findViewById(R.id.tvSaveMoney);
		btn_NavHeader[3] = (TextView) this.findViewById(R.id.tvBank);

		for (int i = 0; i < btn_NavHeader.length; i++) {
			btn_NavHeader[i].setText(navNames[i]);
			btn_NavHeader[i].setTextColor(Color.WHITE);
			btn_NavHeader[i].setOnClickListener(navClickListener);
		}

		// The default filter is on-sale products ("1", which ticks row 0), with no period or
		// income-type restriction.
		productFiler.saleState = "1";
		productFiler.periods = null;
		productFiler.incomeTypes = null;
	}

	/**
	 * The rows on display. In this class they are mutated only in setDataHandler;
	 * onLeftButtonClick also hands this list to the compare screen.
	 */
	List<FinProductInfo> listFinProductInfo = new ArrayList<FinProductInfo>();

	/**
	 * Staging list filled off the UI path. REFRESH_ALL and REFRESH_AT_TIME replace it; REFRESH_ADD
	 * appends to it.
	 */
	List<FinProductInfo> tempList = new ArrayList<FinProductInfo>();

	@Override
	protected void httpCompleted(ResponseInterface response) {
		// Parsing also updates mCountInfo, which the last-page check below then reads.
		List<FinProductInfo> list = NameNotCretain
				.praseRes2(response, mCountInfo);

		timeCurrent = TimeManager.getDayInMills();

		if (response instanceof SpecialResponse) {

			requestTimes--;

			// 成功时一定要更新刷新时间

			manager.reStart();
			// Any successful product reply restarts the staleness timer.
			if (((SpecialResponse) response).msg_id == REFRESH_ALL) {

				tempList = new ArrayList<FinProductInfo>();
				tempList.addAll(list);
				setDataHandler.sendEmptyMessage(REFRESH_ALL);

			} else if (((SpecialResponse) response).msg_id == REFRESH_ADD) {

				mLoadingMore = false;
				tempList.addAll(list);

				setDataHandler.sendEmptyMessage(REFRESH_ADD);
			} else if (((SpecialResponse) response).msg_id == REFRESH_AT_TIME) {

				tempList = new ArrayList<FinProductInfo>();
				tempList.addAll(list);
				setDataHandler.sendEmptyMessage(REFRESH_AT_TIME);

			}

			// When the current page equals the total page count (for example, page 3 of 3), the
			// load-more header and footer are removed.
			if (mCountInfo.pages == mCountInfo.page) {
				mTableView.removeHeaderFooter();
			}

			// The first product reply on first run also triggers the one-time server-time request.
			initServerTime();

		} else if (response instanceof CommonResponse) {
			// Reads the reply for command 2116, the id used in initServerTime: a date int followed
			// by a time int.
			byte[] data = ((CommonResponse) response).getData(2116);
			if (data != null) {
				MyApp.isFirstRun = false;
				StructResponse reader = new StructResponse(data);
				int date = reader.readInt();
				int time = reader.readInt();
				TimeManager.setServerTime(date, time);
			}
		}
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onLeftButtonClick() {

		Intent i = new Intent(this, CompareProductMainActivity.class);
		// The current list is passed through a static setter before the compare screen starts.
		CompareProductMainActivity.setList(listFinProductInfo);
		setGoBack();
		startActivity(i);
	}

	@Override
	public void onRightButtonClick() {

		setGoBack();
		Intent i = new Intent(ProductMainActivity.this,
				AdvanceFilterActivity.class);
		Bundle b = new Bundle();
		// Opens the advanced filter screen flagged as coming from the title bar.
		b.putString(FILTER, FILTER_FROMTITLE);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * 移动选中item背景
	 *
	 * @param v
	 * @param startX
	 *            起始X坐标
	 * @param toX
	 *            终点X坐标
	 * @param startY
	 *            起始Y坐标
	 * @param toY
	 *            终点Y坐标
	 */
	public void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		// setFillAfter keeps the view at its end position after the 200 ms move.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	public void setGoBack() {

		Bundle gobackBundle = new Bundle();
		// Tells the back-stack handler to return to this activity with cleanup enabled.
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", ProductMainActivity.class.getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and consumes the key; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialog(mBottomMenu, global, this).show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callbacks the filter popup uses to report row picks, a confirmed bank selection, or a
	 * request for more bank choices.
	 */
	public interface PopViewItemClick {
		public void clickItem(int position);

		public void clickBankOK(ArrayList<String> banks);

		public void clickBankMoreChoice();
	}

	public class MyAdapter extends BaseAdapter {

		List mList = null;
		boolean mReset = true;

		public void setReset(boolean reset) {
			mReset = reset;
		}

		public MyAdapter(List list) {
			this.mList = list;
		}

		public int getCount() {

			return mList.size();
		}

		public Object getItem(int position) {

			return mList.get(position);
		}

		public long getItemId(int position) {

			// All rows report id 0.
			return 0;
		}

		/**
		 * Indexed by the rating number minus one, so rating 3 shows star_3.
		 */
		int[] ratingStar = { R.drawable.star_1, R.drawable.star_2,
				R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; every view is set on every call so no value from a
			// previous product remains.
			if (convertView == null)
				convertView = mInflater.inflate(
						R.layout.item_tableview_rightpartrow, parent, false);

			// 获取位于Position上的数据
			FinProductInfo info = ((FinProductInfo) this.getItem(position));

			ImageView im = (ImageView) convertView.findViewById(R.id.tvIcon);
			im.setImageResource(BankManager.getBankInfo(info.getBankName())
					.getResId());

			int rating = info.getRatingNumber() - 1;
			// Ratings outside 1 to 5 hide the stars with visibility 4, which is View.INVISIBLE,
			// keeping the row layout unchanged.
			if (rating >= 0 && rating < 5) {
				ImageView im1 = (ImageView) convertView
						.findViewById(R.id.imRating);
				im1.setVisibility(View.VISIBLE);
				im1.setImageResource(ratingStar[rating]);
			} else {
				((ImageView) convertView.findViewById(R.id.imRating))
						.setVisibility(4);
			}

			TextView colView = (TextView) convertView
					.findViewById(R.id.tvBankName);
			colView.setText(info.getBankName());
			colView.setTextColor(getResources().getColor(R.color.gray_trust));

			colView = (TextView) convertView.findViewById(R.id.tvProductName);
			colView.setText(info.getProductName());
			colView.setTextColor(getResources().getColor(R.color.gray_trust));

			colView = (TextView) convertView.findViewById(R.id.tvEarningRate);
			colView.setText(info.getMaxIncomeRateFormat());

			colView = (TextView) convertView.findViewById(R.id.tvManageDays);
			colView.setText("管理期限:" + info.getCommissionPeriod());

			colView = (TextView) convertView.findViewById(R.id.tvStartPrice);
			colView.setText("起售:" + info.getMinSaleAmountFormat());

			colView = (TextView) convertView.findViewById(R.id.tvIsGuaranteed);
			colView.setText(setGuarante(info.IsGuaranteed));

			colView = (TextView) convertView.findViewById(R.id.tvDate);

			String time = null;
			// Sale state "1" shows the end date and any other state shows the start date. A "-"
			// date is shown as is, today and tomorrow are named relative to timeCurrent, and a
			// null state leaves the text null.
			if (info.getSaleState() != null) {
				if (info.getSaleState().equals("1")) {

					time = info.getEndDate();

					if (!time.equals("-")) {
						if (info.isToday(time, timeCurrent))
							time = "今天";
						else if (info.isTommorrow(time, timeCurrent))
							time = "明天";
						else
							time = info.getEndDateFormat();
					}

					time = "销售截止:" + time;

				} else {
					time = info.getStartDate();

					if (!time.equals("-")) {
						if (info.isToday(time, timeCurrent))
							time = "今天";
						else if (info.isTommorrow(time, timeCurrent))
							time = "明天";
						else
							time = info.getStartDateFormat();
					}

					time = "销售开始:" + time;
				}
			}

			colView.setText(time);

			return convertView;
		}

		private String setGuarante(String isGuaranteed) {
			// Only the exact string "True" counts as guaranteed; null or any other value gives
			// 不保本.
			if (null != isGuaranteed && isGuaranteed.equals("True")) {
				return "保本";
			}
			return "不保本";
		}
	}

	@Override
	public void exception(Exception error, HttpHandler httpHand) {
		super.exception(error, httpHand);

		// Ends the refresh through a handler so the list is touched on the UI thread.
		onRefreshCompleteHandler.sendEmptyMessage(0);
		// Undoes onGetDown's myPage increment, so the next load-more asks for the same page again.
		if (mLoadingMore) {
			mCountInfo.myPage--;
			mLoadingMore = false;
		}
		requestSuccess = false;

	}

	Handler onRefreshCompleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);

		}
	};

	/**
	 * Maps bank display names to the issuer codes that clickBankOK joins into IssueOrgs. Each put
	 * replaces any earlier value under the same name.
	 */
	private void initBankInfo() {

		MyApp.map.put("央行", "0000000");
		MyApp.map.put("工商银行", "3080171");
		MyApp.map.put("农业银行", "3080227");
		MyApp.map.put("建设银行", "3080164");
		MyApp.map.put("中国银行", "3080192");
		MyApp.map.put("交通银行", "3080206");
		MyApp.map.put("招商银行", "3080136");
		MyApp.map.put("中信银行", "3080178");
		MyApp.map.put("光大银行", "3080143");
		MyApp.map.put("浦发银行", "3080199");
		MyApp.map.put("平安银行", "3080311");
		MyApp.map.put("深圳发展银行", "3080220");
		MyApp.map.put("广发银行", "3080269");
		MyApp.map.put("华夏银行", "3080234");
		MyApp.map.put("民生银行", "3080150");
		MyApp.map.put("兴业银行", "3080157");
		MyApp.map.put("澳新银行", "3080702");
		MyApp.map.put("包商银行", "3080543");
		MyApp.map.put("北京农村商业银行", "3080458");
		MyApp.map.put("北京银行", "3080129");
		MyApp.map.put("滨海银行", "3080703");
		MyApp.map.put("渤海银行", "3080395");
		MyApp.map.put("长安银行", "3080711");
		MyApp.map.put("长春农商银行", "3080781");
		MyApp.map.put("长沙银行", "3080728");
		MyApp.map.put("常熟农村商业银行", "3080722");
		MyApp.map.put("成都农商银行", "3080724");
		MyApp.map.put("成都银行", "3080679");
		MyApp.map.put("大华银行(中国)", "3080732");
		MyApp.map.put("大连银行", "3080542");
		MyApp.map.put("德阳银行", "3080733");
		MyApp.map.put("德意志银行", "3080353");
		MyApp.map.put("德州银行", "3080782");
		MyApp.map.put("东莞农村商业银行", "3080729");
		MyApp.map.put("东莞银行", "3080682");
		MyApp.map.put("东亚银行", "3080241");
		MyApp.map.put("法兴银行", "3080683");
		MyApp.map.put("福建海峡银行", "3080677");
		MyApp.map.put("阜新银行", "3080717");
		MyApp.map.put("富滇银行", "3080532");
		MyApp.map.put("广东南粤银行", "3080780");
		MyApp.map.put("广西北部湾银行", "3080736");
		MyApp.map.put("广州农商银行", "3080738");
		MyApp.map.put("广州银行", "3080318");
		MyApp.map.put("贵阳银行", "3080737");
		MyApp.map.put("桂林银行", "3080538");
		MyApp.map.put("哈尔滨银行", "3080740");
		MyApp.map.put("汉口银行", "3080684");
		MyApp.map.put("杭州联合银行", "3080719");
		MyApp.map.put("杭州银行", "3080381");
		MyApp.map.put("河北银行", "3080706");
		MyApp.map.put("恒丰银行", "3080304");
		MyApp.map.put("恒生银行", "3080248");
		MyApp.map.put("湖北银行", "3080739");
		MyApp.map.put("湖州银行", "3080783");
		MyApp.map.put("花旗银行", "3080276");
		MyApp.map.put("华侨银行", "3080339");
		MyApp.map.put("华一银行", "3080718");
		MyApp.map.put("黄河农村商业银行", "3080743");
		MyApp.map.put("徽商银行", "3080290");
		MyApp.map.put("汇丰银行(中国)", "3080255");
		MyApp.map.put("吉林银行", "3080529");
		MyApp.map.put("嘉兴银行", "3080731");
		MyApp.map.put("江都农村商业银行", "3080785");
		MyApp.map.put("江苏银行", "3080692");
		MyApp.map.put("揭阳农村商业银行", "3080784");
		MyApp.map.put("锦州银行", "3080734");
		MyApp.map.put("晋城银行", "3080720");
		MyApp.map.put("晋商银行", "3080712");
		MyApp.map.put("九江银行", "3080721");
		MyApp.map.put("昆仑银行", "3080786");
		MyApp.map.put("昆山农村商业银行", "3080723");
		MyApp.map.put("莱商银行", "3080787");
		MyApp.map.put("兰州银行", "3080716");
		MyApp.map.put("乐山市商业银行", "3080741");
		MyApp.map.put("辽阳银行", "3080788");
		MyApp.map.put("柳州银行", "3080530");
		MyApp.map.put("龙江银行", "3080777");
		MyApp.map.put("内蒙古银行", "3080789");
		MyApp.map.put("南昌银行", "3080709");
		MyApp.map.put("南充市商业银行", "3080742");
		MyApp.map.put("南海农商银行", "3080776");
		MyApp.map.put("南京银行", "3080297");
		MyApp.map.put("南洋商业银行", "3080409");
		MyApp.map.put("宁波银行", "3080388");
		MyApp.map.put("宁夏银行", "3080710");
		MyApp.map.put("齐鲁银行", "3080691");
		MyApp.map.put("齐商银行", "3080526");
		MyApp.map.put("青岛银行", "3080705");
		MyApp.map.put("泉州银行", "3080680");
		MyApp.map.put("日照银行", "3080745");
		MyApp.map.put("瑞丰银行", "3080790");
		MyApp.map.put("上海农商银行", "3080528");
		MyApp.map.put("上海银行", "3080185");
		MyApp.map.put("上饶银行", "3080746");
		MyApp.map.put("绍兴银行", "3080713");
		MyApp.map.put("深圳农村商业银行", "3080531");
		MyApp.map.put("盛京银行", "3080791");
		MyApp.map.put("顺德农商银行", "3080735");
		MyApp.map.put("苏皇中国", "3080792");
		MyApp.map.put("苏州银行", "3080714");
		MyApp.map.put("台州银行", "3080749");
		MyApp.map.put("泰安市商业银行", "3080778");
		MyApp.map.put("天津农商银行", "3080747");
		MyApp.map.put("天津银行", "3080748");
		MyApp.map.put("威海市商业银行", "3080750");
		MyApp.map.put("温州银行", "3080707");
		MyApp.map.put("乌鲁木齐市商业银行", "3080793");
		MyApp.map.put("无锡农商银行", "3080794");
		MyApp.map.put("吴江农村商业银行", "3080751");
		MyApp.map.put("西安银行", "3080708");
		MyApp.map.put("厦门国际银行", "3080325");
		MyApp.map.put("厦门银行", "3080678");
		MyApp.map.put("星展银行", "3080283");
		MyApp.map.put("鄞州银行", "3080539");
		MyApp.map.put("营口银行", "3080752");
		MyApp.map.put("永亨银行(中国)", "3080402");
		MyApp.map.put("余杭农村合作银行", "3080756");
		MyApp.map.put("渣打银行(中国)", "3080262");
		MyApp.map.put("张家港农村商业银行", "3080541");
		MyApp.map.put("浙江稠州商业银行", "3080753");
		MyApp.map.put("浙江民泰商业银行", "3080754");
		MyApp.map.put("浙江泰隆商业银行", "3080755");
		MyApp.map.put("浙商银行", "3080213");
		MyApp.map.put("郑州银行", "3080715");
		MyApp.map.put("中国银行(香港)", "3080795");
		MyApp.map.put("中国邮政储蓄银行", "3080465");
		MyApp.map.put("重庆农村商业银行", "3080726");
		MyApp.map.put("重庆三峡银行", "3080727");
		MyApp.map.put("重庆银行", "3080704");
		MyApp.map.put("珠海华润银行", "3080775");
		MyApp.map.put("紫金农商银行", "3080796");
		MyApp.map.put("遵义市商业银行", "3080797");

	}

	@Override
	public void onRefresh() {

		// Reloads from page 1 with count times myPage rows, so every page loaded so far comes back
		// in one reply; for example, count 10 and myPage 3 requests 30 rows, all of which replace
		// the list.
		sendProductRequest(1, mCountInfo.count * (mCountInfo.myPage),
				REFRESH_ALL);

	}

	@Override
	public void onGetDown() {

		mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);

		// Requests more only while pages remain. myPage is incremented before sending, so with
		// myPage 2 the request asks for page 3.
		if (mCountInfo.page < (mCountInfo.pages)) {
			mLoadingMore = true;
			sendProductRequest(++mCountInfo.myPage, mCountInfo.count,
					REFRESH_ADD);
		}
	}

	/**
	 * Shows the loading picture from the UI thread, since onOverTime may be called from elsewhere.
	 */
	Handler setBgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mTableView.setBackgroundResource(R.drawable.pic_loading);
		}

	};

	@Override
	public void onOverTime() {
		// A stale-data timeout performs the same full reload as onRefresh and also shows the
		// loading background.
		sendProductRequest(1, mCountInfo.count * (mCountInfo.myPage),
				REFRESH_ALL);
		setBgHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Both receivers are registered only on first run, so each is unregistered only if it was
		// created.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);

		if (connReciver != null)
			unregisterReceiver(connReciver);
	}
}
