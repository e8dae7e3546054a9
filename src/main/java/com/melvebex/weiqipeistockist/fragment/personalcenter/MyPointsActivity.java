/*
 * Shows the current user's points and a voucher list loaded off the UI thread. onCreate binds
 * views and listeners, then starts a worker thread that runs getData. getData calls
 * VoucherBiz.index(1) and hands the result to the UI thread, which builds a PointsAdapter for the
 * list. The rule link opens a web page screen, and the back bar closes the activity.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.common.WebViewAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.VoucherInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

/**
 * 我的积分
 */
public class MyPointsActivity extends BaseReceiverAct
{
	private PointsAdapter pointsAdapter;
	private ListView my_voucher_list;
	private LinearLayout ll_back;
	private List<VoucherInfo> data;
	private TextView my_points_counts,points_rule;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points);
		initView();
		initListener();
		
		// getData runs on a background thread that has its own Looper, so code in it can create
		// Handlers or Toasts. The loop keeps the thread running after getData returns, until a
		// toast shown there has hidden.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Looper.prepare(); // 为后台线程准备Looper
				getData();
				WorkerLooper.loopForToasts(); // 进入loop中的循环，查看消息队列
			}
		}).start();
	}

	private void getData()
	{
		try
		{
			// The request runs here on the worker thread; the list view is touched only inside
			// runOnUiThread.
			final List<VoucherInfo> data = VoucherBiz.index(1);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Until this runs, data is null and the list has no adapter.
					MyPointsActivity.this.data = data;
					pointsAdapter = new PointsAdapter(data, MyPointsActivity.this);
					my_voucher_list.setAdapter(pointsAdapter);
				}
			});
		} catch (BizFailure failure)
		{
			// A failure's code becomes the toast text, and a null code shows nothing; this toast
			// depends on the Looper prepared by the thread started in onCreate.
			if (failure.getCode() != null)
			{
				Toast.makeText(this, failure.getCode(), Toast.LENGTH_LONG).show();
			}
		} catch (MelveBexException e)
		{
			e.printStackTrace();
		} catch (Exception nullEX)
		{
			nullEX.printStackTrace();
		}
	}
	
	private void initView()
	{
		my_points_counts=(TextView) this.findViewById(R.id.my_points_counts);
		points_rule=(TextView) this.findViewById(R.id.points_rule);
		ll_back=(LinearLayout) this.findViewById(R.id.ll_back);
		my_voucher_list=(ListView) this.findViewById(R.id.my_voucher_list);
		// The count is read once from the current user when the screen is created and is not
		// refreshed by this class.
		my_points_counts.setText(App.getCurrentUser().getPoints()+"");
	}

	private void initListener()
	{
		ll_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyPointsActivity.this.finish();
			}
		});
		points_rule.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The web screen receives a title, operation set to false and urlType 5 as its URL
				// type.
				Intent gotoWebView = new Intent(MyPointsActivity.this,
						WebViewAct.class);
				gotoWebView.putExtra("title", getString(R.string.points_rule));
				gotoWebView.putExtra("operation", false);
				gotoWebView.putExtra("urlType", 5);//传递URL类型
				MyPointsActivity.this.startActivity(gotoWebView);
			}
		});
		my_voucher_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			}
		});
	}

	@Override
	protected void onFeedback(Intent intent) 
	{
		
		super.onFeedback(intent);
	}
}
