/*
 * Shows the details of a newly created order, taken from the launching Intent's extras "store",
 * "phone", "title" and "money". It returns result code 1111 when the user leaves by the
 * back-to-chat button or the system back key. The ll_back header button closes the screen without
 * setting that code.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.utils.StringUtil;

public class CreateOrderSucessAct extends BaseReceiverAct{

	private LinearLayout ll_back;
	private TextView receive_person; // 收货人
	private TextView customer_phone_str;
	private TextView order_content; // 订单含有的商品
	private TextView order_money; // 订单的金额
	private Button back_chat_btn; // 返回聊天按钮

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order_success);
		intent=getIntent();
		initView();
		initListener();
		
		setData();
	}

	private void setData() {
		receive_person.setText(intent.getStringExtra("store"));
		customer_phone_str.setText(intent.getStringExtra("phone"));
		order_content.setText(intent.getStringExtra("title"));
		String money=intent.getStringExtra("money");
		// An empty amount becomes "0.00", and one without a decimal point gets ".00" added, so
		// "25" shows as "¥25.00". Unlike BillAdapter, no space follows the sign.
		if(StringUtil.isEmpty(money)){
			money="0.00";
		}else{
			if(money.indexOf(".")<0){
				money+=".00";
			}
		}
		money="¥"+money;
		order_money.setText(money);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		back_chat_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This is the same code that onBackPressed sets, so the caller sees both exits
				// alike.
				setResult(1111);
				finish();
			}
		});
	}

	private void initView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		receive_person=(TextView) findViewById(R.id.receive_person);
		customer_phone_str=(TextView) findViewById(R.id.customer_phone_str);
		order_content=(TextView) findViewById(R.id.order_content);
		order_money=(TextView) findViewById(R.id.order_money);
		back_chat_btn=(Button) findViewById(R.id.back_chat_btn);
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
	
	@Override
	public void onBackPressed() {
		setResult(1111);
		finish();
	}
}
