/*
 * JUnit rule that gives each test its own StandInServer. before() starts it on port 0, so the
 * system picks a free port, points the static BaseWeb.API_URL at it and records the app threads
 * already running; after() stops the server. Static helpers move a test across Robolectric
 * activities: follow builds the next started screen, answer returns a result to its caller, and
 * await runs the main looper until a condition holds. requests and lastCode read the server's log
 * lines, and awaitThreadsEnd compares current threads against the snapshot taken in before().
 */
package com.melvebex.weiqipeistockist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvebex.standin.StandInServer;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Starts the server stand-in on a free port and points BaseWeb.API_URL at it. */
public class StandInRule extends ExternalResource {
	public StandInServer server;
	private Set<Thread> threadsBefore;

	@Override
	protected void before() throws Throwable {
		server = new StandInServer(0);
		BaseWeb.API_URL = server.url();
		// The snapshot is taken after the server has started, so only threads started later by the
		// test count in awaitThreadsEnd.
		threadsBefore = appThreads();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** How many posts to a path the stand-in received. */
	public int requests(String path) {
		int n = 0;
		for (String line : server.log()) {
			// Matches by prefix, so a path also counts posts to longer paths that begin with it.
			n += line.startsWith("POST " + path) ? 1 : 0;
		}
		return n;
	}

	/** The last SMS code the stand-in logged for a mobile. */
	public String lastCode(String mobile) {
		List<String> log = server.log();
		// Scans from newest to oldest, so after a resend the latest code wins; returns null when
		// no code was logged for that mobile.
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("sms code ") && log.get(i).contains(" to " + mobile + " ")) {
				// Splits the log line on spaces and takes the third word as the code; a line "sms
				// code 123456 to 13800138000 …" gives "123456".
				return log.get(i).split(" ")[2];
			}
		}
		return null;
	}

	/** Builds and shows the screen that the given one started last, or returns null. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent it returns, so a second follow for the same
		// start yields null; tests use peekNextStartedActivity to wait without consuming it.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null
				: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
	}

	/** Hands the result that callee set back to caller, which started it for a result. */
	public static void answer(Activity caller, Activity callee) {
		// The callee's own intent identifies the request, so the caller must have started the
		// callee for a result.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds of real time. The condition is checked before any idling, so one
		// that already holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The threads besides the main one that now run the app's own code. */
	private static Set<Thread> appThreads() {
		Set<Thread> threads = new HashSet<>();
		// A thread counts as the app's when any frame of its stack lies in the app package; a
		// thread waiting only in library code at that moment is not counted.
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			if (thread != Looper.getMainLooper().getThread()
					&& Arrays.toString(stack).contains("com.melvebex.weiqipeistockist.")) {
				threads.add(thread);
			}
		});
		return threads;
	}

	/** Lets the clock run on until every thread of the app's that the test started has ended. */
	public void awaitThreadsEnd() throws Exception {
		await(() -> {
			// Moves the shadowed SystemClock forward one second per poll, so delays measured on it
			// run out and the app's timed threads can finish.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			Set<Thread> started = appThreads();
			started.removeAll(threadsBefore);
			return started.isEmpty();
		});
	}
}
