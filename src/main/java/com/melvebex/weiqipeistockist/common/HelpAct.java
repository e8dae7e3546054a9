/*
 * Gets the customer service number on demand. Each tap on the contact row asks BaseInfoBiz.system
 * for "systime_tel" in the background, and onPostExecute shows either a CallDialog or a toast.
 * errorMsg carries a BizFailure code from the background step to the toast and is cleared after
 * use.
 */
package com.melvebex.weiqipeistockist.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.AppInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.CallDialog;

/**
 * 帮助: how to recover a password, and a row that calls customer service.
 */
public class HelpAct extends BaseReceiverAct implements View.OnClickListener {
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_contact_us).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_contact_us:
			callCustomerService();
			break;
		default:
			break;
		}
	}

	private void callCustomerService() {
		// Nothing is cached, so every tap makes a new request.
		new EasyLocalTask<Void, AppInfo>() {
			@Override
			protected AppInfo doInBackground(Void... params) {
				try {
					return BaseInfoBiz.system("systime_tel");
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(AppInfo result) {
				super.onPostExecute(result);
				// An answer without a number counts as a failure, just like no answer.
				if (result == null || StringUtil.isEmpty(result.getSystime_tel())) {
					Toast.makeText(HelpAct.this, errorMsg != null ? errorMsg : "获取客服电话失败！", Toast.LENGTH_SHORT).show();
					// Cleared so that a later failure without a code shows the default text.
					errorMsg = null;
					return;
				}
				CallDialog callDialog = new CallDialog(HelpAct.this, R.style.Dialog_Fullscreen);
				// Dashes are removed before dialing, e.g. "010-1234" becomes "0101234".
				callDialog.setPhoneNum(result.getSystime_tel().replace("-", ""));
				callDialog.setCanceledOnTouchOutside(true);
				callDialog.show();
			}
		}.execute();
	}
}
