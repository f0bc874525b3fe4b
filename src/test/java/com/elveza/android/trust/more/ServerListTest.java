package com.elveza.android.trust.more;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.AboutActivity;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.SeverList.PingServerActivity;
import com.elveza.android.trust.activity.SeverList.PingSeverExActivity;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The server chooser opened from About, and the alternative server list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TempBind.class)
public class ServerListTest {
	// a host name the hosts file doesn't know: it can't be reached
	private static final String DOWN = "down.invalid";
	private String stub;

	@Before
	public void addUnreachableServer() {
		stub = MyApp.HTTP_URL_LICAI;
		MyApp.FINANCE_SVR_WT_URLS = new String[] { stub, DOWN };
		MyApp.NEWS_SVR_WT_URLS = new String[] { MyApp.NEWS_SVR_DX_URLS[0], DOWN };
	}

	private String row(View list, String prefix) {
		for (String t : texts(list))
			if (t.startsWith(prefix))
				return t;
		return null;
	}

	@Test
	public void pingsBothGroupsAndChoosesAServer() throws Exception {
		AboutActivity about = launch(AboutActivity.class, null);
		click(about.findViewById(R.id.click));
		PingServerActivity ping = follow(about, PingServerActivity.class);
		final ListView list = (ListView) ping.findViewById(R.id.list);
		waitUntil("both groups pinged", () -> texts(list).stream().filter(t -> t.equals("失败")).count() == 2);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains("+理财服务器") && shown.contains("+资讯服务器"));
		assertTrue(shown.toString(), shown.contains("网:" + DOWN) && shown.contains("电&网:" + stub + "(当前)"));

		// tap the unreachable finance server: it becomes the current one
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("网:" + DOWN)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				break;
			}
		idle();
		assertEquals(DOWN, MyApp.HTTP_URL_LICAI);
		assertTrue(texts(list).toString(), texts(list).contains("网:" + DOWN + "(当前)"));
		// one current server per group
		assertEquals(texts(list).toString(), 2, texts(list).stream().filter(t -> t.endsWith("(当前)")).count());

		// 测速 pings again
		click(((GTitleBar) ping.findViewById(R.id.TitleBar)).getRightButton());
		assertTrue(texts(list).contains("测试中"));
		waitUntil("pinged again", () -> texts(list).stream().filter(t -> t.equals("失败")).count() == 2);
		MyApp.HTTP_URL_LICAI = stub;
	}

	@Test
	public void alternativeListMarksCurrentAndChooses() throws Exception {
		PingSeverExActivity ex = launch(PingSeverExActivity.class, null);
		final ListView finance = (ListView) ex.findViewById(R.id.list1);
		waitUntil("finance rows pinged", () -> texts(finance).contains("失败"));
		List<String> shown = texts(finance);
		assertTrue(shown.toString(), shown.contains("电信0:" + stub + " (当前)"));
		assertNotNull(shown.toString(), row(finance, "测试:"));
		assertEquals("网通1:" + DOWN, texts(finance.getChildAt(2)).get(0));
		finance.performItemClick(finance.getChildAt(2), 2, 0);
		idle();
		assertEquals(DOWN, MyApp.HTTP_URL_LICAI);
		assertEquals("网通1:" + DOWN + " (当前)", texts(finance.getChildAt(2)).get(0));
		MyApp.HTTP_URL_LICAI = stub;
	}
}
