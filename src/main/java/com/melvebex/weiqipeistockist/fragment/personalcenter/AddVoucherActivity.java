/*
 * Creates a voucher from an amount, a minimum-spend text and a validity text. checkFormat requires
 * all three fields to be non-empty. A worker thread then parses the amount to an Integer and takes
 * the store name from the cached current user. It calls VoucherBiz.add and finishes the screen on
 * success. Failures show a toast, apart from a BizFailure with no code, which shows nothing.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

public class AddVoucherActivity extends BaseReceiverAct {

	private LinearLayout ll_back;
	private Button ok;
	/**
	 * These three are the fields checkFormat requires. voucher_money is later parsed as an
	 * integer, while the other two are sent as text.
	 */
	private EditText  voucher_money, voucher_limit,voucher_indate;
	private Dialog loadingDialog;
	private EditText voucher_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voucher);
		loadingDialog = App.createLoadingDialog(AddVoucherActivity.this, "正在添加...");
		initView();
		initListener();
	}

	private void addVoucher() {
		try {
			// The name stays empty unless a current user is cached with a non-null store.
			String name = "";
			// parseInt throws on non-digit or oversized input, e.g. "12.5" or "3000000000". The
			// generic catch then shows the failure and closes the dialog.
			Integer face = Integer.parseInt(voucher_money.getText().toString());
			// Expiry and limit are passed as raw strings without parsing.
			String expire = voucher_indate.getText().toString();
			String guize = voucher_limit.getText().toString();
			// Each link is checked before it is used, so a missing app, cache or user leaves the
			// name empty instead of throwing.
			if (getApp() != null && getAppCache() != null && getAppCache().getmCurrentUser() != null) {
				name = getAppCache().getmCurrentUser().getStore();
				if (name == null) {
					name = "";
				}
			}
			// This call blocks this worker thread until the server answers.
			final boolean flag = VoucherBiz.add(name, face, expire, guize);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Success closes the screen with no toast and no setResult.
					if (flag) {
						loadingDialog.dismiss();
						finish();
					} else {
						loadingDialog.dismiss();
						Toast.makeText(AddVoucherActivity.this, "生成代金券失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			Toast.makeText(this, "生成代金券失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		} catch (BizFailure e) {
			// A BizFailure with a null code only dismisses the dialog and shows no message.
			if (null != e.getCode()) {
				Toast.makeText(this, e.getCode(), Toast.LENGTH_LONG).show();
			}
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "生成代金券失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		}
	}

	private void initListener() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkFormat()) {
					loadingDialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// A Looper is prepared because the catch blocks in addVoucher show
							// toasts from this worker thread.
							Looper.prepare();
							addVoucher();
							WorkerLooper.loopForToasts();
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Fields are checked in order: amount, then limit, then validity. Only the first empty one is
	 * reported, so an amount of "5" with an empty limit shows the limit toast. Only emptiness is
	 * tested here, and a non-numeric amount fails later in parseInt.
	 */
	private boolean checkFormat() {
		boolean flag = false;
		if (TextUtils.isEmpty(voucher_money.getText().toString())) {
			Toast.makeText(this, "请填写代金券金额", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(voucher_limit.getText().toString())) {
			Toast.makeText(this, "请填写代金券满额", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(voucher_indate.getText().toString())) {
			Toast.makeText(this, "请填写代金券有效期", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ok = (Button) findViewById(R.id.ok);
		voucher_name = (EditText) findViewById(R.id.voucher_name);
		voucher_money = (EditText) findViewById(R.id.voucher_money);
		voucher_limit = (EditText) findViewById(R.id.voucher_limit);
		voucher_indate = (EditText) findViewById(R.id.voucher_indate);
		
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
