/*
 * Lists the current user's vouchers with their total value, then hands the list back to the screen
 * that started it. Each onResume loads the list on a new thread through VoucherBiz.index(1) and
 * posts it to the adapter on the UI thread. The adapter reports count changes through a listener
 * that recalculates the same total. The add button returns the list last held in data as a
 * parcelable extra with RESULT_OK.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.VoucherInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.ArrayList;

/**
 * 优惠券
 *
 */
public class PresentVoucherActivity extends BaseReceiverAct {

	private LinearLayout ll_back;// 返回
	private TextView tv_change;// 兑换代金券
	private TextView tv_voucher_money;// 代金券面额
	private Button add_voucher;// 添加优惠券

	private ListView my_voucher_list;
	private PresentVoucherAdapter voucherAdapter;
	/**
	 * Sum of count times amount over the list, rebuilt from zero on every load and on every count
	 * change.
	 */
	private double temp;// 总面值
	/**
	 * The last list received from a load or from the adapter's listener; it is null until one of
	 * them has run.
	 */
	private ArrayList<VoucherInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_voucher);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread needs its own Looper so that the toasts made in getData's
				// catch blocks can be created off the UI thread.
				Looper.prepare();
				getData();
				WorkerLooper.loopForToasts();
			}
		}).start();
		super.onResume();
	}

	/** 获取代金券数据 */
	private void getData() {
		try {
			final ArrayList<VoucherInfo> data = VoucherBiz.index(1);
			// The network call stays on the worker thread; only the view updates are posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					voucherAdapter.updata(data);
					my_voucher_list.setAdapter(voucherAdapter);

					voucherAdapter.updata(data);
					temp = 0;
					PresentVoucherActivity.this.data = data;
					// For example, two vouchers of 50 and one of 20 give 2 × 50 + 1 × 20 = 120.
					for (VoucherInfo voucherInfo : data) {
						temp += voucherInfo.getNum() * voucherInfo.getMoney();
					}
					// Shown with two decimals. For example, 150.5 shows as "¥150.50".
					tv_voucher_money.setText("总价值：¥" + String.format("%.2f", temp));
				}
			});
		} catch (BizFailure failure) {
			// Shows the server's code when it has one, otherwise the generic failure string.
			if (failure.getCode() != null) {
				Toast.makeText(this, failure.getCode(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.opreation_failure, Toast.LENGTH_LONG).show();
			}
		} catch (MelveBexException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.opreation_failure, Toast.LENGTH_LONG).show();
		} catch (Exception nullEX) {
			nullEX.printStackTrace();
		}
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 返回
			}
		});

		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PresentVoucherActivity.this, MyVoucherActivity.class));
			}
		});

		add_voucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Returns the list from the last load or count change, together with the counts it
				// holds.
				intent.putParcelableArrayListExtra("daijinquan", data);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		tv_change = (TextView) findViewById(R.id.tv_change);

		tv_voucher_money = (TextView) findViewById(R.id.tv_voucher_money);

		add_voucher = (Button) findViewById(R.id.add_voucher);

		my_voucher_list = (ListView) findViewById(R.id.my_voucher_list);
		// Starts with no data; the first list arrives from getData after onResume.
		voucherAdapter = new PresentVoucherAdapter(null, this);
		my_voucher_list.setAdapter(voucherAdapter);
		voucherAdapter.setOnVoucherNumChangeListener(
				new PresentVoucherAdapter.OnVoucherNumChangeListener() {
					public void OnVoucherNumChange(ArrayList<VoucherInfo> data) {
						// Same total as in getData, recalculated from the list the adapter passes
						// in.
						temp = 0d;
						PresentVoucherActivity.this.data = data;
						for (VoucherInfo voucherInfo : data) {
							temp += voucherInfo.getNum() * voucherInfo.getMoney();
						}
						tv_voucher_money.setText("总价值：¥" + String.format("%.2f", temp));
					}
				});
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

}
