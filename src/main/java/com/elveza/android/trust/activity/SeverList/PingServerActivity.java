/*
 * Shows every configured finance and news server address in two expandable groups, measures each
 * one's ping time, and lets the user pick which server of each group the app uses. onCreate
 * gathers the addresses into a set, and a worker thread turns them into single-entry maps with a
 * value of 0 before messaging the UI handler. The handler splits those maps into the two groups
 * with test servers last, expands both groups and hands each group's list to the Pinger; each
 * pingOver callback only redraws the list. Tapping a row stores its address in the matching MyApp
 * field, and the right title button rebuilds everything and pings again.
 */
package com.elveza.android.trust.activity.SeverList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.ui.EAdapter;
import com.elveza.android.trust.ui.EListView;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleSeverList;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PingServerActivity extends RequestBaseActivity implements
		EAdapter.GroupExpandedListener, Pinger.PingCallback, TitleSeverList {
	private EListView listView;
	private EAdapter<String, Map<String, Float>> mAdapter;
	/**
	 * A set, so an address listed in more than one of the six MyApp arrays is kept once.
	 */
	private Set<String> ips = new HashSet<String>();
	/**
	 * Each map holds one address key and its ping value, starting at 0; every reader takes that
	 * single entry through toArray()[0].
	 */
	private List<Map<String, Float>> listData = new ArrayList<Map<String, Float>>();
	private ArrayList<String> mGroup = new ArrayList<String>();
	private ArrayList<List<Map<String, Float>>> mChildren = new ArrayList<List<Map<String, Float>>>();
	GTitleBar gtb;
	Pinger mp;
	/**
	 * All finance addresses, test ones included, used to decide whether a listData entry goes into
	 * group 0.
	 */
	String[] mFinanceServerAddrs = mergeArrays(MyApp.FINANCE_SVR_DX_URLS,
			MyApp.FINANCE_SVR_WT_URLS, MyApp.FINANCE_SVR_TEST_URLS);
	String[] mInfoServerList = mergeArrays(MyApp.NEWS_SVR_DX_URLS,
			MyApp.NEWS_SVR_WT_URLS, MyApp.NEWS_SVR_TEST_URLS);
	ArrayList<Map<String, Float>> financeServerList;
	ArrayList<Map<String, Float>> infoServerList;

	@Override
	public boolean isGroupExpanded(int groupPosition) {

		return listView.isGroupExpanded(groupPosition);
	}

	/**
	 * Rebuilds mGroup and mChildren from listData as group 0 finance and group 1 news, an order
	 * the click listener and getAChildView both depend on. Each entry is copied into a new map, so
	 * values set on the group lists never reach listData, and an address found in both the finance
	 * and news arrays lands in both groups.
	 */
	private void deivideListData() {
		mGroup.clear();
		mGroup.add("理财服务器");
		mGroup.add("资讯服务器");
		financeServerList = new ArrayList<Map<String, Float>>();
		ArrayList<Map<String, Float>> financeTestServers = new ArrayList<Map<String, Float>>();
		ArrayList<Map<String, Float>> newsTestServers = new ArrayList<Map<String, Float>>();
		infoServerList = new ArrayList<Map<String, Float>>();
		for (Map<String, Float> m : listData) {
			if (isIncluded(m, mFinanceServerAddrs)) {
				Map<String, Float> temp;
				// 理财服务器
				String url = (String) m.keySet().toArray()[0];
				String num = m.values().toArray()[0].toString();
				// 组装值
				temp = new HashMap<String, Float>();
				temp.put(url, Float.parseFloat(num));
				// 将服务器放到分组中
				// 测试服务器放在列表最后
				if (!isIncluded(m, MyApp.FINANCE_SVR_TEST_URLS)) {
					financeServerList.add(temp);
				}else{
					financeTestServers.add(temp);
				}
			}
			if (isIncluded(m, mInfoServerList)) {
				Map<String, Float> temp;
				// 资讯服务器
				String url = (String) m.keySet().toArray()[0];
				String num = m.values().toArray()[0].toString();
				// 组装值
				temp = new HashMap<String, Float>();
				temp.put(url, Float.parseFloat(num));
				// 将服务器放到分组中
				// 测试服务器放在列表最后
				if (!isIncluded(temp, MyApp.NEWS_SVR_TEST_URLS)) {
					infoServerList.add(temp);
				}else{
					newsTestServers.add(temp);
				}
			}
		}
		//将测试服务器加到列表尾部
		financeServerList.addAll(financeTestServers);
		infoServerList.addAll(newsTestServers);
		mChildren.clear();
		mChildren.add(financeServerList);
		mChildren.add(infoServerList);
		// Sets the current finance (group 0) or news (group 1) server to the tapped row's full
		// address, kept with its port in the row's ViewHolder, then redraws so the current mark
		// moves; returning true marks the click handled.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				ViewHolder v = (ViewHolder) view.getTag();
				if (v != null) {
					if (groupPosition == 0) {
						MyApp.HTTP_URL_LICAI = v.url;
					} else if (groupPosition == 1) {
						MyApp.HTTP_NEW_INFO = v.url;
					}
					mAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});

	}

	private boolean isIncluded(Map<String, Float> m, String[]... array) {
		boolean contains = false;
		// Matches when any address in the given arrays contains the map's key as a substring, so a
		// key host also matches an entry host:8080.
		for (String str : mergeArrays(array)) {
			if (str.contains((String) m.keySet().toArray()[0])) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	private String[] mergeArrays(String[]... arrays) {
		String[] ret = null;
		if (arrays.length != 0) {
			// Concatenates the arrays in order; for example, lengths 2, 3 and 1 give a 6-slot
			// array filled at offsets 0, 2 and 5.
			int len[] = new int[arrays.length];
			int i = 0;
			for (String[] temp : arrays) {
				len[i++] = temp.length;
			}
			int length = 0;
			for (int t : len) {
				length += t;
			}
			ret = new String[length];

			int count = 0;
			i = 0;
			for (String[] temp : arrays) {
				System.arraycopy(temp, 0, ret, count, len[i]);
				count += len[i++];
			}
		} else {
			ret = arrays[0];
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ping_server_list);

		listView = (EListView) findViewById(R.id.list);
		gtb = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gtb, TitleFactory.TITLE_TYPE_SEVERLIST, this);
		initIPs();
		// onResume, which always follows onCreate, replaces this instance with new Pinger(3, 5).
		mp = new Pinger(3, 1);

		// 添加adapter
		setAdapter();
		listView.setAdapter(mAdapter);

		// Fills listData off the main thread, then posts message 0, so grouping and pinging run on
		// the UI handler only after listData is complete.
		new Thread() {
			public void run() {
				for (String ip : ips) {
					Map<String, Float> map = new HashMap<String, Float>();
					map.put(ip, 0f);
					listData.add(map);
				}
				mUIHandler.sendEmptyMessage(0);
			}
		}.start();

	}

	Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// -1 comes from pingOver and only redraws; any other value regroups listData and
			// starts a full ping run.
			if (msg.what != -1) {
				deivideListData();
				mAdapter.notifyDataSetChanged();
				// 展开全部分组
				for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
					listView.performItemClick(listView.getChildAt(i), i, i);
				}
				// Each pingOver callback posts -1 to redraw the rows with whatever values the
				// lists now hold.
				mp.getPingAll(financeServerList, PingServerActivity.this);
				mp.getPingAll(infoServerList, PingServerActivity.this);
			} else {
				mAdapter.notifyDataSetChanged();
			}

		};

	};

	@Override
	public void onPause() {
		super.onPause();
		// Pinging stops while the screen is paused; onResume makes a new Pinger, but pings only
		// restart with the next message 0.
		mp.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mp = new Pinger(3, 5);
	}

	private void initIPs() {
		ips.addAll(getIps(MyApp.FINANCE_SVR_DX_URLS));
		ips.addAll(getIps(MyApp.FINANCE_SVR_WT_URLS));
		ips.addAll(getIps(MyApp.FINANCE_SVR_TEST_URLS));
		ips.addAll(getIps(MyApp.NEWS_SVR_DX_URLS));
		ips.addAll(getIps(MyApp.NEWS_SVR_WT_URLS));
		ips.addAll(getIps(MyApp.NEWS_SVR_TEST_URLS));
	}

	private String getIp(String ip) {
		// Drops the port for display, so host:8080 becomes host; text without a colon is returned
		// as is.
		return ip.indexOf(":") != -1 ? ip.split(":")[0] : ip;
	}

	private List<String> getIps(String[] arrayIps) {
		List<String> ips = new ArrayList<String>();
		for (String ip : arrayIps) {
			ips.add(ip);
		}
		return ips;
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
	protected void httpCompleted(ResponseInterface responseParser) {
	}

	@Override
	public void pingOver(Map<String, ?> ip) {
		mUIHandler.sendEmptyMessage(-1);
	}

	@Override
	public void onRightButtonClick() {
		// Starts over with a new Pinger and regroups listData, whose values are still 0, so every
		// row shows the testing text again. Message 0 then regroups, opens the groups of the new
		// adapter and pings again.
		mp.destroy();
		mp = new Pinger(3, 5);

		deivideListData();
		setAdapter();
		listView.setAdapter(mAdapter);
		mUIHandler.sendEmptyMessage(0);
	}

	private void setAdapter() {
		mAdapter = new EAdapter<String, Map<String, Float>>(this, mGroup,
				mChildren) {

			@Override
			public View getAGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				TextView view;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.ping_server_group_item, parent, false);
					view = (TextView) convertView
							.findViewById(R.id.ping_server_group_item_text);
					convertView.setTag(view);
				} else {
					view = (TextView) convertView.getTag();
				}
				view.setText("+" + mGroup.get(groupPosition));
				return convertView;
			}

			@Override
			public View getAChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {

				Map<String, Float> ip = mChildren.get(groupPosition).get(
						childPosition);
				ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.ping_server_children_item, null);
					holder = new ViewHolder();
					holder.urlTextView = (TextView) convertView
							.findViewById(R.id.ping_server_children_item_server);
					holder.timeTextView = (TextView) convertView
							.findViewById(R.id.ping_server_children_item_ping);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String url = (String) ip.keySet().toArray()[0];
				String now = "";
				String net = "";
				boolean isDX = false;
				boolean isWT = false;
				// The label prefix reflects which arrays hold the address: both the DX and WT
				// arrays, only WT, only DX, or neither, which gets the test label.
				if (groupPosition == 0) {
					if (isIncluded(ip, MyApp.FINANCE_SVR_DX_URLS)) {
						isDX = true;
					}
					if (isIncluded(ip, MyApp.FINANCE_SVR_WT_URLS)) {
						isWT = true;
					}
					if (isDX && isWT) {
						net = "电&网:";
					} else if (!isDX && isWT) {
						net = "网:";
					} else if (isDX && !isWT) {
						net = "电:";
					} else if (!isDX && !isWT) {
						net = "测:";
					}
					// The (当前) mark goes on the row whose address equals the server currently
					// stored in MyApp for this group.
					if (url.equals(MyApp.HTTP_URL_LICAI)) {
						now = "(当前)";
					}
				} else if (groupPosition == 1) {
					// 高亮当前的服务器
					if (url.equals(MyApp.HTTP_NEW_INFO)) {
						now = "(当前)";
					}
					if (isIncluded(ip, MyApp.NEWS_SVR_DX_URLS)) {
						isDX = true;
					}
					if (isIncluded(ip, MyApp.NEWS_SVR_WT_URLS)) {
						isWT = true;
					}
					if (isDX && isWT) {
						net = "电&网:";
					} else if (!isDX && isWT) {
						net = "网:";
					} else if (isDX && !isWT) {
						net = "电:";
					} else if (!isDX && !isWT) {
						net = "测:";
					}
					if (url.equals(MyApp.HTTP_NEW_INFO)) {
						now = "(当前)";
					}

				}
				// Only the displayed text loses the port; holder.url below keeps the full address
				// for the click listener.
				url = getIp(url);
				String ping = ip.values().toArray()[0].toString();
				holder.urlTextView.setText(net + url + now);
				// 0.0 is the starting value and shows as testing, and the text of Float.MAX_VALUE
				// shows as failed. Any other value is a time; for example, 23.5 becomes 23.5ms.
				if (ping == null || ping.equals("0.0")) {
					ping = "测试中";
				} else {
					if (ping.equals(Float.MAX_VALUE + "")) {
						ping = "失败";
					} else {
						ping = ping + "ms";
					}
				}
				holder.timeTextView.setText(ping);
				holder.group = groupPosition;
				holder.url = (String) ip.keySet().toArray()[0];
				return convertView;
			}
		};
	}

	/**
	 * Tag of each child row; onChildClick reads url from it, and group and url are rewritten every
	 * time the row is bound.
	 */
	class ViewHolder {
		public TextView urlTextView;
		public TextView timeTextView;
		int group = -1;
		String url = null;
	}

	class PingServerBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Map<String, Float> ip = listData.get(position);
			if (convertView == null) {
				convertView = new LinearLayout(PingServerActivity.this);
				holder = new ViewHolder();
				holder.urlTextView = new TextView(PingServerActivity.this);
				holder.timeTextView = new TextView(PingServerActivity.this);
				holder.timeTextView.setGravity(Gravity.RIGHT);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				((LinearLayout) convertView).addView(holder.urlTextView,
						params);
				((LinearLayout) convertView).addView(holder.timeTextView,
						params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url = (String) ip.keySet().toArray()[0];
			String num = ip.values().toArray()[0].toString();
			holder.urlTextView.setText(url);
			holder.timeTextView.setText(num);

			return convertView;
		}
	}

}
