/*
 * Shows a paged, pull-to-refresh list of recommended financial products, filtered by a period
 * chosen from five navigation buttons. A navigation click updates the period filter and resets the
 * list. onRefresh, onGetDown and onOverTime call sendProductRequest, which tags each request's
 * msg_id with the current navigation index shifted left by ColMaxOffset, plus the request type.
 * httpCompleted drops any response whose tag no longer matches currentColNumber, stages the parsed
 * rows in tempList and posts a message to setDataHandler, which copies them into the adapter's
 * list. The RefreshTimeManager rtm is stopped before each full reload and restarted after a full
 * response or a failure.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.CountInfo;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.bean.product.SortBean;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductRecommandable;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.pullToRefreshListView.MyListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.tableview.TableView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.ProductFilter;
import com.elveza.android.trust.util.RefreshTimeManager;
import com.elveza.android.trust.util.ScreenReceiver;
import com.elveza.android.trust.util.database.DBHelper;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品推荐
 */
public class ProductRecommendActivity extends RequestBaseActivity implements ProductRecommandable,
		NewsRefreshListener, RefreshTimeManager.OverTimeCallBack {
	private BottomMenu mBottomMenu;
	private GTitleBar gTitleBar;// 标题栏

	private LayoutInflater mInflater;
	private HttpHandler httpHandler;

	private MyListView mTableView;// 列表显示内容

	private MyAdapter newAdapter;// 下方表格适配器

	/**
	 * These codes are the message types for setDataHandler; REFRESH_ALL and REFRESH_ADD also
	 * travel in the low bits of a request's msg_id, so they must stay below 1 << ColMaxOffset
	 * (16).
	 */
	private final static int REFRESH_ALL = 1;// 刷新全部数据
	private final static short REFRESH_ADD = 2;// 添入数据
	private final static int FIRST_INIAL = 0;// 初始化

	private final static int CACHE_DATA_COUNT = 20;

	private PosChange poschange = new PosChange();

	// msg_id 中导航序号左移的位数，低位存放请求类型
	private int ColMaxOffset = 4;

	/**
	 * The three arrays run in parallel: index i holds header i's layout, text view and arrow, all
	 * bound in initTableContent.
	 */
	private LinearLayout[] sortHeaderLayout = new LinearLayout[5];// 排序表头布局
	private TextView[] headerView = new TextView[5];// 表头内容视图
	private ImageView[] sortArrow = new ImageView[5];// 分类箭头

	private static final String[] headerItem = new String[] { "评星级", "收益率", "管理期", "是否保本",
			"起售额" };// 列表头显示的文本
	private byte sortType = 0;// 排序方式 0为降序 1为升序
	/**
	 * Index of the header whose arrow is currently shown; it is set only on the first press of a
	 * header.
	 */
	private byte mHeaderPressedIndex;
	/**
	 * Index of the navigation button that onCreate clicks to start; it is 0 until a navigation
	 * click changes it.
	 */
	private byte topMenuSelect = 0;// 顶部选项
	private Button[] btn_NavHeader = new Button[5];// 分类按钮
	/**
	 * Holds the colour resource of each header's text, kept in step with headerClickHandler's
	 * highlighting.
	 */
	private int[] colors = { R.color.text_color_nomal, R.color.text_color_nomal,
			R.color.text_color_nomal, R.color.text_color_nomal, R.color.text_color_nomal };// 分类文本颜色

	/**
	 * Its fields are blanked in onCreate and passed with productFiler and sortList into every
	 * product URL.
	 */
	private FinProductInfo finProduct = new FinProductInfo();// 筛选条件
	/**
	 * rating and IssueCurs are set once in onCreate; only periods changes, in topMenuClick.
	 */
	private ProductFilter productFiler = new ProductFilter();
	/**
	 * Because this is always false, reFreshAllData passes false to resetFooter and the
	 * footer-removal check in httpCompleted never passes.
	 */
	final Boolean isFootEnable = false;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list's positions count header views too, so they are shifted to index
			// listFinProductInfo; with one header, a tap at position 3 opens item 2.
			position = position - mTableView.getHeaderViewsCount();
			Intent intent = new Intent();
			intent.setClass(ProductRecommendActivity.this, ProductDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("productInfo", listFinProductInfo.get(position));
			System.out.println("go--->" + listFinProductInfo.get(position));
			intent.putExtras(bundle);
			// The return entry is pushed before the detail screen starts.
			setGoBack();
			startActivity(intent);
		}
	};

	private TableView.OnTableItemLongClickListener itemLongClickListener = new TableView.OnTableItemLongClickListener() {

		public boolean onItemLongClick(boolean header, AdapterView<?> parent, View view,
				int position, long id) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	/**
	 * MyAdapter keeps this same list object, so clearing or refilling it and then calling
	 * notifyDataSetChanged is what changes the rows.
	 */
	List<FinProductInfo> listFinProductInfo = new ArrayList<FinProductInfo>();

	/**
	 * Set in httpCompleted and handed to isToday/isTommorrow in getView to label dates relative to
	 * the day of the last response.
	 */
	Long timeCurrent;
	/**
	 * Created on the activity's thread, so every change to listFinProductInfo is applied here, and
	 * not in the network callback.
	 */
	private Handler setDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			mTableView.setBackgroundColor(getResources().getColor(R.color.refresh_bg));
			// Empties the list, starts fresh paging counters and shows the loading background
			// before iniList.
			if (msg.what == FIRST_INIAL) {
				listFinProductInfo.clear();
				newAdapter.notifyDataSetChanged();
				mCountInfo = new CountInfo();
				mTableView.setBackgroundResource(R.drawable.pic_loading);
				mTableView.iniList();

			} else if (msg.what == REFRESH_ALL) {
				listFinProductInfo.clear();
				listFinProductInfo.addAll(tempList);
				newAdapter.notifyDataSetChanged();
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);// 包括刷新和加载更多
			} else {
				listFinProductInfo.clear();
				listFinProductInfo.addAll(tempList);
				newAdapter.notifyDataSetChanged();
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.DOWN);// 包括刷新和加载更多
			}
			super.handleMessage(msg);
		}
	};

	// 列表头排序字段 若为负数则该列表头不可点击
	private byte[] headerSortField = new byte[] { 4, 1, 16, 5, 21, 22, 7, 8, -1 };

	/**
	 * 标识点击了某列 列表头点击监听器
	 */
	private boolean[] isPressed = new boolean[headerItem.length];// 列表头是否按下 用于显示Item箭头标记

	View.OnClickListener headerClickHandler = new View.OnClickListener() {
		// Walks all five headers: the clicked one turns blue. A first press shows a down arrow
		// with sortType 0, and later presses toggle the arrow and sortType between 0 and 1. Every
		// other pressed header loses its arrow and colour.
		public void onClick(View v) {

			int index = sortHeaderLayout.length;

			for (int i = 0; i < index; i++) {
				if (sortHeaderLayout[i].equals(v)) {
					headerView[i].setTextColor(getResources().getColor(R.color.sky_blue));
					colors[i] = R.color.sky_blue;
					if (!isPressed[i]) {
						mHeaderPressedIndex = (byte) i;
						isPressed[i] = true;
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						sortArrow[i].setVisibility(View.VISIBLE);
						sortType = 0;
					} else {
						if (sortType == 0) {
							sortType = 1;
							sortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
						} else {
							sortType = 0;
							sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						}
					}

					sendFreeProductInfoList();
				} else {
					if (isPressed[i]) {
						isPressed[i] = false;
						sortArrow[i].setVisibility(View.GONE);
						headerView[i].setTextColor(getResources().getColor(
								R.color.text_color_nomal));
						colors[i] = R.color.text_color_nomal;
					}
					newAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void sendFreeProductInfoList() {
	}

	// mCurrentColNumber标识不同导航下的项目 sendRequest发送需要将currentColNumber 作为参数 不受
	// 切换不同分页影响
	private Integer currentColNumber = 0;
	/**
	 * Guards currentColNumber and topMenuSelect, so the tag written in sendProductRequest and the
	 * check in httpCompleted see one consistent navigation index.
	 */
	private final Object colNumberLock = new Object();

	/**
	 * Button labels in btn_NavHeader order; index i also selects the period filter in
	 * topMenuClick.
	 */
	String[] naviTitleName = new String[] { "不限", "3个月内", "3-6个月", "6-12月", "1年以上" };
	/**
	 * 标识选中了导航条
	 */
	private boolean[] isHeaderPressed = new boolean[5];// 导航是否选中
	View.OnClickListener topMenuClickHandler = new View.OnClickListener() {
		public void onClick(View v) {

			int len = btn_NavHeader.length;
			for (int i = 0; i < len; i++) {
				// Only a button that is not already selected acts. Tapping the selected button
				// leaves everything unchanged, and every other button is reset to a transparent
				// background and white text.
				if (btn_NavHeader[i].equals(v) && !isHeaderPressed[i]) {

					synchronized (colNumberLock) {
						topMenuSelect = (byte) i;
						currentColNumber = i;

						// topMenuClick runs before isHeaderPressed is set, while the lock still
						// holds the new index.
						topMenuClick(i);
						
						isHeaderPressed[i] = true;

						btn_NavHeader[i].setBackgroundResource(R.drawable.button_navi_yellow);
						btn_NavHeader[i].setTextColor(getResources().getColor(
								R.color.trust_title));

					}

				} else {

					if (btn_NavHeader[i].equals(v) && isHeaderPressed[i]) {

					} else {
						isHeaderPressed[i] = false;
						btn_NavHeader[i].setBackgroundColor(0);
						/**
						 * 设置未选中颜色
						 */
						btn_NavHeader[i].setTextColor(Color.WHITE);
					}

				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_productrecommand);
		helper = new DBHelper(this);
		// init must run first: it creates the list, the adapter, rtm and the navigation buttons
		// that the simulated click at the end relies on.
		init();

		// Every filter field starts as an empty string.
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

		productFiler.rating = "4,5";
		productFiler.IssueCurs = "1";

		finProduct.IsGuaranteed = "";
		// Two default sort entries, passed to getProductUrl in this order.
		sortList = new ArrayList<SortBean>();
		sortList.add(new SortBean(8, false));
		sortList.add(new SortBean(4, false));

		// The click goes through topMenuClickHandler to topMenuClick(0). With firstInial false,
		// that clears the period filter and resets the list.
		btn_NavHeader[topMenuSelect].performClick();
	}

	DBHelper helper;
	CountInfo mCountInfo;

	private boolean mLoadingMore = false;
	List<SortBean> sortList;

	/**
	 * Example tag: navigation index 2 with REFRESH_ADD gives (2 << 4) + 2 = 34. httpCompleted
	 * recovers 34 >> 4 = 2 for the index and 34 - 32 = 2 for the type.
	 */
	private void sendProductRequest(int CurPage, int PageSize, int msg_id) {
		System.out.println("--->");
		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductUrl(finProduct,
				productFiler, sortList, CurPage, PageSize));
		synchronized (colNumberLock) {
			request.msg_id = (short) ((currentColNumber << ColMaxOffset) + msg_id);
		}
		// This lazily created handler sends product requests and is distinct from httpHandler,
		// which onPause stops.
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(this, 1000);
		// The timer stays stopped while a full reload is in flight; httpCompleted or exception
		// restarts it.
		if (msg_id == REFRESH_ALL) {
			rtm.Stop();
		}
		mHttpHandler.sendRequest(request);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause stops and nulls httpHandler, so it is rebuilt here; sendRequest needs it and
		// only works between onResume and onPause.
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this);
		}
		// When rtm.onResume reports true, the list is reinitialised.
		if (rtm.onResume()) {
			mTableView.iniList();
		}
	}

	public void sendRequest(RequestInterface request) {
		httpHandler.sendRequest(request);
	}

	@Override
	public void onPause() {
		if (httpHandler != null) {
			this.httpHandler.stop();
			this.httpHandler = null;
		}
		rtm.onPause();
		TimeManager.clean();
		System.gc();
		super.onPause();

	}

	private void init() {
		// initAppInfo comes first because it creates mInflater, mCountInfo and rtm, which the list
		// and later callbacks use.
		initAppInfo();
		initTitleBar();
		initBottomMenu();
		initListView();
		initNavBtn();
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

	private void initAppInfo() {
		mInflater = LayoutInflater.from(this);
		mCountInfo = new CountInfo();
		rtm = new RefreshTimeManager(this, "ProducetRecommend", 600000L);
	}

	private void initBottomMenu() {
		mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 1);
	}

	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_PRODUCTRECOMMAND, this);
	}

	public void initListView() {
		mTableView = (MyListView) findViewById(R.id.listview);

		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		// The adapter wraps listFinProductInfo itself; this activity gets the list's refresh
		// callbacks, and the bottom loader is disabled.
		newAdapter = new MyAdapter(listFinProductInfo);
		mTableView.setAdapter(newAdapter);

		mTableView.setOnRefreshListener(this);
		mTableView.setOnItemClickListener(itemClickListener);
		mTableView.setBottomEnable(false);
		mTableView
				.setDivider(getResources().getDrawable(R.drawable.lc_product_cell_sp_line));
	}

	/**
	 * Pushes a bundle with this class name under "back2" onto the shared goBackStack before
	 * another screen is started.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	/**
	 * Rows come from the list passed to the constructor, the same object as listFinProductInfo.
	 */
	public class MyAdapter extends BaseAdapter {
		boolean mReset = true;
		List mList;

		public MyAdapter(List normalList) {
			mList = normalList;
		}

		public void setReset(boolean reset) {
			mReset = reset;
		}

		/**
		 * Rows are recycled, so every field, including the rating icon's visibility, is set again
		 * on each call; otherwise old values would show.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			FinProductInfo info;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_tableview_rightpartrow, parent,
						false);
			}

			info = (FinProductInfo) getItem(position);

			ImageView im;
			im = (ImageView) convertView.findViewById(R.id.tvIcon);

			im.setImageResource((BankManager.getBankInfo(info.getBankName())).getResId());

			// Ratings 1 to 5 map to star images 0 to 4; a rating of 3 gives temp 2 and star_3. Any
			// other value hides the icon but keeps its space.
			int temp = info.getRatingNumber() - 1;
			if (temp >= 0 && temp < 5) {
				im = (ImageView) convertView.findViewById(R.id.imRating);
				im.setVisibility(View.VISIBLE);
				im.setImageResource(ratingStar[temp]);
			}

			else {
				(convertView.findViewById(R.id.imRating)).setVisibility(View.INVISIBLE);
			}

			TextView colView;
			colView = (TextView) convertView.findViewById(R.id.tvBankName);
			colView.setText(info.getBankName());

			colView = (TextView) convertView.findViewById(R.id.tvProductName);
			colView.setText(info.getProductName());

			colView = (TextView) convertView.findViewById(R.id.tvEarningRate);
			colView.setText(info.getMaxIncomeRateFormat());

			colView = (TextView) convertView.findViewById(R.id.tvManageDays);
			colView.setText("管理期限:" + info.getCommissionPeriod());

			colView = (TextView) convertView.findViewById(R.id.tvStartPrice);
			colView.setText("起售:" + info.getMinSaleAmountFormat());

			colView = (TextView) convertView.findViewById(R.id.tvIsGuaranteed);
			colView.setText(setGuarante(info.IsGuaranteed));

			colView = (TextView) convertView.findViewById(R.id.tvDate);
			String date = null;
			// SaleState "1" shows the end date and any other non-null state shows the start date.
			// "-" is kept as is; today and tomorrow become words, so an end date of today reads
			// "销售截止:今天". A null state leaves the text null.
			if (info.getSaleState() != null) {
				if (info.getSaleState().equals("1")) {
					date = info.getEndDate();

					if (!date.equals("-")) {
						if (info.isToday(date, timeCurrent))
							date = "今天";
						else if (info.isTommorrow(date, timeCurrent))
							date = "明天";
						else
							date = info.getEndDateFormat();
					}
					date = "销售截止:" + date;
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
					date = "销售开始:" + date;
				}

			}
			colView.setText(date);

			return convertView;
		}

		int[] ratingStar = new int[] { R.drawable.star_1, R.drawable.star_2, R.drawable.star_3,
				R.drawable.star_4, R.drawable.star_5 };

		private String setGuarante(String isGuaranteed) {
			// Only the exact string "True" counts as guaranteed; null or any other value gives
			// 不保本.
			if (isGuaranteed != null && isGuaranteed.equals("True")) {
				return "保本";
			} else {
				return "不保本";
			}
		}

		private String isNull(String maxIncomeRate) {
			// null, "" and the literal "null" all become "-".
			if (maxIncomeRate == null || maxIncomeRate.equals("") || maxIncomeRate.equals("null")) {
				return "-";
			} else
				return maxIncomeRate;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

	}

	/**
	 * Posts the same reset that topMenuClick posts on a first load.
	 */
	private void inialData() {
		setDataHandler.sendEmptyMessage(FIRST_INIAL);
	}

	/**
	 * Binds the five header layouts, texts and arrows, hides each arrow, and makes a header
	 * unclickable when its sort field is negative.
	 */
	private void initTableContent() {
		int[] headerLayoutIDs = new int[] { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
		int[] headViewIDs = new int[] { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4, R.id.headview5 };
		int[] sortArrowIDs = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3,
				R.id.sortarrow4, R.id.sortarrow5 };

		int len = sortHeaderLayout.length;

		for (int i = 0; i < len; i++) {
			sortHeaderLayout[i] = (LinearLayout) findViewById(headerLayoutIDs[i]);// 表头布局
			headerView[i] = (TextView) findViewById(headViewIDs[i]);// 表头字符
			sortArrow[i] = (ImageView) findViewById(sortArrowIDs[i]);
			sortHeaderLayout[i].setOnClickListener(headerClickHandler);
			sortArrow[i].setVisibility(View.GONE);

			if (headerSortField[i] < 0) {
				sortHeaderLayout[i].setClickable(false);
			}
			headerView[i].setText(headerItem[i]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When dismissing the bottom menu returns false, the exit dialog is shown; the key is
		// consumed either way, so back never closes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mBottomMenu.dismiss()) {
				AlertDialog.Builder b = new AlertDialog.Builder(ProductRecommendActivity.this)
						.setIcon(getResources().getDrawable(R.drawable.alert_dialog_icon)).setTitle(
								"您确认要退出系统？").setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dlg, int sumthin) {
										// Confirming resets these shared MyApp flags before
										// exitClient and finish.
										MyApp.hasInitNetWork = false;
										MyApp.needLoop = false;
										MyApp.isFirstRun = true;
										MyApp.NeedResume = false;

										ScreenReceiver.bScreenOf_NetOn = false;
										MyApp.isNeedWrite = true;
										MyApp.getMyApp().exitClient();
										ProductRecommendActivity.this.finish();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dlg, int sumthin) {
									}
								});
				b.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initNavBtn() {
		// Button order must match naviTitleName and the cases in topMenuClick.
		btn_NavHeader[0] = (Button) this.findViewById(R.id.btnAllProducts);
		btn_NavHeader[1] = (Button) this.findViewById(R.id.btnSellingProcucts);
		btn_NavHeader[2] = (Button) this.findViewById(R.id.btnWillSellProducts);
		btn_NavHeader[3] = (Button) this.findViewById(R.id.btnLastingProducts);
		btn_NavHeader[4] = (Button) this.findViewById(R.id.btnBreakEvenProducts);

		for (int i = 0; i < btn_NavHeader.length; i++) {
			btn_NavHeader[i].setOnClickListener(topMenuClickHandler);
		}

		for (int i = 0; i < btn_NavHeader.length; i++) {
			btn_NavHeader[i].setText(naviTitleName[i]);
		}
	}

	private void topMenuClick(int selectitem) {
		// Maps the button index to a period filter: 0 clears it, and 1 to 4 set fixed codes. Case
		// 0 with firstInial true only posts FIRST_INIAL and returns without resetting the list.
		switch (selectitem) {
		case 0:
			if (this.firstInial) {

				setDataHandler.sendEmptyMessage(FIRST_INIAL);
				firstInial = false;
				return;
			}

			productFiler.periods = null;
			break;
		case 1:
			productFiler.periods = "1,2";
			break;
		case 2:
			productFiler.periods = "4";
			break;
		case 3:
			productFiler.periods = "8";
			break;
		case 4:
			productFiler.periods = "16";
			break;
		}
		reFreshAllData();
	}

	/**
	 * Clears the rows, starts new paging counters and reinitialises the list.
	 */
	private void reFreshAllData() {
		listFinProductInfo.clear();
		newAdapter.notifyDataSetChanged();
		mCountInfo = new CountInfo();
		mTableView.setBackgroundResource(R.drawable.pic_loading);
		mTableView.iniList();
		mTableView.resetFooter(isFootEnable);
	}

	private class PosChange implements TableView.OnPositionChangeListener {
		private Toast mToast;
		private int mPreviousFirstPosition = 0;

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}

		@Override
		public void onChange(int startPosition, int visibleItemCount) {
		}

	}

	boolean firstInial = false;

	/**
	 * Example: a request tagged 2 (index 0, REFRESH_ADD) that arrives after the user switched to
	 * index 1 gives 2 >> 4 = 0, which does not equal 1, so it is logged and dropped.
	 */
	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// Drop responses that belong to a previously selected navigation item

		SpecialResponse response = (SpecialResponse) resp;

		synchronized (colNumberLock) {
			if ((response.msg_id >> ColMaxOffset) != (currentColNumber)) {
				Logger.e("httpCompleted", "Response Out of Date"
						+ (response.msg_id >> ColMaxOffset));
				return;
			}
			// Parsed with the current mCountInfo, whose page, pages and count are logged next.
			List<FinProductInfo> l = NameNotCretain.praseRes2(resp, mCountInfo);
			Logger.e("content", response.content);
			Logger.e("mCountInfo", mCountInfo.page + " " + mCountInfo.pages + " "
					+ mCountInfo.count);

			timeCurrent = TimeManager.getDayInMills();

			// A full reload starts a new tempList, so pages loaded later append to it; an appended
			// page clears mLoadingMore and adds to the existing tempList.
			if (response.msg_id - (currentColNumber << ColMaxOffset) == REFRESH_ALL) {
				tempList = new ArrayList<FinProductInfo>();
				tempList.addAll(l);
				setDataHandler.sendEmptyMessage(REFRESH_ALL);
				rtm.reStart();
			}

			else if (response.msg_id - (currentColNumber << ColMaxOffset) == REFRESH_ADD) {
				mLoadingMore = false;
				tempList.addAll(l);
				setDataHandler.sendEmptyMessage(REFRESH_ADD);

			} else {
				// Any other type is only logged.
				Logger.e(
						"httpCompleted",
						"error_flag" + response.msg_id + " " + (currentColNumber << 3) + " "
								+ (response.msg_id - (currentColNumber << 3)));
			}

			if (isFootEnable && mCountInfo.pages == mCountInfo.page) {
				mTableView.removeHeaderFooter();
			}
		}
	}

	/**
	 * Staging list filled in httpCompleted and copied into listFinProductInfo by setDataHandler.
	 */
	List<FinProductInfo> tempList = new ArrayList<FinProductInfo>();

	private void checkList(int firstVisiableItem, int visibleItemCount) {
		// Posts REFRESH_ADD with the visible range in arg1 and arg2; setDataHandler ignores these
		// and recopies tempList.
		Message msg = new Message();
		msg.arg1 = firstVisiableItem;
		msg.arg2 = visibleItemCount;
		msg.what = REFRESH_ADD;
		setDataHandler.sendMessage(msg);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		// Posted to setDataHandler, so the refresh indicator closes on the activity's thread.
		setDataHandler.post(new Runnable() {
			public void run() {

				mTableView.onRefreshComplete();

			}
		});

		// Undoes the increment that onGetDown made before sending, so the next load-more asks for
		// the same page again.
		if (mLoadingMore) {
			mCountInfo.myPage--;
			mLoadingMore = false;
		}
		rtm.reStart();

	}

	@Override
	public void onLeftButtonClick() {
		Intent intent = new Intent(this, CompareProductMainActivity.class);
		// The current rows are handed over through a static setter before the compare screen
		// starts.
		CompareProductMainActivity.setList(listFinProductInfo);
		setGoBack();
		startActivity(intent);
	}

	@Override
	public void onRightButtonClick() {
	}

	@Override
	public void onRefresh() {
		// Reloads everything shown so far as one page; with count 20 and myPage 3, page 1 has size
		// 60.
		sendProductRequest(1, (mCountInfo.count * mCountInfo.myPage), REFRESH_ALL);
	}

	@Override
	public void onGetDown() {
		// Loads more only while page < pages. myPage is increased before sending, so myPage 1
		// requests page 2 with size count.
		if (mCountInfo.page < mCountInfo.pages) {
			mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);
			mLoadingMore = true;
			sendProductRequest(++mCountInfo.myPage, mCountInfo.count, REFRESH_ADD);
		}
	}

	RefreshTimeManager rtm;

	@Override
	public void onOverTime() {
		// The timer's reload matches onRefresh: one page covering every loaded page.
		sendProductRequest(1, (mCountInfo.count * mCountInfo.myPage), REFRESH_ALL);
	}
}
