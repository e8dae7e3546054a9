/*
 * Lets the user edit a shop address and hand it back to the screen that opened it. The current
 * address arrives in the "ADDRESS" extra and is filled into the field. On confirm, a non-empty
 * trimmed value goes back under the same key with RESULT_OK.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.view.ClearEditText;
import com.umeng.socialize.utils.Log;

public class AddShopAddressActivity extends BaseReceiverAct {
	private LinearLayout ll_back;
	private Button ok;
	private ClearEditText cet_add_shop_address;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop_address);
		// This is read before initView because initView fills the field from it.
		address = getIntent().getStringExtra("ADDRESS");
		initView();
		initListener();
	}

	private void initListener() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkFormat()) {
					// The text is read again and trimmed here, so input like "  Road 5 " comes
					// back as "Road 5".
					address = cet_add_shop_address.getText().toString().trim();
					Log.e(address);
					Intent data = new Intent();
					data.putExtra("ADDRESS", address);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	/**
	 * Returns true only when the trimmed text is non-empty. Otherwise it shows a toast and the
	 * screen stays open.
	 */
	private boolean checkFormat() {
		boolean flag = false;
		if (TextUtils.isEmpty(cet_add_shop_address.getText().toString().trim())) {
			Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ok = (Button) findViewById(R.id.ok);
		cet_add_shop_address = (ClearEditText) findViewById(R.id.cet_add_shop_address);
		cet_add_shop_address.setTextNoFocus(address);
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
