package com.elveza.android.trust;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;

import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.data.DataManager;
import com.elveza.android.trust.update.UpdateDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * The host's part (not the app's): Robolectric has no service manager, so before the app's own
 * start runs, this creates and starts DataManager as Android would for the app's startService
 * and bindService calls, and registers its binder so that bindService hands it to the app. The
 * device it plays is in China, on Wi-Fi, with its clock at the real time (Robolectric's starts in
 * 1970) and a mounted SD card of 4 GiB, half of it free. The installed app is signed with the key
 * that stubs/run made for the update archive (its certificate is trust.signing.cert), as a device
 * reports a same-signed install. Robolectric's ActivityThread also gets the system context and the
 * flag that LocalActivityManager (an ActivityGroup's) needs on SDK 35.
 * A run's end is its process's end on a device; here the next run shares the JVM, the main looper
 * and the app's statics. So onTerminate lets this run's update check and stock.db update finish
 * first: the check's answer then falls in this run, not on the next one's start, and the stock
 * updater's in-update flag, which outlives the run, is cleared.
 * Named as the application in robolectric.properties.
 */
public class HostApp extends MyApp {

	@Override
	public void onCreate() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		try {
			Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
			Object fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl").getConstructor(flags)
					.newInstance(Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").newInstance());
			fake.getClass().getMethod("setFlag", String.class, boolean.class)
					.invoke(fake, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context", false);
			ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS", fake);
			Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
			ReflectionHelpers.setField(thread, "mSystemContext", getBaseContext());
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {
					new Signature(Files.readAllBytes(Paths.get(System.getProperty("trust.signing.cert")))) };
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		DataManager service = Robolectric.buildService(DataManager.class).create().startCommand(0, 1).get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DataManager.class),
				service.onBind(new Intent(this, DataManager.class)));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		StockTableUpdater stock = ReflectionHelpers.getStaticField(StockTableUpdater.class, "instance");
		try {
			for (int i = 0; i < 300 && (stock != null && stock.isInUpdate() || checkingForUpdate()); i++)
				Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.onTerminate();
	}

	private static boolean checkingForUpdate() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			if (Arrays.toString(stack).contains(UpdateDialog.class.getName() + "$CheckUpdateThread"))
				return true;
		return false;
	}
}
