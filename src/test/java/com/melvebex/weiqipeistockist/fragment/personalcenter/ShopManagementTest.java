/*
 * Drives the shop management screen and the goods, phone, bank account, business scope and address
 * screens it opens, under Robolectric after logging in. A small content provider acts as the
 * device gallery, so the picture picker lists one real PNG; other tests reuse it through
 * addPicture. Tests follow started activities, build rows straight from adapters and hand results
 * back with StandInRule.answer, then check the outcome through GoodsBiz, the current user in App
 * or a fresh login. One test stops the server to check the failure toast.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.GoodsBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.utils.http.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** Goods, phones, bank account, address and business scope, from the shop management screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagementTest {
	@Rule
	public StandInRule standIn = new StandInRule();
	private ShopManagementActivity shop;

	/** The device's gallery, which the host supplies: one picture on disk, listed as MediaStore does. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared by addPicture and query; addPicture must run before anything queries the gallery.
		 */
		static File picture;

		/** Puts one picture in the gallery, and returns its file. */
		public static File addPicture() throws Exception {
			picture = File.createTempFile("gallery", ".png");
			try (FileOutputStream out = new FileOutputStream(picture)) {
				// A 16 by 16 bitmap written as PNG, so the file is a real image the picker can
				// decode.
				android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			Robolectric.buildContentProvider(Gallery.class).create("media");
			return picture;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Four values matched to the projection by position, so this only fits a caller asking
			// for exactly four columns, with the file path third.
			cursor.addRow(new Object[] { "1", "Camera", picture.getAbsolutePath(), 1700000000L });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The gallery only answers queries; type, insert, delete and update do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void openShopManagement() throws Exception {
		UserBiz.login("13800138000", "123456");
		// Builds the shop screen directly instead of reaching it through MainActivity.
		shop = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
	}

	@After
	public void noWorkerThreadOutlivesItsWork() throws Exception {
		standIn.awaitThreadsEnd();
	}

	private Activity open(int row) throws Exception {
		shop.findViewById(row).performClick();
		return StandInRule.follow(shop);
	}

	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_call).performClick();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void goodsArePagedAndAReturnShowsTheListOnce() throws Exception {
		shop.findViewById(R.id.rl_shop_commodity_management).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		// Building through a controller lets the test pause and resume this screen.
		ActivityController<ShopGoodsManagementActivity> controller = Robolectric.buildActivity(
				ShopGoodsManagementActivity.class, intent).setup();
		ListView goods = list(controller.get(), R.id.shop_goods_list);
		StandInRule.await(() -> goods.getAdapter().getCount() == 10);
		// With a full first page of ten, the more button is visible; one click adds the single
		// item on page two.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btn_more).getVisibility());
		controller.get().findViewById(R.id.btn_more).performClick();
		StandInRule.await(() -> goods.getAdapter().getCount() == 11);
		// Pausing and resuming reloads from the first page, and the wait for 10 shows the list was
		// replaced rather than appended to.
		controller.pause().resume();
		Thread.sleep(500);
		StandInRule.await(() -> goods.getAdapter().getCount() == 10);
		// After reload the first row is the item named here.
		assertEquals("商品11 刹车片", ((TextView) row(goods, 0).findViewById(R.id.tv_shop_goods_name)).getText().toString());
	}

	@Test
	public void putGoodsOnTopAndDeleteOne() throws Exception {
		Activity goodsScreen = open(R.id.rl_shop_commodity_management);
		ListView goods = list(goodsScreen, R.id.shop_goods_list);
		StandInRule.await(() -> goods.getAdapter().getCount() == 10);
		// Putting the fifth row on top makes the item with id 7 first on the server's page one.
		row(goods, 4).findViewById(R.id.button_top).performClick();
		StandInRule.await(() -> GoodsBiz.getgoodlist(App.getCurrentUser().getId(), 1).get(0).getId() == 7);
		row(goods, 0).findViewById(R.id.button_delete).performClick();
		confirmDialog();
		// Eleven goods less one fit on one page of ten, so page two comes back empty.
		StandInRule.await(() -> GoodsBiz.getgoodlist(App.getCurrentUser().getId(), 2).isEmpty());
	}

	@Test
	public void addGoodsWithAPictureFromTheGallery() throws Exception {
		// Must run before the picker opens so its query finds the picture.
		Gallery.addPicture();
		Activity goodsScreen = open(R.id.rl_shop_commodity_management);
		goodsScreen.findViewById(R.id.tv_change).performClick();
		Activity add = StandInRule.follow(goodsScreen);
		// On the add screen tv_change submits; the name is checked before the picture.
		add.findViewById(R.id.tv_change).performClick();
		assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.cet_add_shop_good)).setText("新款刹车盘");
		add.findViewById(R.id.tv_change).performClick();
		assertEquals("请选择商品图片", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.iv_select_pic).performClick();
		Activity grid = StandInRule.follow(add);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Two cells for one gallery picture: cell 0 is not a picture.
		assertEquals(2, cells.getAdapter().getCount());
		// The picture cell is built from cell 0's view, checking that a recycled view still shows
		// the isselected mark.
		View picture = cells.getAdapter().getView(1, cells.getAdapter().getView(0, null, cells), cells);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.isselected).getVisibility());
		picture.findViewById(R.id.image).performClick();
		grid.findViewById(R.id.tv_change).performClick();
		// Hands the chosen picture back to the add screen before the final submit.
		StandInRule.answer(add, grid);
		add.findViewById(R.id.tv_change).performClick();
		StandInRule.await(() -> add.isFinishing());
		List<GoodsInfo> listed = GoodsBiz.getgoodlist(App.getCurrentUser().getId(), 1);
		assertEquals("新款刹车盘", listed.get(0).getTitle());
		File served = File.createTempFile("served", ".jpg");
		// The saved goods' first image path downloads a non-empty file, so the picture was
		// uploaded.
		HttpUtil.downloadFile(BaseWeb.API_URL + listed.get(0).getImg()[0], served, null);
		assertTrue(Files.size(served.toPath()) > 0);
	}

	@Test
	public void phonesAreAddedEditedAndDeleted() throws Exception {
		Activity phones = open(R.id.rl_shop_phones);
		ListView list = list(phones, R.id.shop_phone_list);
		// No wait is needed: both phones are there as soon as the screen is set up.
		assertEquals(2, list.getAdapter().getCount());
		phones.findViewById(R.id.button_shop_phone).performClick();
		Activity add = StandInRule.follow(phones);
		add.findViewById(R.id.ok).performClick();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.cet_add_shop_phones)).setText("020-12345678");
		add.findViewById(R.id.ok).performClick();
		StandInRule.await(() -> add.isFinishing());
		// Adding updates the current user in App to three phones.
		assertEquals(3, App.getCurrentUser().getTel().size());

		// Clicking a row opens the same editor, filled for that phone.
		row(list, 0).performClick();
		Activity edit = StandInRule.follow(phones);
		((EditText) edit.findViewById(R.id.cet_add_shop_phones)).setText("020-87654321");
		edit.findViewById(R.id.ok).performClick();
		StandInRule.await(() -> edit.isFinishing());
		assertEquals("020-87654321", App.getCurrentUser().getTel().get(0).getPhone());

		phones.findViewById(R.id.tv_change).performClick();
		// The list is now the edited phone, the second original and the new one; deleting position
		// 1 leaves the edited and new ones.
		row(list, 1).findViewById(R.id.delete).performClick();
		StandInRule.await(() -> App.getCurrentUser().getTel().size() == 2);
		// A fresh login shows the server kept both changes in that order.
		List<com.melvebex.weiqipeistockist.model.PhoneInfo> again = UserBiz.login("13800138000", "123456").getTel();
		assertEquals(2, again.size());
		assertEquals("020-87654321", again.get(0).getPhone());
		assertEquals("020-12345678", again.get(1).getPhone());
	}

	@Test
	public void bindABankCardChosenFromTheBankList() throws Exception {
		Activity bank = open(R.id.rl_shop_bank_account);
		// The click is repeated until the bank dialog shows, so it works whether or not the bank
		// list has loaded.
		StandInRule.await(() -> {
			bank.findViewById(R.id.rl_select_bank_type).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choice_banks);
		assertEquals(4, banks.getAdapter().getCount());
		row(banks, 1).performClick();
		assertEquals("中国建设银行", ((TextView) bank.findViewById(R.id.tv_bank_name)).getText().toString());
		bank.findViewById(R.id.ok).performClick();
		// The refusal is read now, while the other fields are empty, and checked later; it names
		// the account holder field.
		String firstRefusal = ShadowToast.getTextOfLatestToast();
		((EditText) bank.findViewById(R.id.et_shop_bank_band)).setText("天河支行");
		((EditText) bank.findViewById(R.id.et_shop_bank_num)).setText("6217000012345678");
		((EditText) bank.findViewById(R.id.et_shop_bank_name)).setText("王经理");
		bank.findViewById(R.id.ok).performClick();
		// Saving finishes when the current user has a bound bank.
		StandInRule.await(() -> App.getCurrentUser().getBandBank() != null);
		assertEquals("请填写开户名称", firstRefusal);
		Activity again = Robolectric.buildActivity(ShopBankManagementActivity.class).setup().get();
		StandInRule.await(() -> "6217000012345678".equals(((TextView) again.findViewById(R.id.tv_shop_bank_num)).getText().toString()));
		// With a card bound, the number shows as text and its edit field is GONE.
		assertEquals(View.GONE, again.findViewById(R.id.et_shop_bank_num).getVisibility());
		assertEquals("中国建设银行", ((TextView) again.findViewById(R.id.tv_bank_name)).getText().toString());
		// With the server stopped, a new bank screen's load fails and shows the failure toast.
		standIn.server.stop();
		Robolectric.buildActivity(ShopBankManagementActivity.class).setup();
		StandInRule.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theScopeAndAddressEditorsRefuseEmptyTextAndAnswerTheirText() throws Exception {
		Activity manage = open(R.id.rl_shop_manage);
		((EditText) manage.findViewById(R.id.cet_add_shop_manage)).setText("");
		manage.findViewById(R.id.ok).performClick();
		assertEquals("请填写详细经营内容", ShadowToast.getTextOfLatestToast());
		((EditText) manage.findViewById(R.id.cet_add_shop_manage)).setText("轮胎,机油");
		manage.findViewById(R.id.ok).performClick();
		// Hands the scope back to the shop screen, which updates both the current user and its
		// label.
		StandInRule.answer(shop, manage);
		StandInRule.await(() -> "轮胎,机油".equals(App.getCurrentUser().getJingying()));
		assertEquals("轮胎,机油", ((TextView) shop.findViewById(R.id.tv_shop_major)).getText().toString());
		Activity address = open(R.id.tv_shop_address);
		((EditText) address.findViewById(R.id.cet_add_shop_address)).setText("");
		address.findViewById(R.id.ok).performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// An empty address is refused and the editor stays open.
		assertTrue(!address.isFinishing());
	}
}
