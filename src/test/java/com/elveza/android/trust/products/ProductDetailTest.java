/*
 * Tests the product detail screen (its panels, follow button, calculator and buy screens), the
 * two-product comparison and the title-bar screen, using helpers from ProductsBase. firstDetail
 * opens the first on-sale row and treats a non-empty income type as the sign that the detail has
 * loaded. The follow test checks the attention table through DBHelper after each tap. Other steps
 * inspect the started intent rather than following it, or use served counts to see which requests
 * the stub answered.
 */
package com.elveza.android.trust.products;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.*;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Product detail, follow, compare and the title-bar screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends ProductsBase {

	/**
	 * Opens row 0 of the on-sale page and waits until txtIncomeType has text, because the detail
	 * fields fill in after loading.
	 */
	private ProductDetail firstDetail() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		ListView list = list(main);
		onSalePage(list);
		openRow(list, 0);
		ProductDetail d = follow(main, ProductDetail.class);
		waitUntil("detail", () -> text(d, R.id.txtIncomeType).length() > 0);
		return d;
	}

	@Test
	public void detailPanelsFollowAndItsTwoScreens() throws Exception {
		ProductDetail d = firstDetail();
		// These are the five header fields of product 74452, the first on-sale row.
		assertEquals(Arrays.asList("非保本浮动", "人民币", "2年", "6.05%", "3.75%"), Arrays.asList(text(d, R.id.txtIncomeType),
				text(d, R.id.txtCurrency), text(d, R.id.txtManageTime), text(d, R.id.txtNhsyl), text(d, R.id.txtBaseInterestRate)));
		click(d.findViewById(R.id.txtCompute));
		waitUntil("收益计算方法", () -> text(d, R.id.computeMethod).equals("按季付息，到期还本"));
		click(d.findViewById(R.id.txtTip));
		// With no risk text, the panel shows two spaces followed by --.
		waitUntil("风险提示 (none)", () -> text(d, R.id.txtTipContent).equals("  --"));
		click(d.findViewById(R.id.extraClause));
		waitUntil("附加条款", () -> text(d, R.id.txt_IsTermination).equals("否"));
		assertEquals("是", text(d, R.id.txt_IsRedeem));
		// Built on the detail activity, so it reads the attention table that the follow button
		// writes.
		DBHelper db = new DBHelper(d);
		click(d.findViewById(R.id.detail_btnFocus));
		assertEquals("取消关注", text(d, R.id.detail_btnFocus));
		// One tap adds exactly one attention row for 74452, and a second tap removes it again.
		assertEquals(1, db.getProduct("TBL_NAME_ATTENTIONPRODUCTS", "74452").size());
		click(d.findViewById(R.id.detail_btnFocus));
		assertEquals("关注", text(d, R.id.detail_btnFocus));
		assertEquals(0, db.getProduct("TBL_NAME_ATTENTIONPRODUCTS", "74452").size());
		click(d.findViewById(R.id.detail_btnCalculate));
		Intent calc = shadowOf(d).getNextStartedActivity();
		assertEquals(ProfitCalcActivity.class.getName(), calc.getComponent().getClassName());
		// The calculator receives the product under "productinfo", with a lower-case i, while the
		// detail screen is opened with "productInfo".
		assertEquals("74452", ((FinProductInfo) calc.getSerializableExtra("productinfo")).getProductId());
		click(d.findViewById(R.id.detail_btnBuy));
		assertEquals(PurchaseAndAccountingActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownProductShowsDataError() throws Exception {
		// A product built by hand with only id, rating and bank set. For this id the detail screen
		// shows a 数据错误 toast and stays open.
		FinProductInfo p = new FinProductInfo();
		p.ProductId = "99999";
		p.Rating = "3";
		p.BankName = "工商银行";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class).putExtra("productInfo", p);
		ProductDetail d = launch(ProductDetail.class, i);
		waitUntil("error text", () -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isFinishing());
	}

	@Test
	public void compareTwoProductsSideBySide() throws Exception {
		ProductMainActivity main = launch(ProductMainActivity.class, null);
		onSalePage(list(main));
		((GTitleBar) main.findViewById(R.id.TitleBar)).getLeftButton().performClick(); // 对比 (kept invisible)
		CompareProductMainActivity chooser = follow(main, CompareProductMainActivity.class);
		ListView choices = list(chooser);
		// Tapping whole_part checks a row for comparison.
		click(choices.getAdapter().getView(0, null, choices).findViewById(R.id.whole_part));
		click(((GTitleBar) chooser.findViewById(R.id.TitleBar)).getRightButton()); // 开始对比: one is refused
		// With one product checked, 开始对比 starts nothing.
		assertNull(shadowOf(chooser).getNextStartedActivity());
		click(((GTitleBar) chooser.findViewById(R.id.TitleBar)).getLeftButton()); // 返回: to the list
		assertEquals(ProductMainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		click(choices.getAdapter().getView(0, null, choices).findViewById(R.id.whole_part)); // unchecked
		for (int row = 0; row < 2; row++)
			click(choices.getAdapter().getView(row, null, choices).findViewById(R.id.whole_part));
		assertEquals(Arrays.asList("华夏银行", "浦发银行"), Arrays.asList(text(chooser, R.id.t2_name), text(chooser, R.id.t3_name)));
		click(((GTitleBar) chooser.findViewById(R.id.TitleBar)).getRightButton()); // 开始对比
		CompareProductActivity cmp = follow(chooser, CompareProductActivity.class);
		ListView table = (ListView) cmp.findViewById(R.id.l);
		// The table has 12 rows. Row 1 is expected yield and row 2 is income type, each with one
		// column per product in the order they were checked.
		waitUntil("table", () -> table.getCount() == 12);
		assertEquals(Arrays.asList("预期收益", "6.1%", "5.7%"), texts(table.getAdapter().getView(1, null, table)));
		assertEquals(Arrays.asList("收益类型", "非保本浮动", "保本浮动"), texts(table.getAdapter().getView(2, null, table)));
		// Tapping t3 opens the detail of the second product checked.
		click(cmp.findViewById(R.id.t3));
		assertEquals("浦发安心理财26号", ((FinProductInfo) follow(cmp, ProductDetail.class).getIntent().getSerializableExtra("productInfo")).getProductName());
	}

	@Test
	public void titleBarScreenOpensAndItsTitlePopupChooses() throws Exception {
		// Counts are read before launch, so the wait below requires each request to have been
		// served at least once more.
		int more = served("RptFPTextFields&productIds=74473"), products = served("?name=RptFPBankProduct -> ");
		TitlebarActivity t = launch(TitlebarActivity.class, null);
		waitUntil("its request group", () -> served("RptFPTextFields&productIds=74473") > more && served("?name=RptFPBankProduct -> ") > products);
		GTitleBar bar = (GTitleBar) t.findViewById(R.id.TitleBar);
		click(bar.getTitleNameView());
		// Entry 1 of the title popup becomes the title text.
		pick(1);
		assertEquals("Albania", bar.getTitleName());
		assertNotNull(t.findViewById(R.id.menubar));
	}
}
