/*
 * Walks the flows reached from the login screen's links against StandInServer. These are
 * three-step registration, password recovery, and the help screen's call. Each flow starts from a
 * freshly built WelcomeAct and moves forward with StandInRule.follow. Results travel back with
 * StandInRule.answer, innermost screen first. SMS codes are read back from the server log through
 * lastCode. At the end of each flow, UserBiz or the server log shows whether the server state
 * changed.
 */
package com.melvebex.weiqipeistockist.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.common.FindPasswordMobileAct;
import com.melvebex.weiqipeistockist.common.FindPasswordResetdAct;
import com.melvebex.weiqipeistockist.common.HelpAct;
import com.melvebex.weiqipeistockist.common.WebViewAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.fragment.home.SelectProvinceAct;
import com.melvebex.weiqipeistockist.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, password recovery, help and web pages, each from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Builds a fresh WelcomeAct, clicks the given link and returns the screen it started, or null
	 * if the click started nothing.
	 */
	private Activity fromLogin(int link) throws Exception {
		WelcomeAct login = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		login.findViewById(link).performClick();
		return StandInRule.follow(login);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits rather than asserting at once, because refusals come back from a background request
	 * before the toast shows.
	 */
	private static void toast(String text) throws Exception {
		StandInRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits until the server has logged a code for this mobile, which proves the request arrived;
	 * the caller then reads that code with lastCode.
	 */
	private void requestCode(Activity screen, int button, String mobile) throws Exception {
		screen.findViewById(button).performClick();
		StandInRule.await(() -> standIn.lastCode(mobile) != null);
	}

	@Test
	public void registerANewStockistAndLogIn() throws Exception {
		Activity base = fromLogin(R.id.tv_regist);
		assertEquals(RegistBaseAct.class, base.getClass());
		type(base, R.id.et_stor_name, "新店汽配");
		type(base, R.id.et_user_name, "陈老板");
		type(base, R.id.et_address, "中山路8号");
		base.findViewById(R.id.rl_choose_ppc).performClick();
		Activity province = StandInRule.follow(base);
		assertEquals(SelectProvinceAct.class, province.getClass());
		// The area list loads in the background; confirming before it arrives would return no
		// province.
		StandInRule.await(() -> App.getAreaInfo() != null);
		province.findViewById(R.id.tv_select_province_confirm).performClick();
		// Hands the province result back to the base screen, which later sends it on with
		// registration; the login at the end reads the province back.
		StandInRule.answer(base, province);
		assertEquals(10005, shadowOf(province).getResultCode());
		base.findViewById(R.id.btn_next_step).performClick();

		Activity mobile = StandInRule.follow(base);
		type(mobile, R.id.et_regist_mobile, "13912345678");
		requestCode(mobile, R.id.btn_get_verification_code, "13912345678");
		type(mobile, R.id.et_verification_code, standIn.lastCode("13912345678"));
		mobile.findViewById(R.id.tv_deal_detail).performClick();
		Activity agreement = StandInRule.follow(mobile);
		assertEquals(WebViewAct.class, agreement.getClass());
		StandInRule.await(() -> ((TextView) agreement.findViewById(R.id.tv_html5_str)).getText().toString().contains("注册"));
		agreement.findViewById(R.id.tv_operation).performClick();
		StandInRule.answer(mobile, agreement);
		mobile.findViewById(R.id.btn_next_step).performClick();
		// A dialog shows while the code is checked on the server, before the password step starts.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Peeks so that follow can still take the intent afterwards.
		StandInRule.await(() -> shadowOf(mobile).peekNextStartedActivity() != null);
		Activity password = StandInRule.follow(mobile);
		type(password, R.id.et_regist_password, "abc123");
		// Mismatched passwords are caught on the screen itself, so the toast is there at once with
		// no request.
		type(password, R.id.et_confirm_password, "abc124");
		password.findViewById(R.id.btn_regist).performClick();
		assertEquals(password.getString(R.string.msg_no_same), ShadowToast.getTextOfLatestToast());
		type(password, R.id.et_confirm_password, "abc123");
		password.findViewById(R.id.btn_regist).performClick();
		StandInRule.await(() -> shadowOf(password).peekNextStartedActivity() != null);

		Activity tips = StandInRule.follow(password);
		// The tips screen fetches its phone number from the server, so the test waits until the
		// number is shown.
		StandInRule.await(() -> "400-800-1234".equals(((TextView) tips.findViewById(R.id.tv_call_num)).getText().toString()));
		tips.onBackPressed();
		// Results go back innermost first: tips to password, password to mobile, mobile to base,
		// which then ends with code 10001 and finishes.
		StandInRule.answer(password, tips);
		StandInRule.answer(mobile, password);
		StandInRule.answer(base, mobile);
		assertEquals(10001, shadowOf(base).getResultCode());
		assertTrue(base.isFinishing());
		// Logging in with the new account shows that the server stored the store name and province
		// that were entered.
		UserInfo user = UserBiz.login("13912345678", "abc123");
		assertEquals("新店汽配", user.getStore());
		assertEquals("北京市", user.getProvice().getName());
	}

	@Test
	public void registrationRefusesAnEmptyStoreATakenNumberAndAWrongCode() throws Exception {
		Activity base = fromLogin(R.id.tv_regist);
		// An empty store name is refused with a toast before anything is started.
		base.findViewById(R.id.btn_next_step).performClick();
		assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(base).getNextStartedActivity());

		// Builds the second step directly with the extras the first step would pass, with empty
		// city and county codes.
		Intent step2 = new Intent().putExtra("provinceCode", "110000").putExtra("cityCode", "").putExtra("countryCode", "")
				.putExtra("storName", "新店").putExtra("userName", "陈").putExtra("address", "路");
		Activity mobile = Robolectric.buildActivity(RegistMobileAct.class, step2).setup().get();
		type(mobile, R.id.et_regist_mobile, "13800138000");
		// 13800138000 is the account the other tests log in with, so the code request is refused
		// as already registered.
		mobile.findViewById(R.id.btn_get_verification_code).performClick();
		toast("该手机号已注册");
		type(mobile, R.id.et_regist_mobile, "13911112222");
		requestCode(mobile, R.id.btn_get_verification_code, "13911112222");
		// Chooses a code that surely differs from the one sent: "111111" if the server sent
		// "000000", else "000000".
		type(mobile, R.id.et_verification_code, "000000".equals(standIn.lastCode("13911112222")) ? "111111" : "000000");
		// Accepts the agreement directly instead of through its web page, so the next step reaches
		// the code check.
		mobile.findViewById(R.id.iv_cofirm_deal).performClick();
		mobile.findViewById(R.id.btn_next_step).performClick();
		toast("验证码错误");
		// A refused code starts no further screen.
		assertEquals(null, shadowOf(mobile).getNextStartedActivity());
	}

	@Test
	public void recoverAPassword() throws Exception {
		// Recovery takes a mobile and an SMS code, then a new password; the old password must then
		// fail and the new one succeed.
		Activity find = fromLogin(R.id.tv_login_forget_password);
		assertEquals(FindPasswordMobileAct.class, find.getClass());
		type(find, R.id.et_find_password_mobile, "13800138000");
		requestCode(find, R.id.btn_find_password_get_verification_code, "13800138000");
		type(find, R.id.et_find_password_verification_code, standIn.lastCode("13800138000"));
		find.findViewById(R.id.btn_next_step).performClick();
		StandInRule.await(() -> shadowOf(find).peekNextStartedActivity() != null);
		Activity reset = StandInRule.follow(find);
		assertEquals(FindPasswordResetdAct.class, reset.getClass());
		type(reset, R.id.et_find_password_new, "newpass1");
		type(reset, R.id.et_find_password_confirm, "newpass2");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals(reset.getString(R.string.msg_no_same), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_find_password_confirm, "newpass1");
		reset.findViewById(R.id.btn_confirm).performClick();
		// The reset screen finishes only after the server accepts the new password; passing its
		// result back also finishes the first screen.
		StandInRule.await(() -> reset.isFinishing());
		StandInRule.answer(find, reset);
		assertTrue(find.isFinishing());
		assertEquals("诚信汽配", UserBiz.login("13800138000", "newpass1").getStore());
		try {
			UserBiz.login("13800138000", "123456");
			fail();
		} catch (BizFailure e) {
			assertEquals("手机号或密码错误", e.getCode());
		}
	}

	@Test
	public void helpCallsCustomerServiceWithoutACallRecord() throws Exception {
		Activity find = fromLogin(R.id.tv_login_forget_password);
		find.findViewById(R.id.tv_help).performClick();
		Activity help = StandInRule.follow(find);
		assertEquals(HelpAct.class, help.getClass());
		// The contact entry opens a call dialog once the number has arrived, and its call button
		// starts ACTION_CALL with a tel: URI built from the digits.
		help.findViewById(R.id.rl_contact_us).performClick();
		StandInRule.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4008001234", ((TextView) call.findViewById(R.id.tv_call_dialog_num)).getText().toString());
		call.findViewById(R.id.tv_dialog_call).performClick();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		// No logged line mentions call_tel_num, so calling from help reports nothing to the
		// server.
		assertFalse(standIn.server.log().toString().contains("call_tel_num"));
	}
}
