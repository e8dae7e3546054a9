/*
 * Lets the user edit their profile. Fields are prefilled from `App.getCurrentUser()`, and the
 * header picture is loaded from the server path when one is set. A tap on the header opens
 * `HeadPicturePicker`, and its result arrives through `onActivityResult` as the new bitmap. Save
 * reads the fields, calls `UserBiz.updateinfo` in an `EasyLocalTask` behind a loading dialog, and
 * on success copies name, store and nick into the stored user before closing.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView25;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 用户信息
 */
public class UpdateInfoActivity extends BaseReceiverAct {

	/**
	 * Profile edit screen. It binds the header picture, the receive address and the editable name,
	 * store, area and phone fields, filled from the stored user; save sends them with
	 * UserBiz.updateinfo.
	 */
	private LinearLayout ll_back;
	private EditText nick_name;

	private EditText stor_name;
	private EditText user_name;
	private EditText area_number;
	private EditText phone_number;
	private TextView save;
	private RoundCornerImageView25 iv_header_pic;
	private RelativeLayout header_pic;
	private RelativeLayout receive_address;
	private TextView tv_receive_address;
	/**
	 * Built with this activity at field init; it is opened from the header click, and its result
	 * is read back in `onActivityResult`.
	 */
	private final HeadPicturePicker mPicker = new HeadPicturePicker(this, 1);
	/**
	 * Null until a picture is picked; `save` passes whatever it holds to `UserBiz.updateinfo`,
	 * null included.
	 */
	private Bitmap mHeadpic;
	private Dialog mLoadingDialog;
	/**
	 * Set by the background work from a `BizFailure` code and read and cleared in `onPostExecute`.
	 */
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		initView();
		initListener();
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		header_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPicker.show();
			}
		});
		receive_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Sends the profile and, once the server has it, keeps it in the stored user. */
	private void save() {
		// The fields are read on the UI thread before the task starts and captured as finals for
		// both callbacks; `area_number` is not read.
		final String name = user_name.getText().toString().trim();
		final String store = stor_name.getText().toString().trim();
		final String phone = phone_number.getText().toString().trim();
		final String nick = nick_name.getText().toString().trim();
		// Shown before the task starts and dismissed in `onPostExecute` on both success and
		// failure.
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					UserBiz.updateinfo(name, store, phone, nick, mHeadpic);
					return true;
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					// A `MelveBexException` leaves `errorMsg` null, so the generic "保存失败" toast is
					// shown.
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result) {
					// Only name, store and nick are copied into the stored user; the phone is sent
					// to the server but the stored mobile is left unchanged.
					UserInfo user = App.getCurrentUser();
					user.setName(name);
					user.setStore(store);
					user.setNick(nick);
					Toast.makeText(UpdateInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(UpdateInfoActivity.this, errorMsg != null ? errorMsg : "保存失败", Toast.LENGTH_SHORT).show();
					// Cleared so that a later failure without a code falls back to the generic
					// message.
					errorMsg = null;
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the picker, and a bitmap is decoded and shown only when it
		// returns a file.
		File picture = mPicker.picked(requestCode, resultCode, data);
		if (picture != null) {
			mHeadpic = BitmapFactory.decodeFile(picture.getAbsolutePath());
			iv_header_pic.setImageBitmap(mHeadpic);
		}
	}

	private void initView() {
		header_pic = (RelativeLayout) findViewById(R.id.header_pic);
		receive_address = (RelativeLayout) findViewById(R.id.receive_address);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		nick_name = (EditText) findViewById(R.id.nick_name);
		stor_name = (EditText) findViewById(R.id.stor_name);
		user_name = (EditText) findViewById(R.id.user_name);
		area_number = (EditText) findViewById(R.id.area_number);
		phone_number = (EditText) findViewById(R.id.phone_number);
		save = (TextView) findViewById(R.id.save);
		tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
		iv_header_pic = (RoundCornerImageView25) findViewById(R.id.iv_header_pic);
		// Created here, so it exists before any save can run.
		mLoadingDialog = App.createLoadingDialog(this, "保存中...");
		UserInfo user = App.getCurrentUser();
		nick_name.setText(user.getNick());
		stor_name.setText(user.getStore());
		user_name.setText(user.getName());
		// The phone field is filled from the stored mobile number; `area_number` and
		// `tv_receive_address` are not prefilled.
		phone_number.setText(user.getMobile());
		if (!StringUtil.isEmpty(user.getHeadpic())) {
			// The stored header path is appended to `BaseWeb.API_URL`, and loading is skipped when
			// the path is empty.
			ImageLoader.getInstance().displayImage(BaseWeb.API_URL + user.getHeadpic(), iv_header_pic);
		}
	}

	@Override
	protected void onFeedback(Intent param) {
		super.onFeedback(param);
	}
}
