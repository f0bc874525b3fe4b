/*
 * Embeds a stock's child activities in the gubastockgroupinfo_space container and switches between
 * them. onCreate reads the stock, screen type and starting screen from the extras, sizes the
 * per-child arrays from getActivitys, records the stock as recent, and then calls initView.
 * initView starts each child through the LocalActivityManager and adds its decor view.
 * switchScreen keeps mCurrentScreen and the title bar's page indicator in step. Key-up events and
 * bottom-menu clicks go to the current child's GubaDragable when its slot is set. getNextStock and
 * getPreviousStock query a local stock database that is opened on demand and closed in onPause.
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.elveza.android.stockquery.CodeCompeleteManager;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.R;
import com.elveza.android.trust.global.GlobalFunction;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.ui.Utils.Stock;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.GubaWriteToRecent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Hosts child activities inside one window. A child that implements GubaDragable is driven through
 * mChildDragables; for one that does not (the forum list), its slot stays null and those calls are
 * skipped.
 */
public class GubaStockGroupInfo extends ActivityGroup {

	public static final int INDEX_GUBA = 0;
	public static final int INDEX_MINUTEACTIVITY = 1;
	public static final int INDEX_KLINE = 2;
	public static final int INDEX_ADVERTISE = 3;

	public static final int SCREEN_TYPE_ALL = 0;
	public static final int SCREEN_TYPE_EXCEPT_GUBA = 1;
	public static final int SCREEN_TYPE_ONLY_GUBA = 2;

