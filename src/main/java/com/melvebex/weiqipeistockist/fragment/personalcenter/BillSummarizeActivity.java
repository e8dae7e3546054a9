/*
 * Shows a list of TongJiInfo records through TongJiAdapter. On every resume, refresh runs initdata
 * on a new thread, which fetches the records through OrderBiz.tongji and posts them to the adapter
 * on the UI thread. The loading dialog is shown once in onCreate and closed when data arrives or a
 * call fails.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.TongJiInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

public class BillSummarizeActivity extends BaseReceiverAct {
	private LinearLayout ll_back;
	private TongJiAdapter tongJiAdapter;
	private ListView listView;
	private Dialog loadingDialog;
	private List<TongJiInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_summarize);
		loadingDialog = App.createLoadingDialog(this, "加载中...");
		loadingDialog.show();
		initView();
		initListener();
	}

	private void initdata() {
		try {
			// Runs off the UI thread; data is written here and read afterwards by the posted
			// Runnable.
			data = OrderBiz.tongji();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null result leaves both the adapter and the dialog as they were.
					if (data != null) {
						tongJiAdapter.updata(data);
						loadingDialog.dismiss();
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		} catch (BizFailure e) {
			if (e.getCode() != null) {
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prepares a Looper so that the failure Toast in initdata can be created on this
				// worker thread.
				Looper.prepare();
				initdata();
				WorkerLooper.loopForToasts();
			}
		}).start();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		listView = (ListView) findViewById(R.id.listView);
		// data is still null at this point, so the list starts empty until initdata supplies
		// records.
		tongJiAdapter = new TongJiAdapter(data, this);
		listView.setAdapter(tongJiAdapter);
	}
}
