/*
 * Collects the first registration step, checks it when the next button is pressed and forwards it
 * as extras to RegistMobileAct. The province comes back from SelectProvinceAct with result 10005
 * and is kept in mProvinceCode, which is also sent to the picker as the current choice. When the
 * next step answers 10001, this screen passes 10001 on and finishes, so the chain closes back to
 * whatever started it.
 */
package com.melvebex.weiqipeistockist.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.fragment.home.SelectProvinceAct;
import com.melvebex.weiqipeistockist.utils.StringUtil;

/**
 * 注册第一步: the store, the contact's name, the region (a province) and the address, handed on to
 * RegistMobileAct. The chain answers 10001 when the registration is done.
 */
public class RegistBaseAct extends BaseReceiverAct implements View.OnClickListener {
	private EditText mEtStorName;
	private EditText mEtUserName;
	private EditText mEtAddress;
	private TextView mTvRegion;
	/**
	 * Null until a province has been picked; the next button requires it.
	 */
	private String mProvinceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_regist_base_layout);
		mEtStorName = (EditText) findViewById(R.id.et_stor_name);
		mEtUserName = (EditText) findViewById(R.id.et_user_name);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mTvRegion = (TextView) findViewById(R.id.tv_pro_city_country);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_choose_ppc).setOnClickListener(this);
		findViewById(R.id.btn_next_step).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_choose_ppc:
			// Before the first pick, the picker receives a null code.
			startActivityForResult(new Intent(this, SelectProvinceAct.class).putExtra("provinceCode", mProvinceCode), 10005);
			break;
		case R.id.btn_next_step:
			// The first missing field in screen order is the only one reported, e.g. an empty
			// store name hides every other gap.
			String message = StringUtil.isEmpty(mEtStorName.getText().toString()) ? "请填写店铺名称"
					: StringUtil.isEmpty(mEtUserName.getText().toString()) ? "请填写联系人姓名"
					: StringUtil.isEmpty(mProvinceCode) ? "请选择所在地区"
					: StringUtil.isEmpty(mEtAddress.getText().toString()) ? "请填写详细地址" : null;
			if (message != null) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent next = new Intent(this, RegistMobileAct.class);
			next.putExtra("provinceCode", mProvinceCode);
			// No picker for city and county exists: their codes go as "", never null.
			next.putExtra("cityCode", "");
			next.putExtra("countryCode", "");
			// RegistMobileAct receives the trimmed values.
			next.putExtra("storName", mEtStorName.getText().toString().trim());
			next.putExtra("userName", mEtUserName.getText().toString().trim());
			next.putExtra("address", mEtAddress.getText().toString().trim());
			startActivityForResult(next, 10001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reply without data, or with another result code, keeps the previous province.
		if (requestCode == 10005 && resultCode == 10005 && data != null) {
			mProvinceCode = data.getStringExtra("provinceCode");
			mTvRegion.setText(data.getStringExtra("provinceName"));
		} else if (requestCode == 10001 && resultCode == 10001) {
			setResult(10001);
			finish();
		}
	}
}
