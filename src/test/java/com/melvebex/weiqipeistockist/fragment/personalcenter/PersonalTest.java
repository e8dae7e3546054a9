/*
 * Drives the personal center's voucher, bill, statistics, profile and points screens under
 * Robolectric after logging in through UserBiz. Most tests open a screen by clicking a row on
 * MainActivity and following the activity it started, then build row views straight from adapters
 * and check them on screen and through VoucherBiz or a fresh login. Screens that return data, such
 * as the picture grid, get their result handed back with StandInRule.answer. The profile test
 * borrows the gallery provider from ShopManagementTest so the picture picker finds one image.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.common.WebViewAct;
import com.melvebex.weiqipeistockist.utils.http.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Vouchers, bills, statistics, profile and points, from the personal center and its settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	@Rule
	public StandInRule standIn = new StandInRule();
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		UserBiz.login("13800138000", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void noWorkerThreadOutlivesItsWork() throws Exception {
		standIn.awaitThreadsEnd();
	}

	/**
	 * Clicks a row on MainActivity and returns the activity that click started; needs main from
	 * logIn.
	 */
	private Activity open(int row) throws Exception {
		main.findViewById(row).performClick();
		return StandInRule.follow(main);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Reads the text of a TextView inside a row; the cast fails if id is some other view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myVouchersAreListedAndDeletedInEditMode() throws Exception {
		Activity vouchers = open(R.id.rl_my_voucher);
		ListView list = list(vouchers, R.id.my_voucher_list);
		// The account starts with three vouchers.
		StandInRule.await(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("满200减20", text(first, R.id.name));
		// Outside edit mode the delete button is INVISIBLE, so it keeps its space but cannot be
		// seen.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.delete).getVisibility());
		// tv_change turns on edit mode; a freshly built row then has a usable delete button.
		vouchers.findViewById(R.id.tv_change).performClick();
		View editing = list.getAdapter().getView(0, null, list);
		editing.findViewById(R.id.delete).performClick();
		StandInRule.await(() -> list.getAdapter().getCount() == 2);
		// The deletion reached the server: VoucherBiz.index(0) now returns two.
		assertEquals(2, VoucherBiz.index(0).size());
		// Back in edit mode only leaves edit mode, restoring the label, and does not finish the
		// screen.
		vouchers.onBackPressed();
		assertEquals("编辑", ((TextView) vouchers.findViewById(R.id.tv_change)).getText().toString());
		assertTrue(!vouchers.isFinishing());
	}

	@Test
	public void addAVoucherWithItsRequiredFields() throws Exception {
		Activity vouchers = open(R.id.rl_my_voucher);
		vouchers.findViewById(R.id.add_voucher).performClick();
		Activity add = StandInRule.follow(vouchers);
		String[][] steps = { { "请填写代金券金额", "30" }, { "请填写代金券满额", "300" }, { "请填写代金券有效期", "30" } };
		int[] fields = { R.id.voucher_money, R.id.voucher_limit, R.id.voucher_indate };
		// Each empty submit names the first missing field in order money, limit, validity; the
		// loop then fills exactly that field, so the next submit moves on to the next one.
		for (int i = 0; i < steps.length; i++) {
			add.findViewById(R.id.ok).performClick();
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
			((EditText) add.findViewById(fields[i])).setText(steps[i][1]);
		}
		add.findViewById(R.id.ok).performClick();
		StandInRule.await(() -> add.isFinishing());
		// The saved voucher brings the server's list from three to four.
		assertEquals(4, VoucherBiz.index(0).size());
	}

	@Test
	public void billsFollowTheChosenFilter() throws Exception {
		Activity bills = open(R.id.rl_bill_management);
		ListView list = list(bills, R.id.listView);
		// The adapter may be null until the first load, hence the null check; the opening view
		// shows two of three bills.
		StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		bills.findViewById(R.id.button_yi).performClick();
		StandInRule.await(() -> list.getAdapter().getCount() == 1);
		// The selected filter button gets white text; when it is no longer selected it goes back
		// to black.
		assertEquals(bills.getResources().getColor(R.color.white), ((Button) bills.findViewById(R.id.button_yi)).getCurrentTextColor());
		bills.findViewById(R.id.button_all).performClick();
		StandInRule.await(() -> list.getAdapter().getCount() == 3);
		assertEquals(bills.getResources().getColor(R.color.black), ((Button) bills.findViewById(R.id.button_yi)).getCurrentTextColor());
	}

	@Test
	public void statisticsShowTheMoneyOfEachDay() throws Exception {
		Activity bills = open(R.id.rl_bill_management);
		bills.findViewById(R.id.tv_change).performClick();
		Activity stats = StandInRule.follow(bills);
		ListView list = list(stats, R.id.listView);
		// Waits for at least one day of statistics before building its row.
		StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View day = list.getAdapter().getView(0, null, list);
		String online = text(day, R.id.tv_online_money_num);
		String offline = text(day, R.id.tv_offline_money_num);
		// Each amount must have exactly two decimals, such as 12.50; the failing text is the
		// assertion message.
		assertTrue(online, online.matches("\\d+\\.\\d\\d"));
		assertTrue(offline, offline.matches("\\d+\\.\\d\\d"));
		assertTrue(text(day, R.id.tv_all_money_num).matches("\\d+\\.\\d\\d"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theProfileIsSavedAndShownInThePersonalCenter() throws Exception {
		Activity settings = open(R.id.rl_my_set);
		settings.findViewById(R.id.update).performClick();
		Activity profile = StandInRule.follow(settings);
		assertEquals("诚信汽配", ((EditText) profile.findViewById(R.id.stor_name)).getText().toString());
		assertEquals("老王", ((EditText) profile.findViewById(R.id.nick_name)).getText().toString());
		((EditText) profile.findViewById(R.id.stor_name)).setText("诚信汽配旗舰店");
		// The head picture from before the change, so the upload can be proved to replace it.
		String seeded = App.getCurrentUser().getHeadpic();
		ShopManagementTest.Gallery.addPicture();
		profile.findViewById(R.id.header_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.get_pic_from_gallery).performClick();
		Activity grid = StandInRule.follow(profile);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Cell 1 is the gallery picture; the grid holds one other cell at position 0.
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.image).performClick();
		grid.findViewById(R.id.tv_change).performClick();
		// Hands the grid's chosen picture back to the profile screen.
		StandInRule.answer(profile, grid);
		assertNotNull(((ImageView) profile.findViewById(R.id.iv_header_pic)).getDrawable());
		profile.findViewById(R.id.save).performClick();
		StandInRule.await(() -> profile.isFinishing());
		assertEquals("诚信汽配旗舰店", App.getCurrentUser().getStore());
		// A fresh login reads the user back from the server, so the new headpic path and the
		// downloaded file prove the upload landed.
		String headpic = UserBiz.login("13800138000", "123456").getHeadpic();
		File served = File.createTempFile("served", ".jpg");
		HttpUtil.downloadFile(BaseWeb.API_URL + headpic, served, null);
		assertTrue(headpic, !headpic.equals(seeded) && served.length() > 0);
		// A new MainActivity shows the new store name.
		Activity resumed = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("诚信汽配旗舰店", ((TextView) resumed.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("诚信汽配旗舰店", UserBiz.login("13800138000", "123456").getStore());
	}

	@Test
	public void pointsAndThePointsRule() throws Exception {
		Activity settings = open(R.id.rl_my_set);
		settings.findViewById(R.id.my_points_counts).performClick();
		Activity points = StandInRule.follow(settings);
		// The account holds 320 points.
		assertEquals("320", ((TextView) points.findViewById(R.id.my_points_counts)).getText().toString());
		points.findViewById(R.id.points_rule).performClick();
		Intent rule = shadowOf(points).getNextStartedActivity();
		// The rule opens WebViewAct with urlType 5; building it from that intent shows text about
		// points with the operation view hidden.
		assertEquals(5, rule.getIntExtra("urlType", 0));
		Activity page = Robolectric.buildActivity(WebViewAct.class, rule).setup().get();
		StandInRule.await(() -> ((TextView) page.findViewById(R.id.tv_html5_str)).getText().toString().contains("积分"));
		assertEquals(View.GONE, page.findViewById(R.id.tv_operation).getVisibility());
		ListView list = list(points, R.id.my_voucher_list);
		// Two exchangeable vouchers: 20 and 60, both at 100 points each.
		StandInRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("￥20.0", text(list.getAdapter().getView(0, null, list), R.id.denomination));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("￥60.0", text(row, R.id.denomination));
		assertEquals("满500减60", text(row, R.id.type));
		assertEquals("100分/张", text(row, R.id.unit_price));
		// Each row starts at one piece; one add makes two, and the total is pieces times
		// denomination, 2 × 60.0 = 120.00.
		row.findViewById(R.id.add).performClick();
		row.findViewById(R.id.ok).performClick();
		Activity exchange = StandInRule.follow(points);
		assertEquals("x2", text(exchange.getWindow().getDecorView(), R.id.pieces));
		assertEquals("120.00", text(exchange.getWindow().getDecorView(), R.id.total));
		exchange.findViewById(R.id.ll_back).performClick();
		assertTrue(exchange.isFinishing());
		// Four more adds take the count from 2 to 6, and 6 × 100 = 600 points is more than 320, so
		// the exchange is refused.
		for (int i = 0; i < 4; i++) {
			row.findViewById(R.id.add).performClick();
		}
		assertEquals("6", text(row, R.id.pieces));
		row.findViewById(R.id.ok).performClick();
		Activity tooMany = StandInRule.follow(points);
		tooMany.findViewById(R.id.ok_exchange).performClick();
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		// Reusing the second row as convertView still shows 1 for the first voucher, so counts
		// belong to items, not to views.
		View first = list.getAdapter().getView(0, row, list);
		assertEquals("1", text(first, R.id.pieces));
		first.findViewById(R.id.add).performClick();
		assertEquals("2", text(first, R.id.pieces));
	}
}
