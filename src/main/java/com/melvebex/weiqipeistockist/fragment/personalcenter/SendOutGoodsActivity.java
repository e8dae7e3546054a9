/*
 * Collects shipping details for one order, opened with extras orderid, requestCode and goneBtn,
 * plus ex and exNum when goneBtn is true. Each resume loads the courier list on a worker thread
 * and builds the choice dialog on the UI thread. Without goneBtn the user may pick vouchers
 * through PresentVoucherActivity, and ok calls OrderBiz.fahuo with the order id, the daijinquan
 * map, courier name and tracking number. With goneBtn the voucher row is hidden, the fields are
 * prefilled, and ok checks both fields before OrderBiz.updateexpress. Either path, on success,
 * sets the passed requestCode as the result code and finishes.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.ExpressInfo;
import com.melvebex.weiqipeistockist.model.VoucherInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.ClearEditText;
import com.melvebex.weiqipeistockist.view.ExpressageChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SendOutGoodsActivity extends BaseReceiverAct{

	private LinearLayout ll_back,ll_order_send_out_way,ll_present_voucher,
	ll_present_voucher_p;
	private TextView tv_order_send_out_way;
	/**
	 * Request code for the voucher picker, matched in onActivityResult.
	 */
	private static final int PRESENTVOUCHERREQUESTCODE = 10;
	private Button ok;
	private String orderid;
	private Dialog mLoadingDialog;
	private String errorMsg;
	private ExpressageChoiceDialog dialog;
	private String sendOutWay;
	private ClearEditText cet_order_send_out_num;//物流单号
	private ClearEditText cet_order_send_out_name;//物流名称
	/**
	 * Defaults to -1 when the extra is absent; it is handed to setResult as the result code on
	 * success.
	 */
	private int mRequestCode;
	/**
	 * Stays null until the voucher picker returns RESULT_OK, so a dispatch with no voucher pick
	 * passes null to fahuo.
	 */
	private HashMap<String, String> daijinquan;
	/**
	 * True switches the screen to editing shipping info on an existing order instead of first
	 * dispatch.
	 */
	private boolean goneBtn;
	private String ex;
	private String exNum;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_out_goods);
		orderid = getIntent().getStringExtra("orderid");
		mRequestCode = getIntent().getIntExtra("requestCode", -1);
		goneBtn = getIntent().getBooleanExtra("goneBtn", false);
		if(goneBtn){
			ex = getIntent().getStringExtra("ex");
			exNum =  getIntent().getStringExtra("exNum");
		}
		mLoadingDialog = App.createLoadingDialog(this, "提交中...");
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the voucher picker reloads the courier list and
		// rebuilds the dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// a Looper lets initdata show Toasts from this thread
				Looper.prepare();
				initdata();
				WorkerLooper.loopForToasts();
			}
		}).start();
	}

	protected void initdata() {
		try {
			// Network call on the worker thread; the dialog field is assigned only on the UI
			// thread, and a null result leaves it null.
			final ExpressInfo expressInfo = BaseInfoBiz.getkuaidi();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (expressInfo != null) {
						dialog = new ExpressageChoiceDialog(
								SendOutGoodsActivity.this, expressInfo.getData(),
								new ExpressageChoiceDialog.OnExpressageChoiceSelectedListener() {
									@Override
									public void OnExpressageChoiceSelected(String bankInfo) {
										// The chosen courier goes into sendOutWay, the label and
										// cet_order_send_out_name, which both submits read.
										sendOutWay = bankInfo;
										tv_order_send_out_way.setText(bankInfo);
										cet_order_send_out_name.setText(bankInfo);
									}
								});
					}
				}
			});
		} catch (MelveBexException e) {
			e.printStackTrace();
		} catch (BizFailure failure) {
			if (failure.getCode() != null) {
				// This Toast is shown from the worker thread, which has the Looper prepared in
				// onResume.
				Toast.makeText(this, failure.getCode(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ok = (Button) findViewById(R.id.ok);
		ll_order_send_out_way = (LinearLayout) findViewById(R.id.ll_order_send_out_way);
		ll_present_voucher = (LinearLayout) findViewById(R.id.ll_present_voucher);
		ll_present_voucher_p = (LinearLayout) findViewById(R.id.ll_present_voucher_p);
		tv_order_send_out_way = (TextView) findViewById(R.id.tv_order_send_out_way);
		cet_order_send_out_num = (ClearEditText) findViewById(R.id.cet_order_send_out_num);
		cet_order_send_out_name = (ClearEditText) findViewById(R.id.cet_order_send_out_name);
		mTvTitle = (TextView) findViewById(R.id.tv_send_title);
		// Edit mode: vouchers cannot be picked, and any passed ex and exNum prefill the two
		// fields.
		if(goneBtn){
			mTvTitle.setText("追加物流信息");
			ll_present_voucher_p.setVisibility(View.GONE);
			if(!StringUtil.isEmpty(ex)){
				sendOutWay = ex;
				cet_order_send_out_name.setText(ex);
			}
			if(!StringUtil.isEmpty(exNum)){
				cet_order_send_out_num.setText(exNum);
			}
			ok.setText("确定");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PRESENTVOUCHERREQUESTCODE
				&& resultCode == RESULT_OK) {
			ArrayList<VoucherInfo> datalist = data
					.getParcelableArrayListExtra("daijinquan");
			// Rebuilt on each result, so earlier picks are dropped; a voucher with id 12 and count
			// 3 becomes key "j_12" with value "3", and zero counts are left out.
			daijinquan=new HashMap<String, String>();
			if (datalist != null) {
				// Old voucher labels are removed, so an empty list clears them.
				ll_present_voucher.removeAllViews();
			}
			for (VoucherInfo voucherInfo : datalist) {
				if (voucherInfo.getNum() > 0) {
					daijinquan.put("j_"+voucherInfo.getId(), voucherInfo.getNum()+"");
					TextView tv = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(params);
					tv.setTextSize(18);
					tv.setTextColor(getResources().getColor(R.color.red));
					tv.setBackgroundColor(getResources().getColor(R.color.white));
					tv.setSingleLine();
					tv.setText(voucherInfo.getTitle() + "x" + voucherInfo.getNum());
					ll_present_voucher.addView(tv);
				}
			}
		}
	}

	/**
	 * Edit submit on EasyLocalTask; a null result means an exception was caught, and a BizFailure
	 * code is kept in errorMsg for onPostExecute.
	 */
	private void updateExInfo() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = null;
				try {
					String kuaidi = cet_order_send_out_name.getText().toString().trim();
					String kuaidi_num = cet_order_send_out_num.getText().toString().trim();
					result = OrderBiz.updateexpress(kuaidi, kuaidi_num, orderid);
				} catch (BizFailure e) {
					e.printStackTrace();
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(SendOutGoodsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						// Cleared after showing, so a later failure without a code falls back to
						// the generic message.
						errorMsg = null;
					} else {
						Toast.makeText(SendOutGoodsActivity.this, "修改失败！", Toast.LENGTH_LONG).show();
					}
				} else if (result) {
					Toast.makeText(SendOutGoodsActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
					setResult(mRequestCode);
					finish();
				} else {
					Toast.makeText(SendOutGoodsActivity.this, "修改失败！", Toast.LENGTH_LONG).show();
				}

			};
		}.execute();
	}
	
	/**
	 * Runs on the worker thread started by the ok click; fahuo blocks there, and only the success
	 * branch is posted to the UI thread, which can call finish. Every path dismisses the loading
	 * dialog, and the catch blocks show their Toasts through the worker's Looper.
	 */
	private void sendOut() {
		try {
			String kuaidi = cet_order_send_out_name.getText().toString().trim();
			String kuaidi_num = cet_order_send_out_num.getText().toString().trim();
			if(kuaidi==null){
				kuaidi = "";
			}
			if(kuaidi_num==null){
				kuaidi_num = "";
			}
			final boolean flag = OrderBiz.fahuo(orderid, daijinquan, kuaidi, kuaidi_num);
			mLoadingDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (flag){
						Toast.makeText(SendOutGoodsActivity.this, "发货成功！", Toast.LENGTH_LONG).show();
						setResult(mRequestCode);
						finish();
					}else{
						Toast.makeText(SendOutGoodsActivity.this, "提交发货失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (MelveBexException e) {
			mLoadingDialog.dismiss();
			e.printStackTrace();
			Toast.makeText(SendOutGoodsActivity.this, "提交发货失败", Toast.LENGTH_SHORT).show();
		} catch (BizFailure failure) {
			mLoadingDialog.dismiss();
			if (failure.getCode() != null) {
				Toast.makeText(SendOutGoodsActivity.this, failure.getCode(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(SendOutGoodsActivity.this, "提交发货失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			mLoadingDialog.dismiss();
			e.printStackTrace();
			Toast.makeText(SendOutGoodsActivity.this, "提交发货失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only edit mode runs checkFormat; a first dispatch is sent even with both fields
				// empty.
				if(goneBtn){
					if(checkFormat()){
						updateExInfo();
					}
				}else{
					mLoadingDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// a Looper lets sendOut show Toasts from this thread
							Looper.prepare();
							sendOut();
							WorkerLooper.loopForToasts();
						}
					}).start();
				}

			}
		});

		ll_order_send_out_way.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog stays null until initdata has loaded the courier list.
				if (dialog == null) {
					Toast.makeText(SendOutGoodsActivity.this, "快递列表正在加载中...", Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.showDialog();
				}
			}
		});

		ll_present_voucher_p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen vouchers come back through onActivityResult with
				// PRESENTVOUCHERREQUESTCODE.
				startActivityForResult(new Intent(SendOutGoodsActivity.this, PresentVoucherActivity.class),
						PRESENTVOUCHERREQUESTCODE);
			}
		});

	}
	private boolean checkFormat() {
		boolean result = false;
		// The name is checked before the number, so only the first empty field is reported.
		if(TextUtils.isEmpty(cet_order_send_out_name.getText().toString().trim())){
			Toast.makeText(this, "请填写物流名称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(cet_order_send_out_num.getText().toString().trim())){
			Toast.makeText(this, "请填写物流单号", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
