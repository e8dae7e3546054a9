/*
 * First step of password recovery. The user enters a mobile number, asks for a code sent for the
 * findpass type, and then submits that code. When the server accepts it, the reset screen opens
 * with the mobile and the code. Server calls run as EasyLocalTask background work. A business
 * failure's code travels back through the errorMsg fields, which onPostExecute shows as a toast
 * and then clears. A Handler runs a 120-second countdown on the code button. The screen closes
 * when the reset screen returns result code 10001.
 */
package com.melvebex.weiqipeistockist.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

public class FindPasswordMobileAct extends BaseReceiverAct implements View.OnClickListener {

	private LinearLayout mLlBack;
	private EditText mEtMobile;
	private EditText mEtVerificationCode;
	private Button mBtnVerificationCode;
	private Button mBtnNextStep;
	private TextView mTvHelp;

	/**
	 * Set in the background when a BizFailure occurs, then read and cleared on the UI thread after
	 * the task; errorMsg serves code sending and errorMsg2 serves code checking.
	 */
	private String errorMsg;
	private String errorMsg2;

	// 客户端模拟倒计时变量
	private int mCountDown;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_find_password_mobile_layout);
		mContext = this;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mEtMobile = (EditText) findViewById(R.id.et_find_password_mobile);
		mEtVerificationCode = (EditText) findViewById(R.id.et_find_password_verification_code);
		mBtnVerificationCode = (Button) findViewById(R.id.btn_find_password_get_verification_code);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mTvHelp = (TextView) findViewById(R.id.tv_help);

		mLlBack.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
		mTvHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent gotoHelp;
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_help:
			gotoHelp = new Intent(mContext, HelpAct.class);
			startActivity(gotoHelp);
			break;
		case R.id.btn_find_password_get_verification_code:	
			getVerificationCode();
			break;
		case R.id.btn_next_step:
			// The mobile and the code must both pass the local checks before the server check
			// runs.
			if (checkMobileForm(true))
				{checkCode();
				} 
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入的帐号密码
	 * @param ifCheckVerificationCode 是否需要验证验证码  true：需要  false:不需要
	 * @return
	 */
	private boolean checkMobileForm(boolean ifCheckVerificationCode) {
		boolean valid = false;

		String mobile = mEtMobile.getText().toString().trim();
		String verificationCode = mEtVerificationCode.getText().toString().trim();

		// Checked in this order: empty mobile, invalid number, then an empty code only when asked;
		// the first failure shows a toast, focuses that field and leaves the result false.
		if (StringUtil.isEmpty(mobile)) {
			Toast.makeText(mContext, R.string.msg_empty_mobile_regist, Toast.LENGTH_LONG).show();
			mEtMobile.requestFocus();
		} else if (!StringUtil.verifyPhoneNumber(mobile)) {
			Toast.makeText(mContext, R.string.msg_account_invalid, Toast.LENGTH_LONG).show();
			mEtMobile.requestFocus();
		} else if (ifCheckVerificationCode && StringUtil.isEmpty(verificationCode)) {
			Toast.makeText(mContext, R.string.msg_empty_verification_code, Toast.LENGTH_LONG).show();
			mEtVerificationCode.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 获取验证码
	 * 获取之前先判断电话号码是否合法
	 */
	private void getVerificationCode() {
		if (checkMobileForm(false))
		{
			// The button is disabled and the countdown started before the request returns, so
			// repeated taps cannot send again while the countdown runs.
			mCountDown = 120;
			mBtnVerificationCode.setClickable(false);	
			mBtnVerificationCode.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
			// Message 0 shows the first value at once; each later tick schedules the next one.
			mCountDownHandler.sendEmptyMessage(0);
			getVCData();
		}	
	}
	
	private void getVCData(){
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
						
				String status = null;
				
				try {
					
					UserBiz.sendcode(mEtMobile.getText().toString().trim(), "findpass");
					// status stays null after either exception, and onPostExecute treats null as
					// failure.
					status = "ok";
				}catch (BizFailure e){
                    errorMsg = e.getCode();
                    e.printStackTrace();
                } catch (MelveBexException e) {
                    e.printStackTrace();
                }
			
				return status;
			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				// A failure code is shown whether or not the result is null.
				if(errorMsg != null)
				{
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();	
				errorMsg = null;
				}
	            // On failure the pending tick is removed, which stops the countdown, and the
	            // button is restored at once.
	            if(result == null)
	            {
	            	mBtnVerificationCode.setClickable(true);
					mBtnVerificationCode.setBackgroundColor(getResources().getColor(R.color.regist_btn_code_bg));
					mBtnVerificationCode.setText(R.string.get_verification_code);		
					mCountDownHandler.removeMessages(0);
	            }
			}
			
		}.execute();
		
	}
	
	private void checkCode() {
		new EasyLocalTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				String status = null;
				
				try {
					
					// Only a call that throws nothing counts as a valid code.
					UserBiz.codecheck(mEtMobile.getText().toString().trim(), "findpass", mEtVerificationCode.getText().toString().trim());
					status = "ok";
				}catch (BizFailure e){
                    errorMsg2 = e.getCode();
                    e.printStackTrace();
                } catch (MelveBexException e) {
                    e.printStackTrace();
                }
			
				return status;
			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
	            if(result == null){
	            	if(errorMsg2 != null)
	                {
	                Toast.makeText(mContext, errorMsg2, Toast.LENGTH_LONG).show();
	                errorMsg2 = null;
	                }
	            } 
	            else
	            {
	            	Intent gotoResetPasswore = new Intent(mContext, FindPasswordResetdAct.class);
					gotoResetPasswore.putExtra("mobile", mEtMobile.getText().toString().trim());
					gotoResetPasswore.putExtra("verificationCode", mEtVerificationCode.getText().toString().trim());
					// Uses request code 10001, but onActivityResult checks the result code, not
					// this one.
					startActivityForResult(gotoResetPasswore, 10001);
	            }
			}
			
		}.execute();
		
	}

	
	 @SuppressLint("HandlerLeak")
	 private Handler mCountDownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Example: starting at 120, the first tick shows 120s and leaves 119. The tick
				// that shows 1s leaves 0 and restores the button instead of scheduling another, so
				// about 120 seconds pass.
				mBtnVerificationCode.setText(new StringBuilder().append(mCountDown).append("s"));
				mCountDown -= 1;
				if (mCountDown == 0) {
					mBtnVerificationCode.setClickable(true);
					mBtnVerificationCode.setBackgroundColor(getResources().getColor(R.color.regist_btn_code_bg));
					mBtnVerificationCode.setText(R.string.get_verification_code);		
				} else {
					sendEmptyMessageDelayed(0, 1000);
				}

			}
		};
		
		@Override
		protected void onDestroy() {
			// A countdown still running ends with the screen.
			mCountDownHandler.removeMessages(0);
			super.onDestroy();
		}

		@Override
		protected void onFeedback(Intent intent) {
			super.onFeedback(intent);
			
		}
		
		@Override
		protected void onActivityResult(int requestCode,int resultCode,Intent data){
			super.onActivityResult(requestCode,resultCode,data);
			// Closes this step whenever the reset screen reports result code 10001, whatever the
			// request code.
			if (resultCode == 10001) 
			{
				finish();
			}
		}

}
