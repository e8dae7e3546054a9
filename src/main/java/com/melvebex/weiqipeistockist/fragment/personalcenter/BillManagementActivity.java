/*
 * Shows order bills for one of three filters, picked by three buttons, in a list driven by
 * BillAdapter. Each button stores its filter value (0, 1 or -1) in isend and calls refresh, which
 * runs initdata on a new thread. initdata fetches the list through OrderBiz.jiesuan and posts it
 * back to the UI thread, where the adapter gets both the list and the filter it was loaded for.
 * onResume reloads with the current filter, and tv_change opens BillSummarizeActivity.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

public class BillManagementActivity extends BaseReceiverAct {
	private LinearLayout ll_back;
	private Button button_wei, button_yi, button_all;
	private TextView tv_change;
	private ListView listView;
	private List<OrderInfo> data;
	private BillAdapter billAdapter;
	private Dialog loadingDialog;
	/**
	 * Current filter: 0 for button_wei, 1 for button_yi, -1 for button_all. Since it starts at 0,
	 * a first tap on button_wei loads nothing new.
	 */
	private int isend = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_management);
		loadingDialog = App.createLoadingDialog(this, "加载中...");
		initView();
		initListener();
	}

	private void initdata() {
		// A filter tapped during a load starts another one, so each load keeps its own filter and
		// result, and one whose filter is no longer chosen is dropped.
		final int filter = isend;
		try {
			// Runs on the worker thread started by refresh. A thrown exception skips the UI post,
			// so each catch branch has to dismiss the dialog itself.
			final List<OrderInfo> result = OrderBiz.jiesuan(filter);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Dismissed before the filter check, so a stale or null result still closes
					// the dialog.
					loadingDialog.dismiss();

					if (result != null && filter == isend) {
						data = result;
						// The filter must reach the adapter before updata redraws, because getView
						// reads it to choose the status label.
						billAdapter.setIsend(isend);
						billAdapter.updata(data);
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		} catch (BizFailure e) {
			if (e.getCode() != null) {
				// Toast.makeText on this worker thread needs the Looper prepared in refresh.
				Toast.makeText(this, e.getCode(), Toast.LENGTH_LONG).show();
			}
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		button_wei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on the filter already chosen is ignored, so no duplicate load starts. The
				// other two buttons follow the same pattern with their own values and pressed
				// drawables.
				if (isend != 0) {
					loadingDialog.show();
					button_wei.setTextColor(getResources().getColor(R.color.white));
					button_yi.setTextColor(getResources().getColor(R.color.black));
					button_all.setTextColor(getResources().getColor(R.color.black));
					button_wei.setBackgroundResource(R.drawable.wqwq1_press);
					button_yi.setBackgroundResource(R.drawable.wqwq2);
					button_all.setBackgroundResource(R.drawable.wqwq3);
					// isend has to change before refresh, since initdata reads it to decide which
					// filter to load.
					isend = 0;
					refresh();
				}
			}
		});
		button_yi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isend != 1) {
					loadingDialog.show();
					button_wei.setTextColor(getResources().getColor(R.color.black));
					button_yi.setTextColor(getResources().getColor(R.color.white));
					button_all.setTextColor(getResources().getColor(R.color.black));
					button_wei.setBackgroundResource(R.drawable.wqwq1);
					button_yi.setBackgroundResource(R.drawable.wqwq2_press);
					button_all.setBackgroundResource(R.drawable.wqwq3);
					isend = 1;
					refresh();
				}
			}
		});
		button_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isend != -1) {
					loadingDialog.show();
					button_wei.setTextColor(getResources().getColor(R.color.black));
					button_yi.setTextColor(getResources().getColor(R.color.black));
					button_all.setTextColor(getResources().getColor(R.color.white));
					button_wei.setBackgroundResource(R.drawable.wqwq1);
					button_yi.setBackgroundResource(R.drawable.wqwq2);
					button_all.setBackgroundResource(R.drawable.wqwq3_press);
					isend = -1;
					refresh();
				}
			}
		});
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(BillManagementActivity.this, BillSummarizeActivity.class));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first list comes from here. This path does not
		// show the loading dialog.
		refresh();
	}

	private void refresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A Looper is prepared on this thread so the Toast in initdata's failure path can
				// be created here.
				Looper.prepare();
				initdata();
				WorkerLooper.loopForToasts();
			}
		}).start();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		button_wei = (Button) findViewById(R.id.button_wei);
		button_yi = (Button) findViewById(R.id.button_yi);
		button_all = (Button) findViewById(R.id.button_all);
		tv_change = (TextView) findViewById(R.id.tv_change);

		listView = (ListView) findViewById(R.id.listView);
		billAdapter = new BillAdapter(data, this);
		listView.setAdapter(billAdapter);

	}
}
