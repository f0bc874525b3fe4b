/*
 * Checks the more menu: each row starts its screen, the account row changes with the sign-in
 * state, and the more-apps list filled from the stub offers a download and later launches the
 * installed app. next clicks a row and returns the class name of the activity it started, or null
 * when none was. The sign-in test changes MyApp's static user state and resets it in finally for
 * later tests.
 */
package com.elveza.android.trust.more;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.CountManagerActivity;
import com.elveza.android.trust.activity.FeedBackAndAboutActivity;
import com.elveza.android.trust.activity.LoginActivity;
import com.elveza.android.trust.activity.MoreListActivity;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.ProfitCalcActivity;
import com.elveza.android.trust.activity.WeiboManageActivity;
import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.update.MoreAppInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The more menu (bottom-menu slot 4): its rows and the more-apps list. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	private MoreListActivity open() {
		// the bottom menu's slot 4 starts it with a plain intent
		return launch(MoreListActivity.class, null);
	}

	private String next(MoreListActivity more, int row) {
		click(more.findViewById(row));
		// getNextStartedActivity removes the intent it returns, so each call sees only what that
		// click started.
		Intent i = shadowOf(more).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MoreListActivity more = open();
		assertTrue(texts(more.findViewById(R.id.more1_1)).contains("未登录"));
		click(more.findViewById(R.id.more1_1));
		Intent login = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Signed out, the row goes to login with msg set to toHome.
		assertEquals("toHome", login.getStringExtra("msg"));
		assertEquals(WeiboManageActivity.class.getName(), next(more, R.id.more1_2));
		assertEquals(ProfitCalcActivity.class.getName(), next(more, R.id.more1_3));
		assertEquals(FeedBackAndAboutActivity.class.getName(), next(more, R.id.more1_4));
	}

	@Test
	public void signedInAccountRowOpensAccountManagement() throws Exception {
		String name = MyApp.mUser.getUserName();
		// mPassFlag true with a user name set is read as signed in.
		MyApp.mPassFlag = true;
		MyApp.mUser.setUserName("alice");
		try {
			MoreListActivity more = open();
			assertTrue(texts(more.findViewById(R.id.more1_1)).contains("alice"));
			assertEquals(CountManagerActivity.class.getName(), next(more, R.id.more1_1));
		} finally {
			MyApp.mPassFlag = false;
			MyApp.mUser.setUserName(name);
		}
	}

	@Test
	public void moreAppsListFromStubAndTapOffersDownload() throws Exception {
		// ProductMainActivity does this on first run
		final MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(RuntimeEnvironment.getApplication());
		// The list and its pictures are downloaded before the menu opens, since the rows are drawn
		// from them.
		helper.downloadMoreAppInfo();
		waitUntil("more-apps table", () -> helper.query() != null && !helper.query().isEmpty());
		waitUntil("their pictures on the SD card", () -> helper.getBitmap().size() == 4);
		final MoreListActivity more = open();
		final ListView list = (ListView) more.findViewById(R.id.more_app_list);
		// getChildCount above 0 means rows are laid out, as the checks below read child views.
		waitUntil("more-apps rows", () -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		PackageMoreApps first = (PackageMoreApps) list.getAdapter().getItem(0);
		assertTrue(texts(list.getChildAt(0)).contains(first.getApp_tg()));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.square_icon)).getDrawable());

		// Before the app is installed, a tap shows a reminder whose positive button opens the
		// first URL to download it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		AlertDialog remind = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(remind.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The URL is trimmed before it is compared.
		assertEquals(first.getUrl1().trim(), view.getDataString());

		// once that app is installed, the row launches it
		ComponentName main = new ComponentName(first.getUrl2(), first.getUrl2() + ".Main");
		ShadowPackageManager pm = shadowOf(more.getPackageManager());
		// url2 is used as the package name; the activity gets a launcher filter so the app's main
		// entry can be found for it.
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{
			addCategory(Intent.CATEGORY_LAUNCHER);
		}});
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		// Once installed, the same tap starts that app's launcher activity instead of a download.
		assertEquals(main, shadowOf(more).getNextStartedActivity().getComponent());
	}
}
