/*
 * Final input step of registration: it takes the password twice and submits every field carried
 * from RegistMobileAct through UserBiz.register on a background task. On success it opens
 * RegistTipsAct with request code 10001. When that screen returns 10001, this one passes the same
 * code up and closes, and RegistMobileAct then closes too. errorMsg carries a BizFailure code from
 * the background thread to the UI thread.
 */
package com.melvebex.weiqipeistockist.entry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

public class RegistPasswordAct extends BaseReceiverAct {
	private Context mContext;
	private Dialog mLoadingDialog;
	private LinearLayout mLlBack;
	private EditText mEtPassword, mEtConfirmPassword;
	private Button mBtnRegist;
	private String errorMsg;

	/**
	 * All fields except mPassword come from the intent extras. mPassword is set only when
	 * checkPasswordForm passes, and doRegister reads it on the background thread.
	 */
	private String mProvinceCode, mCityCode, mCountryCode, mStorName,
			mUserName, mAddress, mMobile, mVerificationCode, mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_regist_password_layout);
		mContext = this;
		mLoadingDialog = App.createLoadingDialog(mContext, "加载中...");
		Intent registData = getIntent();
		mProvinceCode = registData.getStringExtra("provinceCode");
		mCityCode = registData.getStringExtra("cityCode");
		mCountryCode = registData.getStringExtra("countryCode");
		mStorName = registData.getStringExtra("storName");
		mUserName = registData.getStringExtra("userName");
		mAddress = registData.getStringExtra("address");
		mMobile = registData.getStringExtra("mobile");
		mVerificationCode = registData.getStringExtra("verificationCode");
		init();
	}

	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mEtPassword = (EditText) findViewById(R.id.et_regist_password);
		mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		mBtnRegist = (Button) findViewById(R.id.btn_regist);
		mLlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkPasswordForm()) {
					// The dialog opens before the task starts, and onPostExecute closes it
					// whatever the outcome.
					mLoadingDialog.show();
					doRegister();
				}
			}
		});
	}

	/**
	 * 校验密码合法性
	 */
	private boolean checkPasswordForm() {
		boolean canRegist = false;
		String password = mEtPassword.getText().toString().trim();
		String confirmPassword = mEtConfirmPassword.getText().toString().trim();
		if (StringUtil.isEmpty(password)) {
			Toast.makeText(mContext, R.string.msg_empty_regist_password,
					Toast.LENGTH_LONG).show();
			mEtPassword.requestFocus();
		} else if (StringUtil.isEmpty(confirmPassword)) {
			Toast.makeText(mContext, R.string.msg_empty_regist_confirm,
					Toast.LENGTH_LONG).show();
			mEtConfirmPassword.requestFocus();
		} else if (!password.equals(confirmPassword)) {
			Toast.makeText(mContext, R.string.msg_no_same, Toast.LENGTH_LONG)
					.show();
			mEtConfirmPassword.requestFocus();
		} else if (password.length() < 6) {
			Toast.makeText(mContext, "密码由6-18字母数字组成", Toast.LENGTH_LONG).show();
			mEtConfirmPassword.requestFocus();
		} else {
			mPassword = password;
			canRegist = true;
		}
		return canRegist;
	}

	private void doRegister() {
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The result stays null if the call throws. Both null and false count as failure,
				// shown with a BizFailure's message when there is one.
				Boolean isRegister = null;
				try {
					isRegister = UserBiz.register(mMobile, mPassword,
							mStorName, mUserName, mProvinceCode, mCityCode,
							mCountryCode, mAddress, mVerificationCode);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return isRegister;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				// The null test comes first because a thrown exception leaves the result null, and
				// unboxing it would fail.
				if (result != null && result) {
					startActivityForResult(new Intent(mContext,
							RegistTipsAct.class), 10001);
				} else if (errorMsg != null) {
					Toast.makeText(mContext,errorMsg,Toast.LENGTH_LONG).show();
					errorMsg = null;
				} else {
					// Reached when register returned false, or threw a MelveBexException that set
					// no message.
					Toast.makeText(mContext, R.string.opreation_failure, Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegistTipsAct returns 10001 when it is left, so the code goes on up to RegistMobileAct
		// and this screen closes.
		if (requestCode == resultCode && requestCode == 10001) {
			setResult(10001);
			finish();
		}
	}
}
