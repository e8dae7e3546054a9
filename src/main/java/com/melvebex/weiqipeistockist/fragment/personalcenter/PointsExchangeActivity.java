/*
 * Shows the confirmation for exchanging points for vouchers, using only the extras that the points
 * list puts in its Intent. onCreate binds the views, sets the listeners and then fills in the
 * text, so setData relies on initView having run first. The confirm button compares the current
 * user's points with the required points shown on screen.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;

/**
 * 积分兑换
 */
public class PointsExchangeActivity extends BaseReceiverAct {
	
	private Intent intent;
	private LinearLayout ll_back;// 返回
	private TextView denomination;// 面额
	private TextView condition;// 使用条件
	private TextView type;// 类型
	private TextView pieces;// 数量
	private TextView total;// 抵用券总额
	private TextView date;// 日期
	private TextView total_money;// 总金额
	private TextView require_points;// 所需积分
	private Button ok_exchange;// 确认兑换
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_exchange);
		
		intent = getIntent();
		
		initView();
		initListener();
		setData();
	}

	private void setData() {
		denomination.setText(intent.getStringExtra("denomination"));// 面额
		type.setText(intent.getStringExtra("type"));// 类型
		pieces.setText("x"+intent.getStringExtra("pieces").toString());// 数量
		condition.setText(intent.getStringExtra("condition"));// 使用条件
		// Total equals pieces times the denomination with its last two characters removed. For
		// example, pieces "3" and denomination "50.0" give 3 × 50 = 150. Both strings must parse
		// as integers after this step, or parseInt throws.
		int i=Integer.parseInt(intent.getStringExtra("pieces"))*Integer.parseInt(intent.getStringExtra("denomination").substring(0, intent.getStringExtra("denomination").length()-2));
		// The same integer is shown as the total and as the total money with ".00" appended, and
		// on its own as the points required.
		total.setText(i+".00");// 抵用券总额
		date.setText(intent.getStringExtra("date"));// 有效期
		total_money.setText(i+".00");// 总金额
		require_points.setText(i+"");// 所需积分
		
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 确定兑换
		ok_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the required points back from the text that setData wrote, so that text
				// must stay a plain integer. When the user has fewer points, a short toast is
				// shown and the handler returns.
				if (App.getCurrentUser().getPoints() < Integer.parseInt(require_points.getText().toString())) {
					Toast.makeText(PointsExchangeActivity.this, "积分不足", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		denomination = (TextView) findViewById(R.id.denomination);
		condition = (TextView) findViewById(R.id.condition);
		type = (TextView) findViewById(R.id.type);
		pieces = (TextView) findViewById(R.id.pieces);
		total = (TextView) findViewById(R.id.total);
		date = (TextView) findViewById(R.id.date);
		total_money=(TextView) findViewById(R.id.total_money);
		require_points=(TextView) findViewById(R.id.require_points);
		ok_exchange=(Button) findViewById(R.id.ok_exchange);
		
	}


	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		
	}
	
	
}