	private View[] mChildView;
	private Class<?>[] mClassNames;
	private Stock stock;
	/**
	 * -1 means nothing is shown yet, so the first switchScreen call always differs from it and
	 * brings a child forward.
	 */
	private int mCurrentScreen = -1;
	private int mScreenType = SCREEN_TYPE_ALL;
	private Bundle bundleForChildren = new Bundle();
	private boolean singleActivity;
	private GubaDragable[] mChildDragables;
	private GTitleBar mTitleBar;
	private SQLiteDatabase database;
	private CodeCompeleteManager manager;
	/**
	 * jumpHandler resets this to false when a query result's name equals tempStock's name.
	 */
	private boolean isInjump = false;
	private int mSubScreen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MyApp.activityList.add(this);
		setContentView(R.layout.activity_gubastockgroupinfo);
		mTitleBar = (GTitleBar) findViewById(R.id.gubastockgroupinfo_TitleBar);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int whichScreen = INDEX_GUBA;
		if (bundle != null) {
			stock = (Stock) bundle.getSerializable("stock");
			mScreenType = bundle.getInt("ScreenType", SCREEN_TYPE_ALL);
			whichScreen = bundle.getInt("whichscreen", INDEX_GUBA);
			mClassNames = getActivitys(mScreenType);
			// Index i of mClassNames, mChildDragables and mChildView all refer to the same child,
			// so the three arrays share one length.
			mChildDragables = new GubaDragable[mClassNames.length];
			mChildView = new View[mClassNames.length];
			// The "stock" extra must be present, because its number and name are read here without
			// a null check.
			GlobalFunction.addToLaterStockList(stock.getStockNum(), stock.getStockName());
			new Thread(new GubaWriteToRecent(this)).start();
		}
		initView(whichScreen);
		// The manager delivers its query results to jumpHandler.
		manager = new CodeCompeleteManager(getApplicationContext(), jumpHandler);
	}
	private Class<?>[] getActivitys(int iScreenType) {
		// Every screen type gets the same single class, so mClassNames.length is 1; with
		// SCREEN_TYPE_EXCEPT_GUBA, showView therefore picks Math.min(1, 0) = 0.
		return new Class<?>[] {GubaProjListActivity.class};
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Closes the handle opened by getNearStock; a later call to getNearStock reopens it.
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onStop() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApp.activityList.remove(this);
		System.gc();
		super.onDestroy();
	}

	private void initView(int whichScreen) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		// bundleForChildren is copied after "stock" is set, so a "stock" entry in it would replace
		// the one above.
		bundle.putAll(bundleForChildren);
		
		LocalActivityManager iActivityManager = getLocalActivityManager();

		for (int i = 0; i < mClassNames.length; i++) {
			// The class name doubles as the activity id, and switchScreen reuses the same id to
			// bring this child forward.
			mChildView[i] = iActivityManager.startActivity(
					mClassNames[i].getName(),
					new Intent(this, mClassNames[i]).putExtras(bundle)).getDecorView();
			((ViewGroup) findViewById(R.id.gubastockgroupinfo_space)).addView(mChildView[i]);
			// A null slot counts as visible, so children without a GubaDragable are always shown.
			mChildView[i].setVisibility(mChildDragables[i] == null || mChildDragables[i].isVisible() ? View.VISIBLE : View.GONE);
		}
		// Passing the child count makes computeScreenVisiblePosition count every visible child,
		// which gives the page total; one visible child gives 1.
		mTitleBar.setPageCount(computeScreenVisiblePosition(mChildView.length));
		// mSubScreen is never assigned here, so it holds its default 0, and sub-screen 0 is
		// requested whenever the slot is set.
		showView(whichScreen,mSubScreen);
	}
	/**
	 * Returns the index of the number-th visible child, counting from 1. For visibilities VISIBLE,
	 * GONE, VISIBLE and number 2 it returns 2; a number of 0 or less returns 0; too few visible
	 * children gives -1.
	 */
	private int computeScreen(int number) {
		int iChildLen = mChildView.length;
		int count = 0;
		for (int i = 0; i < iChildLen; i++) {
			if (mChildView[i].getVisibility() != View.GONE) {
				count++;
			}
			if (count >= number) {
				return i;
			}
		}
		return -1;
	}
	public void showView(int iScreen) {
		showView(iScreen, -1);
	}
	/**
	 * SCREEN_TYPE_EXCEPT_GUBA shows index 1, or the last child when there are fewer. The other
	 * types show iScreen as given. A sub-screen is chosen only when iSubScreen is above -1.
	 */
	public void showView(int iScreen, int iSubScreen) {
		// An unknown screen type leaves the index at 0.
		int iActualScreen = 0;
		switch (mScreenType) {
		case SCREEN_TYPE_ALL:
			iActualScreen = iScreen;
			break;
		case SCREEN_TYPE_EXCEPT_GUBA:
			iActualScreen = Math.min(1, mClassNames.length - 1);
			break;
		case SCREEN_TYPE_ONLY_GUBA:
			iActualScreen = iScreen;
			break;
		}
		switchScreen(iActualScreen);
		if (iSubScreen > -1 && mChildDragables[iActualScreen] != null) {
			mChildDragables[iActualScreen].switchSubScreen(iSubScreen);
		}
	}
	private Handler screenChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switchScreen(msg.what);
			super.handleMessage(msg);
		};
	};
	private void switchScreen(int iScreen) {
		Log.d("myLog","switchScreen whichScreen:" + iScreen); 
		if (mCurrentScreen != iScreen) {
			// Lets the outgoing child close its dialog before another child comes to the front;
			// selecting the current screen again does nothing.
			if (mCurrentScreen > -1 && mChildDragables[mCurrentScreen] != null) {
				mChildDragables[mCurrentScreen].closeDialog();
			}
			mCurrentScreen = iScreen;
			if (mChildDragables[iScreen] != null)
				mChildDragables[iScreen].setView();
			// REORDER_TO_FRONT with the same id brings the existing child forward instead of
			// creating another instance.
			getLocalActivityManager().startActivity(mClassNames[iScreen].getName(),
					new Intent(this, mClassNames[iScreen])
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			// The page shown is the number of visible children before iScreen; for VISIBLE, GONE,
			// VISIBLE and iScreen 2 it is 1.
			mTitleBar.setCurrentPage(computeScreenVisiblePosition(iScreen));  
		}
	}
	private int computeScreenVisiblePosition(int iScreen) {
		int iPageIndex = 0;
		int iChildLen  = mChildView.length;
		for (int i = 0; i < iScreen && i < iChildLen; i++) {
			if (mChildView[i].getVisibility() != View.GONE) {
				iPageIndex++;
			}
		}
		return iPageIndex;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mCurrentScreen > -1 && mChildDragables[mCurrentScreen] != null) {
			// The current child sees key-up first; its GubaDragable must also be an Activity for
			// this cast to work.
			if (((Activity)mChildDragables[mCurrentScreen]).onKeyUp(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	AdapterView.OnItemClickListener bottomMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (mCurrentScreen > -1 && mChildDragables[mCurrentScreen] != null) {
				mChildDragables[mCurrentScreen].getBottomMenuListener().onItemClick(parent, view, position, id);
			}
		}
	};
	public interface GubaDragable {
		public void initView(GubaStockGroupInfo iActivityGroup,
				GTitleBar iTitleBar);
		public void setStock(Stock iStock);
		public void setView();
		public void closeDialog();
		public AdapterView.OnItemClickListener getBottomMenuListener();
		public boolean isVisible();
		boolean isDragable();
		void resetContent();
		void switchSubScreen(int subScreenIndex);
	}

	private Stock getNearStock(String strStockCode, boolean isNext) {

		Stock stock = null;
		StockTableUpdater stockUpdater = StockTableUpdater.getInstance(this);
		// While the stock table is being updated, null is returned and the database is left alone.
		boolean isStockTableInUpdate = stockUpdater.isInUpdate();
		if (!isStockTableInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(this);
			}
			if (database != null && database.isOpen()) {
				if (isNext) {
					stock = StockQueryHelper.queryNextStock(database, strStockCode);
				} else {
					stock = StockQueryHelper.queryPreviousStock(database, strStockCode);
				}
			}
		}
		return stock;
	}
	
	public Stock getNextStock(String strStockCode) {
		return getNearStock(strStockCode, true);
	}
	
	public Stock getPreviousStock(String strStockCode) {
		return getNearStock(strStockCode, false);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// KeyEvent.dispatch calls this activity's own onKeyDown and onKeyUp directly, so key
		// events reach children only through the forwarding in onKeyUp.
		return event.dispatch(this);
	}
	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a list of QueryResult; what 2 carries a StructResponse holding a
			// short count followed by one code and one name string per entry.
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<StockQueryHelper.QueryResult> queryResults = (List<StockQueryHelper.QueryResult>) msg.obj;
				if (queryResults.size() > 0) {
					for (StockQueryHelper.QueryResult result : queryResults) {
						if (result.name.equals(tempStock.getStockName())) {
							isInjump = false;
							break;
						}
					}
				}
			} else if (msg.what == 2) {
				StructResponse in = (StructResponse) msg.obj;
				// Entries must be read in order, so the code string is consumed before the name on
				// each pass.
				int num = in.readShort();

				if (num > 0) {
					for (int i = 0; i < num; i++) {
						// skip the stock code
						in.readString();
						String name = in.readString();
						if (name.equals(tempStock.getStockName())) {
							isInjump = false;
							break;
						}
					}
				}
			}
		};
	};
	private Stock tempStock=new Stock();
	public boolean isDataBaseAvailable() {
		// Reports the state kept by CodeCompeleteManager.
		return manager.isDataBaseAvailable();
	}


}
