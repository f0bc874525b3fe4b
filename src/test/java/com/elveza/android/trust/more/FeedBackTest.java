/*
 * Checks the help-and-feedback menu and the FeedBack screen's SMS: the number picked from the SIM
 * operator code, the text sent and the case where nothing is sent. openFeedBack sets the operator
 * code before the menu is launched and the feedback screen opened; lastSms reads the last message
 * the shadow SmsManager recorded.
 */
package com.elveza.android.trust.more;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.AboutActivity;
import com.elveza.android.trust.activity.FeedBack;
import com.elveza.android.trust.activity.FeedBackAndAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Help & feedback: its two rows, and the SMS feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	private FeedBack openFeedBack(String simOperator) throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code picks the destination: 46001 and 46000 lead to different numbers
		// below.
		shadowOf(tm).setSimOperator(simOperator);
		FeedBackAndAboutActivity menu = launch(FeedBackAndAboutActivity.class, null);
		click(menu.findViewById(R.id.more_feedback));
		return follow(menu, FeedBack.class);
	}

	private ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void aboutRowOpensAbout() throws Exception {
		FeedBackAndAboutActivity menu = launch(FeedBackAndAboutActivity.class, null);
		click(menu.findViewById(R.id.more_about));
		follow(menu, AboutActivity.class);
	}

	@Test
	public void tickedBoxesAndTextGoBySmsToTheOperatorsNumber() throws Exception {
		FeedBack fb = openFeedBack("46001");
		click(fb.findViewById(R.id.cb_info2));
		click(fb.findViewById(R.id.cb_info5));
		((EditText) fb.findViewById(R.id.feedBackContent)).setText(" 太慢 ");
		click(fb.findViewById(R.id.btn_submit));

		ShadowSmsManager.TextSmsParams sms = lastSms();
		assertEquals("1065000000002", sms.getDestinationAddress());
		// The text is expected to begin with its fixed prefix, then the trimmed content and 手机型号:,
		// and to end with a semicolon.
		assertTrue(sms.getText(), sms.getText().startsWith("FSFKBE太慢手机型号:"));
		assertTrue(sms.getText().endsWith(";"));
		// After sending, the boxes are cleared and a dialog is shown.
		assertFalse(((CheckBox) fb.findViewById(R.id.cb_info2)).isChecked());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nothingTickedOrEmptyTextSendsNothing() throws Exception {
		FeedBack fb = openFeedBack("46000");
		// Taken first so assertSame proves neither click sent anything.
		ShadowSmsManager.TextSmsParams before = lastSms();
		click(fb.findViewById(R.id.btn_submit));
		// A ticked box alone, with empty text, still sends nothing and shows the error dialog.
		click(fb.findViewById(R.id.cb_info5));
		click(fb.findViewById(R.id.btn_submit));
		assertSame(before, lastSms());
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请勾选或输入反馈意见", shadowOf(error).getMessage().toString());
	}

	@Test
	public void longMessageGoesIn65CharParts() throws Exception {
		FeedBack fb = openFeedBack("46000");
		click(fb.findViewById(R.id.cb_info5));
		StringBuilder text = new StringBuilder();
		// 30 times 意见 gives 60 characters of content, which with the prefix and model exceed 65,
		// so the text is split; the last part sent is at most 65 characters.
		for (int i = 0; i < 30; i++)
			text.append("意见");
		((EditText) fb.findViewById(R.id.feedBackContent)).setText(text);
		click(fb.findViewById(R.id.btn_submit));
		ShadowSmsManager.TextSmsParams sms = lastSms();
		assertEquals("106500000000001", sms.getDestinationAddress());
		assertTrue(sms.getText().length() <= 65);
		assertTrue(sms.getText(), sms.getText().endsWith(";"));
	}
}
