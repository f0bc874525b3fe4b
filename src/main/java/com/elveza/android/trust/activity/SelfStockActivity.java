/*
 * Shows a reorderable list of saved products, taken from one of two database tables picked by the
 * intent's "flag" extra, and writes the edited list back to that table on leaving. onCreate reads
 * the flag, then init loads productInfoList, copies each product name into array and builds the
 * TouchListView around an adapter backed by array. Dragging a row moves it in both lists, and a
 * remove gesture asks for confirmation before deleting from both. getView reads names from
 * productInfoList by position, so the two lists must keep the same length and order. The back key
 * and both title buttons call saveResult before going back.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleManageProduct;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.ui.touchlist.TouchListView;
import com.elveza.android.trust.util.database.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 自选股管理界面
 * 
 */
public class SelfStockActivity extends BaseActivity implements TitleManageProduct {
	

	/**
	 * 同步删除标志
	 */
	private boolean syncDel = true;
	/**
	 * 临时变量
	 */
	private int selectItem = 0;
	/**
	 * 所选项
	 */
	private int mSelectItemIndex = -1;
	/**
	 * 自省股管理页面列表适配器
	 */
	private IconicAdapter adapter = null;
	/**
	 * 数据源
	 */
	private ArrayList<String> array = new ArrayList<String>();
	/**
	 * 自省股页面底部的按钮
	 */
	private Button[] btn_SelfDefine = new Button[4];
	/**
	 * 自省股页面的layout
	 */
	private LinearLayout[] stockManagementLayout = new LinearLayout[3];
	/**
	 * 顶层菜单选择
	 */
	private byte topMenuSelect = 0;
	/**
	 * 管理自选股的Layout容器
	 */
	private TouchListView stockManagement;
	
	/**
	 * Title管理
	 */
	GTitleBar titleBar;
	
	
	AlertDialog alert;

	boolean isLooked;
	
