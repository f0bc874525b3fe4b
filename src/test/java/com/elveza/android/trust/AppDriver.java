package com.elveza.android.trust;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app as a user does: starts screens by their intents, clicks views, idles the main looper. */
public class AppDriver {

	/** Starts an activity the way the app starts it (create, start, resume, visible). */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that `from` asked for last, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			idle();
			next = shadowOf(from).getNextStartedActivity();
			if (next == null)
				Thread.sleep(50);
		}
		if (next == null)
			throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
		if (!next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
		return launch(type, next);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while the app's worker threads talk to the stub, until the condition holds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// A count, not the clock: Robolectric's clock stands still while the test sleeps.
		for (int i = 0; i < 400; i++) {
			idle();
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Every shown text under the view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}
}
