/*
 * Drives the order screens reached from the main activity's personal-center tabs under
 * Robolectric, logging in before each test and waiting on worker threads after it. Each test
 * clicks a tab, takes the OrderAct it started, waits until the list holds the expected row count,
 * then clicks views inside rows built straight from the adapter. Results are checked both on
 * screen and by querying OrderBiz again, for example status "2" pages for the to-be-shipped tab.
 * The helpers share the main field set in logIn, so they only work once setup has run. The
 * expected counts are what each test starts from: three unpaid, ten to ship on page one, two
 * shipped, three completed and five refunds.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.common.ShowOrderImageAct;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The order jobs, each from the personal center's order tabs. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * The rule instance is also read directly for its request count per path and its server log.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		// Logging in before the activity is built, so MainActivity is created with a current user.
		UserBiz.login("13800138000", "123456");
		// setup() runs create, start and resume, so the tab views exist and can be clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void noWorkerThreadOutlivesItsWork() throws Exception {
		// Blocks until threads the test started have ended, so no background request runs on into
		// the next test.
		standIn.awaitThreadsEnd();
	}

	/**
	 * The activity StandInRule.follow returns for main is cast to OrderAct, then the wait holds
	 * until the adapter reports exactly rows items; callers must pass the tab's exact first-page
	 * count or the wait cannot succeed.
	 */
	private OrderAct tab(int tabId, int rows) throws Exception {
		main.findViewById(tabId).performClick();
		OrderAct orders = (OrderAct) StandInRule.follow(main);
		StandInRule.await(() -> list(orders).getAdapter().getCount() == rows);
		return orders;
	}

	private static ListView list(Activity orders) {
		return (ListView) orders.findViewById(R.id.lv_orderinfos);
	}

	/** The row view of an order, as the list shows it. */
	private static View row(Activity orders, int position) {
		ListView list = list(orders);
		// A row built with a null convertView is bound to that position even if the ListView never
		// laid it out, so clicks reach that row's own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static OrderInfo order(String status, int index) throws Exception {
		// Reads page 1 of a status from OrderBiz, apart from the UI, so tests can learn ids and
		// fields; index is a position in that page and the cast assumes it holds OrderInfo.
		List<BaseModel> list = OrderBiz.index(status, 1);
		return (OrderInfo) list.get(index);
	}

	private static void confirmDialog() {
		// Call only right after an action that opened a dialog; otherwise this clicks an older
		// dialog or fails on null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_dialog_call).performClick();
	}

	@Test
	public void aTabListsItsStateAndPagesByTenAtTheEnd() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_besend, 10);
		assertEquals("待发货", ((TextView) orders.findViewById(R.id.tv_order_title)).getText().toString());
		ListView list = list(orders);
		// Selecting the last of ten rows makes the list fetch page two; the wait for 12 means that
		// page adds two rows.
		list.setSelection(9);
		StandInRule.await(() -> list.getAdapter().getCount() == 12);
		// Selecting the new last row, sleeping and then waiting until OrderListView is neither
		// refreshing nor loading gives a third load the chance to happen before requests are
		// counted.
		list.setSelection(11);
		Thread.sleep(300);
		StandInRule.await(() -> !((OrderListView) list).isRefreshOrLoading());
		// Two index requests, page one and page two: reaching the end after a short page must not
		// fetch again.
		assertEquals(2, standIn.requests("/app/order/index"));
		// Switching to all orders reloads the same list to ten rows under a new title.
		orders.findViewById(R.id.tv_all).performClick();
		StandInRule.await(() -> "全部订单".equals(((TextView) orders.findViewById(R.id.tv_order_title)).getText().toString())
				&& list.getAdapter().getCount() == 10);
		// The first back press returns to the tab the screen opened with instead of leaving; only
		// the second finishes it.
		orders.findViewById(R.id.ll_back).performClick();
		assertEquals("待发货", ((TextView) orders.findViewById(R.id.tv_order_title)).getText().toString());
		orders.findViewById(R.id.ll_back).performClick();
		assertTrue(orders.isFinishing());
	}

	@Test
	public void deleteAnUnpaidOrder() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_bepayment, 3);
		// Delete only asks; nothing is removed until the dialog is confirmed.
		row(orders, 0).findViewById(R.id.tv_order_delete).performClick();
		confirmDialog();
		StandInRule.await(() -> list(orders).getAdapter().getCount() == 2);
		// The unpaid tab's orders are the server's status "1" page, which now holds two.
		assertEquals(2, OrderBiz.index("1", 1).size());
	}

	@Test
	public void shipAnOrderWithACourierAndVouchers() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_besend, 10);
		// The id is read before shipping so the order can be fetched with OrderBiz.show
		// afterwards, when it has left this page.
		String orderid = order("2", 0).getOrderid();
		row(orders, 0).findViewById(R.id.button_confirm_send).performClick();
		SendOutGoodsActivity ship = (SendOutGoodsActivity) StandInRule.follow(orders);
		// The click is repeated until a dialog is showing, so it works whether or not the courier
		// choices were ready at the first click.
		StandInRule.await(() -> {
			ship.findViewById(R.id.ll_order_send_out_way).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ListView couriers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choice_banks);
		couriers.getAdapter().getView(0, null, couriers).performClick();
		assertEquals("顺丰快递", ((EditText) ship.findViewById(R.id.cet_order_send_out_name)).getText().toString());
		((EditText) ship.findViewById(R.id.cet_order_send_out_num)).setText("SF123");
		ship.findViewById(R.id.ll_present_voucher_p).performClick();
		PresentVoucherActivity vouchers = (PresentVoucherActivity) StandInRule.follow(ship);
		ListView voucherList = (ListView) vouchers.findViewById(R.id.my_voucher_list);
		StandInRule.await(() -> voucherList.getAdapter().getCount() == 2);
		View first = voucherList.getAdapter().getView(0, null, voucherList);
		// Two clicks on the first voucher; the server log check below expects j_1 in the shipping
		// request.
		first.findViewById(R.id.added).performClick();
		first.findViewById(R.id.added).performClick();
		vouchers.findViewById(R.id.add_voucher).performClick();
		// Delivers the voucher screen's result to the shipping screen, since Robolectric does not
		// pass activity results by itself.
		StandInRule.answer(ship, vouchers);
		ship.findViewById(R.id.ok).performClick();
		StandInRule.await(() -> ship.isFinishing());
		// The shipping screen ends with result code 100007, the same value the refund test passes
		// as requestCode.
		assertEquals(100007, shadowOf(ship).getResultCode());
		OrderInfo shipped = OrderBiz.show(orderid);
		assertEquals(3, shipped.getStatus());
		assertEquals("顺丰快递", shipped.getExpress());
		assertEquals("SF123", shipped.getExpress_num());
		// Status "2" had 12 orders over two pages; shipping one leaves 10 + 1 = 11.
		assertEquals(11, OrderBiz.index("2", 1).size() + OrderBiz.index("2", 2).size());
		assertTrue(standIn.server.log().stream().anyMatch(l -> l.contains("fahuo") && l.contains("j_1")));
	}

	@Test
	public void addLogisticsToAShippedOrderNeedsBothFields() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_bereceive, 2);
		// Chooses whichever of the first two shipped orders the first one's empty express field
		// points to; row index and page index are assumed to match.
		int index = order("3", 0).getExpress().isEmpty() ? 0 : 1;
		String orderid = order("3", index).getOrderid();
		row(orders, index).findViewById(R.id.button_add_wuliu_info).performClick();
		Activity edit = StandInRule.follow(orders);
		// With both fields empty the name toast wins, then the number toast, so the name is
		// checked first.
		edit.findViewById(R.id.ok).performClick();
		assertEquals("请填写物流名称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.cet_order_send_out_name)).setText("圆通快递");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.cet_order_send_out_num)).setText("YT9");
		edit.findViewById(R.id.ok).performClick();
		StandInRule.await(() -> edit.isFinishing());
		assertEquals("YT9", OrderBiz.show(orderid).getExpress_num());
	}

	@Test
	public void reportACompletedOrderOnce() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_completed, 3);
		// Picks a completed order not yet reported (jubao 0) among the first two, so the first
		// report is accepted.
		int fresh = order("4", 0).getJubao() == 0 ? 0 : 1;
		row(orders, fresh).findViewById(R.id.button_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// An empty reason is refused by a toast before anything is sent.
		report.findViewById(R.id.tv_dialog_call).performClick();
		assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
		EditText reason = (EditText) report.findViewById(R.id.et_order_jb_msg);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, reason.getInputType());
		reason.setText("买家恶意差评");
		report.findViewById(R.id.tv_dialog_call).performClick();
		// The success toast comes from the request; the list then reloads to the same three rows
		// with the chosen order marked jubao 1.
		StandInRule.await(() -> "举报成功，等待审核！".equals(ShadowToast.getTextOfLatestToast()));
		StandInRule.await(() -> list(orders).getAdapter().getCount() == 3
				&& ((OrderInfo) list(orders).getAdapter().getItem(fresh)).getJubao() == 1);
		// A second report on the same order gets a refusal toast straight after confirming.
		row(orders, fresh).findViewById(R.id.button_report).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_order_jb_msg)).setText("again");
		confirmDialog();
		assertEquals("您已经举报过此订单！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refundsAreAgreedRefusedAndConfirmed() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_refund, 5);
		List<String> asked = new java.util.ArrayList<String>();
		// Collects refund orders with status 1; at least two are needed, one to agree and one to
		// refuse.
		for (BaseModel refund : OrderBiz.index("5", 1)) {
			if (((OrderInfo) refund).getStatus() == 1) {
				asked.add(((OrderInfo) refund).getOrderid());
			}
		}
		String agreed = asked.get(0);
		String refused = asked.get(1);
		for (String[] decision : new String[][] { { agreed, "yes" }, { refused, "no" } }) {
			// The refund screen is built directly from an intent carrying orderid and requestCode,
			// not through the list.
			Intent detail = new Intent().putExtra("orderid", decision[0]).putExtra("requestCode", 100007);
			Activity refund = Robolectric.buildActivity(OrderRefundAct.class, detail).setup().get();
			// Waits until the amount is shown, so the order details have loaded before deciding.
			StandInRule.await(() -> ((TextView) refund.findViewById(R.id.tv_money)).getText().length() > 0);
			refund.findViewById("yes".equals(decision[1]) ? R.id.btn_yes_refund : R.id.btn_no_refund).performClick();
			StandInRule.await(() -> refund.isFinishing());
		}
		// Agreeing moves the order to status 2, refusing to status 5.
		assertEquals(2, OrderBiz.show(agreed).getStatus());
		assertEquals(5, OrderBiz.show(refused).getStatus());
		int returned = -1;
		// Keeps the last position on page one with status 3; if none has it, returned stays -1 and
		// order() fails.
		for (int i = 0; i < 5; i++) {
			returned = order("5", i).getStatus() == 3 ? i : returned;
		}
		String returnedId = order("5", returned).getOrderid();
		// Uses the same position in the list, assuming the list shows page one in server order;
		// confirming moves the order to status 4.
		row(orders, returned).findViewById(R.id.button_order_confirm).performClick();
		confirmDialog();
		StandInRule.await(() -> "收货成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, OrderBiz.show(returnedId).getStatus());
	}

	@Test
	public void orderDetailShowsTheBuyerWhosePictureOpensBig() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_besend, 10);
		OrderInfo first = order("2", 0);
		row(orders, 0).findViewById(R.id.rl_order_detail).performClick();
		Activity detail = StandInRule.follow(orders);
		StandInRule.await(() -> ((TextView) detail.findViewById(R.id.tv_shop_name)).getText().length() > 0);
		// The detail screen shows the buyer's store from the order's custom field.
		assertEquals(first.getCustom().getStore(), ((TextView) detail.findViewById(R.id.tv_shop_name)).getText().toString());
		View head = detail.findViewById(R.id.rciv_shop_img);
		// Waits for the picture's click listener, which is not necessarily there right after
		// setup; clicking earlier would start nothing.
		StandInRule.await(() -> head.hasOnClickListeners());
		head.performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		// The picture screen is started with the buyer's headpic as picurl.
		assertEquals(first.getCustom().getHeadpic(), big.getStringExtra("picurl"));
		Activity image = Robolectric.buildActivity(ShowOrderImageAct.class, big).setup().get();
		// A drawable is set at once, and the progress view pb_load_local is hidden once loading
		// ends.
		assertNotNull(((android.widget.ImageView) image.findViewById(R.id.image)).getDrawable());
		StandInRule.await(() -> image.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
	}

	@Test
	public void chatFromAnOrderAndCreateAnOrderThere() throws Exception {
		OrderAct orders = tab(R.id.fl_personalcenter_order_tab_besend, 10);
		OrderInfo first = order("2", 0);
		row(orders, 0).findViewById(R.id.button_order_contact_merchant).performClick();
		ChatActivity chat = (ChatActivity) StandInRule.follow(orders);
		// The chat title is the order's store.
		assertEquals(first.getStore(), ((TextView) chat.findViewById(R.id.name)).getText().toString());
		// An empty message is refused with a toast and not sent.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("您好，已备货");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("您好，已备货", ((ListView) chat.findViewById(R.id.list)).getAdapter().getItem(0));
		// A second chat screen from the same intent shows one message, so sent messages outlive
		// the activity that sent them.
		Activity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		assertEquals(1, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());

		chat.findViewById(R.id.btn_more).performClick();
		Activity create = StandInRule.follow(chat);
		((EditText) create.findViewById(R.id.et_order_msg)).setText("机油一桶");
		// The create click is repeated until the amount toast appears: content alone is refused
		// while the amount is empty.
		StandInRule.await(() -> {
			create.findViewById(R.id.btn_affirm_create).performClick();
			return "请填写订单金额".equals(ShadowToast.getTextOfLatestToast());
		});
		((EditText) create.findViewById(R.id.ed_voucher_money)).setText("88");
		create.findViewById(R.id.btn_affirm_create).performClick();
		// Order creation is asynchronous, so the test waits for a started activity before
		// following it.
		StandInRule.await(() -> shadowOf(create).peekNextStartedActivity() != null);
		Activity success = StandInRule.follow(create);
		assertEquals("机油一桶", ((TextView) success.findViewById(R.id.order_content)).getText().toString());
		success.findViewById(R.id.back_chat_btn).performClick();
		// Returning from the success screen finishes the create screen.
		StandInRule.answer(create, success);
		assertTrue(create.isFinishing());
		// The new order is unpaid: status "1" goes from three to four.
		assertEquals(4, OrderBiz.index("1", 1).size());
		// Nothing was started from the chat screen itself; the create screen holds the rest of the
		// flow.
		assertNull(shadowOf(chat).getNextStartedActivity());
	}
}
