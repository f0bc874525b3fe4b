package com.elveza.android.trust.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.AppDriver;
import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.information.FinanceNewsListAcitivity;
import com.elveza.android.trust.activity.information.InfoNewContentActivity;
import com.elveza.android.trust.data.DatabaseHelper;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** 理财资讯: the news list (binary news protocol, paged) and the article reader (text files). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private FinanceNewsListAcitivity list;
	private ListView newList;

	/** Opens the list as the bottom menu's slot 3 does and waits for its first page. */
	private void openList() throws Exception {
		list = AppDriver.launch(FinanceNewsListAcitivity.class, null);
		newList = (ListView) list.findViewById(R.id.newList);
		waitForRows(18);
	}

	/** Rows shown (the pull header and the load-more footer not counted). */
	private int rows() {
		return newList.getCount() - newList.getHeaderViewsCount() - newList.getFooterViewsCount();
	}

	private void waitForRows(final int n) throws Exception {
		AppDriver.waitUntil(n + " news rows", () -> rows() == n);
	}

	private List<String> row(int index) {
		int pos = newList.getHeaderViewsCount() + index;
		return AppDriver.texts(newList.getAdapter().getView(pos, null, newList));
	}

	/** Taps the load-more footer, which asks for the next page. */
	private TextView loadMore() {
		int last = newList.getCount() - 1;
		View foot = newList.getAdapter().getView(last, null, newList);
		newList.performItemClick(foot, last, newList.getItemIdAtPosition(last));
		return (TextView) foot.findViewById(R.id.refresh_list_footer_text);
	}

	@Test
	public void listShowsPagesOfNewsAndRefreshes() throws Exception {
		openList();
		// page 1 has 20 records: the 东方视点 one is left out, one is not visible
		assertEquals(Arrays.asList("银行理财产品收益率本周小幅上行", "财经日报  2012-03-28 16:30"), row(0));
		// the record after the left-out one is read from its own start
		assertEquals(Arrays.asList("人民币存款利率再度走低", "金融时报  2012-03-26 09:33"), row(7));
		assertEquals(Arrays.asList("房地产信托兑付受到追捧", "证券时报  2012-03-22 11:34"), row(17));

		loadMore();
		waitForRows(38);
		assertEquals("金融时报  2012-03-22 09:30", row(18).get(1));
		loadMore();
		waitForRows(43);
		assertEquals("黄金价格创年内新高", row(42).get(0));

		// the title's refresh button loads page 1 again
		AppDriver.click(((GTitleBar) list.findViewById(R.id.newslist_titleBar)).getRightButton());
		waitForRows(18);
	}

	@Test
	public void pagePastTheEndAddsNoRows() throws Exception {
		openList();
		loadMore();
		waitForRows(38);
		loadMore();
		waitForRows(43);
		final TextView footer = loadMore();
		assertEquals("正在加载...", footer.getText().toString());
		AppDriver.waitUntil("the empty page", () -> footer.getText().toString().equals("加载更多"));
		assertEquals(43, rows());
	}

	@Test
	public void articleOpensWithTextAndStepsToNextAndPrevious() throws Exception {
		openList();
		int pos = newList.getHeaderViewsCount() + 1;
		newList.performItemClick(newList.getAdapter().getView(pos, null, newList), pos, pos);
		final InfoNewContentActivity reader = AppDriver.follow(list, InfoNewContentActivity.class);
		final WebView web = (WebView) reader.findViewById(R.id.WebView01);
		GridView menu = (GridView) reader.findViewById(R.id.mainbottommenu).findViewById(R.id.menubar);

		waitForPage(web, "信托产品发行规模保持平稳", "据证券时报报道，信托产品发行规模保持平稳。", "2012-03-28 11:31  证券时报",
				".content{font-size:16px");
		// A+ switches to the larger text, which the next page is built with
		TextView size = ((GTitleBar) reader.findViewById(R.id.info_main_head)).getRightButton();
		AppDriver.click(size);
		assertEquals("A-", size.getText().toString());
		clickMenu(menu, 2); // 下一篇
		waitForPage(web, "货币基金七日年化收益供给增加", "（记者 张伟）", "金融时报", ".content{font-size:20px");
		clickMenu(menu, 0); // 上一篇
		waitForPage(web, "信托产品发行规模保持平稳", "证券时报", "2012-03-28 11:31");
		clickMenu(menu, 0);
		waitForPage(web, "银行理财产品收益率本周小幅上行", "财经日报", "2012-03-28 16:30");

		// every article shown is marked read
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		List<String> read = Arrays.asList(db.query());
		db.close();
		assertTrue(read.containsAll(Arrays.asList("120001", "120002", "120003")));
		assertFalse(read.contains("120004"));
	}

	private static void clickMenu(GridView menu, int index) {
		menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
		AppDriver.idle();
	}

	private static void waitForPage(final WebView web, final String... parts) throws Exception {
		AppDriver.waitUntil("the article " + parts[0], () -> {
			if (shadowOf(web).getLastLoadDataWithBaseURL() == null)
				return false;
			String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
			for (String p : parts)
				if (!html.contains(p))
					return false;
			return true;
		});
	}
}