	/**
	 * Shared by initDataBase, which reads the chosen table, and saveResult, which rewrites it.
	 */
	private DBHelper dbhelper = new DBHelper(this);
	/**
	 * 从哪个页面这里过来的
	 */
	String flag;
	/**
	 * 数据库读出来的产品信息
	 */
	private List<FinProductInfo> productInfoList = new ArrayList<FinProductInfo>();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		// The launching intent must carry a "flag" string, because initDataBase, initTBnBM and
		// saveResult all call equals on it.
		flag = intent.getExtras().getString("flag");
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_selfstock_activity);
		init();

	}

	/**
	 * With any flag other than the two known ones, productInfoList stays the empty list from its
	 * field initializer.
	 */
	private void initDataBase() {
		if (flag.equals(MyAccountActivity.FLAG_ACCOUNT))
			productInfoList = dbhelper.getAll("TBL_NAME_ATTENTIONPRODUCTS");
		else if (flag.equals(MyAccountActivity.FLAG_MYPRODUCT))
			productInfoList = dbhelper.getAll("TBL_NAME_PUECHASE");
		

	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already built an adapter, so this runs on a live list; topMenuClick then
		// replaces that adapter and clears the selection.
		adapter.notifyDataSetChanged();
		topMenuClick();
	}

	@Override
	public void onPause() {
		// gc
		System.gc();
		TimeManager.clean();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// gc
		System.gc();
		super.onDestroy();
	}

	/**
	 * 主初始化函数
	 */
	private void init() {
		// initDataBase must run before initFreeStock, which copies names out of productInfoList,
		// and the view lookups that follow need the layout set in onCreate.
		initDataBase();
		initTBnBM();
		initFreeStock();
		initLayout();
		initListView();
		initNavBtn();
		
	}
	
	/**
	 * 初始化数据源内容
	 */
	private void initFreeStock() {
		// Clearing first keeps a repeated call from doubling the names; index i of array then
		// matches index i of productInfoList.
		array.clear();
		for (int i = 0; i < productInfoList.size(); i++) {
			String temp = productInfoList.get(i).getProductName();
			array.add(temp);
		}
	}

	/**
	 * 初始化布局容器
	 */
	private void initLayout() {
		// 获取自省股管理页面布局并保存
		stockManagementLayout[0] = (LinearLayout) findViewById(R.id.selfstock_manageheader_layout);
		stockManagementLayout[1] = (LinearLayout) findViewById(R.id.selfstock_managelist_layout);
		stockManagementLayout[2] = (LinearLayout) findViewById(R.id.self_deFine_btn_layout);
	}

	/**
	 * 初始化自省股菜单导航按钮
	 */
	private void initNavBtn() {
		btn_SelfDefine[0] = (Button) findViewById(R.id.btnUp);
		System.out.println("------>" + btn_SelfDefine[0]);
		btn_SelfDefine[1] = (Button) findViewById(R.id.btnDown);
		btn_SelfDefine[2] = (Button) findViewById(R.id.btnAdd);
		btn_SelfDefine[3] = (Button) findViewById(R.id.btnDel);
		/* 为每个底部按钮设置事件 */
		for (int i = 0; i < btn_SelfDefine.length; i++) {
			btn_SelfDefine[i].setOnClickListener(bottomSelfBtnClickHandler);
		}

	}

	/**
	 * 自省股管理页面底部导航栏事件处理绑定
	 */
	View.OnClickListener bottomSelfBtnClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < btn_SelfDefine.length; i++) {
				btn_SelfDefine[i].equals(v);
			}

		}
	};

	Vector<String[]> myStock = null;

	/**
	 * 移除数据列表中所选项
	 */
	private void removeSelfStockList(int index) {
		// Removes only the product; the caller removes the matching name from the adapter
		// separately.
		productInfoList.remove(index);
	}

	/**
	 * 改变列表顺序
	 */
	private void changeSelfStockListSeq(int from , int to) {
		// The insert index applies to the already shortened list, e.g. [A,B,C] with from 0 and to
		// 2 becomes [B,C] and then [B,C,A]. This is the same move onDrop makes on the adapter.
		FinProductInfo tmp = productInfoList.remove(from);
		productInfoList.add(to, tmp);
	}
	
	
	/**
	 * 顶层菜单界面点击接口，重新设置列表适配器
	 */
	private void topMenuClick() {
		// The new adapter wraps the same array, so no names are lost. The remove listener set in
		// initListView stays in place because it belongs to the list view, not the adapter.
		mSelectItemIndex = -1;
		/* 创建自省股管理页面列表适配器 */
		adapter = new IconicAdapter();
		stockManagement.setAdapter(adapter);
		stockManagement.setDropListener(onDrop);
		stockManagement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mSelectItemIndex = position;
				adapter.setSelectItem(mSelectItemIndex);
				adapter.notifyDataSetChanged();
				stockManagement.unExpandViews(true);
			}
		});
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		/* 创建自省股管理页面列表适配器 */
		adapter = new IconicAdapter();
		// 自省股管理列表布局
		stockManagement = (TouchListView) findViewById(android.R.id.list);
		stockManagement.setAdapter(adapter);
		stockManagement.setDropListener(onDrop);
		stockManagement.setRemoveListener(onRemove);

		// The pixel size of the default display is copied into the list view's public screenWidth
		// and screenHeight fields.
		DisplayMetrics dMetrics=new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
	    stockManagement.screenWidth = dMetrics.widthPixels;
	    stockManagement.screenHeight= dMetrics.heightPixels;

		
	}

	public void initTBnBM() {
		titleBar = (GTitleBar)findViewById(R.id.titleBar);
		TitleFactory.setTitle(titleBar, TitleFactory.TITLE_TYPE_MANAGEPRODUCT, this);
		// Every flag other than the account flag gets the "my products" title.
		if (flag.equals(MyAccountActivity.FLAG_ACCOUNT))
			titleBar.setTitleName("我的关注");
		else 
			titleBar.setTitleName("我的产品");
		
	}

	/**
	 * Pushes a bundle naming this class onto MyApp.GoBack.goBackStack. topMenuSelect is never
	 * reassigned here, so it is always stored as 0.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putByte("topMenuSelect", topMenuSelect);
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", this.getClass().getName().toString());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key press is consumed.
		if (isFinishing())
			return true;
		// These four keys are swallowed on key down; onKeyUp swallows only left and right.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;

		// Checking for a repeat count of 0 means a held back key saves and leaves once, not again
		// on each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			saveResult();
			MyApp.GoBack.goBack(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			return true;
		return super.onKeyUp(keyCode, event);

	}
	
	
	/**
	 * 自省股管理界面列表适配器
	 */
	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			// The adapter keeps array itself as its data, so its remove and insert calls change
			// array directly.
			super(SelfStockActivity.this, R.layout.touchlistviewrow, array);
		}
		
		public void setSelectItem(int item) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.touchlistviewrow, parent, false);
			}

			TextView label = (TextView) row.findViewById(R.id.label);
			// The name comes from productInfoList, not from the adapter's own items, so a position
			// past the end of productInfoList would throw here.
			label.setText(productInfoList.get(position).getProductName());
			
			return row;
		}
	}
		
	
	
	
	/**
	 * adapter.remove and insert reorder array and, by default, notify the list again;
	 * changeSelfStockListSeq then makes the same move in productInfoList.
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			mSelectItemIndex = -1;
			adapter.notifyDataSetChanged();
			String item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
			// 改变自省股列表顺序
			changeSelfStockListSeq(from, to);
		}
	};

	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// syncDel ignores further remove gestures while a dialog is open. The cancel listener,
			// the confirm button and the negative button each set it back to true. selectItem
			// keeps the index for the confirm handler.
			if (syncDel == true) {
				syncDel = false;
				selectItem = which;
				// 删除确认对话框
				String productFomation = "名称 :"
						+ productInfoList.get(which).getProductName()
						+ "\n\n";
				

				final String temp = productFomation + "确定删除?";
				new AlertDialog.Builder(SelfStockActivity.this)
						.setTitle("删除自选股")
						.setMessage(temp)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dlg) {
								syncDel = true;
							}
						})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg,
											int whichButton) {
										// Removes the name from the adapter, then the product at
										// the same index, so both lists shrink together.
										adapter.remove(adapter
												.getItem(selectItem));
										adapter.notifyDataSetChanged();

										// 移除列表中所选项
										removeSelfStockList(selectItem);
										syncDel = true;
										// cancel also fires the OnCancelListener above, which sets
										// syncDel to true again.
										dlg.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg,
											int whichButton) {
										syncDel = true;
										dlg.cancel();
									}
								}).show();
			}
		}
	};

	/**
	 * Left empty; the views are built in init, called from onCreate.
	 */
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
	 * Both title buttons behave like the back key: save first, then go back.
	 */
	@Override
	public void onLeftButtonClick() {
		saveResult();
		MyApp.GoBack.goBack(this);
		
	}

	@Override
	public void onRightButtonClick() {
		saveResult();
		MyApp.GoBack.goBack(this);
		
	}
	
	/**
	 * 关闭activity的时候保存到数据库
	 */
	private void saveResult() {
		// Deleting every row and then inserting the current list in order makes the stored order
		// follow any drags. With any other flag a toast is shown, and mTableName is still null
		// when delAll and insert are called.
		String mTableName = null;
		if (flag.equals(MyAccountActivity.FLAG_ACCOUNT)) {
			mTableName = "TBL_NAME_ATTENTIONPRODUCTS";
		} else if (flag.equals(MyAccountActivity.FLAG_MYPRODUCT)) {
			mTableName = "TBL_NAME_PUECHASE";
		} else {
			Toast.makeText(this, "未改变", Toast.LENGTH_SHORT).show();
		}
		dbhelper.delAll(0, mTableName);
		dbhelper.insert(productInfoList,mTableName);
	}
}
