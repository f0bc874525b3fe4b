package com.elveza.android.trust;

import android.widget.ListView;

import com.elveza.android.trust.activity.LoadingActivity;
import com.elveza.android.trust.activity.ProductMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's start (not part of the app): launches the app under Robolectric from its launcher
 * activity, lets the splash open the product list, waits for the rows from the stub server and
 * prints what the screen shows. Run: stubs/run mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LoadingActivity loading = AppDriver.launch(LoadingActivity.class, null);
		final ProductMainActivity main = AppDriver.follow(loading, ProductMainActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.listview);
		AppDriver.waitUntil("product rows", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& list.getChildCount() > list.getHeaderViewsCount());
		System.out.println("=== " + AppDriver.texts(main.findViewById(R.id.TitleBar)));
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++)
			System.out.println("  " + AppDriver.texts(list.getChildAt(i)));
	}
}
