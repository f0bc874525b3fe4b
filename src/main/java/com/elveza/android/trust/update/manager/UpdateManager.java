package com.elveza.android.trust.update.manager;

import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.activity.MyApp;

/**
 * Starts the updates that no screen starts itself: the stock code table (stock.db).
 */
public class UpdateManager {

	private static UpdateManager instance;

	public static UpdateManager getInstance() {
		if (instance == null)
			instance = new UpdateManager();
		return instance;
	}

	public void startUpdate() {
		StockTableUpdater.getInstance(MyApp.getMyApp()).startUpdate();
	}
}
