package com.elveza.android.trust.activity.information;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.util.Drawer;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.adapter.FinanceNewsAdapter;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.NewInfoRequest;
import com.elveza.android.trust.network.http.NewInfoResponse;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.ui.Utils.GubaArticleInfo;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.pullToRefreshListView.MyListView;
import com.elveza.android.trust.ui.pullToRefreshListView.NewsRefreshListener;
import com.elveza.android.trust.ui.pullToRefreshListView.PullToRefreshCallBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.GubaListHandler2;
import com.elveza.android.trust.util.ScreenReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list for one channel, RECORD_INCREMENT rows per request. Refresh reloads page 1, and
 * pulling past the end appends the next page.
 */
public class FinanceNewsListAcitivity extends RequestBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, NewsRefreshListener {
	private String TAG = "NES_LIST";
	private static final int RECORD_INCREMENT = 20;
	private int pageID = 1;
	private static final int MSG_ID = 1111;
	private ArrayList<InfoModel> dataList;
	private String[] linkArray;
	private String[] titleArray;
	private String[] sourceArray;
	private String[] timeArray;
	private String[] commentIdArray;
	private FinanceNewsAdapter adapter;
	private GTitleBar titleBar;
	private MyListView newList;
	private BottomMenu mBottomMenu;

	int totalPage;
	private int totalRecord;
	private boolean readDataSuccess = true;
	private boolean isMore = false;

