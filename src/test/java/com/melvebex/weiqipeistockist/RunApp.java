/*
 * Drives the app end to end in a single test, the way a user would. It builds SplashAct, then
 * loops over every activity the app starts: it lets the main looper settle, prints the screen's
 * visible texts and saves a PNG of it. When a screen has the login mobile field, the loop fills
 * mobile and password from system properties, clicks login and waits for that screen to finish. If
 * the screen never finishes, it is shown once more and the run ends there. StandInRule.follow
 * supplies the next started activity, and the loop stops when there is none.
 */
package com.melvebex.weiqipeistockist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.entry.SplashAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do, under Robolectric (its host here), against the server stand-in:
 * SplashAct, the login form filled with -Dmobile and -Dpassword (the seeded account by default),
 * then each screen it lands on, whose texts are printed and whose screenshot goes to target/screens.
 * Run: mvn -q test -Dtest=RunApp -Dmobile=13800138000 -Dpassword=123456
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Rule
	public StandInRule standIn = new StandInRule();
	/**
	 * Counts the screens shown in this run so that screenshot names sort in visiting order, e.g.
	 * 01-SplashAct.png, then 02-WelcomeAct.png.
	 */
	private int screen;

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashAct.class).setup().get();
		while (activity != null) {
			final Activity current = activity;
			// Settling before show lets results of background loads reach the views before they
			// are read and drawn.
			settle(1000);
			show(current);
			if (current.findViewById(R.id.et_login_mobile) != null) {
				((EditText) current.findViewById(R.id.et_login_mobile)).setText(System.getProperty("mobile", "13800138000"));
				((EditText) current.findViewById(R.id.et_login_password)).setText(System.getProperty("password", "123456"));
				current.findViewById(R.id.btn_login).performClick();
				// Polls at most 100 times at about 100 ms each, so roughly ten seconds, until the
				// login request finishes the activity.
				for (int i = 0; i < 100 && !current.isFinishing(); i++) {
					settle(100);
				}
				// A screen that is still open means the login was refused or stalled; its final
				// state, with any message, is captured and the test returns without failing.
				if (!current.isFinishing()) {
					show(current);
					return;
				}
			}
			activity = StandInRule.follow(current);
		}
	}

	/** Lets background work finish and its results reach the screen. */
	private static void settle(long millis) throws InterruptedException {
		// Waits in real time, running the main looper every 20 ms so results posted from
		// background threads are handled; the idle after the loop catches posts that arrived
		// during the last sleep.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// Math.max keeps both sizes at least 1, because createBitmap rejects a zero size, which a
		// view that has not been laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The pre-increment makes the first file 01, and %02d pads single digits so names sort
		// correctly up to 99 screens.
		File file = new File(dir, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + file);
	}

	/**
	 * Depth-first walk that appends the text of each visible TextView as " [text]", skipping empty
	 * ones. The visibility check returns before recursing, so a hidden group hides its whole
	 * subtree. EditText and Button extend TextView, so typed values and button labels are
	 * included.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
