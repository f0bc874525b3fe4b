/*
 * Drives the 理财吧 forum screens through their views against the stub's forum data: the post list
 * hosted in GubaStockGroupInfo, a post with its reply pages, new posts, quick and free replies,
 * and the reply screen. openList and openPost reach the screens as a user would, and rows and text
 * read list rows by adapter position, with positions 1 to rows(lv) taken as the content rows.
 * Loading and sending run in the background, so each step waits on a row count or a toast before
 * asserting.
 */
package com.elveza.android.trust.forum;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.GubaProjArticleActivity;
import com.elveza.android.trust.activity.GubaProjListActivity;
import com.elveza.android.trust.activity.GubaProjPostActivity;
import com.elveza.android.trust.activity.GubaProjReplyActivity;
import com.elveza.android.trust.activity.GubaStockGroupInfo;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.ui.Utils.InfoGubaTrans;
import com.elveza.android.trust.ui.Utils.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 理财吧 forum against the stub's ForumRole (data/forum-posts.tsv, forum-replies.tsv). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Test
	public void listPagesAndPostOpensWithReplyPages() throws Exception {
		GubaProjListActivity list = openList();
		ListView lv = list.findViewById(R.id.newGubaList_listView);
		// A full first page is 50 rows, the first one pinned.
		assertEquals(50, rows(lv));
		assertTrue(text(lv, 1, R.id.listitem_title2).startsWith("[置顶]"));
		// pull up: the footer loads page 2 below page 1
		click(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		// Page 2 is appended below page 1, so its last row is at position rows(lv).
		waitUntil("page 2", () -> rows(lv) > 50);
		assertEquals("节假日前买理财划算吗（2）", text(lv, rows(lv), R.id.listitem_title2));

		GubaProjArticleActivity article = openPost(list, "七天通知存款和理财哪个好");
		ListView alv = article.findViewById(R.id.newGubaList_listView);
		// The post's title is row 1, its content row 2 and its first reply, 2楼, row 3.
		waitUntil("post", () -> rows(alv) == 52);
		assertEquals("七天通知存款和理财哪个好", text(alv, 1, R.id.listitem_title));
		assertTrue(text(alv, 2, R.id.listitem_content).startsWith("如题"));
		assertEquals("2楼", text(alv, 3, R.id.listitem_floor).trim());
		assertEquals("第1页/共2页", ((TextView) article.findViewById(R.id.pageno)).getText().toString());
		click(article.findViewById(R.id.nextpage));
		// The next reply page replaces the rows rather than appending them, so the count drops to
		// 6.
		waitUntil("reply page 2", () -> rows(alv) == 6);
		assertEquals("第2页/共2页", ((TextView) article.findViewById(R.id.pageno)).getText().toString());
		assertTrue(text(alv, 6, R.id.listitem_content).endsWith("（55）"));
	}

	@Test
	public void quickAndFreeRepliesAppearOnReload() throws Exception {
		GubaProjArticleActivity article = openPost(openList(), "新手如何挑选理财产品");
		ListView lv = article.findViewById(R.id.newGubaList_listView);
		waitUntil("post", () -> rows(lv) == 5);
		// the post's row: 回复 opens 支持/不好说/反对
		click(lv.getAdapter().getView(2, null, lv).findViewById(R.id.listitem_reply_button));
		// Row views are built fresh from the adapter, so this one shows the state the click left.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.listitem_reply_layout).getVisibility());
		click(row.findViewById(R.id.listitem_reply_zhichi));
		waitUntil("quick reply sent", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count taken after the quick reply tells the free reply's toast apart, though both
		// say 发布成功.
		int toasts = ShadowToast.shownToastCount();
		click(article.findViewById(R.id.startedit));
		((EditText) article.findViewById(R.id.edit)).setText("收益率写得很清楚");
		click(article.findViewById(R.id.replyedit));
		waitUntil("free reply sent", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		pullDown(lv);
		// After the reload the two replies are rows 6 and 7, the last one at floor 6楼.
		waitUntil("reload", () -> rows(lv) == 7 && text(lv, 7, R.id.listitem_floor).trim().equals("6楼"));
		assertEquals("支持楼主", text(lv, 6, R.id.listitem_content));
		assertEquals("收益率写得很清楚", text(lv, 7, R.id.listitem_content));
	}

	@Test
	public void newPostIsCheckedThenAppearsInList() throws Exception {
		GubaProjListActivity list = openList();
		// This button opens the new-post screen.
		click(list.findViewById(R.id.button));
		GubaProjPostActivity post = follow(list, GubaProjPostActivity.class);
		View send = post.findViewById(R.id.query);
		// An empty title, then an empty body, are each refused with a dialog before anything is
		// sent.
		click(send);
		assertEquals("请输入标题", dismissDialog());
		((EditText) post.findViewById(R.id.newarticletitle)).setText("国债逆回购怎么操作");
		click(send);
		assertEquals("请输入正文", dismissDialog());
		((EditText) post.findViewById(R.id.newarticlecontent)).setText("年底利率高，想试一试");
		click(send);
		waitUntil("post sent", () -> "发布成功，请等待列表刷新".equals(ShadowToast.getTextOfLatestToast()));

		ListView lv = list.findViewById(R.id.newGubaList_listView);
		pullDown(lv);
		// The list stays one page of 50 after the reload, with the new post at row 3.
		waitUntil("new post listed", () -> rows(lv) == 50 && text(lv, 3, R.id.listitem_title2).equals("国债逆回购怎么操作"));
		assertTrue(text(lv, 3, R.id.listitem_content2).endsWith(";回复:1/0"));
	}

	@Test
	public void replyScreenSendsAndReportsRefusal() throws Exception {
		// 30000105 is a post the stub accepts replies to; 99999999 below is one it refuses.
		GubaProjReplyActivity reply = launch(GubaProjReplyActivity.class, replyIntent("30000105"));
		((EditText) reply.findViewById(R.id.newarticlecontent)).setText("到期后第二天到账");
		click(reply.findViewById(R.id.query));
		waitUntil("reply sent", () -> "发布成功！请等待列表刷新".equals(ShadowToast.getTextOfLatestToast()));

		reply = launch(GubaProjReplyActivity.class, replyIntent("99999999"));
		((EditText) reply.findViewById(R.id.newarticlecontent)).setText("这帖子还在吗");
		click(reply.findViewById(R.id.query));
		waitUntil("refused", () -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("这帖子还在吗", ((EditText) reply.findViewById(R.id.newarticlecontent)).getText().toString()); // kept for a retry

		// The accepted reply then shows as the last row of its post.
		GubaProjArticleActivity article = openPost(openList(), "预期收益率与实际收益");
		ListView lv = article.findViewById(R.id.newGubaList_listView);
		waitUntil("post", () -> rows(lv) == 6);
		assertEquals("到期后第二天到账", text(lv, 6, R.id.listitem_content));
	}

	/** The forum's way in: InfoGubaTrans opens GubaStockGroupInfo, which hosts the post list. */
	private GubaProjListActivity openList() throws Exception {
		// A plain activity is the screen the forum is entered from.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		InfoGubaTrans.getInstance(from).enterGubaList(null, new Stock("Gubalicai", "理财吧", MyApp.getMyApp()), from);
		GubaStockGroupInfo group = follow(from, GubaStockGroupInfo.class);
		// The list runs as a child activity of the group, found by class name in its
		// LocalActivityManager; the assertSame checks that its window sits in the group's space
		// view.
		GubaProjListActivity list = (GubaProjListActivity) group.getLocalActivityManager()
				.getActivity(GubaProjListActivity.class.getName());
		assertSame(list.getWindow().getDecorView().getParent(), group.findViewById(R.id.gubastockgroupinfo_space));
		ListView lv = list.findViewById(R.id.newGubaList_listView);
		waitUntil("post list", () -> rows(lv) > 0);
		return list;
	}

	private GubaProjArticleActivity openPost(GubaProjListActivity list, String title) throws Exception {
		ListView lv = list.findViewById(R.id.newGubaList_listView);
		// Titles must match exactly; when none does, the test fails here instead of returning
		// null.
		for (int i = 1; i <= rows(lv); i++) {
			if (text(lv, i, R.id.listitem_title2).equals(title)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return follow(list, GubaProjArticleActivity.class);
			}
		}
		throw new AssertionError("no post " + title);
	}

	private static Intent replyIntent(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), GubaProjReplyActivity.class).putExtra("stockId", "licai")
				.putExtra("id", id).putExtra("pageId", "1").putExtra("stockName", "理财吧");
	}

	/** Rows between the list's header and footer. */
	private static int rows(ListView lv) {
		// Without an adapter the list has not loaded, so it counts as no rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(ListView lv, int position, int id) {
		// Builds a new row view on each call, reading the adapter's current data instead of the
		// views on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves every 20 from 30 to 390, up at 400; event times grow with y so the
		// drag has a speed.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		// Runs what the release queued, such as the refresh it starts.
		idle();
	}

	private static String dismissDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Closing with the positive button means the next call reads a newer dialog, not this one.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return message;
	}
}
