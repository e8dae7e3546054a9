/*
 * Screen that lists the shop's phone numbers through a `ShopPhonesAdapter` and switches it between
 * browse mode and edit mode. The list is taken from the current user on every resume. The edit
 * toggle, the back key and the adapter's `type` stay in step: edit mode hides `rl_shop_phone` and
 * shows delete icons. The add button and a row tap both open `AddShopPhoneActivity` with request
 * code 17.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.model.PhoneInfo;

import java.util.List;

/**
 * 电话管理
 */
public class ShopPhonesManagementActivity extends BaseReceiverAct {

	private LinearLayout ll_back;
	private Button button_shop_phone;
	/**
	 * Still null when `initView` builds the adapter; it is first filled in `onResume`.
	 */
	private List<PhoneInfo> data;
	private RelativeLayout rl_shop_phone;

	private ShopPhonesAdapter shopPhonesAdapter;
	private ListView shop_phone_list;
	private TextView tv_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_phones_management);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets the list pick up changes made in `AddShopPhoneActivity`
		// after it returns.
		data = App.getCurrentUser().getTel();
		shopPhonesAdapter.updata(data);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_shop_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopPhonesManagementActivity.this, AddShopPhoneActivity.class);
				startActivityForResult(intent, 17);
			}
		});

		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the adapter's mode as the single source of truth, then flips it along with
				// the button text and the `rl_shop_phone` visibility.
				switch (shopPhonesAdapter.getType()) {
				case 1:
					tv_change.setText("完成");
					shopPhonesAdapter.setType(2);
					rl_shop_phone.setVisibility(View.GONE);
					Toast.makeText(ShopPhonesManagementActivity.this, "进入编辑模式", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					tv_change.setText("编辑");
					shopPhonesAdapter.setType(1);
					rl_shop_phone.setVisibility(View.VISIBLE);
					Toast.makeText(ShopPhonesManagementActivity.this, "退出编辑模式", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		button_shop_phone = (Button) findViewById(R.id.button_shop_phone);
		rl_shop_phone = (RelativeLayout) findViewById(R.id.rl_shop_phone);
		tv_change = (TextView) findViewById(R.id.tv_change);
		shop_phone_list = (ListView) findViewById(R.id.shop_phone_list);
		// `data` is null at this point, so the list starts empty until `onResume` calls `updata`.
		shopPhonesAdapter = new ShopPhonesAdapter(data, this);
		shop_phone_list.setAdapter(shopPhonesAdapter);

	}

	@Override
	public void onBackPressed() {
		// In edit mode the first back press only leaves edit mode; a second back press closes the
		// screen.
		if (shopPhonesAdapter.getType() == 2) {
			tv_change.setText("编辑");
			shopPhonesAdapter.setType(1);
			rl_shop_phone.setVisibility(View.VISIBLE);
			Toast.makeText(ShopPhonesManagementActivity.this, "退出编辑模式", Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	@Override
	protected void onFeedback(Intent param) {
		super.onFeedback(param);
	}
}