	private MyApp global = null;
	/**
	 * Applies a parsed page. It replaces or appends depending on isMore, then resets isMore so the
	 * next response replaces.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isMore == false) {
				adapter.setData(dataList);
				newList.setAdapter(adapter);
				newList.onRefreshComplete(null, PullToRefreshCallBack.UP);
			} else {
				adapter.appendData(dataList);
				isMore = false;
				newList.onRefreshComplete(null, PullToRefreshCallBack.DOWN);
			}

			// The parallel arrays are rebuilt from all adapter rows, not just the new page, so an
			// index matches a list position minus the header count.
			int dataSize = adapter.getCount();
			linkArray = new String[dataSize];
			titleArray = new String[dataSize];
			timeArray = new String[dataSize];
			sourceArray = new String[dataSize];
			commentIdArray = new String[dataSize];
			List<InfoModel> temp = adapter.getData();

			// With no data the arrays stay zero-length.
			if (null == temp || temp.size() == 0) {
				return;
			}
			for (int i = 0; i < temp.size(); i++) {
				InfoModel gai = temp.get(i);
				linkArray[i] = gai.getInfoCode();
				titleArray[i] = gai.getInfoTitle();
				timeArray[i] = gai.getInfoShowTime();
				sourceArray[i] = gai.getInfoSource();
				commentIdArray[i] = gai.getInfoCommentId();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs last, after the views, adapter and title bar that initView and the
		// handler use are set up.
		setContentView(R.layout.activity_list_financenews);
		mBottomMenu = (BottomMenu) findViewById(R.id.bottomMenu2);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 3);

		dataList = new ArrayList<InfoModel>();
		newList = (MyListView) findViewById(R.id.newList);
		adapter = new FinanceNewsAdapter(this);
		titleBar = (GTitleBar) findViewById(R.id.newslist_titleBar);
		global = (MyApp) getApplicationContext();

		// Starts at 20. httpCompleted overwrites it with the server's total.
		this.totalRecord += RECORD_INCREMENT;

		newList.setOnRefreshListener(this);

		newList.setDivider(getResources().getDrawable(
				R.drawable.lc_product_cell_sp_line));

		super.onCreate(savedInstanceState);
	}

	/**
	 * Body is channel id, zero-based page index, then page size. pageID 3 sends 2 and 20.
	 */
	public void send(int channelId) {
		StructRequest output = new StructRequest();
		output.writeInt(channelId);
		output.writeInt(pageID - 1);
		output.writeInt(RECORD_INCREMENT);

		NewInfoRequest infoRequest = new NewInfoRequest(output,
				20);
		sendRequest(infoRequest);
		output.cloese();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts header rows. With one header, position 1 maps to array index 0.
		int hvCount = newList.getHeaderViewsCount();
		if (position <= linkArray.length) {
			Intent intent = new Intent();
			ArrayList<InfoModel> data = (ArrayList<InfoModel>) adapter
					.getData();
			intent.putExtra("position", position - hvCount);
			intent.putExtra("title", titleArray);
			intent.putExtra("source", sourceArray);
			intent.putExtra("linkArray", linkArray);
			intent.putExtra("showTime", timeArray);
			intent.putExtra("commentId", commentIdArray);

			intent.setClass(this, InfoNewContentActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("articleId", linkArray[position - hvCount]);
			intent.putExtras(bundle);

			// Records this screen on the back stack before opening the article.
			setGoBack();

			startActivity(intent);

			((InfoModel) adapter.getData().get(position - hvCount))
					.setClicked(true);
			adapter.notifyDataSetChanged();
		}
	}

	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDatabaseChanged();
		}
		super.onResume();
	}

	protected void initView() {
		long begin = System.currentTimeMillis();

		infoList = new ArrayList<InfoModel>();
		send(583);
		startProgress();
		newList.setOnItemClickListener(this);
		initTitleBar();
	}

	ArrayList<InfoModel> infoList;

	public void httpCompleted(ResponseInterface resp) {

		try {
			infoList = new ArrayList<InfoModel>();
			// An empty payload leaves the list as it is, but ends the refresh and the progress.
			byte[] tmp = ((NewInfoResponse) resp).getData(RECORD_INCREMENT);
			if (null == tmp || tmp.length == 0) {
				newList.onRefreshComplete(null, isMore ? PullToRefreshCallBack.DOWN : PullToRefreshCallBack.UP);
				isMore = false;
				closeProgress();
				return;
			}
			StructResponse sin = new StructResponse(tmp);
			/* totalRecord--总共可下载的记录数 */
			totalRecord = ((NewInfoResponse) resp).getTotalRecord();
			// 条信息
			int count = sin.readInt();
			InfoModel infoModel;
			ArrayList<InfoModel> dataArrayList = new ArrayList<InfoModel>();
			for (int i = 0; i < count; i++) {
				infoModel = new InfoModel();
				int recordId = sin.readInt();
				infoModel.setInfoCode(recordId + "");
				String title = sin.readStringFromByteArray(60, "gb2312").trim();
				if (title.contains("东方视点")) {
					sin.readByteArray(294); // rest of the 358-byte record
					continue;
				}
				infoModel.setInfoTitle(title);
				String source = sin.readStringFromByteArray(30, "gb2312")
						.trim();
				infoModel.setInfoSource(source);
				String author = sin.readStringFromByteArray(30, "gb2312")
						.trim();
				infoModel.setInfoAuthor(author);
				int pubDate = sin.readInt();
				int pubTime = sin.readInt();
				infoModel.setInfoShowTime(Drawer.formatDate(pubDate).trim()
						+ " " + Drawer.formatTime(pubTime).trim());
				String summary = sin.readStringFromByteArray(200, "gb2312")
						.trim();
				infoModel.setInfoSimTitle(summary);
				String commentId = sin.readStringFromByteArray(25, "gb2312")
						.trim();
				infoModel.setInfoCommentId(commentId);
				// Only records whose visibility byte is 1 are kept.
				int vis = sin.readByte();
				boolean visible = (vis == 1 ? true : false);
				if (visible) {
					dataArrayList.add(infoModel);
				}

			}

			// Holds only this page. The handler decides whether it replaces or extends the adapter
			// data.
			dataList = dataArrayList;
			handler.sendEmptyMessage(0); // 通知更新
			closeProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void preparedTodayNews(ArrayList<InfoModel> infoList) {
		if (isMore == false)
			dataList = infoList;
		else
			dataList.addAll(infoList);
	}

	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * The HttpHandler is created on the first request and reused afterwards.
	 */
	private void sendRequest(RequestInterface r) {
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(r);
	}

	private ArrayList<GubaArticleInfo> parseXML(String content) {
		return new GubaListHandler2().getList(content);
	}

	private String getID(final String link) {
		// Returns the second comma-separated field. A link with no comma throws
		// ArrayIndexOutOfBoundsException.
		return link.split(",")[1];
	}

	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	/**
	 * Returns true for every key. Back dismisses the bottom menu if it is open, and otherwise asks
	 * to confirm exit.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mBottomMenu.dismiss())
				new AlertDialog.Builder(this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.alert_dialog_icon))
						.setTitle("您确认要退出系统？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dlg,
											int sumthin) {
										// Resets MyApp's static state before exitClient() and
										// finish().
										MyApp.hasInitNetWork = false;
										MyApp.needLoop = false;
										MyApp.isFirstRun = true;
										MyApp.NeedResume = false;
										ScreenReceiver.bScreenOf_NetOn = false;
										MyApp.isNeedWrite = true;
										global.setFromWidget(false);
										MyApp.getMyApp().exitClient();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dlg,
											int sumthin) {

									}
								}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onTitleClick(View v) {
		v.getId();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.query:
			startProgress();
			pageID = 1;
			send(583);
			break;
		}
	}

	@Override
	protected GTitleBar getTitleBar() {
		return titleBar;
	}

	public void initTitleBar() {
		titleBar.setLogoInVisible();
		titleBar.setTitleName("理财资讯");

		TextView leftButton = titleBar.getLeftButton();
		TextView rightButton = titleBar.getRightButton();
		rightButton.setBackgroundResource(R.drawable.mainrefresh);

		leftButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
	}

	public void onRefresh() {
		pageID = 1;
		send(583);
		// isMore is read when the response is handled. False makes the result replace the list.
		isMore = false;
	}

	public void onGetDown() {
		pageID++;
		send(583);
		// True makes the next handled response append to the list.
		isMore = true;
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Marks the request as failed and shows the exception message. A failed load-more asks
		// for the same page next time.
		requestSuccess = false;
		if (isMore) {
			pageID--;
			isMore = false;
		}
		closeProgress();
		failProgress(e.getMessage());
	}

}
