/*
 * Drives the account screens end to end under Robolectric. Helpers open a product detail from the
 * main list, follow each started screen, fill fields and press dialog buttons. Each test chains
 * these steps into a user's path and checks what my account, the redemption screens and the profit
 * calculator show. Data reaches the screens through the app's worker threads, so helpers poll with
 * waitUntil instead of idling once.
 */
package com.elveza.android.trust.account;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.*;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My account: following, managing the list, purchase and redemption bookkeeping, profit calculator. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Opens row `row` of the product list (the app's first list) and waits for the detail's data. */
	private ProductDetail detail(int row) throws Exception {
		final ProductMainActivity main = launch(ProductMainActivity.class, null);
		final ListView list = (ListView) main.findViewById(R.id.listview);
		// Header views take the first list positions, so row 0 sits at position
		// getHeaderViewsCount().
		final int pos = list.getHeaderViewsCount() + row;
		// the list may be reloaded once after its first rows arrive: tap until the tap opens the row
		waitUntil("product row " + row, () -> {
			if (list.getCount() > pos)
				list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
			// peekNextStartedActivity leaves the intent in place, so follow can still take it with
			// getNextStartedActivity.
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		final ProductDetail d = follow(main, ProductDetail.class);
		// txtIncomeType gets text only once the detail's data has arrived, so non-empty text marks
		// the screen as loaded.
		waitUntil("product detail", () -> ((TextView) d.findViewById(R.id.txtIncomeType)).length() > 0);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static AlertDialog dialog() {
		idle();
		// Idling first lets a dialog posted to the main looper be shown before the latest one is
		// read.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The product names my account shows, top to bottom. */
	private static List<String> names(MyAccountActivity a) {
		idle();
		ListView right = (ListView) a.findViewById(R.id.rightpartlist);
		List<String> out = new ArrayList<String>();
		// Only the list's laid-out children are read, so the result is the rows on screen.
		for (int i = 0; i < right.getChildCount(); i++)
			out.add(((TextView) right.getChildAt(i).findViewById(R.id.tvProductName)).getText().toString());
		return out;
	}

	private static <T extends Activity> T openRow(MyAccountActivity a, int row, Class<T> type) throws Exception {
		ListView right = (ListView) a.findViewById(R.id.rightpartlist);
		// Child index row equals list position row only while the list is at its top.
		right.performItemClick(right.getChildAt(row), row, row);
		return follow(a, type);
	}

	private static MyAccountActivity myAccount(Activity from) throws Exception {
		AdapterView<?> menu = (AdapterView<?>) from.findViewById(R.id.menubar);
		// Item 2 of the menu bar opens my account.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		return follow(from, MyAccountActivity.class);
	}

	/** Follows products of rows 0..n-1; returns their names. */
	private List<String> followProducts(int n) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			ProductDetail d = detail(i);
			click(d.findViewById(R.id.detail_btnFocus));
			// The button switches to 取消关注 once the product is followed, which shows the follow
			// took effect.
			assertEquals("取消关注", text(d, R.id.detail_btnFocus));
			names.add(text(d, R.id.txtProName));
		}
		return names;
	}

	@Test
	public void followedProductShowsInMyAccount() throws Exception {
		List<String> followed = followProducts(1);
		MyAccountActivity a = myAccount(launch(ProductMainActivity.class, null));
		// The one followed product is expected as the only row.
		assertEquals(followed, names(a));
		click(a.findViewById(R.id.btnRateTable)); // third tab: the rate-table page
		android.webkit.WebView web = (android.webkit.WebView) a.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://portal.example/soft/yhll.php", shadowOf(web).getLastLoadedUrl());
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	@Test
	public void manageScreenReordersAndDeletesAndKeepsOrder() throws Exception {
		List<String> p = followProducts(3);
		MyAccountActivity a = myAccount(launch(ProductMainActivity.class, null));
		click(((GTitleBar) a.findViewById(R.id.TitleBar)).getRightButton()); // 编辑
		SelfStockActivity m = follow(a, SelfStockActivity.class);
		idle();
		ListView list = (ListView) m.findViewById(android.R.id.list);
		View first = list.getChildAt(0), third = list.getChildAt(2);
		// drag the first row by its grabber onto the third
		float gx = list.getWidth() - 10;
		// x stays 10 pixels inside the list's right edge, on the grabber. The press is at the
		// middle of the first row and the release at the middle of the third.
		touch(list, MotionEvent.ACTION_DOWN, gx, first.getTop() + first.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_MOVE, gx, third.getTop() + third.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, gx, third.getTop() + third.getHeight() / 2f);
		// slide the (new) first row out and confirm
		first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		// A press near the left, a move to x 60 and a release near the right edge slide the row
		// out, which brings up the delete confirmation.
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_MOVE, 60, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 20, y);
		// Followed in the order p0, p1, p2, the rows become p1, p2, p0 after the drag, so the row
		// being deleted is p.get(1).
		assertTrue(dialogText().contains(p.get(1)));
		confirm();
		click(((GTitleBar) m.findViewById(R.id.titleBar)).getRightButton()); // 完成
		MyAccountActivity back = follow(m, MyAccountActivity.class);
		// After deleting p1, the order p2, p0 must survive 完成 and show up in my account.
		assertEquals(Arrays.asList(p.get(2), p.get(0)), names(back));
	}

	/** Records a purchase of product row 0 from its detail screen; returns my account on its bought tab. */
	private MyAccountActivity buy(String amount) throws Exception {
		ProductDetail d = detail(0);
		click(d.findViewById(R.id.detail_btnBuy));
		PurchaseAndAccountingActivity p = follow(d, PurchaseAndAccountingActivity.class);
		set(p, R.id.etBuyAmount, amount);
		click(p.findViewById(R.id.btnBuy));
		// The first dialog asks 购买确认. The second reports the amount, and its positive button
		// (立即查看) opens my account.
		confirm(); // 购买确认
		assertTrue(dialogText().contains("交易金额：" + amount + "元"));
		confirm(); // 立即查看
		return follow(p, MyAccountActivity.class);
	}

	private static BuyBackActivity buyBack(MyAccountActivity a) throws Exception {
		BuyDetailActivity d = openRow(a, 0, BuyDetailActivity.class);
		click(d.findViewById(R.id.extraClause)); // a section's reply keeps the bought row's id
		// Redemption is opened only after 附加条款 shows 否, that is, after that section's reply has
		// arrived.
		waitUntil("附加条款", () -> text(d, R.id.txt_IsTermination).equals("否"));
		click(d.findViewById(R.id.detail_btnFocus)); // 赎回记账
		return follow(d, BuyBackActivity.class);
	}

	@Test
	public void purchaseThenPartialAndFullRedemption() throws Exception {
		MyAccountActivity a = buy("10000");
		String name = names(a).get(0);
		BuyBackActivity b = buyBack(a);
		set(b, R.id.etBuyBackAmount, "4000");
		click(b.findViewById(R.id.btnBuyBack));
		confirm();
		a = follow(b, MyAccountActivity.class);
		// A partial redemption keeps the row: 10000 - 4000 leaves 6000.
		assertEquals(Arrays.asList(name), names(a));
		BuyDetailActivity d = openRow(a, 0, BuyDetailActivity.class);
		assertEquals("6000元", text(d, R.id.txtBuyAmount));
		waitUntil("detail on opening", () -> text(d, R.id.txt_IsTermination).equals("否"));
		click(d.findViewById(R.id.detail_btnFocus));
		b = follow(d, BuyBackActivity.class);
		// No amount is entered here, so the prefilled rest of 6000 is redeemed and the row
		// disappears.
		click(b.findViewById(R.id.btnBuyBack)); // the remaining amount is filled in
		confirm();
		a = follow(b, MyAccountActivity.class);
		assertEquals(new ArrayList<String>(), names(a));
	}

	@Test
	public void partialRedemptionKeepsTheCentsOfTheRest() throws Exception {
		BuyBackActivity b = buyBack(buy("10000.3"));
		set(b, R.id.etBuyBackAmount, "4000.1");
		click(b.findViewById(R.id.btnBuyBack));
		confirm();
		// 10000.3 - 4000.1 = 6000.2, so the rest must be shown with its decimal kept.
		assertEquals("6000.2", text(buyBack(follow(b, MyAccountActivity.class)), R.id.etBuyBackAmount));
	}

	@Test
	public void amountChecks() throws Exception {
		ProductDetail d = detail(0);
		click(d.findViewById(R.id.detail_btnBuy));
		PurchaseAndAccountingActivity p = follow(d, PurchaseAndAccountingActivity.class);
		set(p, R.id.etBuyAmount, "");
		click(p.findViewById(R.id.btnBuy));
		// An empty amount is refused before any confirmation.
		assertEquals("请完善购买信息", dialogText());

		BuyBackActivity b = buyBack(buy("10000"));
		set(b, R.id.etBuyBackAmount, " ");
		// A single space counts as no amount, just like the empty field.
		click(b.findViewById(R.id.btnBuyBack));
		assertEquals("请完善赎回信息", dialogText());
		set(b, R.id.etBuyBackAmount, "10000.01");
		click(b.findViewById(R.id.btnBuyBack));
		// 10000.01 is one cent over the 10000 bought. The refusal appears only after the
		// confirmation.
		confirm();
		assertEquals("赎回金额不能大于已购金额", dialogText());
		// No screen was started, so the redemption was not recorded.
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void profitCalculatorUsesTheStubsBaseRate() throws Exception {
		MoreListActivity more = launch(MoreListActivity.class, null);
		click(more.findViewById(R.id.more1_3)); // 收益计算
		final ProfitCalcActivity c = follow(more, ProfitCalcActivity.class);
		click(c.findViewById(R.id.btnCompute)); // nothing entered: zeros, no request
		assertEquals(Arrays.asList("0%", "0%", "0日", "0日", "0元", "0元"), results(c));
		set(c, R.id.etBuyAmount, "5"); // 万元
		set(c, R.id.etExceptEarning, "4.5");
		set(c, R.id.etManageDays, "200");
		click(c.findViewById(R.id.btnCompute));
		// 200 days falls in the half-year deposit term of stubs/data/deposit-rates.tsv (3.05%)
		waitUntil("bank rate", () -> text(c, R.id.tvBankExceptEaringRating).equals("3.05%"));
		// Earnings are amount × rate × days / 365, rounded to cents. 5万元 is 50000, so 50000 × 4.5%
		// × 200 / 365 = 1232.88 and 50000 × 3.05% × 200 / 365 = 835.62.
		assertEquals(Arrays.asList("4.5%", "3.05%", "200日", "200日", "1232.88元", "835.62元"), results(c));
		click(c.findViewById(R.id.btnReset)); // the bank's rate stays known
		assertEquals(Arrays.asList("", "3.05%", "", "", "", ""), results(c));
	}

	private static List<String> results(Activity c) {
		List<String> out = new ArrayList<String>();
		// The order is product rate, bank rate, product days, bank days, product earning, bank
		// earning, matching the expected lists.
		for (int id : new int[] { R.id.tvProductExceptEaringRating, R.id.tvBankExceptEaringRating, R.id.tvProductManageDay,
				R.id.tvBankManageDay, R.id.tvProductExceptEarning, R.id.tvBankExceptEarning })
			out.add(text(c, id));
		return out;
	}
}
