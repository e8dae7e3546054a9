/*
 * Shows the current user from App.getCurrentUser() and writes every edit back through save().
 * save() always sends the whole shop state: both switches, store, address, scope and an optional
 * picture. Scope and address come back from their edit screens, the picture comes through
 * HeadPicturePicker, and the switches save the moment they change. onPostExecute copies the sent
 * values into the user and redraws only when the server answers, so the user holds no unsaved
 * edits. onResume also redraws, to pick up changes made on other screens.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.ShopBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.PhoneInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.SwitchButton_sks;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 店铺管理: the shop's head picture, business scope, address and phones, whether it is open and
 * takes vouchers; each change is saved with ShopBiz.shopsave.
 */
public class ShopManagementActivity extends BaseReceiverAct implements View.OnClickListener {
	/**
	 * Distinct codes let onActivityResult tell the three answers apart; REQUEST_PICTURE is handed
	 * to the picker.
	 */
	private static final int REQUEST_MANAGE = 1;
	private static final int REQUEST_ADDRESS = 2;
	private static final int REQUEST_PICTURE = 3;

	private ImageView mIvHeaderPic;
	private SwitchButton_sks mSbOpen;
	private SwitchButton_sks mSbVoucher;
	private Dialog mLoadingDialog;
	/**
	 * Built with the field, before onCreate; it only keeps the activity and the code until show()
	 * runs.
	 */
	private final HeadPicturePicker mPicker = new HeadPicturePicker(this, REQUEST_PICTURE);
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_management);
		mLoadingDialog = App.createLoadingDialog(this, "保存中...");
		mIvHeaderPic = (ImageView) findViewById(R.id.iv_header_pic);
		mSbOpen = (SwitchButton_sks) findViewById(R.id.sb_shop_enable);
		mSbVoucher = (SwitchButton_sks) findViewById(R.id.sb_shop_enable_voucher);
		for (int id : new int[] { R.id.ll_back, R.id.header_pic, R.id.rl_shop_manage, R.id.tv_shop_address,
				R.id.rl_shop_phones, R.id.rl_shop_commodity_management, R.id.rl_shop_bank_account }) {
			findViewById(id).setOnClickListener(this);
		}
		UserInfo user = App.getCurrentUser();
		// open 1 and usejuan 2 mean on; save() maps the switch positions back the same way.
		mSbOpen.setState(user.getOpen() == 1);
		mSbVoucher.setState(user.getUsejuan() == 2);
		// Both switches share this listener, and each change saves the whole state with the user's
		// current texts and no picture. The states above are set before it is attached, so the
		// starting positions are not saved.
		SwitchButton_sks.SwitchButtonStateChangedListener save = new SwitchButton_sks.SwitchButtonStateChangedListener() {
			@Override
			public void SwitchButtonStateChanged(boolean isOpen) {
				UserInfo user = App.getCurrentUser();
				save(user.getStore(), user.getAddress(), user.getJingying(), null);
			}
		};
		mSbOpen.setOnSwitchButtonStateChangedListener(save);
		mSbVoucher.setOnSwitchButtonStateChangedListener(save);
		String headpic = user.getHeadpic();
		if (!StringUtil.isEmpty(headpic)) {
			// The stored path is appended to BaseWeb.API_URL; an empty one loads nothing and keeps
			// the layout's image.
			ImageLoader.getInstance().displayImage(BaseWeb.API_URL + headpic, mIvHeaderPic);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showShop();
	}

	private void showShop() {
		UserInfo user = App.getCurrentUser();
		((TextView) findViewById(R.id.tv_shop_major)).setText(user.getJingying());
		((TextView) findViewById(R.id.tv_shop_address)).setText(user.getAddress());
		LinearLayout phones = (LinearLayout) findViewById(R.id.ll_shop_phones);
		// Cleared first so that redraws on every resume and save do not list the numbers twice.
		phones.removeAllViews();
		if (user.getTel() != null) {
			for (PhoneInfo phone : user.getTel()) {
				TextView tv = new TextView(this);
				tv.setText(phone.getPhone());
				phones.addView(tv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		UserInfo user = App.getCurrentUser();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.header_pic:
			mPicker.show();
			break;
		case R.id.rl_shop_manage:
			startActivityForResult(new Intent(this, AddShopManageActivity.class).putExtra("MANAGE", user.getJingying()),
					REQUEST_MANAGE);
			break;
		case R.id.tv_shop_address:
			startActivityForResult(new Intent(this, AddShopAddressActivity.class).putExtra("ADDRESS", user.getAddress()),
					REQUEST_ADDRESS);
			break;
		case R.id.rl_shop_phones:
			startActivity(new Intent(this, ShopPhonesManagementActivity.class));
			break;
		case R.id.rl_shop_commodity_management:
			startActivity(new Intent(this, ShopGoodsManagementActivity.class));
			break;
		case R.id.rl_shop_bank_account:
			startActivity(new Intent(this, ShopBankManagementActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserInfo user = App.getCurrentUser();
		// The picker is asked before the result check because it makes its own code and RESULT_OK
		// check and gives null otherwise.
		File picture = mPicker.picked(requestCode, resultCode, data);
		if (picture != null) {
			// A picked picture is saved at once with the current store, address and scope.
			save(user.getStore(), user.getAddress(), user.getJingying(), picture);
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_MANAGE:
			// Only the scope changes; store and address come from the user as they are.
			save(user.getStore(), user.getAddress(), data.getStringExtra("MANAGE"), null);
			break;
		case REQUEST_ADDRESS:
			save(user.getStore(), data.getStringExtra("ADDRESS"), user.getJingying(), null);
			break;
		default:
			break;
		}
	}

	private void save(final String store, final String address, final String jingying, final File headpic) {
		// Positions are read when save() is called, so a text edit also sends the switches as they
		// stand. For example, open on and vouchers off send open 1 and usejuan 1.
		final int open = mSbOpen.getState() ? 1 : 0;
		final int usejuan = mSbVoucher.getState() ? 2 : 1;
		mLoadingDialog.show();
		// A null answer means failure. A success answer is the new picture path, which is used
		// only when a picture was sent.
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return ShopBiz.shopsave(open, usejuan, store, address, jingying, headpic);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String headpicPath) {
				super.onPostExecute(headpicPath);
				mLoadingDialog.dismiss();
				if (headpicPath == null) {
					Toast.makeText(ShopManagementActivity.this, errorMsg != null ? errorMsg : "保存失败",
							Toast.LENGTH_SHORT).show();
					// Reset so that a later failure without a server text shows the fallback.
					errorMsg = null;
					return;
				}
				UserInfo user = App.getCurrentUser();
				// Reached only on success, so a failed save leaves the user and the texts as they
				// were.
				user.setOpen(open);
				user.setUsejuan(usejuan);
				user.setAddress(address);
				user.setJingying(jingying);
				if (headpic != null) {
					user.setHeadpic(headpicPath);
					// The new picture is decoded from the local file rather than loaded from the
					// server.
					mIvHeaderPic.setImageBitmap(BitmapFactory.decodeFile(headpic.getAbsolutePath()));
				}
				showShop();
			}
		}.execute();
	}
}
