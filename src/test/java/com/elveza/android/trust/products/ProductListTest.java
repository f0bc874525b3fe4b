package com.elveza.android.trust.products;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.*;
import com.elveza.android.trust.activity.information.FinanceNewsListAcitivity;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.util.BankManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Product list 产品大全: list, nav filters, paging and refresh, exit, bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ProductsBase {

	@Test
	public void listFromStartShowsOnSaleProductsByYieldAndOpensDetail() throws Exception {
		// back on the loading screen opens nothing later; waiting opens the list in its place
		ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(1500);
		idle();
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		LoadingActivity loading = launch(LoadingActivity.class, null);
		ProductMainActivity main = follow(loading, ProductMainActivity.class);
		assertTrue(loading.isFinishing());
		ListView list = list(main);
		onSalePage(list);
		assertEquals(Arrays.asList("华夏银行", "华夏聚财计划12号", "6.1%", "管理期限:2年", "起售:5万", "不保本",
				"销售截止:" + day(2)), rows(list).get(0));
		assertEquals(Arrays.asList("浦发安心理财26号", "浦发稳健理财9号", "建设增利宝3号", "招商周周享40号"),
				names(list).subList(1, 5));
		assertEquals("销售截止:今天", rows(list).get(6).get(6));
		openRow(list, 0);
		ProductDetail d = follow(main, ProductDetail.class);
		assertEquals("华夏聚财计划12号", text(d, R.id.txtProName));
	}

	@Test
	public void navFiltersNarrowTheListDownToAnEmptyPage() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		ListView list = list(main);
		onSalePage(list);
		click(main.findViewById(R.id.tvOnsell));
		pick(1); // 将售产品: sale start first
		waitUntil("will sell", () -> rows(list).size() == 8);
		assertEquals(Arrays.asList("建设月月盈37号", "交通季季丰22号", "华夏月月盈29号"), names(list).subList(0, 3));
		assertEquals("销售开始:明天", rows(list).get(0).get(6));
		click(main.findViewById(R.id.tvManageDate));
		pick(1); // 3到6个月
		waitUntil("3-6 months", () -> names(list).equals(Arrays.asList("交通季季丰22号", "上海稳健理财33号", "广发增利宝11号")));
		click(main.findViewById(R.id.tvSaveMoney));
		pick(0); // 保本产品
		waitUntil("guaranteed", () -> names(list).equals(Arrays.asList("交通季季丰22号", "广发增利宝11号")));
		click(main.findViewById(R.id.tvBank));
		View banks = popup();
		((CheckBox) banks.findViewById(R.id.bankNY)).setChecked(true); // 中信银行: none for sale soon
		click(banks.findViewById(R.id.btnOK));
		waitUntil("empty page", () -> rows(list).isEmpty() && list.getFooterViewsCount() == 0);
		click(main.findViewById(R.id.tvBank));
		click(popup().findViewById(R.id.btnMoreChoice));
		assertEquals("bankmore", follow(main, AdvanceFilterActivity.class).getIntent().getStringExtra("filter"));
	}

	@Test
	public void loadMorePullDownAndTenMinuteRefresh() throws Exception {
		ActivityController<ProductMainActivity> c = Robolectric.buildActivity(ProductMainActivity.class).setup();
		ListView list = list(c.get());
		onSalePage(list);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("加载更多", ((TextView) footer.findViewById(R.id.refresh_list_footer_text)).getText().toString());
		list.performItemClick(footer, list.getCount() - 1, 0);
		waitUntil("second page", () -> rows(list).size() == 30 && list.getFooterViewsCount() == 0);
		assertEquals(Arrays.asList("工商安心理财18号", "销售截止:明天"), Arrays.asList(names(list).get(20), rows(list).get(20).get(6)));
		int before = served("page=1&size=40");
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 400, 0));
		waitUntil("pull-down refresh of both pages", () -> served("page=1&size=40") == before + 1
				&& "下拉刷新".equals(((TextView) list.findViewById(R.id.refresh_list_header_text)).getText().toString()));
		c.pause();
		android.content.SharedPreferences times = c.get().getSharedPreferences("finance_refrsh", 0);
		times.edit().putLong("ProductMaintimer", times.getLong("ProductMaintimer", 0) - 11 * 60000L).commit(); // 11 min ago
		c.resume();
		waitUntil("refresh after ten minutes", () -> served("page=1&size=40") == before + 2);
		waitUntil("list kept", () -> rows(list).size() == 30);
	}

	@Test
	public void bottomMenuOpensItsScreensAndBackAsksBeforeExit() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		GridView menu = (GridView) main.findViewById(R.id.menubar);
		List<Class<?>> screens = Arrays.asList(ProductRecommendActivity.class, MyAccountActivity.class,
				FinanceNewsListAcitivity.class, MoreListActivity.class);
		for (int i = 1; i <= 4; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertNotNull(follow(main, (Class) screens.get(i - 1)));
		}
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		// the more menu opens above the bar, and back closes it before asking to exit
		BottomMenu bottom = (BottomMenu) main.findViewById(R.id.bottommenu);
		bottom.setMoreMenu(new String[] { "更多" }, new int[] { R.drawable.icon });
		bottom.clickMoreMenu();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestDialog());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确认要退出系统？", shadowOf(exit).getTitle().toString());
		click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
	}

	@Test
	public void neighbouringBanksKeepTheirOwnLogos() {
		assertEquals(R.drawable.bk_hzlhyh, BankManager.getBankInfo("杭州联合银行").getResId());
		assertEquals(R.drawable.bk_yhnchzyh, BankManager.getBankInfo("余杭农村合作银行").getResId());
	}
}
