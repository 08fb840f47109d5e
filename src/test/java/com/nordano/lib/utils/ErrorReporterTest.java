// Rules of the crash reporter that the menu's crash-report job rests on: every crash is recorded
// and still passed on once to the handler installed before, however often the reporter is
// initialised, and the report carries every recorded trace in the order they happened.
package com.nordano.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

	@Test
	public void eachCrashIsPassedOnOnceAndTheReportHoldsAllTracesInOrder() throws Exception {
		final List<Throwable> passedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				passedOn.add(e);
			}
		});
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ErrorReporter reporter = ErrorReporter.getInstance();
			// Every launch initialises it again; it must not end up chaining to itself.
			reporter.initialize(activity);
			reporter.initialize(activity);
			crash("first fault");
			crash("second fault");
			assertEquals(2, passedOn.size());
			assertTrue(reporter.hasCrashed());

			reporter.sendReport(activity);
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("text/plain", sent.getType());
			String text = sent.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.indexOf("first fault") >= 0 && text.indexOf("first fault") < text.indexOf("second fault"));
			assertFalse(reporter.hasCrashed());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static void crash(final String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		});
		thread.start();
		thread.join(5000);
	}
}
