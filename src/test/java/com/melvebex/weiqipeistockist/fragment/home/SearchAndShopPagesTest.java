/*
 * Tests the pages reached from the main screen against StandInServer. Before each test, the
 * account is logged in through UserBiz and MainActivity is built. Screens are built directly or
 * followed from clicks, and server data are awaited on the main looper. The app cache reached
 * through MainActivity holds the current province and the contact list, so changes made on one
 * screen show on screens built later. Setting BaseWeb.API_URL to a closed port makes a request
 * fail on purpose.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.GoodsBiz;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.api.biz.ShopBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.common.ShowOrderImageAct;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.fragment.personalcenter.OrderDetailAct;
import com.melvebex.weiqipeistockist.fragment.personalcenter.ShopManagementTest;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/** Search, results, province, shop page and customer page, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndShopPagesTest {
	@Rule
	public StandInRule standIn = new StandInRule();
	/**
	 * Built anew in logIn for each test; its app cache is where the province and contacts that
	 * later screens read are kept.
	 */
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		UserBiz.login("13800138000", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SearchAct search() throws Exception {
		main.findViewById(R.id.tv_home_search).performClick();
		SearchAct search = (SearchAct) StandInRule.follow(main);
		LinearLayout hot = (LinearLayout) search.findViewById(R.id.ll_hot_search);
		// The hot terms arrive from the server as two rows; until they do, clicks on them reach
		// nothing.
		StandInRule.await(() -> hot.getChildCount() == 2);
		return search;
	}

	private static Intent searchFor(SearchAct search, String term) {
		((EditText) search.findViewById(R.id.et_home_search)).setText(term);
		search.findViewById(R.id.tv_home_search).performClick();
		// Returns the intent the search started, removing it, or null if the click started
		// nothing.
		return shadowOf(search).getNextStartedActivity();
	}

	private static ListView results(Activity result, int rows) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.lv_shoplist);
		// Waits for an exact count, so a page larger or smaller than expected ends in a timeout.
		StandInRule.await(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private ShopDetailAct shopPage(int shopId) throws Exception {
		ShopDetailAct shop = Robolectric.buildActivity(ShopDetailAct.class, new Intent().putExtra("userid", shopId)).setup().get();
		// The title is filled only when the shop info has arrived, which marks the page as loaded.
		StandInRule.await(() -> ((TextView) shop.findViewById(R.id.tv_home_shop_detail_title)).getText().length() > 0);
		return shop;
	}

	@Test
	public void searchShowsHotTermsAndKeepsTheHistory() throws Exception {
		SearchAct search = search();
		View firstRow = ((LinearLayout) search.findViewById(R.id.ll_hot_search)).getChildAt(0);
		assertEquals("刹车片", ((TextView) firstRow.findViewById(R.id.tv_hot_search_2)).getText().toString());
		firstRow.findViewById(R.id.tv_hot_search_3).performClick();
		assertEquals("轮胎", shadowOf(search).getNextStartedActivity().getStringExtra("searchParm"));
		// Eleven different terms, each checked to be passed on unchanged as searchParm.
		for (int i = 0; i < 11; i++) {
			assertEquals("配件" + i, searchFor(search, "配件" + i).getStringExtra("searchParm"));
		}
		// Repeats a term already in the history; child 1 then still shows 配件10 and child 2 配件9, so
		// a repeat does not move that term to the top.
		searchFor(search, "配件3");
		LinearLayout history = (LinearLayout) search.findViewById(R.id.ll_history_search);
		assertEquals(11, history.getChildCount());
		assertEquals("配件10", ((TextView) history.getChildAt(1).findViewById(R.id.tv_history_search)).getText().toString());
		history.getChildAt(2).performClick();
		assertEquals("配件9", shadowOf(search).getNextStartedActivity().getStringExtra("searchParm"));
		// An empty search still starts the results screen, but with no searchParm extra.
		assertNull(searchFor(search, "").getStringExtra("searchParm"));
	}

	@Test
	public void resultsArePagedInTheChosenProvinceAndCallTheFirstNumber() throws Exception {
		Activity all = Robolectric.buildActivity(SearchResultAct.class, searchFor(search(), "")).setup().get();
		// An empty term lists all shops; the first page holds 10 rows, and selecting the last row
		// loads the next page, giving 13.
		ListView list = results(all, 10);
		list.setSelection(9);
		StandInRule.await(() -> list.getAdapter().getCount() == 13);
		// Changing the province in the cache filters later searches; Guangdong (440000) has 4
		// shops, and an empty term gives the title "商家列表".
		main.getAppCache().setCurrentPosition("440000", "广东省");
		Activity guangdong = Robolectric.buildActivity(SearchResultAct.class, searchFor(search(), "")).setup().get();
		ListView inProvince = results(guangdong, 4);
		assertEquals("商家列表", ((TextView) guangdong.findViewById(R.id.tv_home_search_title)).getText().toString());
		Activity term = Robolectric.buildActivity(SearchResultAct.class, searchFor(search(), "汽配")).setup().get();
		results(term, 1);
		assertEquals("汽配", ((TextView) term.findViewById(R.id.tv_home_search_title)).getText().toString());
		Activity none = Robolectric.buildActivity(SearchResultAct.class, searchFor(search(), "没有这种东西")).setup().get();
		// The list already has 0 rows before its request returns, so waiting for 0 alone would
		// pass at once; the sleep gives the request time to come back.
		Thread.sleep(300);
		results(none, 0);
		// Builds the first row through the adapter to click its call icon; the number in the
		// dialog must be digits and dashes only.
		View row = inProvince.getAdapter().getView(0, null, inProvince);
		row.findViewById(R.id.bodadianhua_img).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		String number = ((TextView) call.findViewById(R.id.tv_call_dialog_num)).getText().toString();
		assertTrue(number, number.matches("[0-9-]+"));
		row.findViewById(R.id.tv_store_name).performClick();
		assertEquals(ShopDetailAct.class.getName(), shadowOf(guangdong).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProvinceListIsKeptForLaterOpensThatStartAtTheCurrentProvince() throws Exception {
		// Opens province selection twice. The first wheel starts at item 0; after item 2 (广东省) is
		// confirmed, the second opening starts at item 2, the current province.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.tv_home_position).performClick();
			Activity province = StandInRule.follow(main);
			StandInRule.await(() -> App.getAreaInfo() != null);
			WheelView wheel = (WheelView) province.findViewById(R.id.province);
			assertEquals(2 * i, wheel.getCurrentItem());
			wheel.setCurrentItem(2);
			province.findViewById(R.id.tv_select_province_confirm).performClick();
			assertEquals("广东省", shadowOf(province).getResultIntent().getStringExtra("provinceName"));
			StandInRule.answer(main, province);
		}
		// Both openings led to a single request for the area list, so the list is kept after it is
		// first fetched.
		assertEquals(1, standIn.requests("/home/base/getaddress"));
		assertEquals("440000", main.getAppCache().getCurrentPosition());
		// With an empty province code the wheel is drawn onto a 100×350 canvas by hand, since the
		// view was never laid out; the third text drawn is 广东省.
		Activity blank = Robolectric.buildActivity(SelectProvinceAct.class, new Intent().putExtra("provinceCode", "")).setup().get();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 350, Bitmap.Config.ARGB_8888));
		View wheel = blank.findViewById(R.id.province);
		wheel.layout(0, 0, 100, 350);
		wheel.draw(canvas);
		assertEquals("广东省", shadowOf(canvas).getDrawnTextEvent(2).text);
	}

	@Test
	public void aShopPageShowsTheShopCallsAndAddsItToTheContacts() throws Exception {
		ShopDetailAct shop = shopPage(2);
		assertEquals("顺达汽配", ((TextView) shop.findViewById(R.id.tv_home_shop_detail_title)).getText().toString());
		// Shop 2 shows no badges, while shop 4 shows the first badge with the guan_bg drawable.
		for (int badge : new int[] { R.id.iv_power1, R.id.iv_power2, R.id.iv_power3 }) {
			assertEquals(View.GONE, shop.findViewById(badge).getVisibility());
		}
		View crown = shopPage(4).findViewById(R.id.iv_power1);
		assertEquals(View.VISIBLE, crown.getVisibility());
		assertEquals(R.drawable.guan_bg, shadowOf(crown.getBackground()).getCreatedFromResId());
		LinearLayout goods = (LinearLayout) shop.findViewById(R.id.ll_goods);
		StandInRule.await(() -> goods.getChildCount() == 2);
		LinearLayout phones = (LinearLayout) shop.findViewById(R.id.ll_phones);
		// Calling a shop number starts ACTION_CALL, and the server then counts the call: shop 2's
		// call_tel_num becomes "1".
		phones.getChildAt(0).findViewById(R.id.tv_tel1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_call).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(shop).getNextStartedActivity().getAction());
		StandInRule.await(() -> "1".equals(ShopBiz.getinfo(2).getCall_tel_num()));

		// Adding to contacts shows a toast and puts one entry into the cached contact list; the
		// menu opened again reads "已添加联系人", and a second add toasts that the contact exists.
		shop.findViewById(R.id.list_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.ll_add_to_contacts).performClick();
		StandInRule.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		StandInRule.await(() -> main.getAppCache().getmContactsList() != null && main.getAppCache().getmContactsList().size() == 1);
		shop.findViewById(R.id.list_btn).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("已添加联系人", ((TextView) menu.getContentView().findViewById(R.id.tv_add)).getText().toString());
		menu.getContentView().findViewById(R.id.ll_add_to_contacts).performClick();
		assertEquals("联系人已存在！", ShadowToast.getTextOfLatestToast());

		menu.getContentView().findViewById(R.id.ll_share).performClick();
		// The expected toast when sharing fails under Robolectric, with error code -1.
		assertEquals("分享失败 : error code : -1", ShadowToast.getTextOfLatestToast());
		shop.findViewById(R.id.ll_chat).performClick();
		Intent chat = shadowOf(shop).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat opens ChatActivity with the shop's chat id, "shop2" for shop 2.
		assertEquals("shop2", chat.getStringExtra("userId"));
	}

	@Test
	public void ownShopPageHidesChatAndAClosedShopMayNotChat() throws Exception {
		// Shop 1 is the logged-in user's own shop, so its chat button is hidden.
		ShopDetailAct own = shopPage(1);
		assertEquals(View.GONE, own.findViewById(R.id.ll_chat).getVisibility());
		View goodsImage = ((LinearLayout) ((LinearLayout) own.findViewById(R.id.ll_goods)).getChildAt(0)
				.findViewById(R.id.ll_goods_imgs)).getChildAt(0);
		// A goods image gets its click listener only once it has loaded; clicking it opens
		// ShowOrderImageAct.
		StandInRule.await(() -> goodsImage.hasOnClickListeners());
		goodsImage.performClick();
		assertEquals(ShowOrderImageAct.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
		// Marking the user's own shop closed makes chat with another shop refused with a toast,
		// and no screen starts.
		App.getCurrentUser().setOpen(0);
		ShopDetailAct other = shopPage(3);
		other.findViewById(R.id.ll_chat).performClick();
		assertEquals("您已经设置了关闭店铺，如果想发送消息，请开启店铺。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void aFailedGoodsPageIsAskedForAgainAndThenTheNextOne() throws Exception {
		// Adds nine goods so that the first page fills to 10 rows and a second page exists.
		File picture = ShopManagementTest.Gallery.addPicture();
		for (int i = 0; i < 9; i++) {
			GoodsBiz.add("刹车片" + i, picture);
		}
		ShopDetailAct own = shopPage(1);
		LinearLayout goods = (LinearLayout) own.findViewById(R.id.ll_goods);
		StandInRule.await(() -> goods.getChildCount() == 10);
		String served = BaseWeb.API_URL;
		// Binds a free port and closes it before any request, so nothing listens there and the
		// next page request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			BaseWeb.API_URL = "http://127.0.0.1:" + closed.getLocalPort();
		}
		own.findViewById(R.id.btn_more).performClick();
		// After the failure the same page is asked for again; with the real URL back, the second
		// click loads rows 11 to 20.
		StandInRule.await(() -> "获取商家商品失败！".equals(ShadowToast.getTextOfLatestToast()));
		BaseWeb.API_URL = served;
		own.findViewById(R.id.btn_more).performClick();
		StandInRule.await(() -> goods.getChildCount() == 20);
		own.findViewById(R.id.btn_more).performClick();
		// The third click finds no more goods and hides the button, leaving the count at 20.
		StandInRule.await(() -> own.findViewById(R.id.btn_more).getVisibility() == View.GONE);
		assertEquals(20, goods.getChildCount());
	}

	@Test
	public void theBuyersNameOpensTheCustomerPage() throws Exception {
		// Takes the first order on page 1 of status "2" and opens its detail as type 1, status 2.
		List<com.melvebex.weiqipeistockist.model.BaseModel> toShip = OrderBiz.index("2", 1);
		OrderInfo order = (OrderInfo) toShip.get(0);
		Intent detailIntent = new Intent().putExtra("orderid", order.getOrderid()).putExtra("type", 1).putExtra("status", 2);
		Activity detail = Robolectric.buildActivity(OrderDetailAct.class, detailIntent).setup().get();
		StandInRule.await(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
		// The buyer's name opens UserDetailAct, which loads like a shop page and offers the same
		// add-to-contacts menu.
		detail.findViewById(R.id.tv_name).performClick();
		Activity customer = StandInRule.follow(detail);
		assertEquals(UserDetailAct.class, customer.getClass());
		StandInRule.await(() -> ((TextView) customer.findViewById(R.id.tv_home_shop_detail_title)).getText().length() > 0);
		customer.findViewById(R.id.list_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_to_contacts).performClick();
		StandInRule.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		customer.findViewById(R.id.ll_chat).performClick();
		Intent chat = shadowOf(customer).getNextStartedActivity();
		// Chat on the customer page uses the customer's im id from the order as the chat userId.
		assertEquals(order.getCustom().getIm(), chat.getStringExtra("userId"));
	}
}
