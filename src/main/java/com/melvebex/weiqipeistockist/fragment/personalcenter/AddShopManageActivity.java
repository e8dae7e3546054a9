/*
 * Lets the user edit the shop's business description and returns it to the screen that opened it.
 * The current text arrives in the "MANAGE" extra and is placed in a plain EditText set up for
 * multi-line input. On confirm, the trimmed text goes back under the same key with RESULT_OK. Back
 * closes the screen without a result.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.umeng.socialize.utils.Log;

public class AddShopManageActivity extends BaseReceiverAct {

	private Button ok;
	private EditText cet_add_shop_manage;
	private String manage;
	private LinearLayout ll_back;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop_manage);
		// This is read before initView because initView puts it into the field.
		manage = getIntent().getStringExtra("MANAGE");
		loadingDialog = App
				.createLoadingDialog(AddShopManageActivity.this, "正在修改...");
		initView();
		initListener();
	}

	private void initListener() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkFormat()) {
					// The trimmed text is returned under the same "MANAGE" key it arrived in. The
					// caller therefore reads and writes a single key.
					manage = cet_add_shop_manage.getText().toString().trim();
					Log.e(manage);
					Intent data = new Intent();
					data.putExtra("MANAGE", manage);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private boolean checkFormat() {
		boolean flag = false;
		// Emptiness is checked on the trimmed text, so input of only spaces is refused too.
		if (TextUtils.isEmpty(cet_add_shop_manage.getText().toString().trim())) {
			Toast.makeText(this, "请填写详细经营内容", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ok = (Button) findViewById(R.id.ok);
		cet_add_shop_manage = (EditText) findViewById(R.id.cet_add_shop_manage);
		cet_add_shop_manage.setText(manage);
		// The multi-line input flag, top gravity, setSingleLine(false) and no horizontal scrolling
		// together make long text wrap onto new lines. The text starts at the top of the box
		// instead of scrolling sideways on one line.
		cet_add_shop_manage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		cet_add_shop_manage.setGravity(Gravity.TOP);
		cet_add_shop_manage.setSingleLine(false);
		cet_add_shop_manage.setHorizontallyScrolling(false);
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
