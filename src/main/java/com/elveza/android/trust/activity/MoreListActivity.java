/*
 * Shows a "more" screen made of four fixed menu items and a list of other apps. Clicks on the menu
 * items reach onClick, which pushes a return entry onto the shared MyApp.GoBack stack before
 * opening a sub-screen. Each onResume loads the app list on a background thread and passes it to
 * listHandler, which fills the adapter on the UI thread. onActivityResult can unwind that stack
 * when a sub-screen reports "NFinish", and the back key opens an exit dialog instead of closing
 * the screen.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleMore;
import com.elveza.android.trust.ui.Utils.Utils;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.more.MoreAppListAdatper;
import com.elveza.android.trust.ui.more.MoreListItemView;
import com.elveza.android.trust.ui.more.MyListView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.update.MoreAppInfoHelper;
import com.elveza.android.trust.util.FileOperation;
import com.elveza.android.trust.util.dialog.ExitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他页面。账户管理，关于与反馈，微博等
 *
 */
public class MoreListActivity extends BaseActivity implements View.OnClickListener, GoBackable, TitleMore
{

	private GTitleBar gTitleBar;
	private BottomMenu mBottomMenu;
	/**
	 * Holds the last value read from the "looked_countmanager" preference in onClick.
	 */
	private boolean isLookedVersionCheck = false;
	private SharedPreferences sp;
	private MyListView listView;
	private MoreAppListAdatper adapter;
	private MyApp global = null;
	/**
	 * Static, so it is shared by every instance; onDestroy sets it back to false.
	 */
	public static boolean clickedUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_more);
		
		// The cast requires the application object to be a MyApp; the same object is passed to
		// ExitDialog when back is pressed.
		global = (MyApp)getApplicationContext();
		
		initUI();
	}

	private void initUI()
	{
		initTitleBar();
		initBottomMenu();

		// Field initializers run before onCreate, so moreItems is already sized to match
		// moreItemIds, and index 0 holds more1_1 through index 3 holding more1_4.
		for (int i = 0; i < moreItemIds.length; i++)
		{
			moreItems[i] = (MoreListItemView) findViewById(moreItemIds[i]);
			moreItems[i].setOnClickListener(this);
		}

		listView = (MyListView) findViewById(R.id.more_app_list);

		adapter = new MoreAppListAdatper(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);

		// When Utils.isSDKVersion3 is true the first item is hidden, so the second item is given
		// the top-of-list background in its place.
		if (Utils.isSDKVersion3())
		{
			moreItems[0].setVisibility(View.GONE);
			moreItems[1].setBackgroundResource(R.drawable.list_above_bg);
		}

	}
	
	private void initBottomMenu(){
		
		mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 4);			
		
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_MORE, this);
	}

	/**
	 * Created during field initialization, so it is bound to the main looper and handleMessage can
	 * safely update the adapter and list view.
	 */
	private Handler listHandler = new Handler(){

		public void handleMessage(Message msg)
		{
			List<PackageMoreApps> list = (List<PackageMoreApps>) msg.obj;
		    adapter.setList(list);
			adapter.notifyDataSetChanged();
			
			// A new item listener replaces the old one on every message, so clicks always use the
			// newest list.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					PackageMoreApps pack = (PackageMoreApps) parent.getAdapter().getItem(position);
					
					// getUrl2 is treated as a package name and getUrl1 as a download URL; an
					// installed package with no launch intent does nothing.
					if(checkProgram(pack.getUrl2())==true){
						  PackageManager pm = getPackageManager();
						  Intent i = pm.getLaunchIntentForPackage(pack.getUrl2());
						  if(i!=null)
							  startActivity(i);
					}
					else
					{
						showDownloadRemind(pack.getUrl1().trim());
					}
				}
			});
		}

	};
	
	@Override
	protected void onResume()
	{
		MyApp.lastActivity = this;
		
		// Starts a new thread on every resume and sends a message only when the query returns at
		// least one entry, so a null or empty result leaves the list as it was.
		new Thread(){
			public void run()
			{
				MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(MoreListActivity.this);
			 	List<PackageMoreApps> tempList = helper.query();
			 	Map<String,Bitmap> picMap=helper.getBitmap();
				if(tempList!=null&&tempList.size()>=1)
				{
					for(PackageMoreApps info: tempList)
					{
						System.out.println("getname----->"+info.getPic());
						// Each image is looked up by its getPic key; a key missing from the map
						// sets a null image.
						info.setImg(picMap.get(info.getPic()));
					}
					
					Message message = new Message();
					message.obj = tempList;
					listHandler.sendMessage(message);
				}
			}
		}.start();
		
		
		// When the platform reports SDK "3", every item is given a fixed height of 50 pixels.
		if (Build.VERSION.SDK.equals("3"))
		{
			for (int i = 0; i < moreItems.length; i++)
			{
				moreItems[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
			}
		}

		// Runs on every resume, so the account item shows the current login state after returning
		// from the login or account screens.
		refreshAccountLayout();

		super.onResume();
	}

	private int moreItemIds[] =
	{ R.id.more1_1, R.id.more1_2, R.id.more1_3, R.id.more1_4 };

	private MoreListItemView moreItems[] = new MoreListItemView[moreItemIds.length];

	/**
	 * Only the first item that reports isAccountManage is refreshed.
	 */
	private void refreshAccountLayout()
	{
		for (int i = 0; i < moreItems.length; i++)
		{
			if (moreItems[i].isAccountManage())
			{
				refreshAccountLayout(moreItems[i]);
				break;
			}
		}
	}

	private void refreshAccountLayout(MoreListItemView moreListItemView)
	{
		// Reads the static MyApp.mPassFlag, not the stored preference that isPassPortLogin reads.
		if (MyApp.mPassFlag)
		{
			moreListItemView.doLoginCondition(MyApp.mUser.getUserName());
		}
		else
		{
			moreListItemView.doNotLoginCondition();
		}
	}

	@Override
	protected void getIntentData()
	{
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void setIntentData()
	{
	}
	

	/**
	 * 在SharedPreferences中从账户切换处查询登录状态
	 * 
	 * @return boolean true登陆,false未登录
	 */
	public boolean isPassPortLogin()
	{
		// Reads "PassFlag" from private preferences and defaults to false when the key is absent.
		SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
		if (settings != null)
		{
			return settings.getBoolean("PassFlag", false);
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{

		Intent intent = new Intent();
		int iViewId = v.getId();
		if (iViewId == R.id.more1_1)
		{
			// Each branch pushes a return entry before it starts the next screen, so that screen
			// can unwind back to this one.
			setGoBack();
			if (!MyApp.mPassFlag)
			{
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("msg", "toHome");
				// Both the login and account screens use request code 0, because onActivityResult
				// checks only the result code.
				startActivityForResult(intent, 0);

			}
			else
			{
				sp = getSharedPreferences("user_guide", MODE_PRIVATE);
				// The flag is written only on the first visit; after that it stays true.
				isLookedVersionCheck = sp.getBoolean("looked_countmanager", false);
				if (!isLookedVersionCheck)
				{
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("looked_countmanager", true);
					editor.commit();
				}
				intent.setClass(this, CountManagerActivity.class);
				startActivityForResult(intent, 0);
				System.out.println("size-->"+MyApp.GoBack.goBackStack.size());
			}
		}
		else if (iViewId == R.id.more1_2)
		{
			setGoBack();
			intent.setClass(this, WeiboManageActivity.class);
			startActivity(intent);
		}
		else if (iViewId == R.id.more1_3)
		{
			setGoBack();
			intent.setClass(this, ProfitCalcActivity.class);
			startActivity(intent);
		}
		else if (iViewId == R.id.more1_4)
		{
			setGoBack();
			intent.setClass(this, FeedBackAndAboutActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled; the stack is unwound only when the extras carry "NFinish" set
		// to true, and other result codes are ignored.
		switch (resultCode)
		{
		case RESULT_OK:
			Bundle fromBundle = data.getExtras();
			boolean needFinish = fromBundle.getBoolean("NFinish", false);
			if (needFinish)
			{
				MyApp.GoBack.goBack(this);
			}
			break;
		}

	}

	@Override
	public void onRightButtonClick()
	{
	}


	/**
	 * 设置回退
	 */
	public void setGoBack()
	{
		// "back2" records this class so the stack knows where to return, and "needClean" marks the
		// entry for cleanup.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	protected void onDestroy()
	{
		clickedUpdate = false;
		super.onDestroy();
	}


	/**
	 * Only the last line of the file is used and split on commas. For example, "a,b,c,d,e,f,g"
	 * maps a to traderName and g to account. A line with fewer than seven fields throws inside the
	 * try, leaving a partly filled map.
	 */
	public HashMap<String, Object> getTradeAccountList()
	{
		FileOperation file = new FileOperation();
		file.setFileName("/data/data/com.elveza.android.berlin/files/trade_account.txt");
		String s = file.getContent().trim();
		String[] arr;

		HashMap<String, Object> map = null;
		
		// Empty content skips parsing and returns null.
		if (s != null && !s.equals(""))
		{
			arr = s.split("\n");
			try
			{
				if (arr.length != 0)
				{
					map = new HashMap<String, Object>();
					String[] fields = arr[arr.length - 1].split(",");
					map.put("traderName", fields[0]);
					map.put("traderCode", fields[1]);
					map.put("deptName", fields[2]);
					map.put("deptCode", fields[3]);
					map.put("accountType", fields[4]);
					map.put("accountTypeCode", fields[5]);
					map.put("account", fields[6]);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	
	public static ProgressBar mProgressBar;
	
	public ProgressBar getProgressBar(){
		return mProgressBar;
	}
	
	/**
	 * 把交易登录页压入回退栈
	 */
	public void fakeLoginSetGoBack(){
		// Unlike setGoBack, this entry has only a "back2" class name and no "needClean" flag.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", "com.elveza.android.tel_to_security.activity.TradeLoginActivity");
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}
	
	public static Handler mHandler;
	
	@Override	
	protected void onPause() {
		super.onPause();
	}
	
	private void showDownloadRemind(final String url)
	{
		// The positive button opens the URL with ACTION_VIEW, the negative button only dismisses,
		// and tapping outside cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("\u60a8\u8fd8\u672a\u4e0b\u8f7d\u8be5\u8f6f\u4ef6\uff0c\u662f\u5426\u786e\u5b9a\u7acb\u5373\u8fdb\u884c\u4e0b\u8f7d\uff1f");
	    builder.setTitle("\u6e29\u99a8\u63d0\u793a");
	    
	    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int which) {
	        	Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	        	MoreListActivity.this.startActivity(it);
	        }
	        });
		builder.setNegativeButton("\u5173\u95ed", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            }
	            });
		builder.setCancelable(true);
	    builder.create().show();
	}
	
	//判断当前手机中是否安装了该程序
	public  boolean checkProgram(String packName){		  
		// Scans every launcher activity for a matching package name. The flag is set before
		// getPackageInfo, so a NameNotFoundException there is only printed and still returns true.
		boolean flag=false;
		PackageManager manager =	getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo app : apps) {
		String pkg = app.activityInfo.packageName;
		if(pkg.equals(packName)){
		flag=true;
		try {
		manager.getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		break;
		}
		}
		return   flag;
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the exit dialog is shown; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new ExitDialog(mBottomMenu, global, MoreListActivity.this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
