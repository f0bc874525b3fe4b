/*
 * Shows two lists of selectable servers, one for the finance endpoint and one for the news
 * endpoint, each with a measured connection time. Each list is built from MyApp address arrays
 * plus one test entry at the end. PingAdapter asks the Pinger for a measurement when a row view is
 * first inflated; Pinger stores the result in that row's map under "ping" and calls pingOver,
 * which refreshes both adapters. Tapping a row writes its address into the matching MyApp static
 * field and marks it as current. The Pinger is destroyed in onPause and recreated in onResume,
 * which drops queued measurements while the screen is in the background.
 */
package com.elveza.android.trust.activity.SeverList;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingSeverExActivity extends Activity implements
		Pinger.PingCallback {

	private CornerListView financeListView = null;
	private CornerListView newsListView = null;
	Pinger mPinger;
	LayoutInflater mInflater;
	PingAdapter financeAdapter;
	PingAdapter infoAdapter;
	List<?>[] listGroups;

	@Override
	protected void onPause() {
		super.onPause();
		mPinger.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new pool is required here because destroy() in onPause shut down the previous one and
		// set it to null, and getView still calls mPinger.getPing.
		mPinger = new Pinger(3,5);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_severlist);

		financeListView = (CornerListView) findViewById(R.id.list1);
		newsListView = (CornerListView) findViewById(R.id.list2);

		mPinger = new Pinger(3,5);
		
		mInflater = LayoutInflater.from(this);

		financeAdapter = new PingAdapter(getFinanceList(),MyApp.HTTP_URL_LICAI);
		infoAdapter = new PingAdapter(getInfoList(),MyApp.HTTP_NEW_INFO);
		
		financeListView.setAdapter(financeAdapter);
		newsListView.setAdapter(infoAdapter);
		
		financeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Writing the global first and then copying it into current makes getView's
				// equality check move the current-row suffix to the tapped row on the next redraw.
				MyApp.HTTP_URL_LICAI = financeAdapter.getItem(position).get("ip");
				financeAdapter.current = MyApp.HTTP_URL_LICAI;
				financeAdapter.notifyDataSetChanged();
			}
		});

		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApp.HTTP_NEW_INFO = infoAdapter.getItem(position).get("ip");
				infoAdapter.current = MyApp.HTTP_NEW_INFO;
				infoAdapter.notifyDataSetChanged();
			}
		});
		
		financeListView.setRealHeight(this,40,financeAdapter.getCount());
		newsListView.setRealHeight(this,40,infoAdapter.getCount());
	}

	/**
	 * Builds one map per address with "ip" set to the address and "name" set to the label plus its
	 * index, so a three-element array with label L gives names L0, L1 and L2; each call restarts
	 * the index at 0.
	 */
	private List<Map<String, String>> setListData(String[] list, String name) {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ip", list[i]);
			map.put("name", name + i);
			listData.add(map);
		}
		return listData;
	}

	/**
	 * Order is first address group, second group, then the test entry, so the test entry is always
	 * the last row and getLast returns it.
	 */
	private List<Map<String, String>> getFinanceList() {
		List<Map<String, String>> s = setListData(MyApp.FINANCE_SVR_DX_URLS,"电信");
		s.addAll(setListData(MyApp.FINANCE_SVR_WT_URLS,"网通"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("ip", MyApp.HTTP_URL_LICAI_TEST);
		map.put("name", "测试");
		s.add(map);
		return s;
	}
	
	private List<Map<String, String>> getInfoList() {
		List<Map<String, String>> s2 = setListData(MyApp.NEWS_SVR_DX_URLS,"电信");
		s2.addAll(setListData(MyApp.NEWS_SVR_WT_URLS,"网通"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("ip", MyApp.HTTP_NEW_INFO_TEST);
		map.put("name", "测试");
		s2.add(map);
		return s2;
	}

	@Override
	public void pingOver(Map<String, ?> ip) {
		// pingOver is reached from Pinger's Handler, so this Handler binds to that same looper and
		// the refresh runs after the current message. Both adapters are refreshed because the
		// callback does not say which list the map belongs to.
		new Handler().post(new Runnable() {
			public void run() {
				financeAdapter.notifyDataSetChanged();
				infoAdapter.notifyDataSetChanged();
			}
		});
	}

	private class PingAdapter extends BaseAdapter {

		List<Map<String, String>> mList;
		String current;

		public PingAdapter(List<Map<String, String>> list,String current) {
			mList = list;
			this.current = current;
		}

		public int getCount() {
			return mList.size();
		}

		public Map<String, String> getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Would throw on an empty list, but both list builders always append the test entry, so
		 * each adapter has at least one row.
		 */
		public Map<String, String> getLast() {
			return mList.get(mList.size()-1);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.main_tab_setting_list_item, null);
				holder.imgIv = (TextView) convertView.findViewById(R.id.img);
				holder.itemTv = (TextView) convertView
						.findViewById(R.id.setting_list_item_text);
				convertView.setTag(holder);
				// A measurement is requested only when a new row view is inflated; binding a
				// recycled view makes no new request for that position.
				mPinger.getPing(mList.get(position),PingSeverExActivity.this);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> m = mList.get(position);
			
			// The address is shown without any ":80" text, e.g. "host:80" displays as "host".
			if(m.get("ip").equals(current)){
				holder.itemTv.setText(m.get("name")+":"+m.get("ip").replace(":80","") + " (当前)");
			}else{
				holder.itemTv.setText(m.get("name")+":"+m.get("ip").replace(":80",""));
			}
			
			String ping = m.get("ping");
			// A missing value or the text "null" means the measurement has not arrived yet.
			if (ping==null||ping.equals("null")) {
				holder.imgIv.setText("测试中");
			} else {
				// Pinger reports failure as the string form of Float.MAX_VALUE, so an exact string
				// match on that value selects the failure label.
				if(ping.equals(Float.toString(Float.MAX_VALUE))){
					holder.imgIv.setText("失败");
				}else{
					holder.imgIv.setText(m.get("ping")+"ms");
				}
			}

			return convertView;
		}

		class ViewHolder { // 自定义控件集合
			public TextView imgIv;

			public TextView itemTv;

		}
	}
}
