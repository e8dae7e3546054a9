/*
 * On start it looks the customer up by the IM id in a background task and keeps the answer in
 * mCustom; confirming is refused until that lookup has filled it. A tap on the picture asks
 * ImageGridActivity for one image under request 1, and the first path is decoded into mPicture and
 * sent with the order. Confirming checks the customer, the content and the money in that order.
 * Then create() posts the order and, on success, opens CreateOrderSucessAct under request 1111.
 * Failures show errorMsg, the text of a BizFailure, or a fixed fallback.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.ImageItem;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.ArrayList;

/**
 * 开单: a new unpaid order for the customer of a chat ("userId", an IM id), with its content, money
 * and an optional picture. CreateOrderSucessAct confirms it; its answer 1111 closes this screen.
 */
public class CreateOrderAct extends BaseReceiverAct implements View.OnClickListener {
	private EditText mEtTitle;
	private EditText mEtMoney;
	private ImageView mIvImg;
	private Bitmap mPicture;
	private ContactsInfo mCustom;
	private Dialog mLoadingDialog;
	/**
	 * Carries a BizFailure's text from a background step to onPostExecute; other failures leave it
	 * null, so the fallback text shows.
	 */
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		mLoadingDialog = App.createLoadingDialog(this, "提交中...");
		mEtTitle = (EditText) findViewById(R.id.et_order_msg);
		mEtMoney = (EditText) findViewById(R.id.ed_voucher_money);
		mIvImg = (ImageView) findViewById(R.id.iv_img);
		mIvImg.setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_affirm_create).setOnClickListener(this);
		final String userId = getIntent().getStringExtra("userId");
		new EasyLocalTask<Void, ContactsInfo>() {
			@Override
			protected ContactsInfo doInBackground(Void... params) {
				try {
					return UserBiz.im(userId);
				} catch (BizFailure e) {
					// Only the text is kept; the task then returns null, which onPostExecute reads
					// as no customer.
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ContactsInfo result) {
				super.onPostExecute(result);
				// Stays null on any failure, and the confirm branch checks it first.
				mCustom = result;
				if (result == null) {
					Toast.makeText(CreateOrderAct.this, errorMsg != null ? errorMsg : "获取客户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_img:
			// Count 1 asks the grid for a single picture, and onActivityResult matches on the same
			// request code 1.
			startActivityForResult(new Intent(this, ImageGridActivity.class).putExtra("Count", 1), 1);
			break;
		case R.id.btn_affirm_create:
			String title = mEtTitle.getText().toString().trim();
			String money = mEtMoney.getText().toString().trim();
			// Only the first failing check is toasted: with no customer and an empty title, only
			// the customer message shows.
			if (mCustom == null) {
				Toast.makeText(this, "获取客户信息失败", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(title)) {
				Toast.makeText(this, "请填写订单内容", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(money)) {
				Toast.makeText(this, "请填写订单金额", Toast.LENGTH_SHORT).show();
			} else {
				create(title, money);
			}
			break;
		default:
			break;
		}
	}

	private void create(final String title, final String money) {
		// Shown before the task starts and dismissed first in onPostExecute, on success and
		// failure alike.
		mLoadingDialog.show();
		new EasyLocalTask<Void, OrderInfo>() {
			@Override
			protected OrderInfo doInBackground(Void... params) {
				try {
					// The customer's shop id is sent as text; mPicture stays null unless a picture
					// was picked.
					return OrderBiz.add(title, money, String.valueOf(mCustom.getShopid()), mPicture);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(OrderInfo result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					Toast.makeText(CreateOrderAct.this, errorMsg != null ? errorMsg : "开单失败", Toast.LENGTH_SHORT).show();
					// Reset so that a later failure without a server text falls back to the fixed
					// message.
					errorMsg = null;
					return;
				}
				Intent success = new Intent(CreateOrderAct.this, CreateOrderSucessAct.class);
				// The success screen names the customer by store, or by name when the store is
				// empty.
				success.putExtra("store", StringUtil.isEmpty(mCustom.getStore()) ? mCustom.getName() : mCustom.getStore());
				success.putExtra("phone", mCustom.getPhone());
				success.putExtra("title", title);
				// The amount shown is the one in the returned order, not the typed text.
				success.putExtra("money", result.getMoney());
				startActivityForResult(success, 1111);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the grid counts; a cancel keeps the picture already chosen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<ImageItem> pictures = data.getParcelableArrayListExtra("RESULT");
			if (pictures != null && !pictures.isEmpty()) {
				// Only the first chosen path is used, and it is decoded at full size.
				mPicture = BitmapFactory.decodeFile(pictures.get(0).imagePath);
				mIvImg.setImageBitmap(mPicture);
			}
		} else if (requestCode == 1111 && resultCode == 1111) {
			finish();
		}
	}
}
