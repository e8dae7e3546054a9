package com.melvebex.weiqipeistockist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.entry.WelcomeAct;
import com.melvebex.weiqipeistockist.fragment.home.SearchAct;
import com.melvebex.weiqipeistockist.fragment.personalcenter.OrderAct;
import com.melvebex.weiqipeistockist.fragment.personalcenter.SettingActivity;
import com.melvebex.weiqipeistockist.fragment.personalcenter.ShopManagementActivity;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.http.Post;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public StandInRule standIn = new StandInRule();
	private MainActivity main;

	@Before
	public void logInAndOpenTheMainScreen() throws Exception {
		UserBiz.login("13800138000", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandInRule.await(() -> "12".equals(count(R.id.fl_personalcenter_order_tab_besend)));
	}

	private String count(int tab) {
		return ((TextView) main.findViewById(tab).findViewById(R.id.tv_tab_new_count)).getText().toString();
	}

	private void assertLoggedOut(Activity screen) throws Exception {
		StandInRule.await(() -> screen.isFinishing());
		assertNull(App.getCurrentUser());
		assertEquals(WelcomeAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRequestAnswered1103LogsOut() throws Exception {
		// Another login issues a new token, so the one the app holds is refused.
		new Post(BaseWeb.API_URL + "/app/user/login").execute("mobile", "13800138000", "password", "123456");
		main.sendBroadcast(new Intent("count"));
		assertLoggedOut(main);
	}

	@Test
	public void pushesRefreshTheCountsAndOpenTheMainScreen() throws Exception {
		int before = standIn.requests("/app/order/count");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		StandInRule.await(() -> standIn.requests("/app/order/count") > before);
		assertEquals("reg-1", main.getAppCache().getmJPushId());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(3, opened.getIntExtra("type", 0));
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void theSearchBoxAndTheProvinceLabel() throws Exception {
		main.findViewById(R.id.tv_home_search).performClick();
		assertEquals(SearchAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_home_position).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pick, 10005, new Intent().putExtra("provinceCode", "440000").putExtra("provinceName", "广东省"));
		assertEquals("440000", main.getAppCache().getCurrentPosition());
		assertEquals("广东省", ((TextView) main.findViewById(R.id.tv_home_position)).getText().toString());
	}

	@Test
	public void anOrderTabOpensTheListAndItsAnswerRefreshesTheCounts() throws Exception {
		main.findViewById(R.id.fl_personalcenter_order_tab_besend).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderAct.class.getName(), list.getComponent().getClassName());
		int before = standIn.requests("/app/order/count");
		shadowOf(main).receiveResult(list, -10001, null);
		StandInRule.await(() -> standIn.requests("/app/order/count") > before);
	}

	@Test
	public void sharingReachesNoPlatform() throws Exception {
		main.findViewById(R.id.rl_my_share).performClick();
		assertEquals("分享失败 : error code : -1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsLogOut() throws Exception {
		main.findViewById(R.id.rl_my_set).performClick();
		Activity settings = StandInRule.follow(main);
		assertEquals(SettingActivity.class, settings.getClass());
		settings.findViewById(R.id.logout).performClick();
		assertLoggedOut(settings);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewVersionIsAnsweredFromSettingsAndDownloaded() throws Exception {
		StandInRule.await(() -> MainActivity.isUpdate);
		ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = leaving.get();
		main.findViewById(R.id.rl_my_set).performClick();
		Intent settingsIntent = shadowOf(main).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
		settings.findViewById(R.id.btn_show_version).performClick();
		assertEquals(10003, shadowOf(settings).getResultCode());
		Intent result = shadowOf(settings).getResultIntent();
		assertEquals(BaseWeb.API_URL + "/download/stockist.apk", result.getStringExtra("path"));
		shadowOf(main).receiveResult(settingsIntent, 10003, result);
		// The user leaves before the download ends: the install starts all the same.
		leaving.pause().stop().destroy();
		StandInRule.await(() -> {
			Intent install = shadowOf(main).peekNextStartedActivity();
			return install != null && Intent.ACTION_VIEW.equals(install.getAction());
		});
		assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
	}

	@Test
	public void aCrashAfterTheScreenIsLeftStartsTheMainScreenInANewProcess() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void shopManagementSavesEachChange() throws Exception {
		main.findViewById(R.id.rl_shop_management).performClick();
		ShopManagementActivity shop = (ShopManagementActivity) StandInRule.follow(main);
		Intent address = null;
		shop.findViewById(R.id.tv_shop_address).performClick();
		address = shadowOf(shop).getNextStartedActivity();
		assertEquals("天河路100号", address.getStringExtra("ADDRESS"));
		shadowOf(shop).receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("ADDRESS", "天河路200号"));
		StandInRule.await(() -> "天河路200号".equals(App.getCurrentUser().getAddress()));
		assertEquals("天河路200号", ((TextView) shop.findViewById(R.id.tv_shop_address)).getText().toString());
		tap(shop.findViewById(R.id.sb_shop_enable));
		StandInRule.await(() -> App.getCurrentUser().getOpen() == 0);
		tap(shop.findViewById(R.id.sb_shop_enable_voucher));
		StandInRule.await(() -> App.getCurrentUser().getUsejuan() == 2);
		tap(shop.findViewById(R.id.sb_shop_enable));
		StandInRule.await(() -> App.getCurrentUser().getOpen() == 1);
		UserInfo saved = UserBiz.login("13800138000", "123456");
		assertEquals(1, saved.getOpen());
		assertEquals(2, saved.getUsejuan());
		assertEquals("天河路200号", App.getCurrentUser().getAddress());
	}

	/** A finger's tap: down and up at one point. */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
