package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView25;

/**
 * 用户信息
 */
public class UpdateInfoActivity extends BaseReceiverAct {

	/**
	 * Profile edit screen. It binds the header picture, the receive address and the editable name,
	 * store, area and phone fields.
	 */
	private LinearLayout ll_back;
	private EditText nick_name;

	private EditText stor_name;
	private EditText user_name;
	private EditText area_number;
	private EditText phone_number;
	private TextView save;
	private RoundCornerImageView25 iv_header_pic;
	private RelativeLayout header_pic;
	private RelativeLayout receive_address;
	private TextView tv_receive_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		// initView must run before initListener, because the listeners attach to the views found
		// there.
		initView();
		initListener();
	}

	private void initListener() {
		// Back only closes the screen and saves nothing.
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		header_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		receive_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initView() {
		header_pic = (RelativeLayout) findViewById(R.id.header_pic);
		receive_address = (RelativeLayout) findViewById(R.id.receive_address);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		nick_name = (EditText) findViewById(R.id.nick_name);
		stor_name = (EditText) findViewById(R.id.stor_name);
		user_name = (EditText) findViewById(R.id.user_name);
		area_number = (EditText) findViewById(R.id.area_number);
		phone_number = (EditText) findViewById(R.id.phone_number);
		save = (TextView) findViewById(R.id.save);
		tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
		// The layout must declare iv_header_pic as RoundCornerImageView25, or this cast throws.
		iv_header_pic = (RoundCornerImageView25) findViewById(R.id.iv_header_pic);
	}

	@Override
	protected void onFeedback(Intent param) {
		super.onFeedback(param);
	}
}
