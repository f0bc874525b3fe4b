package com.elveza.android.trust.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.elveza.android.trust.AppDriver;
import com.elveza.android.trust.R;
import com.elveza.android.trust.bean.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in, change password and sign-out against the passport stand-in (stubs/data/login-users.txt).
 * Each test signs in with its own user, since a password change stays in the stub for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static final String REFUSED = "用户名或密码错误，请重新登录。";

	/** The 更多 screen's account row, opened while signed out, shows the sign-in screen. */
	private static LoginActivity openLogin() throws Exception {
		MoreListActivity more = AppDriver.launch(MoreListActivity.class, null);
		AppDriver.click(more.findViewById(R.id.more1_1));
		return AppDriver.follow(more, LoginActivity.class);
	}

	private static void submit(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.accountinput)).setText(name);
		((EditText) login.findViewById(R.id.passwordinput)).setText(password);
		AppDriver.click(login.findViewById(R.id.login));
	}

	/** Signs in through the screens and returns the 更多 screen the app goes back to. */
	private static MoreListActivity signIn(String name, String password) throws Exception {
		LoginActivity login = openLogin();
		submit(login, name, password);
		return AppDriver.follow(login, MoreListActivity.class);
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void waitForDialog(final String message) throws Exception {
		AppDriver.waitUntil("dialog " + message, () -> message.equals(dialogMessage()));
	}

	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** A restart of the app: its state is lost and MyApp.onCreate reads back the stored user. */
	private static void restartApp() {
		MyApp.mUser = new User();
		MyApp.mPassFlag = false;
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void signInKeepsTheUserAcrossARestart() throws Exception {
		MoreListActivity more = signIn("alice", "alice123");
		assertTrue(MyApp.mPassFlag);
		assertEquals("爱丽丝", MyApp.mUser.getNickName());
		assertEquals("http://passport.example/pi/alice.png", MyApp.mUser.getPI());
		// the permission record (struct 351) is alice's own
		assertEquals(1001, MyApp.mUser.getLID());
		assertEquals(20261231, MyApp.mUser.getPermissionEndDate());
		assertEquals(2, MyApp.mUser.getPermissionStatus());
		assertTrue(AppDriver.texts(more.findViewById(R.id.more1_1)).contains("alice"));

		restartApp();
		assertTrue(MyApp.mPassFlag);
		assertEquals("alice", MyApp.mUser.getUserName());
		assertEquals("alice123", MyApp.mUser.getUserPswd());
	}

	@Test
	public void wrongPasswordUnknownNameOrEmptyNameIsRefused() throws Exception {
		LoginActivity login = openLogin();
		submit(login, "alice", "alice124");
		waitForDialog(REFUSED);
		assertFalse(MyApp.mPassFlag);
		confirmDialog();

		submit(login, "nobody", "alice123");
		waitForDialog(REFUSED);
		confirmDialog();

		submit(login, "", "alice123");
		assertEquals("请输入帐号或密码", dialogMessage());
		assertFalse(MyApp.mPassFlag);
	}

	@Test
	public void changePasswordChecksTheOldOneAndKeepsTheNewOne() throws Exception {
		MoreListActivity more = signIn("bob", "bob4567");
		AppDriver.click(more.findViewById(R.id.more1_1));
		CountManagerActivity account = AppDriver.follow(more, CountManagerActivity.class);
		AppDriver.click(account.findViewById(R.id.item2));
		ModifyPasswordActivity modify = AppDriver.follow(account, ModifyPasswordActivity.class);
		changePassword(modify, "bob0000", "bobNew99");
		assertEquals("原密码错误，请重新输入。", dialogMessage());
		confirmDialog();

		changePassword(modify, "bob4567", "bob12");
		assertEquals("您输入的新密码格式有误，请重新输入。", dialogMessage());
		confirmDialog();

		changePassword(modify, "bob4567", "bobNew99");
		waitForDialog("修改密码成功！");
		assertEquals("bobNew99", MyApp.mUser.getUserPswd());

		// the next start reads the new password back
		restartApp();
		assertEquals("bob", MyApp.mUser.getUserName());
		assertEquals("bobNew99", MyApp.mUser.getUserPswd());

		// the stub wrote it to its users file: change it back for the next run
		changePassword(modify, "bobNew99", "bob4567");
		waitForDialog("修改密码成功！");
	}

	private static void changePassword(ModifyPasswordActivity modify, String old, String fresh) {
		((EditText) modify.findViewById(R.id.old_password)).setText(old);
		((EditText) modify.findViewById(R.id.new_password)).setText(fresh);
		((EditText) modify.findViewById(R.id.new_password_confirm)).setText(fresh);
		AppDriver.click(modify.findViewById(R.id.submit_modify));
	}

	@Test
	public void signOutForgetsThePassword() throws Exception {
		MoreListActivity more = signIn("carol", "carol789");
		AppDriver.click(more.findViewById(R.id.more1_1));
		CountManagerActivity account = AppDriver.follow(more, CountManagerActivity.class);
		AppDriver.click(account.findViewById(R.id.item3));
		confirmDialog();
		assertFalse(MyApp.mPassFlag);
		AppDriver.follow(account, MoreListActivity.class);

		// signed out, the account screen offers to sign in again (resetting the stock list)
		AppDriver.click(account.findViewById(R.id.item2));
		assertEquals("您还未登录,不能修改密码", dialogMessage());
		confirmDialog();
		AppDriver.follow(account, LoginActivity.class);

		restartApp();
		assertFalse(MyApp.mPassFlag);
		assertEquals("", MyApp.mUser.getUserPswd());
	}
}
