/*
 * Runs the login. checkLoginForm validates the fields in order, then login calls UserBiz.login off
 * the main thread behind a loading dialog. A returned user opens the main screen and this one
 * finishes. On failure, the BizFailure code or a default text is toasted, and errorMsg is cleared
 * for the next try. The class extends BaseFragmentAct rather than BaseReceiverAct, so the logout
 * broadcast does not close it.
 */
package com.melvebex.weiqipeistockist.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseFragmentAct;
import com.melvebex.weiqipeistockist.common.FindPasswordMobileAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

/**
 * 登录: the logged-out entry. A successful login opens the main screen.
 */
public class WelcomeAct extends BaseFragmentAct implements View.OnClickListener {
	private EditText mEtMobile;
	private EditText mEtPassword;
	private Dialog mLoadingDialog;
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_login_layout);
		mLoadingDialog = App.createLoadingDialog(this, "登录中...");
		mEtMobile = (EditText) findViewById(R.id.et_login_mobile);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_regist)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_login_forget_password)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			// Started with request code 10001, which this class does not handle itself.
			startActivityForResult(new Intent(this, RegistBaseAct.class), 10001);
			break;
		case R.id.tv_login_forget_password:
			startActivity(new Intent(this, FindPasswordMobileAct.class));
			break;
		case R.id.btn_login:
			if (checkLoginForm()) {
				// The mobile is trimmed, but the password is sent exactly as typed.
				login(mEtMobile.getText().toString().trim(), mEtPassword.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private boolean checkLoginForm() {
		String mobile = mEtMobile.getText().toString().trim();
		if (StringUtil.isEmpty(mobile)) {
			Toast.makeText(this, R.string.msg_empty_mobile_regist, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The format check runs on the trimmed mobile only after the empty check, so an empty
		// field gets its own message.
		if (!StringUtil.verifyPhoneNumber(mobile)) {
			Toast.makeText(this, R.string.msg_account_invalid, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (StringUtil.isEmpty(mEtPassword.getText().toString())) {
			Toast.makeText(this, R.string.msg_empty_regist_password, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void login(final String mobile, final String password) {
		mLoadingDialog.show();
		new EasyLocalTask<Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				try {
					// A BizFailure sets errorMsg; any other failure leaves it null, so the toast
					// falls back to the default text.
					return UserBiz.login(mobile, password);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				// A null result stands for either kind of failure; only a BizFailure has set
				// errorMsg.
				if (result != null) {
					startActivity(new Intent(WelcomeAct.this, MainActivity.class));
					// Finishing removes the login screen, so it is no longer behind the main
					// screen.
					finish();
				} else {
					Toast.makeText(WelcomeAct.this, errorMsg != null ? errorMsg : "登录失败", Toast.LENGTH_SHORT).show();
					// Cleared so that a later failure without a code shows the default text.
					errorMsg = null;
				}
			}
		}.execute();
	}
}
