/*
 * Adds a new shop phone number or edits an existing one, depending on whether a PhoneInfo arrives
 * in the "PHONE" extra. After validation, a worker thread calls TelBiz.add or TelBiz.update. On
 * success the cached current user's phone list is updated on the UI thread, so it matches the
 * server without a reload, and the screen closes.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.TelBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.PhoneInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;
import com.melvebex.weiqipeistockist.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class AddShopPhoneActivity extends BaseReceiverAct {
	private LinearLayout ll_back;
	private Button ok;
	private ClearEditText cet_add_shop_phones;
	private PhoneInfo phoneInfo;
	/**
	 * 1 means add and 2 means update. onCreate sets it from whether the "PHONE" extra is present,
	 * and the confirm click switches on it.
	 */
	private int type = 1;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop_phone);
		loadingDialog = App
				.createLoadingDialog(AddShopPhoneActivity.this, "正在添加...");
		// This is read before initView, which pre-fills the field from it.
		phoneInfo = getIntent().getParcelableExtra("PHONE");
		if (phoneInfo == null) {
			type = 1;
		} else {
			type = 2;
		}
		initView();
		initListener();
	}

	private void addShopPhone() {
		try {
			// The text is sent as typed, without trimming.
			final String phone = cet_add_shop_phones.getText().toString();
			// -1 means failure. Any other value is the id of the new entry and is stored in the
			// local PhoneInfo.
			final int id = TelBiz.add(phone);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (id != -1) {
						loadingDialog.dismiss();
						// A user with no phone list gets a new one. The new entry is appended and
						// the list is stored back with setTel.
						List<PhoneInfo> data = App.getCurrentUser().getTel();
						if (data == null) {
							data = new ArrayList<PhoneInfo>();
						}
						data.add(new PhoneInfo(id, phone));
						App.getCurrentUser().setTel(data);
						Toast.makeText(AddShopPhoneActivity.this, "添加电话成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						loadingDialog.dismiss();
						Toast.makeText(AddShopPhoneActivity.this, "添加电话失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			Toast.makeText(this, "添加电话失败", Toast.LENGTH_SHORT).show();
		} catch (BizFailure e) {
			if (null != e.getCode()) {
				Toast.makeText(this, e.getCode(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "添加电话失败", Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			Toast.makeText(this, "添加电话失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateShopPhone() {
		try {
			final String phone = cet_add_shop_phones.getText().toString();
			// phoneInfo is non-null here because type 2 is set only when the extra was present.
			final boolean flag = TelBiz.update(phoneInfo.getId(), phone);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (flag) {
						loadingDialog.dismiss();
						List<PhoneInfo> data = App.getCurrentUser().getTel();
						// Entries are matched by id, and each entry with that id gets the new
						// number. The list is changed in place and then set back.
						for (PhoneInfo info : data) {
							if (info.getId() == phoneInfo.getId()) {
								info.setPhone(phone);
							}
						}
						App.getCurrentUser().setTel(data);
						Toast.makeText(AddShopPhoneActivity.this, "修改电话成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						loadingDialog.dismiss();
						Toast.makeText(AddShopPhoneActivity.this, "修改电话失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			Toast.makeText(this, "修改电话失败", Toast.LENGTH_SHORT).show();
		} catch (BizFailure e) {
			if (null != e.getCode()) {
				Toast.makeText(this, e.getCode(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "修改电话失败", Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			Toast.makeText(this, "修改电话失败", Toast.LENGTH_SHORT).show();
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
							// The catch blocks show toasts from this worker thread, which needs a
							// Looper for Toast.
							Looper.prepare();
							// type is only ever 1 or 2, so exactly one call runs.
							switch (type) {
							case 1:
								addShopPhone();
								break;
							case 2:
								updateShopPhone();
								break;
							}
							WorkerLooper.loopForToasts();
						}
					}).start();
				}
			}
		});
	}

	private boolean checkFormat() {
		boolean flag = false;
		// Only emptiness is checked, so any non-empty text, such as "abc", is accepted and sent.
		if (TextUtils.isEmpty(cet_add_shop_phones.getText().toString())) {
			Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ok = (Button) findViewById(R.id.ok);
		cet_add_shop_phones = (ClearEditText) findViewById(R.id.cet_add_shop_phones);
		if (phoneInfo != null) {
			cet_add_shop_phones.setTextNoFocus(phoneInfo.getPhone());
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
