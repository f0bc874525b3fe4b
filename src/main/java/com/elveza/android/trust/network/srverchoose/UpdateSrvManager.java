/*
 * Picks the HTTP endpoints in MyApp by pinging candidate servers. startUpdate runs a background
 * thread that loads the server list through ServerHostReader and, when the device reports a mobile
 * or wifi connection, starts a round of pings and records MyApp.isWifi. Each round builds one list
 * of finance hosts and one list of news hosts, each host held as a single-entry map of host to
 * time, and hands both lists to a Pinger with this object as callback. pingOver counts down each
 * list's completions and, when one list is done, sorts it by time and stores the fastest host in
 * MyApp.
 */
package com.elveza.android.trust.network.srverchoose;

import android.os.Handler;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.SeverList.Pinger;
import com.elveza.android.trust.update.ServerHostReader;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UpdateSrvManager implements Pinger.PingCallback {
	private Handler mServerDHandler;

	public void startUpdate() {
		UpdateSvrList mUpdateSvrList = new UpdateSvrList();
		mUpdateSvrList.start();
	}

	/**
	 * The status argument is not read, so mobile and wifi start the same ping round.
	 */
	private void chooseNet(NetWorkManager.AppNetStatus iStatus) {
		pingAllSevers();
	}

	Pinger mp = new Pinger(3, 1);

	private List<String> getIps(String[] ips) {
		List<String> results = new ArrayList<String>();
		for (String ip : ips) {
			results.add(ip);
		}
		return results;
	}

	/**
	 * Drops everything from the first colon on, so "host:8080" becomes "host"; a value with no
	 * colon is returned unchanged.
	 */
	private String getIp(String ip) {
		if (ip.indexOf(":") != -1) {
			return ip.split(":")[0];
		} else {
			return ip;
		}
	}

	/**
	 * Scratch set reused for both groups, so a host listed in both the DX and WT arrays is pinged
	 * only once per group.
	 */
	private Set<String> ips = new HashSet<String>();
	private List<Map<String, Float>> listDataFinance = new ArrayList<Map<String, Float>>();
	private List<Map<String, Float>> listDataInfo = new ArrayList<Map<String, Float>>();

	private void pingAllSevers() {
		// The previous Pinger is destroyed before a new one is made, and fresh lists replace the
		// old ones, so each round starts from its own data.
		mp.destroy();
		mp = new Pinger(3, 1);
		listDataInfo = new ArrayList<Map<String, Float>>();
		listDataFinance = new ArrayList<Map<String, Float>>();

		ips.clear();
		ips.addAll(getIps(MyApp.FINANCE_SVR_DX_URLS));
		ips.addAll(getIps(MyApp.FINANCE_SVR_WT_URLS));
		for (String ip : ips) {
			Map<String, Float> map = new HashMap<String, Float>();
			map.put(ip, 0.0F);
			listDataFinance.add(map);
		}

		ips.clear();
		ips.addAll(getIps(MyApp.NEWS_SVR_DX_URLS));
		ips.addAll(getIps(MyApp.NEWS_SVR_WT_URLS));
		for (String ip : ips) {
			Map<String, Float> map = new HashMap<String, Float>();
			map.put(ip, 0.0F);
			listDataInfo.add(map);
		}

		// The countdowns must be set before getPingAll, because pingOver decrements them once per
		// finished host.
		mCountlistDataFinance = listDataFinance.size();
		mCountlistDataInfo = listDataInfo.size();
		mp.getPingAll(listDataFinance, this);
		mp.getPingAll(listDataInfo, this);
	}

	/**
	 * Ties go to the DX arrays. Within the chosen arrays the finance and news hosts are drawn
	 * independently at random, and nextInt throws IllegalArgumentException if an array is empty.
	 */
	private void setWNetWork(float DxTime, float WtTime) {
		Random r = new Random();
		if (DxTime <= WtTime) {
			int financeIndex = r.nextInt(MyApp.FINANCE_SVR_DX_URLS.length);
			MyApp.HTTP_URL_LICAI = MyApp.FINANCE_SVR_DX_URLS[financeIndex];
			int newsIndex = r.nextInt(MyApp.NEWS_SVR_DX_URLS.length);
			MyApp.HTTP_NEW_INFO = MyApp.NEWS_SVR_DX_URLS[newsIndex];

		} else {
			int financeIndex = r.nextInt(MyApp.FINANCE_SVR_WT_URLS.length);
			MyApp.HTTP_URL_LICAI = MyApp.FINANCE_SVR_WT_URLS[financeIndex];
			int newsIndex = r.nextInt(MyApp.NEWS_SVR_WT_URLS.length);
			MyApp.HTTP_NEW_INFO = MyApp.NEWS_SVR_WT_URLS[newsIndex];
		}
	}

	private void setMNetWork() {
		Random r = new Random();
		// The values 0 and 1 map to the times (1, 2) and (2, 1), so the DX and WT groups are each
		// chosen about half the time.
		int index = r.nextInt(2);
		Logger.v("ping", "index:" + index);
		if (index == 0) {
			setWNetWork(1.0f, 2.0f);
		} else {
			setWNetWork(2.0f, 1.0f);
		}
	}

	private int mCountlistDataFinance;
	private int mCountlistDataInfo;

	@Override
	public synchronized void pingOver(Map<String, ?> ip) {
		if (listDataFinance.contains(ip)) {
			mCountlistDataFinance--;
			Logger.e("Server_finance_ping", mCountlistDataFinance + "");
			if (mCountlistDataFinance == 0) {
				Collections.sort(listDataFinance, mComparator);
				for (int i = 0; i < listDataFinance.size(); i++) {
					String temp = (String) (listDataFinance.get(i).keySet().toArray())[0];
					Logger.e("Server_finance_ping", temp + " "
							+ listDataFinance.get(i).get(temp));
				}

				MyApp.HTTP_URL_LICAI = (String) (listDataFinance.get(0)
						.keySet().toArray())[0];
				Logger.e(
						"Server_finance_ping",
						"set as" + MyApp.HTTP_URL_LICAI + " "
								+ listDataFinance.get(0).get(MyApp.HTTP_URL_LICAI));
				listDataFinance.clear();
			}
		} else if (listDataInfo.contains(ip)) {
			mCountlistDataInfo--;
			Logger.e("Server_info_ping", mCountlistDataInfo + "");
			if (mCountlistDataInfo == 0) {
				Collections.sort(listDataInfo, mComparator);
				for (int i = 0; i < listDataInfo.size(); i++) {
					String temp = (String) (listDataInfo.get(i).keySet()
							.toArray())[0];
					Logger.e("Server_info_ping", temp + " "
							+ listDataInfo.get(i).get(temp));
				}

				MyApp.HTTP_NEW_INFO = (String) (listDataInfo.get(0).keySet()
						.toArray())[0];
				Logger.e(
						"Server_info_ping",
						"set as" + MyApp.HTTP_NEW_INFO + " "
								+ listDataInfo.get(0).get(MyApp.HTTP_NEW_INFO));
				listDataInfo.clear();
			}
		}
	}

	/**
	 * Orders the single-entry maps by their value in ascending order, so index 0 is the fastest
	 * host. For {a=0.5} against {b=1.2} the difference is -0.7, which gives -1. The sign is taken
	 * explicitly because casting a difference such as 0.7 to int would give 0.
	 */
	Comparator<Map<String, Float>> mComparator = new Comparator<Map<String, Float>>() {
		@Override
		public int compare(Map<String, Float> lhs, Map<String, Float> rhs) {
			float result = ((Float[]) lhs.values().toArray(new Float[0]))[0]
					- ((Float[]) rhs.values().toArray(new Float[0]))[0];

			return result > 0 ? 1 : (result < 0 ? -1 : 0);
		}
	};

	class UpdateSvrList extends Thread {
		public void run() {
			try {
				ServerHostReader serverHostReader = ServerHostReader
						.getInstance();
				serverHostReader.initServerList();

				// Mobile is checked before wifi. If neither holds, no pings start and MyApp.isWifi
				// keeps its old value. Any exception is only printed, leaving the current URLs in
				// place.
				if (NetWorkManager.getInstance().isMobile()) {
					chooseNet(NetWorkManager.AppNetStatus.MOBILE);
					MyApp.isWifi = false;
				} else if (NetWorkManager.getInstance().isWifi()) {
					chooseNet(NetWorkManager.AppNetStatus.WIFI);
					MyApp.isWifi = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static UpdateSrvManager instance;

	/**
	 * Lazily creates one shared instance on the first call and returns it on every later call.
	 */
	public static UpdateSrvManager getInstance() {
		if (null == instance) {
			instance = new UpdateSrvManager();
		}
		return instance;
	}
}
