/*
 * Shows one order whose refund is pending and lets the user approve or refuse it. onCreate reads
 * the order id and request code from the launching Intent, builds the loading dialog, wires the
 * views in init and then starts getOrderInfo. That task stores its result in mOrderInfo, and
 * processData renders it. Each refund button stores "yes" or "no" in mRefundType before
 * refundOprationOrder sends it with the order id. On success the screen returns mRequestCode as
 * its result and closes. Both tasks share the loading dialog and the orderErrMsg field for server
 * error codes.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.GoodsInterflowInfo;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.model.PhoneInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.DensityUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 *
 */
public class OrderRefundAct extends BaseReceiverAct {

	private LinearLayout mLlBack;
	private Context mContext;
	private LinearLayout mLlWuliu;
	private TextView mTvMoney;
	private TextView mTvCoupon;
	private TextView mTvPay;
	private TextView mTvRefundReason;
	private Button mBtnYesRefund;
	private Button mBtnNoRefund;

	private String mOrderId;
	/**
	 * Error code from the last BizFailure, written in a task's doInBackground and read in its
	 * onPostExecute; when it is null, the failure toast falls back to a fixed message.
	 */
	private String orderErrMsg; 
	private Dialog mLoadingDialog;
	private OrderInfo mOrderInfo;
	/**
	 * -1 when the launching Intent carries no requestCode extra; it is returned as the result code
	 * after a successful refund.
	 */
	private int mRequestCode;
	/**
	 * Set by the button handlers to "yes" or "no" just before refundOprationOrder reads it, so it
	 * matches the last button pressed.
	 */
	private String mRefundType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_order_refund_confirm_layout);
		mContext=this;
		Intent dataIt=getIntent();
		if(dataIt!=null){
			mOrderId=dataIt.getStringExtra("orderid");
			mRequestCode=dataIt.getIntExtra("requestCode", -1);
		}
		// Must exist before getOrderInfo runs, because that method shows it at once; the refund
		// task reuses the same dialog.
		mLoadingDialog = App.createLoadingDialog(mContext, "加载中...");
		init();
		getOrderInfo();
	}

	
	/** 初始化*/
	private void init(){
		mLlWuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvCoupon = (TextView) findViewById(R.id.tv_juan);
		mTvPay = (TextView) findViewById(R.id.tv_pay);
		mTvRefundReason = (TextView) findViewById(R.id.tv_order_refund_msg);
		mBtnYesRefund = (Button) findViewById(R.id.btn_yes_refund);
		mBtnNoRefund = (Button) findViewById(R.id.btn_no_refund);
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnYesRefund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefundType="yes";
				refundOprationOrder();
			}
		});
		mBtnNoRefund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefundType="no";
				refundOprationOrder();
			}
		});
		
	}
	
	
	/** 获取订单信息*/
	private void getOrderInfo(){
		mLoadingDialog.show();
		new EasyLocalTask<Void, OrderInfo>() {

			@Override
			protected OrderInfo doInBackground(Void... arg0) {
				// Stays null on any BizFailure or MelveBexException, which onPostExecute treats as
				// failure; a BizFailure also leaves its code in orderErrMsg.
				OrderInfo res=null;
				try {
					res = OrderBiz.show(mOrderId);
				} catch (BizFailure e) { 
					orderErrMsg=e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) { 
					e.printStackTrace();
				}
				return res;
			}

			protected void onPostExecute(OrderInfo result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				// On failure mOrderInfo stays unset and processData is not run, so the amounts and
				// the logistics list are not filled.
				if(result==null){
					if(orderErrMsg!=null){
						Toast.makeText(mContext, orderErrMsg, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, "获取订单信息失败！", Toast.LENGTH_LONG).show();
					}
				}else{ 
					mOrderInfo=result; 
					processData();
				}

			};

		}.execute();
	}
	
	
	/** 处理服务器数据 */
	private void processData(){
		// 物流信息
		UserInfo tempUser=App.getCurrentUser();
		// The list holds the order's logistics entries, or starts empty when none are sent. Three
		// rows for the current user's store, first phone number and address are appended to it.
		// Each extra row puts its value in the createtime field, which the row layout shows beside
		// the title.
		List<GoodsInterflowInfo> showWuliuData = mOrderInfo.getWuliu();
		if(showWuliuData==null){
			showWuliuData=new ArrayList<GoodsInterflowInfo>();
		}
		// 添加卖家信息
		GoodsInterflowInfo store=new GoodsInterflowInfo();
		store.setTitle("商家");
		store.setCreatetime(tempUser.getStore());
		showWuliuData.add(store);
		// 添加电话信息
		GoodsInterflowInfo phone=new GoodsInterflowInfo();
		phone.setTitle("电话");
		List<PhoneInfo> tempPI=tempUser.getTel();
		if(tempPI!=null&&tempPI.size()>0){
			// Only the first phone number is shown; with no numbers the row keeps its title and
			// has no value.
			phone.setCreatetime(tempPI.get(0).getPhone());
		}
		showWuliuData.add(phone);
		// 添加地址信息
		GoodsInterflowInfo orderid=new GoodsInterflowInfo();
		orderid.setTitle("地址");
		orderid.setCreatetime(tempUser.getAddress());
		showWuliuData.add(orderid);
		
		// Cleared first so that a second call replaces the rows instead of appending duplicates.
		mLlWuliu.removeAllViews();
		for(int i=0;i<showWuliuData.size();i++){
			GoodsInterflowInfo exInfo=showWuliuData.get(i);
			View view = View.inflate(mContext, R.layout.personalcenter_order_wuliu_item_layout, null);
			LinearLayout.LayoutParams marginLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// All four margins use the same value, converted from 30 by DensityUtil.px2dip.
			marginLP.setMargins(DensityUtil.px2dip(mContext,30), DensityUtil.px2dip(mContext,30), DensityUtil.px2dip(mContext,30), DensityUtil.px2dip(mContext,30));
			view.setLayoutParams(marginLP);
			TextView tvTel1 = (TextView) view.findViewById(R.id.wuliu_title);
			TextView tvTel2 = (TextView) view.findViewById(R.id.wuliu_createtime);
			tvTel1.setText(exInfo.getTitle()+"：");
			tvTel2.setText(exInfo.getCreatetime());
			mLlWuliu.addView(view);
		}
		
		mTvRefundReason.setText(mOrderInfo.getTuihuo_description());
		String money=mOrderInfo.getMoney();
		// Adds two decimals only when there is no dot at all: "12" becomes "¥12.00", while "12.5"
		// stays "¥12.5". The coupon and paid amounts below follow the same rule.
		if(money.indexOf(".")<0){
			money+=".00";
		}
		money="¥"+money;
		mTvMoney.setText(money);
		
		String coupon=mOrderInfo.getCoupon();
		if(coupon.indexOf(".")<0){
			coupon+=".00";
		}
		coupon="¥"+coupon;
		mTvCoupon.setText(coupon);
		
		String pay=mOrderInfo.getPayprice();
		if(pay.indexOf(".")<0){
			pay+=".00";
		}
		pay="¥"+pay;
		mTvPay.setText(pay);
	}
	
	
	/** 同意或拒绝退款 */
	private void refundOprationOrder() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// Null marks failure; true is set only after tuikuan returns without throwing.
				Boolean res=null;
				try {
					OrderBiz.tuikuan(mOrderId,mRefundType);
					res=true;
				} catch (BizFailure e) {
					orderErrMsg=e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}  
				return res;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if(result==null){
					if(orderErrMsg!=null){
						Toast.makeText(mContext, orderErrMsg, Toast.LENGTH_LONG).show();
						// Cleared after use so that a later failure without a code shows the
						// generic message instead of this one.
						orderErrMsg=null;
					}else{
						Toast.makeText(mContext, "申请退款失败！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mContext, "操作成功！", Toast.LENGTH_LONG).show();
					// The request code passed in is used as the result code; when none was passed
					// it is -1, the same value as RESULT_OK.
					setResult(mRequestCode);
					finish();
				} 
			};

		}.execute();
	}

	
	
}
