/*
 * Tests the advanced product filter, its results screen and the recommendation tabs, using the
 * helpers inherited from ProductsBase. filter opens the product list, runs onSalePage on it and
 * goes through the title bar's right button to the filter screen. Each filter test then sets a
 * rate, income types, banks or an amount. It either follows the result screen or reads the intent
 * that would start it. The recommendation test reaches its screen through slot 1 of the bottom
 * menu and switches between period tabs.
 */
package com.elveza.android.trust.products;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.*;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.ProductFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Advanced filter, filter results and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class FilterAndRecommendTest extends ProductsBase {

	private AdvanceFilterActivity filter() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		onSalePage(list(main));
		click(((GTitleBar) main.findViewById(R.id.TitleBar)).getRightButton()); // 高级筛选
		return follow(main, AdvanceFilterActivity.class);
	}

	/**
	 * Taps the bank at the given adapter position, passing a freshly built row view to
	 * performItemClick.
	 */
	private static void bank(AdvanceFilterActivity a, int row) {
		ListView banks = (ListView) a.findViewById(R.id.bankList);
		banks.performItemClick(banks.getAdapter().getView(row, null, banks), row, row);
	}

	/**
	 * Sends only an ACTION_DOWN at (5,5), with no up event. This is enough for the rate field to
	 * open its popup, and idle then runs whatever the touch posted.
	 */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle();
	}

	@Test
	public void chosenFilterYieldsExactlyTheMatchingProducts() throws Exception {
		AdvanceFilterActivity a = filter();
		touch(a.findViewById(R.id.edtIncomeRate));
		// Index 3 of the rate popup fills the field with 5.
		pick(3); // 5%
		assertEquals("5", text(a, R.id.edtIncomeRate));
		click(a.findViewById(R.id.cb_incomeTypes3)); // 非保本浮动
		// With all banks cleared first, only the three rows tapped next are chosen; with none
		// chosen the search is refused, as the next test shows.
		click(a.findViewById(R.id.btn_all_clean));
		for (int row : new int[] { 5, 8, 15 }) // 招商, 浦发, 其他银行
			bank(a, row);
		click(a.findViewById(R.id.btn_scan_result));
		FilterResultActivity r = follow(a, FilterResultActivity.class);
		ListView list = (ListView) r.findViewById(R.id.tableView1);
		// Only two products match 5%, 非保本浮动 and the three chosen banks, and they appear in this
		// order.
		waitUntil("results", () -> names(list).equals(Arrays.asList("浦发稳健理财9号", "招商季季丰6号")));
		assertEquals("已为您筛选出2个产品", text(r, R.id.txt_product_num));
		click(r.findViewById(R.id.txt_change_filter)); // back to the filter screen, brought to front
		// Only the class of the started intent is checked; the same results screen is still used
		// below.
		assertEquals(AdvanceFilterActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		openRow(list, 0);
		ProductDetail d = follow(r, ProductDetail.class);
		waitUntil("detail", () -> text(d, R.id.txtIncomeType).length() > 0);
		click(d.findViewById(R.id.detail_btnCalculate)); // its term, 18月, in days
		// The 18-month term at 30 days a month gives 18 × 30 = 540 days.
		assertEquals("540", text(follow(d, ProfitCalcActivity.class), R.id.etManageDays));
	}

	@Test
	public void noBankIsRefusedAndUnlimitedChoicesSendNoLimit() throws Exception {
		AdvanceFilterActivity a = filter();
		click(a.findViewById(R.id.btn_all_clean));
		click(a.findViewById(R.id.btn_scan_result));
		assertEquals("至少选择一家银行", text(a, R.id.txtFilterResult));
		assertEquals("至少选择一家银行", ShadowToast.getTextOfLatestToast());
		// The refusal shows in the text and in a toast, and no activity is started.
		assertNull(shadowOf(a).getNextStartedActivity());
		for (int i = 0; i < 3; i++)
			click(a.findViewById(R.id.button_add));
		// Three steps of 0.1 from a rate of 0 give 0.3.
		assertEquals("0.3", text(a, R.id.edtIncomeRate));
		touch(a.findViewById(R.id.edtIncomeRate)); // the rate popup opens on a decimal rate too
		assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
		click(a.findViewById(R.id.rb_saleState));
		// These are the unlimited choices of the sale-state and currency groups, and choosing them
		// unchecks all four specific boxes.
		click(a.findViewById(R.id.rb_IssueCurs));
		for (int id : new int[] { R.id.cb_saleState1, R.id.cb_saleState2, R.id.cb_IssueCurs1, R.id.cb_IssueCurs2 })
			assertFalse(((CheckBox) a.findViewById(id)).isChecked());
		click(a.findViewById(R.id.btn_all_select));
		click(a.findViewById(R.id.btn_scan_result));
		FilterResultActivity r = follow(a, FilterResultActivity.class);
		ListView list = (ListView) r.findViewById(R.id.tableView1);
		// Pages hold 20 rows, so tapping the footer brings the list to 40 of the 42 reported.
		waitUntil("first page", () -> rows(list).size() == 20);
		assertEquals("已为您筛选出42个产品", text(r, R.id.txt_product_num));
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		list.performItemClick(footer, list.getCount() - 1, 0);
		waitUntil("second page", () -> rows(list).size() == 40);
	}

	@Test
	public void rateStaysInRangeAndAmountGoesOutInYuan() throws Exception {
		AdvanceFilterActivity a = filter();
		click(a.findViewById(R.id.button_sub)); // at rate 0
		// Subtracting at 0 leaves the rate at 0, shown as 0.0.
		assertEquals("0.0", text(a, R.id.edtIncomeRate));
		((TextView) a.findViewById(R.id.edt_minSaleAmount)).setText("1000"); // 万
		click(a.findViewById(R.id.btn_scan_result));
		// The extra key is spelled "productFiler", exactly as here.
		ProductFilter f = (ProductFilter) shadowOf(a).getNextStartedActivity().getSerializableExtra("productFiler");
		assertEquals("10000000", f.minSaleAmount);
	}

	@Test
	public void recommendationTabsShowTheirOwnSets() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		GridView menu = (GridView) main.findViewById(R.id.menubar);
		// Slot 1 of the bottom menu opens the recommendations.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		ProductRecommendActivity pr = follow(main, ProductRecommendActivity.class);
		ListView list = list(pr);
		// The default tab covers all periods and shows a first page of 20.
		waitUntil("all periods", () -> rows(list).size() == 20);
		assertEquals(Arrays.asList("招商周周享40号", "建设聚财计划20号"), names(list).subList(0, 2));
		click(pr.findViewById(R.id.btnSellingProcucts)); // 3个月内
		// The 3个月内 tab also includes products of a month or less.
		waitUntil("within 3 months, a month or less too", () -> names(list).equals(Arrays.asList("中国月月盈21号", "民生季季丰30号",
				"上海稳健理财41号", "北京鑫益理财15号", "平安安心理财10号", "工商增利宝35号", "平安增利宝27号", "中信周周享24号",
				"农业安心理财2号", "中国聚财计划4号", "北京周周享32号")));
		click(pr.findViewById(R.id.btnWillSellProducts)); // 3-6个月
		waitUntil("3 to 6 months", () -> names(list).equals(Arrays.asList("广发增利宝11号", "交通月月盈5号", "交通季季丰22号")));
		openRow(list, 0);
		// A recommended row opens the product detail screen.
		assertEquals(ProductDetail.class.getName(), shadowOf(pr).getNextStartedActivity().getComponent().getClassName());
	}
}
