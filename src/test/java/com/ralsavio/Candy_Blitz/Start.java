/*
 * Runs the Candy_Blitz activity under Robolectric from the command line. main passes its arguments
 * through a system property and runs the single test with JUnitCore; run launches the activity,
 * replays each word as a back press or a static call, and prints ad-view state, started intents
 * and new toasts after every step. The process exits with 0 when the run succeeds and 1 when it
 * fails.
 */
package com.ralsavio.Candy_Blitz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launches the activity and makes the calls given as arguments; the README lists them. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Robolectric loads this class again in its own class loader, so the calls go by a property.
		System.setProperty("start.calls", String.join(" ", args));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Sends log output, including the stub SDKs' messages, to stdout so it interleaves with
		// the printed state lines.
		System.setProperty("robolectric.logging", "stdout");
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		System.exit(junit.run(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<Candy_Blitz> controller = Robolectric.buildActivity(Candy_Blitz.class).setup();
		Candy_Blitz activity = controller.get();
		// Splitting on single spaces matches the join in main, so an argument that contains a
		// space becomes several calls.
		String[] calls = System.getProperty("start.calls").split(" ");
		// Baseline count, so toasts shown during launch are not reported after the first call.
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < calls.length; i++) {
			String call = calls[i];
			if (call.equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				Method method = null;
				// The word must name a public method of Candy_Blitz; getMethods also lists
				// inherited ones, and with several matches the last one wins.
				for (Method m : Candy_Blitz.class.getMethods())
					if (m.getName().equals(call))
						method = m;
				// Methods are called statically; a one-parameter method consumes the next word as
				// its boolean, so "showAdMobBanner false" is one call, and any word other than
				// true in any case gives false.
				Object result = method.getParameterCount() == 1
						? method.invoke(null, Boolean.parseBoolean(calls[++i])) : method.invoke(null);
				if (result != null)
					System.out.println(call + " returned " + result);
			}
			// Idling first lets posted ad callbacks run before the state is printed.
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder line = new StringBuilder("after " + call + ": banner ")
					.append(visibility(activity.mAdMobBanner)).append(' ')
					.append(Gravity.toString(((FrameLayout.LayoutParams) activity.mAdMobBanner.getLayoutParams()).gravity))
					.append(", MRect ").append(visibility(activity.mAdMobMRect));
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// reported once.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null)
				line.append(", started ").append(intent.getAction()).append(' ').append(intent.getData());
			// Comparing counts reports a new toast even when its text matches the previous one.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				line.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
			}
			System.out.println(line);
		}
		controller.pause().stop().destroy();
	}

	private static String visibility(View view) {
		// Any state other than VISIBLE, INVISIBLE included, prints as gone.
		return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
	}
}
