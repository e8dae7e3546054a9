/*
 * Shown after a successful registration: it shows a customer-service phone number fetched through
 * BaseInfoBiz.system("systime_tel"), and tapping the number opens a CallDialog to call it. Leaving
 * through the back row or the back key sets result 10001. RegistPasswordAct and RegistMobileAct
 * both pass that code up and close, which ends the registration screens.
 */
package com.melvebex.weiqipeistockist.entry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.AppInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.CallDialog;

public class RegistTipsAct extends BaseReceiverAct {
	private Context mContext;
	private LinearLayout mLlBack;

	private TextView mTvCallNum;
	private Dialog mLoadingDialog;
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_regist_tips_layout);
		mContext = this;
		
		mLoadingDialog = App.createLoadingDialog(mContext, "获取客服电话...");
		init();
		
		// The fetch starts as soon as the views are set up, so the initial text is replaced only
		// if it succeeds.
		getAppInfo();
	}

	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(10001);
				finish();
			}
		});
		mTvCallNum = (TextView) findViewById(R.id.tv_call_num);
		// This text shows until getAppInfo answers, and it stays if the fetch fails.
		mTvCallNum.setText("12300000000");
		mTvCallNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view's current text is read when tapped, so a fetched number is used once it
				// arrives. Hyphens are stripped, for example "12-34" becomes "1234", and empty
				// text opens no dialog.
				String callNum = ((TextView) v).getText().toString();
				if (callNum.indexOf("-") > -1) {
					callNum = callNum.replace("-", "");
				}
				if (!StringUtil.isEmpty(callNum)) {
					CallDialog callDialog = new CallDialog(
							RegistTipsAct.this,
							R.style.Dialog_Fullscreen);
					callDialog.setPhoneNum(callNum);
					callDialog.setCanceledOnTouchOutside(true);
					callDialog.show();
				}
			}
		});
	}

	/**
	 * 获得AppInfo
	 */
	private void getAppInfo() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, AppInfo>() {
			@Override
			protected AppInfo doInBackground(Void... params) {
				AppInfo appInfo = null;
				try {
					appInfo = BaseInfoBiz.system("systime_tel");
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return appInfo;
			}

			@Override
			protected void onPostExecute(AppInfo result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				// A failed fetch shows the BizFailure code when there is one, and otherwise a
				// fixed failure message.
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						errorMsg = null;
					}else{
						Toast.makeText(mContext, "获取客服电话失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					mTvCallNum.setText(result.getSystime_tel());
				}
			}

		}.execute();
	}

	// =====================================================================
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

	@Override
	public void onBackPressed() {
		// The result is set before the base handling closes the screen, so the caller still
		// receives 10001.
		setResult(10001);
		super.onBackPressed();
		finish();
	}
}
