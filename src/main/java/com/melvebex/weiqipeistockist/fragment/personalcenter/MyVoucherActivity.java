/*
 * Lists the user's vouchers and switches between a normal mode and an edit mode. initView gives
 * the list an adapter with no data. Each onResume starts a worker thread whose getData calls
 * VoucherBiz.index(0) and then, on the UI thread, installs a new VoucherAdapter with the result.
 * The edit toggle and the back key both read and set the adapter's type: 1 is normal mode with the
 * add-voucher bar shown, and 2 is edit mode with it hidden. The add button opens
 * AddVoucherActivity.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.VoucherInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

/**
 * 我的代金券
 */
public class MyVoucherActivity extends BaseReceiverAct
{
	private LinearLayout ll_back;
	private RelativeLayout rl_add_voucher;
	private TextView tv_change;
	private Button add_voucher;
	private VoucherAdapter voucherAdapter;
	private ListView my_voucher_list;
	/**
	 * Running total of number times amount over the loaded vouchers.
	 */
	private double temp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voucher);
		initView();
		initListener();
	}
	@Override
	protected void onResume()
	{
		
		// Runs on every resume, so vouchers added in AddVoucherActivity appear on return. The
		// Looper lets the Toast in the BizFailure branch run off the UI thread, and the loop keeps
		// this thread alive until that toast has hidden.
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
		super.onResume();
	}
	private void getData()
	{
		final List<VoucherInfo> data;
		try {
			data = VoucherBiz.index(0);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each load builds a new adapter and points the list at it, so later getType
					// calls read that adapter.
					voucherAdapter = new VoucherAdapter(data,MyVoucherActivity.this);
					my_voucher_list.setAdapter(voucherAdapter);
					voucherAdapter.updata(data);
					// Adds num times money for each voucher; two vouchers each with num 3 and
					// money 10.0 add 60.0.
					for(VoucherInfo info:data){
						temp+=info.getNum()*info.getMoney();
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			// A MelveBexException shows the generic failure message; a BizFailure shows its code,
			// or nothing if the code is null.
			Toast.makeText(this, R.string.opreation_failure, Toast.LENGTH_LONG).show();
		} catch (BizFailure e) {
			if(e.getCode()!=null)
				Toast.makeText(this, e.getCode(),
					Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener()
	{
		ll_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyVoucherActivity.this.finish();
			}
		});
		tv_change.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A type of 1 switches to edit mode and 2 switches back; any other value leaves
				// the screen unchanged.
				switch (voucherAdapter.getType())
				{
					case 1:
						//进入编辑
						tv_change.setText("完成");
						voucherAdapter.setType(2);
						rl_add_voucher.setVisibility(View.GONE);
						Toast.makeText(MyVoucherActivity.this, "进入编辑模式",Toast.LENGTH_SHORT).show();
						break;
					case 2:
						//退出编辑
						tv_change.setText("编辑");
						voucherAdapter.setType(1);
						rl_add_voucher.setVisibility(View.VISIBLE);
						Toast.makeText(MyVoucherActivity.this, "退出编辑模式",Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		});
		add_voucher.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MyVoucherActivity.this, AddVoucherActivity.class));
			}
		});
	}

	private void initView()
	{
		ll_back=(LinearLayout) this.findViewById(R.id.ll_back);
		rl_add_voucher=(RelativeLayout) this.findViewById(R.id.rl_add_voucher);
		tv_change=(TextView) this.findViewById(R.id.tv_change);
		add_voucher=(Button) this.findViewById(R.id.add_voucher);
		my_voucher_list=(ListView) this.findViewById(R.id.my_voucher_list);
		// An empty adapter is set here so that the edit toggle and the back key have an adapter to
		// query before the first load finishes.
		voucherAdapter=new VoucherAdapter(null,this);
		my_voucher_list.setAdapter(voucherAdapter);
	}

	@Override
	public void onBackPressed()
	{
		// In edit mode, back returns to normal mode the same way the toggle does instead of
		// closing the screen; a second press then finishes it.
		if (voucherAdapter.getType()==2)
		{
			//退出编辑
			tv_change.setText("编辑");
			voucherAdapter.setType(1);
			rl_add_voucher.setVisibility(View.VISIBLE);
			Toast.makeText(MyVoucherActivity.this, "退出编辑模式",Toast.LENGTH_SHORT).show();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onFeedback(Intent intent)
	{
		super.onFeedback(intent);
	}
}
