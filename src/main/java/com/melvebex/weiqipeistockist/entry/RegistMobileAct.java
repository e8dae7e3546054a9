/*
 * Second registration step: it takes a mobile number, an SMS verification code and acceptance of
 * the agreement, and carries the store and address extras from the previous screen on to
 * RegistPasswordAct. Requesting a code checks the number's format, calls UserBiz.checkuser, starts
 * a 120-second countdown on the code button and then calls UserBiz.sendcode. The next-step button
 * checks number, code and agreement, then calls UserBiz.codecheck before opening the password
 * screen. The background tasks share errorMsg, which holds a BizFailure code until onPostExecute
 * shows and clears it. A 10001 result from the password screen is passed back up and this screen
 * closes.
 */
package com.melvebex.weiqipeistockist.entry;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.common.WebViewAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

public class RegistMobileAct extends BaseReceiverAct implements
		View.OnClickListener {
	private Context mContext;
	private LinearLayout mLlBack;
	private EditText mEtMobile, mEtVerificationCode;
	private Button mBtnVerificationCode, mBtnNextStep;
	private ImageView mIvDeal;
	private TextView mTvDealDetail;
	private Dialog mLoadingDialog;

	private String mProvinceCode, mCityCode, mCountryCode, mStorName,
			mUserName, mAddress;
	/**
	 * Written on the background thread when a BizFailure is caught and read on the UI thread in
	 * onPostExecute, then reset to null. A MelveBexException leaves it null, so that failure shows
	 * no toast here.
	 */
	private String errorMsg;
	/**
	 * Whether the agreement is accepted; it starts false and only changeDealState flips it. Next
	 * step is refused while it is false.
	 */
	private boolean flagDeal;
	/* 倒计时 */
	private int mCountDown;

	/**
	 * Each message shows the current count and then decrements it. At zero the button is restored;
	 * otherwise the next tick is posted a second later. Example: starting at 120, the button shows
	 * 120s, 119s and so on down to 1s; that tick brings the count to 0 and the button resets.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mCountDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBtnVerificationCode.setText(mCountDown + "s");
			mCountDown--;
			if (mCountDown == 0) {
				mBtnVerificationCode.setClickable(true);
				mBtnVerificationCode.setBackgroundColor(getResources()
						.getColor(R.color.regist_btn_code_bg));
				mBtnVerificationCode.setText(R.string.get_verification_code);
			} else {
				sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	@Override
	protected void onDestroy() {
		// A countdown still running ends with the screen.
		mCountDownHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_regist_mobile_layout);
		mContext = this;
		// Shown by checkMobile and checkCode. After a successful checkMobile it stays open until
		// getVCData's task finishes.
		mLoadingDialog = App.createLoadingDialog(mContext, "加载中...");
		Intent registData = getIntent();
		// These extras are only stored and forwarded unchanged to RegistPasswordAct; an absent
		// extra stays null.
		mProvinceCode = registData.getStringExtra("provinceCode");
		mCityCode = registData.getStringExtra("cityCode");
		mCountryCode = registData.getStringExtra("countryCode");
		mStorName = registData.getStringExtra("storName");
		mUserName = registData.getStringExtra("userName");
		mAddress = registData.getStringExtra("address");
		init();
	}

	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mEtMobile = (EditText) findViewById(R.id.et_regist_mobile);
		mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);
		mBtnVerificationCode = (Button) findViewById(R.id.btn_get_verification_code);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mIvDeal = (ImageView) findViewById(R.id.iv_cofirm_deal);
		mTvDealDetail = (TextView) findViewById(R.id.tv_deal_detail);
		mLlBack.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
		mIvDeal.setOnClickListener(this);
		mTvDealDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:// 后退
			finish();
			break;
		case R.id.btn_next_step:// 下一步
			if (checkMobileForm(true)) {
				checkCode();
			}
			break;
		case R.id.btn_get_verification_code:// 获取验证码
			getVerificationCode();
			break;
		case R.id.iv_cofirm_deal:// 是否同意协议
			changeDealState();
			break;
		case R.id.tv_deal_detail:// 查看协议
			Intent gotoWebView = new Intent(mContext, WebViewAct.class);
			gotoWebView.putExtra("title", "注册协议");
			gotoWebView.putExtra("operation", true);
			gotoWebView.putExtra("strOperation", "同意");
			gotoWebView.putExtra("urlType", 1);
			// onActivityResult acts on this request only when the result code is also 10003.
			startActivityForResult(gotoWebView, 10003);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == resultCode && resultCode == 10003) {
			if (data != null) {
				boolean chooseState = data
						.getBooleanExtra("chooseState", false);
				// Setting flagDeal to the opposite of chooseState before changeDealState flips it
				// makes the final state equal chooseState. Example: chooseState true gives false,
				// and the toggle makes it true with the selected icon.
				flagDeal = !chooseState;
				changeDealState();
			}
		}
		// The password screen returns 10001 when registration has ended, so the same code goes to
		// this screen's caller.
		if (requestCode == resultCode && requestCode == 10001) {
			setResult(10001);
			finish();
		}
	}

	/**
	 * 校验号码合法性
	 */
	private boolean checkMobileForm(boolean ifCheckVerificationCode) {
		boolean canNext = false;
		String mobile = mEtMobile.getText().toString().trim();
		String verificationCode = mEtVerificationCode.getText().toString()
				.trim();
		if (StringUtil.isEmpty(mobile)) {
			Toast.makeText(mContext, R.string.msg_empty_mobile_regist,
					Toast.LENGTH_LONG).show();
			mEtMobile.requestFocus();
		} else if (!StringUtil.verifyPhoneNumber(mobile)) {
			Toast.makeText(mContext, R.string.msg_account_invalid,
					Toast.LENGTH_LONG).show();
			mEtMobile.requestFocus();
		} else if (ifCheckVerificationCode) {
			if (StringUtil.isEmpty(verificationCode)) {
				Toast.makeText(mContext, R.string.msg_empty_verification_code,
						Toast.LENGTH_LONG).show();
				mEtVerificationCode.requestFocus();
			} else {
				if (!flagDeal) {
					Toast.makeText(mContext, R.string.msg_choose_deal,
							Toast.LENGTH_LONG).show();
				} else {
					canNext = true;
				}
			}
		} else {
			canNext = true;
		}
		return canNext;
	}

	private void getVerificationCode() {
		// Only the number is checked here; the agreement need not be accepted to request a code.
		if (checkMobileForm(false)) {
			checkMobile();
		}
	}

	private void changeDealState() {
		flagDeal = !flagDeal;
		if (flagDeal) {
			mIvDeal.setImageResource(R.drawable.regist_deal_sel);
		} else {
			mIvDeal.setImageResource(R.drawable.regist_deal_nor);
		}
	}

	// ========================网络操作
	// Start==========================================
	/**
	 * 检查此用户是否存在
	 */
	private void checkMobile() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					UserBiz.checkuser(mEtMobile.getText().toString().trim());
					return "ok";
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					// The dialog is closed only on failure; on success getVCData's task closes it.
					mLoadingDialog.dismiss();
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
								.show();
						errorMsg = null;
					}
				} else {
					mCountDown = 120;
					// The button is made unclickable and recoloured for the whole countdown, so no
					// second request can start while one runs.
					mBtnVerificationCode.setClickable(false);
					mBtnVerificationCode.setBackgroundColor(getResources()
							.getColor(R.color.regist_btn_bg));
					mCountDownHandler.sendEmptyMessage(0);
					getVCData();
				}
			}

		}.execute();
	}

	/**
	 * 获得验证码Data
	 */
	private void getVCData() {
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					UserBiz.sendcode(mEtMobile.getText().toString().trim(),
							"regedit");
					return "ok";
				} catch (BizFailure e) {
					e.printStackTrace();
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// This also closes the dialog left open by a successful checkMobile.
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
								.show();
						errorMsg = null;
					}
					// A failed send restores the button and drops the pending tick, so the
					// countdown stops. mCountDown is left as it is, because the next successful
					// checkMobile sets it to 120 again.
					mBtnVerificationCode.setClickable(true);
					mBtnVerificationCode.setBackgroundColor(getResources()
							.getColor(R.color.regist_btn_code_bg));
					mBtnVerificationCode.setText(R.string.get_verification_code);
					mCountDownHandler.removeMessages(0);
				} else {
					Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_LONG)
							.show();
				}
			}

		}.execute();
	}

	/**
	 * 验证验证码,下一步
	 */
	private void checkCode() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					UserBiz.codecheck(mEtMobile.getText().toString().trim(),
							"regedit", mEtVerificationCode.getText().toString()
									.trim());
					return "ok";
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
								.show();
						errorMsg = null;
					}
				} else {
					Intent gotoPasswore = new Intent(mContext,
							RegistPasswordAct.class);
					gotoPasswore.putExtra("provinceCode", mProvinceCode);
					gotoPasswore.putExtra("cityCode", mCityCode);
					gotoPasswore.putExtra("countryCode", mCountryCode);
					gotoPasswore.putExtra("storName", mStorName);
					gotoPasswore.putExtra("userName", mUserName);
					gotoPasswore.putExtra("address", mAddress);
					// The number and code are read again from the fields, trimmed, when the result
					// arrives.
					gotoPasswore.putExtra("mobile", mEtMobile.getText()
							.toString().trim());
					gotoPasswore.putExtra("verificationCode",
							mEtVerificationCode.getText().toString().trim());
					startActivityForResult(gotoPasswore, 10001);
				}
			}

		}.execute();
	}

	// =================================================================================
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);

	}
	// ========================网络操作
	// End==========================================
}
