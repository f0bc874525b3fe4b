/*
 * Tests Weibo account binding from the more menu and sharing a news item. It checks both the
 * screens and what the stub's weibo service has recorded, read back over HTTP by records. Binding
 * goes through the TX OAuth screen: first with no name to see the refusal, then with a name, then
 * unbinding through a confirmation dialog. Sharing starts the news reader with a hand-built
 * intent, opens the share menu and sends from the Sina share screen.
 */
package com.elveza.android.trust.more;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.MoreListActivity;
import com.elveza.android.trust.activity.WeiboManageActivity;
import com.elveza.android.trust.activity.information.InfoNewContentActivity;
import com.elveza.android.trust.activity.weibo.ShareSinaWeiboActivity;
import com.elveza.android.trust.activity.weibo.TXWeiboOAuthActivity;
import com.elveza.android.trust.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Weibo account binding from the more menu, and sharing a news item, through the stub's WeiboRole. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	@Test
	public void bindAndUnbindAnAccount() throws Exception {
		MoreListActivity more = launch(MoreListActivity.class, null);
		// more1_2 is the more-menu entry that leads to the Weibo management screen.
		click(more.findViewById(R.id.more1_2));
		WeiboManageActivity manage = follow(more, WeiboManageActivity.class);
		// new_tag2 is the button that leads to TXWeiboOAuthActivity, and it reads 绑定 while the
		// account is unbound.
		assertEquals("绑定", ((Button) manage.findViewById(R.id.new_tag2)).getText().toString());

		click(manage.findViewById(R.id.new_tag2));
		TXWeiboOAuthActivity oauth = follow(manage, TXWeiboOAuthActivity.class);
		// no name: the service refuses, nothing is bound and the screen stays
		click(oauth.findViewById(R.id.send));
		// The toast puts the service's refusal text "no name" after the 绑定失败 prefix.
		waitUntil("refusal shown", () -> "绑定失败：no name".equals(ShadowToast.getTextOfLatestToast()));
		// Both parts must be false: the OAuth screen is still open and MyApp.weiboUser reports no
		// TX binding.
		assertFalse(oauth.isFinishing() || MyApp.weiboUser.isTxBind());

		((EditText) oauth.findViewById(R.id.accountinput)).setText("tx_reader");
		click(oauth.findViewById(R.id.send));
		// Finishing the OAuth screen signals that the bind reply came back; the service records it
		// as "bind tx <name>".
		waitUntil("bind answered", oauth::isFinishing);
		assertTrue(records().contains("bind tx tx_reader\n"));
		// The management screen is started again from the OAuth screen, so its buttons are read
		// from this new instance.
		manage = follow(oauth, WeiboManageActivity.class);
		Button tx = (Button) manage.findViewById(R.id.new_tag2);
		assertEquals("取消绑定", tx.getText().toString());
		// Only the TX account changed, so new_tag1 still reads 绑定.
		assertEquals("绑定", ((Button) manage.findViewById(R.id.new_tag1)).getText().toString());

		click(tx);
		// Unbinding asks for confirmation first. The positive button confirms it, and idle lets
		// the result reach the button text.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("绑定", tx.getText().toString());
	}

	@Test
	public void shareANewsItem() throws Exception {
		// the intent FinanceNewsListAcitivity builds for a tapped news row
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoNewContentActivity.class);
		// Each per-article extra is an array indexed by position, so position 0 with one-element
		// arrays gives the reader this single article.
		i.putExtra("position", 0);
		i.putExtra("title", new String[] { "银行理财收益走高" });
		i.putExtra("source", new String[] { "来源" });
		i.putExtra("linkArray", new String[] { "123456" });
		i.putExtra("showTime", new String[] { "2024-01-01 10:00" });
		i.putExtra("commentId", new String[] { "abc|123" });
		i.putExtra("articleId", "123456");
		InfoNewContentActivity news = launch(InfoNewContentActivity.class, i);
		GridView menu = (GridView) news.findViewById(R.id.mainbottommenu).findViewById(R.id.menubar);
		// Slot 1 of the reader's bottom menu opens a list dialog, and item 0 of that dialog leads
		// to the Sina share screen.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		ShareSinaWeiboActivity share = follow(news, ShareSinaWeiboActivity.class);
		String text = ((EditText) share.findViewById(R.id.edtContent)).getText().toString();
		// The share text is prefilled with the title and ends with the article's web link.
		assertTrue(text, text.contains("银行理财收益走高") && text.endsWith("http://money.elveza.com/news/123.html"));

		click(((GTitleBar) share.findViewById(R.id.TitleBar)).getRightButton());
		waitUntil("share answered", share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The service records "share sina <text> <link>". The link therefore appears twice: once
		// at the end of the text and once as its own field.
		assertTrue(records().contains("share sina " + text + " http://money.elveza.com/news/123.html\n"));
	}

	/** What the stub's weibo service has recorded so far, one a line. */
	private static String records() throws Exception {
		// A plain GET to the stub's host. The whole body is decoded as UTF-8, and
		// try-with-resources closes the stream.
		HttpURLConnection c = (HttpURLConnection) new URL("http://weibo.example/records").openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
