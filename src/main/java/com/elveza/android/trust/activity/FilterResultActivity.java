/*
 * Lists the financial products that match a ProductFilter, received in the intent extra
 * "productFiler", and loads them 20 per page. A pull-down calls onRefresh, which reloads from page
 * 1. Reaching the bottom calls onGetDown, which asks for the next page. Each request is tagged
 * through msg_id, and httpCompleted parses the reply with NameNotCretain.praseRes2 into products
 * and the shared mCountInfo. It then either replaces or extends listFinProductInfo and posts the
 * same id to setDataHandler, which refreshes the adapter and the count line. Leaving by the back
 * key or by "change filter" returns RESULT_OK with the loaded row count under "number".
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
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
import com.elveza.android.trust.ui.pullToRefreshListView.MyListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.tableview.TableView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.ProductFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterResultActivity extends RequestBaseActivity implements
		NewsRefreshListener {
	/**
	 * These ids are used both as the request's msg_id and as the what of the setDataHandler
	 * message, so httpCompleted and the handler pick the same branch.
	 */
	private static final int FIRST_INIAL = 100;
	private static final short REFRESH_ADD = 102;
	private static final int REFRESH_ALL = 101;
	private List<FinProductInfo> listFinProductInfo = new ArrayList<FinProductInfo>();
	private MyListView mTableView;
	private LayoutInflater mInflater;
	private FinProductInfo finProduct;
	private ProductFilter productFiler;
	private HttpHandler httpHandler;
	private GTitleBar title;
	/**
	 * Page size placed in every product URL.
	 */
	private static final int CACHE_DATA_COUNT = 20;

	private MyAdapter newAdapter;

	CountInfo mCountInfo;

	/**
	 * True only while an append request is in flight, so exception knows whether to roll back the
	 * page counter that onGetDown advanced.
	 */
	private boolean mLoadingMore = false;

	private TextView txtProductNum;
	private TextView txtChangeFilter;

	/**
	 * Set on each response and used by getView to label dates as today or tomorrow. It stays null
	 * until the first reply arrives.
	 */
	Long timeCurrent;

	private PosChange poschange = new PosChange();

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The result carries the number of rows loaded so far, not the total in
			// mCountInfo.size.
			case R.id.txt_change_filter:
				Intent intent = new Intent();
				intent.putExtra("number", listFinProductInfo.size());
				setResult(Activity.RESULT_OK, intent);
				MyApp.GoBack.goBack(FilterResultActivity.this);
				break;
			case R.id.leftButton:
				// Cuts the go-back stack down to one entry before going back, so this button skips
				// the intermediate screens.
				MyApp.GoBack.goBackStack.setSize(1);
				MyApp.GoBack.goBack(FilterResultActivity.this);
				break;
			case R.id.query:

				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		// The layout, title bar, inflater and CountInfo are all set up before super.onCreate runs.
		setContentView(R.layout.ui_filter_result);

		title = (GTitleBar) findViewById(R.id.gTitleBarResult);
		initAppInfo();
		super.onCreate(bundle);
		finProductInfoInit();
	}

	private void initAppInfo() {
		mInflater = LayoutInflater.from(this);
		mCountInfo = new CountInfo();
	}

	public void setTitle() {
		title.setLogoInVisible();
		title.setTitleName("筛选结果");
		TextView letfButton = title.getLeftButton();
		letfButton.setText("首页");
		letfButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
		// 8 is the value of View.GONE.
		title.setRightButtonVisibility(8);
		letfButton.setOnClickListener(onClickListener);

	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// mCountInfo is passed in, and its page, pages, count and size fields are read after this
		// call.
		List<FinProductInfo> products = NameNotCretain.praseRes2(resp,
				mCountInfo);
		timeCurrent = TimeManager.getDayInMills();
		SpecialResponse sp = (SpecialResponse) resp;
		// A full refresh builds a new list object, which the current adapter does not hold, so the
		// handler creates a new adapter for it. An append adds into the list the adapter already
		// holds, so notifyDataSetChanged is enough there.
		if (sp.msg_id == REFRESH_ALL) {
			listFinProductInfo = new ArrayList<FinProductInfo>();
			listFinProductInfo.addAll(products);
			setDataHandler.sendEmptyMessage(REFRESH_ALL);
		} else if (sp.msg_id == REFRESH_ADD) {
			mLoadingMore = false;
			listFinProductInfo.addAll(products);
			setDataHandler.sendEmptyMessage(REFRESH_ADD);
		}
		// When the loaded page equals the page count, the footer is removed and no further "load
		// more" appears. For example, this happens after loading page 3 of 3.
		if (mCountInfo.pages == mCountInfo.page) {
			// 已到最后一页
			mTableView.removeHeaderFooter();
		}
	}

	@Override
	protected void initView() {
		txtProductNum = (TextView) findViewById(R.id.txt_product_num);
		txtChangeFilter = (TextView) findViewById(R.id.txt_change_filter);
		txtChangeFilter.setOnClickListener(onClickListener);
		setTitle();
		initListView();
	}

	@Override
	protected void getIntentData() {
		// Filter criteria chosen on the previous screen. They go into every URL built in
		// sendProductRequest.
		productFiler = (ProductFilter) getIntent().getSerializableExtra(
				"productFiler");
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("number", listFinProductInfo.size());
			setResult(Activity.RESULT_OK, intent);
			MyApp.GoBack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finProductInfoInit() {
		// Every field is set to an empty string, so this product works as a blank template passed
		// to getProductUrl next to the filter.
		finProduct = new FinProductInfo();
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

	}

	private void sendProductRequest(int page, int size,int id) {
		System.out.println("--->");
		List<SortBean> sortList = new ArrayList<SortBean>();
		SortBean sort = new SortBean();
		// Every request is sorted on column 4 with SortType false.
		sort.col = 4;
		sort.SortType = false;
		sortList.add(sort);
		SpecialRequest request = new SpecialRequest(NameNotCretain
				.getProductUrl(finProduct, productFiler, sortList, page, CACHE_DATA_COUNT));
		// The id is cast to short because msg_id is a short. httpCompleted reads it back to choose
		// between replacing and appending.
		request.msg_id = (short) id;
		// Created lazily on first use and then reused for later requests.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
	}

	public void initListView() {
		mTableView = (MyListView) findViewById(R.id.tableView1);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		newAdapter = new MyAdapter(listFinProductInfo);
		mTableView.setAdapter(newAdapter);
		mTableView.setOnRefreshListener(this);
		mTableView.setOnItemClickListener(itemClickListener);
	}

	private class PosChange implements TableView.OnPositionChangeListener {
		private Toast mToast;
		private int mPreviousFirstPosition = 0;

		@Override
		public void onChange(int startPosition, int visibleItemCount) {
		}

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}
	}

	Handler onRefreshCompleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mTableView.onRefreshComplete();
			mTableView.removeHeaderFooter();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() { // row
																		// clicked
																		// listener

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions include header rows, so they are subtracted. For example, with one
			// header, a tap at position 1 opens item 0. The range check then drops taps on headers
			// and footers.
			position -= mTableView.getHeaderViewsCount();

			if (position >= 0 && position < listFinProductInfo.size()) {
				Intent intent = new Intent();
				intent.setClass(FilterResultActivity.this, ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productInfo", (Serializable) listFinProductInfo
						.get(position));
				intent.putExtras(bundle);
				// The return record is pushed before ProductDetail starts, so going back from it
				// lands here.
				setGoBack();
				startActivity(intent);
			}
		}
	};

	public class MyAdapter extends BaseAdapter {
		boolean mReset = true;
		List mList;

		public MyAdapter(List normalList) {
			this.mList = normalList;
		}

		public void setReset(boolean reset) {
			mReset = reset;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		int ratingStar[] = { R.drawable.star_1, R.drawable.star_2,
				R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, so every field below is set again each time and no stale
			// value from an earlier product remains.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_tableview_rightpartrow, parent, false);
			}

			FinProductInfo info = (FinProductInfo) getItem(position);
			// 图标
			ImageView im = (ImageView) convertView.findViewById(R.id.tvIcon);

			// 银行图标
			im.setImageResource(BankManager.getBankInfo(info.getBankName())
					.getResId());

			// Ratings "1" to "5" map to star_1 through star_5; for example, "3" gives index 2 and
			// shows star_3. Any other number, and a rating that is not a number, hides the icon.
			int rating = info.getRatingNumber() - 1;// 五颗星
			if (rating >= 0 && rating < 5) {

				ImageView im1 = (ImageView) convertView
						.findViewById(R.id.imRating);
				im1.setVisibility(View.VISIBLE);
				im1.setImageResource(ratingStar[rating]);
			} else {
				((ImageView) convertView.findViewById(R.id.imRating))
						.setVisibility(View.INVISIBLE);
			}
			// 银行
			TextView colView = (TextView) convertView
					.findViewById(R.id.tvBankName);
			colView.setText(info.getBankName());
			// 产品名
			colView = (TextView) convertView
					.findViewById(R.id.tvProductName);
			colView.setText(info.getProductName());
			// 收益率
			colView = (TextView) convertView
					.findViewById(R.id.tvEarningRate);
			colView.setText(info.getMaxIncomeRateFormat());
			// 管理期限
			colView = (TextView) convertView
					.findViewById(R.id.tvManageDays);
			colView.setText("管理期限:"+ info.getCommissionPeriod());
			// 起售
			colView = (TextView) convertView
					.findViewById(R.id.tvStartPrice);
			colView.setText("起售:"+ info.getMinSaleAmountFormat());
			// 是否保本
			colView = (TextView) convertView
					.findViewById(R.id.tvIsGuaranteed);
			// Only the exact string "True" counts as guaranteed. null and any other value show the
			// not-guaranteed text.
			colView.setText(setGuarante(info.IsGuaranteed));

			colView = (TextView) convertView.findViewById(R.id.tvDate);
			String date = null;
			String sallstate = null;
			// A null sale state leaves the date text null. State "1" shows the sale end date, and
			// any other state shows the start date. A date of "-" is shown unchanged.
			if (info.getSaleState() != null) {
				if (info.getSaleState().equals("1")) {// 销售截止日期

					date = info.getEndDate();
					if (date.equals("-")) {
					} else if (info.isToday(date, timeCurrent)) {
						date = "今天";
					} else if (info.isTommorrow(date, timeCurrent)) {
						date = "明天";
					} else {
						date = info.getEndDateFormat();
					}
					sallstate = "销售截止:" + date;

				} else { // 销售开始日期
					date = info.getStartDate();

					if (date.equals("-")) {
					} else if (info.isToday(date, timeCurrent)) {
						date = "今天";
					} else if (info.isTommorrow(date, timeCurrent)) {
						date = "明天";
					} else {
						date = info.getStartDateFormat();
					}
					sallstate = "销售开始:" + date;
				}
			}
			colView.setText(sallstate);

			return convertView;
		}

		private String setGuarante(String isGuaranteed) {
			if (isGuaranteed != null && isGuaranteed.equals("True")) {
				return "保本";
			} else {
				return "不保本";
			}
		}

		private String isNull(String maxIncomeRate) {
			if (maxIncomeRate == null || maxIncomeRate.equals("")
					|| maxIncomeRate.equals("null")) {
				return "-";
			}
			return maxIncomeRate;
		}
	}

	private TableView.OnTableItemLongClickListener itemLongClickListener = new TableView.OnTableItemLongClickListener() {

		@Override
		public boolean onItemLongClick(boolean isTopRow, AdapterView<?> parent,
				View view, int position, long id) {
			return false;
		}
	};

	public void setGoBack() {
		// set bundle
		Bundle gobackBundle = new Bundle();

		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", FilterResultActivity.class.getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	public void onRefresh() {
		// Reloads starting from page 1 and passes count × page as the size. For example, count 20
		// and page 3 give 60.
		sendProductRequest(1, mCountInfo.count * mCountInfo.page,REFRESH_ALL);
	}

	@Override
	public void onGetDown() {

		// Asks only while pages remain. The page number is increased before the request, so page 2
		// of 5 asks for page 3, and exception decreases it again if the request fails.
		if (mCountInfo.page < mCountInfo.pages) {
			mLoadingMore = true;
			sendProductRequest(++mCountInfo.page, mCountInfo.count,REFRESH_ADD);
		}

	}

	public void sendRequest(RequestInterface request) {
		httpHandler.sendRequest(request);
	}

	private Handler setDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Empties the list, replaces the counters with a fresh CountInfo and resets the list
			// view.
			if (msg.what == FIRST_INIAL) {
				listFinProductInfo.clear(); // 清除
				newAdapter.notifyDataSetChanged();

				mCountInfo = new CountInfo();
				mTableView.iniList();
			} else if (msg.what == REFRESH_ALL) {

				newAdapter = new MyAdapter(listFinProductInfo);
				mTableView.setAdapter(newAdapter);
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.UP);
			} else {

				newAdapter.notifyDataSetChanged();
				mTableView.onRefreshComplete(null, PullToRefreshCallBack.DOWN);
			}
			newAdapter.setReset(false); // 重置
			// The header text shows mCountInfo.size, the total the server reported, which can be
			// larger than the number of rows loaded.
			if (listFinProductInfo.size() == 0) {
				txtProductNum
						.setText("当前没有符合条件的产品");
			} else {
				txtProductNum.setText("已为您筛选出"
						+ mCountInfo.size + "个产品");
			}
			super.handleMessage(msg);
		};
	};

	protected void onResume() {
		super.onResume();
		// onPause stops and clears httpHandler, so it is rebuilt here before sendRequest can use
		// it again.
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this);
		}
		mTableView.iniList();
	};

	@Override
	public void onPause() {
		if (httpHandler != null) {
			httpHandler.stop();
			httpHandler = null;
		}
		TimeManager.clean();
		System.gc();
		super.onPause();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Ends any pull-to-refresh in progress and undoes the page increase from onGetDown, so the
		// next scroll to the bottom asks for the same page again.
		onRefreshCompleteHandler.sendEmptyMessage(0);
		if (mLoadingMore) {
			mCountInfo.page--;
			mLoadingMore = false;
		}
		requestSuccess = false;
		failProgress(e.getMessage());
	}

}
