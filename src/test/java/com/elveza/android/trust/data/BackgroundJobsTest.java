/*
 * Drives the app's background jobs under Robolectric and checks what reaches the stub server named
 * by the trust.server system property: usage and crash reports, the uninstall report, the update
 * offer with its download, the more-apps list and the server lists. The report tests read the stub
 * collector's received list over plain HTTP through get and received, and count entries before
 * acting so reports left by earlier tests cannot satisfy a wait. The update tests share
 * acceptUpdateOffer, which sets MyApp.isFirstRun before ProductMainActivity starts. Several tests
 * set MyApp's static fields by hand to stand for a fresh start.
 */
package com.elveza.android.trust.data;

import static com.elveza.android.trust.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.elveza.android.trust.activity.LoadingActivity;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.ProductMainActivity;
import com.elveza.android.trust.feedback.UninstallDetectService;
import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.update.FileDownloadThread;
import com.elveza.android.trust.update.MoreAppInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reports, crash reports, uninstall watch, app update, more apps and server list, against the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class BackgroundJobsTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Base address of the stub, passed to the test JVM as a system property; the server-list test
	 * expects the lists to end up holding this value, both bare and with :80.
	 */
	final String stub = System.getProperty("trust.server");

	/**
	 * Reads the whole body at url into memory 4096 bytes at a time; the loop ends on the -1 that
	 * read returns at end of stream.
	 */
	static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** The reports of one kind (android_env, android_err, ...) the stub's collector has received. */
	static List<String> received(String kind) throws Exception {
		String all = new String(get("http://ustat.portal.example/report/received?kind=" + kind), "UTF-8");
		// An empty body means nothing received yet; split would otherwise give a one-element list
		// holding the empty string, counted as one report.
		return all.isEmpty() ? new ArrayList<String>() : Arrays.asList(all.split("\n"));
	}

	@Test
	public void firstRunSendsUsageReport() throws Exception {
		// Counting first means the wait succeeds only on a report sent by this launch, not on one
		// already held from an earlier test.
		final int before = received("android_env").size();
		// The flag is set before launching, as the report is expected on a first run.
		MyApp.isFirstRun = true;
		launch(ProductMainActivity.class, null);
		waitUntil("usage report", () -> received("android_env").size() > before);
		// The newest entry is checked, since the count only proves that one arrived; the match
		// expects versionCode 1 and the Android_6 field in the field order listed below.
		List<String> env = received("android_env");
		// deviceId|versionCode|Android_6|model|release|ip
		assertTrue(env.get(env.size() - 1), env.get(env.size() - 1).contains("|1|Android_6|"));
	}

	@Test
	public void crashInOneRunIsReportedAtTheNextStart() throws Exception {
		final int before = received("android_env").size();
		MyApp.isFirstRun = true;
		launch(ProductMainActivity.class, null);
		// this start's own reports are out, so none of them is queued after (and so in place of) the crash report
		waitUntil("usage report", () -> received("android_env").size() > before);
		// A token unique to this run lets the wait find this crash's report among any left by
		// earlier runs.
		final String token = "token" + System.nanoTime();
		// The exception escapes the thread, so the app's uncaught-exception handling runs; join
		// waits for it to finish before the .cr file check.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException(token);
		});
		crashing.start();
		crashing.join();
		assertTrue(app.getFilesDir().list((d, n) -> n.endsWith(".cr")).length > 0);

		MyApp.dmsc = null; // a new process starts without the data service
		app.onCreate(); // the next start
		waitUntil("crash report", () -> received("android_err").stream().anyMatch(s -> s.contains(token)));
		// Waited for after the report, as the crash file is expected to go only once its report is
		// sent.
		waitUntil("sent file removed", () -> app.getFilesDir().list((d, n) -> n.endsWith(".cr")).length == 0);
	}

	@Test
	public void removalLineSendsUninstallReport() throws Exception {
		// The uninstall report carries the device id, so reading it is permitted and a fixed id is
		// set for the wait to match.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000717");
		UninstallDetectService watch = Robolectric.buildService(UninstallDetectService.class).create().get();
		// a log line as LogcatScanner hands it on
		watch.handleNewLine("I/ActivityManager(  61): Starting activity: Intent { act=android.intent.action.DELETE"
				+ " dat=package:com.elveza.android.trust cmp=com.android.packageinstaller/.UninstallerActivity }");
		// List.contains compares whole entries, so the report body is expected to be exactly the
		// device id.
		waitUntil("uninstall report", () -> received("android_uninstall").contains("860000000000717"));
	}

	/**
	 * Where the downloaded archive is expected; checked against the install intent's data and for
	 * deletion after a bad signature.
	 */
	final File apk = new File(Environment.getExternalStorageDirectory(), "eastmoney_lc/xtb_gphone.apk");

	/** Starts the product list on its first run and answers the offer of the stub's newer version with 更新. */
	static void acceptUpdateOffer() throws Exception {
		MyApp.isFirstRun = true;
		launch(ProductMainActivity.class, null);
		// The offer is recognised by its 自动更新 title, since other dialogs may be the latest first.
		waitUntil("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "自动更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The stub's version info is comma separated, and its fifth field is expected as the
		// offer's message.
		String[] version = new String(get("http://downloads.example/sj/android/xtb_version_info"), "UTF-8").split(",");
		assertEquals(version[4], shadowOf(offer).getMessage());
		// The positive button is the 更新 answer that starts the download.
		click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		acceptUpdateOffer();
		// A one-element array lets the lambda keep the intent it finds, since captured locals must
		// be effectively final.
		final Intent[] install = new Intent[1];
		waitUntil("install intent", () -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			// getNextStartedActivity removes each intent it returns, so other started activities
			// are dropped and only an ACTION_VIEW one is kept as the install.
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction()))
				install[0] = next;
			return install[0] != null;
		});
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved file must match the stub's archive byte for byte.
		assertArrayEquals(get("http://downloads.example/sj/android/xtb_gphone.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void downloadAfterAFailedOneStillFinishes() throws Exception {
		FileDownloadThread.close(); // what a failed download does
		// After that close, the full offer, download and install path must still complete.
		newerVersionIsOfferedDownloadedAndInstalled();
	}

	@Test
	public void archiveSignedWithAnotherKeyIsDeleted() throws Exception {
		// the installed app's key is not the one the archive is signed with
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886") };
		acceptUpdateOffer();
		// A rejected archive ends in the 下载失败！ toast, with the file gone and no install started.
		waitUntil("下载失败！", () -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutSdCardTheUpdateSaysSoOverTheList() throws Exception {
		// With storage reported removed, the offer is still accepted and the following dialog must
		// carry the no-SD-card title.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		acceptUpdateOffer();
		waitUntil("no SD card notice", () -> "没有可用的SD卡".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void sameOrOlderVersionIsNotOffered() throws Exception {
		// Version code 2 is at least the stub's offered version, so no offer should appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MyApp.isFirstRun = true;
		launch(ProductMainActivity.class, null);
		Thread.sleep(4000); // the check takes one fetch plus its 1.5 s and 1 s pauses
		idle();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Another dialog may be showing; only one titled 自动更新 fails the test.
		assertTrue(shown == null || !"自动更新".equals(shadowOf(shown).getTitle()));
		assertFalse(MyApp.getMyApp().isExistUpdate());
	}

	@Test
	public void moreAppsFollowTheServersOrderAndHideTheRest() throws Exception {
		// ProductMainActivity does this on first run; the 更多 screen reads query() and getBitmap()
		final MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(app);
		// The download runs in the background, so the helper is polled until two apps and two
		// pictures are present.
		helper.downloadMoreAppInfo();
		final List<String> tags = new ArrayList<String>();
		waitUntil("ordered more apps", () -> {
			List<PackageMoreApps> apps = helper.query();
			// tags is rebuilt on each poll, so the list compared below is the last query's.
			tags.clear();
			if (apps != null)
				for (PackageMoreApps p : apps)
					tags.add(p.getApp_tg());
			return tags.size() >= 2 && helper.getBitmap().size() >= 2;
		});
		// order 1 then 2; state 0 and order 0 are hidden
		assertEquals(Arrays.asList("财经快讯", "行情助手"), tags);
		// Pictures are keyed by file name.
		assertTrue(helper.getBitmap().containsKey("news.png"));
	}

	@Test
	public void serverListFromTheStubReplacesTheListsThatArePinged() throws Exception {
		// Starting the loading screen starts the service that fetches the server lists and pings
		// them.
		launch(LoadingActivity.class, null);
		// the lists are replaced one after another on the service's thread: wait for the last one checked
		waitUntil("server lists", () -> Arrays.asList(stub, stub + ":80").equals(Arrays.asList(MyApp.FINANCE_SVR_DX_URLS))
				&& Arrays.asList(stub + ":80").equals(Arrays.asList(MyApp.FINANCE_SVR_WT_URLS))
				&& Arrays.asList(stub).equals(Arrays.asList(MyApp.NEWS_SVR_WT_URLS)));
		// The chosen address is also kept in the server_list preferences under dx_f_lvs2.
		assertEquals(stub + ":80", app.getSharedPreferences("server_list", 0).getString("dx_f_lvs2", null));
	}
}
