/*
 * Covers the start of the app: SplashAct, then login, then the main screen, against StandInServer.
 * loginScreen checks that the splash screen hands over to WelcomeAct and builds that screen from
 * the same intent. fill types both fields and clicks login. Local checks show their toast at once;
 * server answers are awaited on the main looper. A login already stored through UserBiz makes the
 * splash screen go straight to MainActivity.
 */
package com.melvebex.weiqipeistockist.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Consumes the intent, so each started screen can be read only once.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	private WelcomeAct loginScreen() {
		Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		Intent next = next(splash);
		assertEquals(WelcomeAct.class.getName(), next.getComponent().getClassName());
		// With no stored login, the splash screen finishes itself after starting the login screen,
		// so back does not return to it.
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(WelcomeAct.class, next).setup().get();
	}

	private static void fill(Activity a, String mobile, String password) {
		((EditText) a.findViewById(R.id.et_login_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_login_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void startLoginAndLandOnTheMainScreen() throws Exception {
		final WelcomeAct login = loginScreen();
		fill(login, "13800138000", "123456");
		// The login request runs in the background, so the test waits for the screen to finish
		// before reading what it started.
		StandInRule.await(() -> login.isFinishing());
		Intent main = next(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("诚信汽配", App.getCurrentUser().getStore());
		final MainActivity mainAct = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final TextView besend = (TextView) mainAct.findViewById(R.id.fl_personalcenter_order_tab_besend)
				.findViewById(R.id.tv_tab_new_count);
		// The order counts load after the screen opens; "12" is the to-send count the server
		// returns for this account.
		StandInRule.await(() -> "12".equals(besend.getText().toString()));
		assertEquals("诚信汽配", ((TextView) mainAct.findViewById(R.id.tv_store_name)).getText().toString());
	}

	@Test
	public void aStoredLoginStartsAtTheMainScreen() throws Exception {
		// Logging in through UserBiz first stores the user, so the splash screen skips the login
		// screen.
		UserBiz.login("13800138000", "123456");
		Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		WelcomeAct login = loginScreen();
		fill(login, "", "123456");
		// Empty and malformed mobiles are refused on the screen with no request, so the toast can
		// be read at once.
		assertEquals(login.getString(R.string.msg_empty_mobile_regist), ShadowToast.getTextOfLatestToast());
		fill(login, "12345", "123456");
		assertEquals(login.getString(R.string.msg_account_invalid), ShadowToast.getTextOfLatestToast());
		fill(login, "13800138000", "wrong");
		// The wrong password needs the server's answer, so this toast is awaited.
		StandInRule.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves no current user and starts no screen.
		assertNull(App.getCurrentUser());
		assertNull(next(login));
	}
}
