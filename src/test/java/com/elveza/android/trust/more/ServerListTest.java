/*
 * Drives the server chooser reached from About and the alternative server list, with one
 * unreachable host added to both the finance and the news server group. The @Before method saves
 * four MyApp statics and replaces the two group arrays. The @After method writes all four back,
 * because both tests change the current finance server by tapping a row. The first test pings,
 * re-pings with 测速 and chooses a server. The second opens the alternative list directly and
 * chooses from it.
 */
package com.elveza.android.trust.more;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.AboutActivity;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.SeverList.PingServerActivity;
import com.elveza.android.trust.activity.SeverList.PingSeverExActivity;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The server chooser opened from About, and the alternative server list. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
	// a host name the hosts file doesn't know: it can't be reached
	private static final String DOWN = "down.invalid";
	/**
	 * Original values of the MyApp statics, taken before each test and written back after it.
	 */
	private String stub, news;
	private String[] financeWT, newsWT;

	@Before
	public void addUnreachableServer() {
		// Saved before anything is replaced. stub is also the expected current finance server in
		// the assertions below.
		stub = MyApp.HTTP_URL_LICAI;
		news = MyApp.HTTP_NEW_INFO;
		financeWT = MyApp.FINANCE_SVR_WT_URLS;
		newsWT = MyApp.NEWS_SVR_WT_URLS;
		// Each group keeps its current server first and gets DOWN second, so each group has
		// exactly one row that can only fail.
		MyApp.FINANCE_SVR_WT_URLS = new String[] { stub, DOWN };
		MyApp.NEWS_SVR_WT_URLS = new String[] { news, DOWN };
	}

	@After
	public void restore() {
		MyApp.HTTP_URL_LICAI = stub;
		MyApp.HTTP_NEW_INFO = news;
		MyApp.FINANCE_SVR_WT_URLS = financeWT;
		MyApp.NEWS_SVR_WT_URLS = newsWT;
	}

	@Test
	public void pingsBothGroupsAndChoosesAServer() throws Exception {
		AboutActivity about = launch(AboutActivity.class, null);
		click(about.findViewById(R.id.click));
		PingServerActivity ping = follow(about, PingServerActivity.class);
		final ListView list = (ListView) ping.findViewById(R.id.list);
		// DOWN is in both groups, so two "失败" rows mean the DOWN entry of each group has been
		// pinged.
		waitUntil("both groups pinged", () -> texts(list).stream().filter(t -> t.equals("失败")).count() == 2);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains("+理财服务器") && shown.contains("+资讯服务器"));
		// The finance group labels DOWN with "网:" and the current stub with "电&网:" followed by
		// "(当前)".
		assertTrue(shown.toString(), shown.contains("网:" + DOWN) && shown.contains("电&网:" + stub + "(当前)"));
		// the stub answers on this machine within about a millisecond: 测速 again until a time shows
		for (int round = 0; !texts(list).stream().anyMatch(t -> t.matches("[0-9.]+ms")); round++) {
			// Twenty rounds of about 100 ms each bound the retry to roughly two seconds instead of
			// looping forever.
			assertTrue("no ping time after 20 rounds: " + texts(list), round < 20);
			click(((GTitleBar) ping.findViewById(R.id.TitleBar)).getRightButton());
			// The sleep gives a ping time to come back before idle runs the main looper to show
			// it.
			Thread.sleep(100);
			idle();
		}

		// tap the unreachable finance server: it becomes the current one
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("网:" + DOWN)) {
				// performItemClick takes an adapter position, so the child index is offset by the
				// first visible position.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				break;
			}
		idle();
		// A finance row tap writes its host into the static MyApp.HTTP_URL_LICAI, which restore
		// puts back.
		assertEquals(DOWN, MyApp.HTTP_URL_LICAI);
		assertTrue(texts(list).toString(), texts(list).contains("网:" + DOWN + "(当前)"));
		// one current server per group
		assertEquals(texts(list).toString(), 2, texts(list).stream().filter(t -> t.endsWith("(当前)")).count());

		// 测速 pings again; the choice stays
		click(((GTitleBar) ping.findViewById(R.id.TitleBar)).getRightButton());
		// Waiting for both "失败" rows again shows the second round has finished before the kept
		// choice is checked.
		waitUntil("pinged again", () -> texts(list).stream().filter(t -> t.equals("失败")).count() == 2);
		assertTrue(texts(list).toString(), texts(list).contains("网:" + DOWN + "(当前)"));
	}

	@Test
	public void alternativeListMarksCurrentAndChooses() throws Exception {
		PingSeverExActivity ex = launch(PingSeverExActivity.class, null);
		final ListView finance = (ListView) ex.findViewById(R.id.list1);
		waitUntil("finance rows pinged", () -> texts(finance).contains("失败"));
		List<String> shown = texts(finance);
		assertTrue(shown.toString(), shown.contains("电信0:" + stub + " (当前)"));
		// every row shows, the test server last
		assertEquals(finance.getAdapter().getCount(), finance.getChildCount());
		// The text second from the end must start with 测试:, so the test server's row is the last
		// one.
		assertTrue(shown.toString(), shown.get(shown.size() - 2).startsWith("测试:"));
		// The row just above the last one. With 6 rows, for example, this is index 4.
		int down = finance.getChildCount() - 2;
		// The 1 in 网通1 matches DOWN's index in FINANCE_SVR_WT_URLS; the stub, at index 0, shows as
		// 电信0.
		assertEquals("网通1:" + DOWN, texts(finance.getChildAt(down)).get(0));
		finance.performItemClick(finance.getChildAt(down), down, 0);
		idle();
		assertEquals(DOWN, MyApp.HTTP_URL_LICAI);
		// The tapped row is redrawn with " (当前)", the spaced form this list uses.
		assertEquals("网通1:" + DOWN + " (当前)", texts(finance.getChildAt(down)).get(0));
	}
}
