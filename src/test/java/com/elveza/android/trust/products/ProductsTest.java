package com.elveza.android.trust.products;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/** TEMPORARY until the lead's shared fix: a real DataManager binder for bindService. */
	@Before
	public void tempBind() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		org.robolectric.android.controller.ServiceController<com.elveza.android.trust.data.DataManager> c =
				org.robolectric.Robolectric.buildService(com.elveza.android.trust.data.DataManager.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, com.elveza.android.trust.data.DataManager.class),
				c.get().onBind(new android.content.Intent(app, com.elveza.android.trust.data.DataManager.class)));
		c.create();
	}

	@Test
	public void smoke() throws Exception {
		System.out.println("now=" + System.currentTimeMillis() + " tz=" + java.util.TimeZone.getDefault().getID());
		final ProductMainActivity main = launch(ProductMainActivity.class, null);
		final ListView list = (ListView) main.findViewById(R.id.listview);
		waitUntil("list", () -> list.getCount() > 5);
		Thread.sleep(1500);
		idle();
		System.out.println("count=" + list.getCount() + " day=" + com.elveza.android.trust.global.TimeManager.getDayInMills());
		for (int i = 0; i < 4; i++)
			System.out.println(texts(list.getAdapter().getView(i, null, list)));
	}
}
