/*
 * Validates the two password fields when the confirm button is pressed, then runs UserBiz.findpass
 * off the main thread behind a loading dialog that cannot be cancelled. The call uses the mobile
 * and verificationCode extras of the starting intent. The background step keeps a BizFailure's
 * code in errorMsg; onPostExecute shows it and then clears it, so a later failure without a code
 * gets the default text. On success the screen sets result 10001 and finishes.
 */
package com.melvebex.weiqipeistockist.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

/**
 * 重置密码: the new password twice, set with the mobile and code of FindPasswordMobileAct. Success
 * answers 10001.
 */
public class FindPasswordResetdAct extends BaseReceiverAct {
	private EditText mEtNew;
	private EditText mEtConfirm;
	private Dialog mLoadingDialog;
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_find_password_reset_layout);
		mLoadingDialog = App.createLoadingDialog(this, "提交中...");
		mEtNew = (EditText) findViewById(R.id.et_find_password_new);
		mEtConfirm = (EditText) findViewById(R.id.et_find_password_confirm);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = mEtNew.getText().toString();
				// Checks run in order and only the first problem is shown: empty new password,
				// then empty confirmation, then a mismatch. The passwords are compared untrimmed,
				// so "ab" and "ab " differ.
				if (StringUtil.isEmpty(password)) {
					Toast.makeText(FindPasswordResetdAct.this, R.string.msg_empty_regist_password, Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(mEtConfirm.getText().toString())) {
					Toast.makeText(FindPasswordResetdAct.this, R.string.msg_empty_regist_confirm, Toast.LENGTH_SHORT).show();
				} else if (!password.equals(mEtConfirm.getText().toString())) {
					Toast.makeText(FindPasswordResetdAct.this, R.string.msg_no_same, Toast.LENGTH_SHORT).show();
				} else {
					reset(password);
				}
			}
		});
	}

	private void reset(final String password) {
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The extras are read here on the background thread; a missing one is passed
					// to findpass as null.
					UserBiz.findpass(getIntent().getStringExtra("mobile"), password,
							getIntent().getStringExtra("verificationCode"));
					return true;
				} catch (BizFailure e) {
					// The failure's code is the text the toast shows, so it is held here until
					// onPostExecute.
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Dismissed before either branch, so the dialog never stays up once an answer has
				// come.
				mLoadingDialog.dismiss();
				if (result) {
					Toast.makeText(FindPasswordResetdAct.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					setResult(10001);
					finish();
				} else {
					Toast.makeText(FindPasswordResetdAct.this, errorMsg != null ? errorMsg : "密码修改失败",
							Toast.LENGTH_SHORT).show();
					// Cleared so that a following failure without a code shows the default text
					// instead of this one.
					errorMsg = null;
				}
			}
		}.execute();
	}
}
