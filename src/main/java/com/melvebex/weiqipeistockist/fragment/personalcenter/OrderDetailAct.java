/*
 * Shows one order's details on a layout chosen by the order type and status passed in the
 * launching Intent. It then fetches the order through OrderBiz on a background task and fills in
 * the buyer, amounts, pictures and a column of label/value rows. onCreate picks the layout and
 * binds its views, and processData runs only after getOrderInfo has fetched an order. Buttons
 * start follow-up screens with request code 100007 or 10001, and onActivityResult closes this
 * screen when a child returns the same code it was started with. Successful receipt or report
 * actions set resultCode to 100007, and the back button passes that on to the caller.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.common.ShowOrderImageAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.fragment.home.UserDetailAct;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.GoodsInterflowInfo;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.utils.DensityUtil;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView;
import com.melvebex.weiqipeistockist.view.ShowDelToastDialog;
import com.melvebex.weiqipeistockist.view.ShowToastDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailAct extends BaseReceiverAct implements View.OnClickListener {

	/**
	 * Holds this activity; used for toasts, intents, dialogs and inflating rows.
	 */
	private Context mContext;
	private LinearLayout mLlBack;
	/**
	 * Taken from the "orderid" extra; it is sent to OrderBiz.show and shown as the first detail
	 * row.
	 */
	private String mOrderId;
	private RoundCornerImageView mRCIShopHeadImg, mRCIOrderImg;									// 买家头像、订单图片
	private TextView mTvShopName, mTvShopPhone, mTvShopAddress, mTvName, mTvMoney, mTvDescribe, mTvShouxufei, mTvCoupon, mTvPay;			// 店铺名、手机号、地址、姓名、金额、留言、手续费、代金券、支付金额
	private OrderInfo mOrderInfo;
	/**
	 * From the "type" extra, or -1 when the extra is missing, which makes onCreate reject the
	 * screen; only 1 and 2 select a layout.
	 */
	private int mOrderType;
	/**
	 * From the "status" extra, or -1 when missing; for type 1 only the values 1 to 4 select a
	 * layout, while for type 2 it only picks which refund buttons show.
	 */
	private int mOrderStatus;
	private Button mBtnAddWuliuInfo;
	private Button mBtnReceiveGoods;
	private Button mBtnConfirmSend, mBtnReport;
	private Button mBtnChat;
	private RatingBar mRbPingfen;
	private LinearLayout mLlWuliu;
	/**
	 * ex and exNum hold the order's express company and number once initBeReceiveLayoutBtn has
	 * run, and are forwarded to SendOutGoodsActivity; imNum is the "userId" extra, used as the
	 * chat partner.
	 */
	private String ex,exNum,imNum;

	private Dialog mLoadingDialog;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Written on the worker thread from a BizFailure code and read then cleared on the UI thread;
	 * the three background tasks share it.
	 */
	private String errorMsg;
	private Button mBtnRefundDetail;
	private DisplayImageOptions options;
	/**
	 * Result handed back by the back button; it stays 0 until a receipt confirmation or report
	 * succeeds, which sets it to 100007.
	 */
	private int resultCode;
	
	/**
	 * Binds the fee, coupon and paid-amount views. Only the layouts that contain them call this;
	 * in the pending-payment layout the fields stay null and processData skips them.
	 */
	private void iniMoneyLayout(){
		mTvShouxufei = (TextView) findViewById(R.id.tv_detail_shouxufei);
		mTvCoupon = (TextView) findViewById(R.id.tv_detail_coupon);
		mTvPay = (TextView) findViewById(R.id.tv_detail_pay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 解析intent传递的参数
		Intent dataIt = getIntent();
		mContext = this;
		// These options are used only for the buyer's head image; the order image is loaded with
		// the loader's defaults.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_avatar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_user_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_user_avatar) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以多大的比例缩放
				.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(0))// 是否图片加载好后渐入的动画时间
				.build(); // 构建完成
		if (dataIt != null) {
			mOrderId = dataIt.getStringExtra("orderid");
			mOrderType = dataIt.getIntExtra("type", -1);
			mOrderStatus = dataIt.getIntExtra("status", -1);
			imNum = dataIt.getStringExtra("userId");
		}
		// getInit stays false when type 1 comes with a status outside 1 to 4, so the second check
		// can close the screen.
		resultCode = 0;
		boolean getInit = false;
		// Input counts as valid when the id is non-empty and both numbers are non-negative. For
		// example, type 1 with status 5 passes here but selects no layout, so the screen closes
		// through the getInit check below.
		if (!StringUtil.isEmpty(mOrderId) && mOrderType > -1 && mOrderStatus > -1) {
			// 订单类型；1：正常订单，2：退款订单
			if (mOrderType == 1) {
				// 订单状态；1：待付款，2：待发货，3：待收货，4：已完成
				if (mOrderStatus == 1) {
					getInit = true;
					// The pending-payment layout binds no extra buttons and no money views.
					setContentView(R.layout.personalcenter_order_bepay_layout);
				} else if (mOrderStatus == 2) {
					getInit = true;
					setContentView(R.layout.personalcenter_order_besend_layout);
					// 初始化待发货界面按钮
					initBeSendLayoutBtn();
					iniMoneyLayout();
				} else if (mOrderStatus == 3) {
					getInit = true;
					setContentView(R.layout.personalcenter_order_bereceive_layout);
					iniMoneyLayout();
				} else if (mOrderStatus == 4) {
					getInit = true;
					setContentView(R.layout.personalcenter_order_completed_layout);
					initCompletedLayout();
					iniMoneyLayout();
				}
			}
			// Refund orders use a single layout for every status; initRefundLayoutBtn then decides
			// which buttons show.
			if (mOrderType == 2) {
				getInit = true;
				setContentView(R.layout.personalcenter_order_refund_layout);
				initRefundLayoutBtn();
				iniMoneyLayout();
			}
		} else {
			Toast.makeText(mContext, "订单信息错误！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (getInit) {
			// init looks views up in the layout just set, so it must run after setContentView.
			init();
		} else {
			Toast.makeText(mContext, "订单信息错误！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The dialog must exist before getOrderInfo, which shows it at once.
		mLoadingDialog = App.createLoadingDialog(this, "加载中...");
		getOrderInfo();
	}

	/**
	 * Binds the views that every order layout shares and sets up the back and chat handlers.
	 */
	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mRCIShopHeadImg = (RoundCornerImageView) findViewById(R.id.rciv_shop_img);
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvShopPhone = (TextView) findViewById(R.id.tv_phone);
		mTvShopAddress = (TextView) findViewById(R.id.tv_address);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvName.setOnClickListener(this);
		mBtnChat = (Button) findViewById(R.id.btn_order_contact_merchant);
		mRCIOrderImg = (RoundCornerImageView) findViewById(R.id.rciv_order_img);
		mTvDescribe = (TextView) findViewById(R.id.tv_reason);
		mLlWuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
		mTvMoney = (TextView) findViewById(R.id.tv_detail_money);

		mLlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button returns 100007 only after a successful receipt or report on this
				// screen; otherwise the activity finishes without setting a result.
				if(resultCode==100007){
					setResult(resultCode);
				}
				finish();
			}
		});
		mBtnChat.setOnClickListener(this);
	}

	/**
	 * Reads mOrderInfo, so it is called from processData after the fetch rather than from
	 * onCreate. The add-logistics button is hidden only when both company and number are
	 * non-empty; with ex "x" and exNum "" it stays visible.
	 */
	private void initBeReceiveLayoutBtn() {
		mBtnAddWuliuInfo = (Button) findViewById(R.id.button_add_wuliu_info);
		mBtnAddWuliuInfo.setOnClickListener(this);
		ex = mOrderInfo.getExpress();
		exNum = mOrderInfo.getExpress_num();
		if (!StringUtil.isEmpty(ex) && !StringUtil.isEmpty(exNum)) {
			mBtnAddWuliuInfo.setVisibility(View.GONE);
		}

	}

	private void initBeSendLayoutBtn() {
		mBtnConfirmSend = (Button) findViewById(R.id.button_confirm_send);
		mBtnConfirmSend.setOnClickListener(this);
	}

	/**
	 * The rating bar and report button exist only in the completed layout; in other layouts these
	 * fields stay null, and processData checks for that.
	 */
	private void initCompletedLayout() {
		mRbPingfen = (RatingBar) findViewById(R.id.room_ratingbar);
		mBtnReport = (Button) findViewById(R.id.button_report);
		mBtnReport.setOnClickListener(this);
	}

	/**
	 * Status 1 shows only the refund-detail button, status 3 shows only the confirm-receipt
	 * button, and any other status hides both.
	 */
	private void initRefundLayoutBtn() {
		mBtnRefundDetail = (Button) findViewById(R.id.button_refund_detail);
		mBtnRefundDetail.setOnClickListener(this);
		mBtnReceiveGoods = (Button) findViewById(R.id.button_order_confirm);
		mBtnReceiveGoods.setOnClickListener(this);
		if (mOrderStatus == 1) {
			mBtnRefundDetail.setVisibility(View.VISIBLE);
			mBtnReceiveGoods.setVisibility(View.GONE);
		} else if (mOrderStatus == 3) {
			mBtnRefundDetail.setVisibility(View.GONE);
			mBtnReceiveGoods.setVisibility(View.VISIBLE);
		} else {
			mBtnRefundDetail.setVisibility(View.GONE);
			mBtnReceiveGoods.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until an order has been fetched, including the chat button, which
		// does not read the order.
		if (mOrderInfo != null) {
			switch (v.getId()) {
			case R.id.tv_name:
				// The buyer's name opens the buyer's page.
				startActivity(new Intent(mContext, UserDetailAct.class).putExtra("userid", mOrderInfo.getCustomid()));
				break;
			// Started with request code 10001; if the chat screen returns 10001, onActivityResult
			// closes this screen as well.
			case R.id.btn_order_contact_merchant:
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", imNum);
				intent.putExtra("requestcode", 10001);
				startActivityForResult(intent,10001);
				break;
			// Adds "goneBtn" and passes the express company and number only when they are
			// non-empty, so an empty value reaches the target as a missing extra.
			case R.id.button_add_wuliu_info:
				Intent gotoAddWuliu = new Intent(mContext,
						SendOutGoodsActivity.class);
				gotoAddWuliu.putExtra("orderid", mOrderInfo.getOrderid());
				gotoAddWuliu.putExtra("requestCode", 100007);
				gotoAddWuliu.putExtra("goneBtn", true);
				if(!StringUtil.isEmpty(ex)){
					gotoAddWuliu.putExtra("ex", ex);
				}
				if(!StringUtil.isEmpty(exNum)){
					gotoAddWuliu.putExtra("exNum", exNum);
				}
				startActivityForResult(gotoAddWuliu,100007);
				break;
			// Uses the same target as the add-logistics button, but without "goneBtn" or prefilled
			// express data.
			case R.id.button_confirm_send:
				Intent gotoConfirmReceive = new Intent(mContext,
						SendOutGoodsActivity.class);
				gotoConfirmReceive.putExtra("orderid", mOrderInfo.getOrderid());
				gotoConfirmReceive.putExtra("requestCode", 100007);
				startActivityForResult(gotoConfirmReceive,100007);
				break;
			case R.id.button_report:
				// A jubao value of 1 is treated as already reported, so no dialog opens.
				if (mOrderInfo.getJubao() == 1) {
					Toast.makeText(mContext, "您已经举报过此订单！", Toast.LENGTH_LONG)
							.show();
				} else {
					// On confirm, the dialog hands back mOrderInfo, which setmIntentObj stored and
					// which is used here only for the log line, and the entered text, which
					// becomes the report content.
					ShowToastDialog std = new ShowToastDialog(mContext,
							R.style.Dialog_Fullscreen) {
						@Override
						protected void doConfirmOpration(Object intentObj,
								String strMsg) {
							OrderInfo delInfo = (OrderInfo) intentObj;
							Log.e("======= order adapter jubao =======",
									"order id is " + delInfo.getOrderid());
							jubao(strMsg);
						}
					};
					std.setmIntentObj(mOrderInfo);
					std.setCanceledOnTouchOutside(true);
					std.show();
				}
				break;
			case R.id.button_refund_detail:
				Intent gotoDetail = new Intent(mContext,
						OrderRefundAct.class);
				gotoDetail.putExtra("orderid", mOrderInfo.getOrderid());
				gotoDetail.putExtra("requestCode", 100007);
				startActivityForResult(gotoDetail,100007);
				break;
			case R.id.button_order_confirm:
				// The dialog only asks for confirmation; confirming runs setstatus.
				ShowDelToastDialog std = new ShowDelToastDialog(mContext,R.style.Dialog_Fullscreen) {
					@Override
					protected void doConfirmOpration(Object intentObj) {
						setstatus();
					}
				};
				std.setToastStr("请在收到货物的前提下再确认");
				std.setShowTitleStr("确定收货");
				std.setShowTitle(true);
				std.setCanceledOnTouchOutside(true);
				std.show();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Finishes only when a child's result code equals its request code. 10001 just closes this
	 * screen, while 100007 also passes 100007 to the caller. For example, request 100007 with the
	 * standard RESULT_OK of -1 leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode, data);
		if(10001==resultCode&&requestCode==resultCode){
			finish();
		}
		if(requestCode==resultCode&&resultCode==100007){
			setResult(100007);
			finish();
		}
	}

	/**
	 * Loads the order in the background. A null result means failure: a BizFailure leaves its code
	 * in errorMsg for the toast, while a MelveBexException leaves errorMsg null, so the generic
	 * message shows.
	 */
	private void getOrderInfo() {
		mLoadingDialog.show();
		new EasyLocalTask<Void, OrderInfo>() {
			@Override
			protected OrderInfo doInBackground(Void... params) {
				OrderInfo info = null;
				try {
					info = OrderBiz.show(mOrderId);
				} catch (BizFailure e) {
					e.printStackTrace();
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(OrderInfo result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
								.show();
						errorMsg = null;
					} else {
						Toast.makeText(mContext, "获取订单信息失败！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					mOrderInfo = result;
					// The id from the Intent replaces the one in the response, so later calls and
					// the first detail row use the requested id.
					mOrderInfo.setOrderid(mOrderId);
					processData();
				}
			}

		}.execute();
	}
	
	/**
	 * Confirms receipt. Success means OrderBiz.setstatus returned without throwing, and its return
	 * value is not used; a null Boolean marks failure.
	 */
	private void setstatus(){
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean b = null;
				try {
					OrderBiz.setstatus(mOrderInfo.getOrderid());
					b = true;
				} catch (BizFailure e) {
					e.printStackTrace();
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return b;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
						errorMsg = null;
					} else {
						Toast.makeText(mContext, "收货失败，请重试", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "收货成功！", Toast.LENGTH_LONG).show();
					// This button is bound only in the refund layout; in other layouts the field
					// is null.
					if(mBtnReceiveGoods!=null){
						mBtnReceiveGoods.setVisibility(View.GONE);
					}
					resultCode = 100007;
				}
			}
		}.execute();
	}
	
	/**
	 * Sends a report with the user's text. A thrown exception gives null and a server answer of
	 * false gives false, and both show the same failure toast; only true marks the button as
	 * reported and sets the result code.
	 */
	private void jubao(final String content) {
		mLoadingDialog.show();
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean b = null;
				try {
					b = OrderBiz.jubao(mOrderInfo.getOrderid(), content);
				} catch (BizFailure e) {
					e.printStackTrace();
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
						errorMsg = null;
					} else {
						Toast.makeText(mContext, "举报失败，请重试！", Toast.LENGTH_LONG).show();
					}
				} else {
					if (result) {
						Toast.makeText(mContext, "举报成功，等待审核！", Toast.LENGTH_LONG)
								.show();
						if (mBtnReport != null) {
							mBtnReport.setText("已举报");
						}
						resultCode = 100007;
					} else {
						Toast.makeText(mContext, "举报失败，请重试！", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}.execute();
	}

	private void processData() {
		// Only the to-be-received layout of a normal order has the add-logistics button, and
		// setting it up needs the fetched order.
		if (mOrderType == 1 && mOrderStatus == 3) {
			initBeReceiveLayoutBtn();
		}
		if (mOrderInfo != null) {
			if (mBtnReport != null && mOrderInfo.getJubao() == 1) {
				mBtnReport.setText("已举报");
			}
			ContactsInfo maijiaInfo = mOrderInfo.getCustom();
			if (maijiaInfo != null) {
				if (!StringUtil.isEmpty(maijiaInfo.getHeadpic())) {
					// The image URL is BaseWeb.API_URL followed by the buyer's relative headpic
					// path. Both listener outcomes dismiss the loading dialog if it is still
					// showing, and the head image becomes clickable only after a successful load.
					mImageLoader.displayImage(BaseWeb.API_URL + maijiaInfo.getHeadpic(), mRCIShopHeadImg, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									if (mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}
									Toast.makeText(mContext, "买家头像加载失败!",
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}
									mRCIShopHeadImg
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The tag is the order itself, set further down in
													// processData before any load can finish.
													OrderInfo bitmapOrder = (OrderInfo) v
															.getTag();
													// The shown bitmap travels as PNG bytes in the
													// "bitmap" extra. picurl comes from the order's buyer
													// entry and is empty when there is none.
													Bitmap bmp = ((BitmapDrawable) ((RoundCornerImageView) v)
															.getDrawable()).getBitmap();
													Intent intent = new Intent(
															mContext,
															ShowOrderImageAct.class);
													ByteArrayOutputStream baos = new ByteArrayOutputStream();
													bmp.compress(
															Bitmap.CompressFormat.PNG,
															100, baos);
													byte[] bitmapByte = baos
															.toByteArray();
													intent.putExtra("bitmap",
															bitmapByte);
													if (bitmapOrder
															.getCustom() != null
															&& !StringUtil.isEmpty(bitmapOrder
																	.getCustom()
																	.getHeadpic())) {
														intent.putExtra(
																"picurl",
																bitmapOrder
																		.getCustom()
																		.getHeadpic());
													} else {
														intent.putExtra("picurl",
																"");
													}
													startActivity(intent);
												}
											});
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}
				mTvShopName.setText(maijiaInfo.getStore());
				mTvShopPhone.setText(maijiaInfo.getPhone());
				mTvShopAddress.setText(maijiaInfo.getAddress());
				mTvName.setText(maijiaInfo.getName());
			}
		}
		
		int paytype = mOrderInfo.getPaytype();
		// Amounts arrive as strings; any value without a dot gets ".00" appended. For example,
		// "12" shows as "金额：¥ 12.00", while "12.5" is shown unchanged.
		if (mOrderInfo.getMoney().indexOf(".") > -1) {
			mTvMoney.setText("金额：¥ " + mOrderInfo.getMoney());
		} else {
			mTvMoney.setText("金额：¥ " + mOrderInfo.getMoney() + ".00");
		}
		mRCIShopHeadImg.setTag(mOrderInfo);
		mTvDescribe.setText("买家留言：" + mOrderInfo.getDescribe());
		
		// These views are null only in the pending-payment layout, which has no fee section.
		if(mTvShouxufei!=null&&mTvCoupon!=null&&mTvPay!=null){
			if (mOrderInfo.getShouxufei().indexOf(".") > -1) {
				mTvShouxufei.setText("手续费：¥ " + mOrderInfo.getShouxufei());
			} else {
				mTvShouxufei.setText("手续费：¥ " + mOrderInfo.getShouxufei() + ".00");
			}
			if (mOrderInfo.getCoupon().indexOf(".") > -1) {
				mTvCoupon.setText("代金券：¥ " + mOrderInfo.getCoupon());
			} else {
				mTvCoupon.setText("代金券：¥ " + mOrderInfo.getCoupon() + ".00");
			}
			if (mOrderInfo.getPayprice().indexOf(".") > -1) {
				mTvPay.setText("支付金额：¥ " + mOrderInfo.getPayprice());
			} else {
				mTvPay.setText("支付金额：¥ " + mOrderInfo.getPayprice() + ".00");
			}
			if (paytype == 4) {// 如果为到付
				mTvShouxufei.setVisibility(View.GONE);
				mTvCoupon.setVisibility(View.GONE);
				mTvPay.setVisibility(View.GONE);
			}
		}

		if (mRbPingfen != null) {
			// The grade is halved for the rating bar; a grade of 7 shows as 3.5 stars.
			float rating = mOrderInfo.getGrade() / 2.0F;
			mRbPingfen.setRating(rating);
		}

		// The order image uses the loader's default options, unlike the head image.
		if (!StringUtil.isEmpty(mOrderInfo.getImg())) {
			mRCIOrderImg.setTag(mOrderInfo);
			mImageLoader.displayImage(BaseWeb.API_URL + mOrderInfo.getImg(),
					mRCIOrderImg, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							if (mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							Toast.makeText(mContext, "订单图片加载失败!",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							// As with the head image, the click handler is attached only after the
							// bitmap has loaded, so the drawable cast reads a loaded image.
							mRCIOrderImg.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bitmap bmp = ((BitmapDrawable) ((RoundCornerImageView) v)
											.getDrawable()).getBitmap();
									Intent intent = new Intent(mContext,ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bmp.compress(Bitmap.CompressFormat.PNG, 100,baos);
									byte[] bitmapByte = baos.toByteArray();
									intent.putExtra("bitmap", bitmapByte);
									if (!StringUtil.isEmpty(mOrderInfo
											.getImg())) {
										intent.putExtra("picurl",mOrderInfo.getImg());
									} else {
										intent.putExtra("picurl", "");
									}
									startActivity(intent);
								}
							});
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}

		// A null logistics list becomes an empty list, so the fixed rows below can still be added.
		List<GoodsInterflowInfo> showWuliuData = mOrderInfo.getWuliu();
		if(showWuliuData == null){
			showWuliuData = new ArrayList<GoodsInterflowInfo>();
		}
		int size = showWuliuData.size();
		// For refund orders with more than two entries, the second-to-last entry moves to the
		// front if its title contains 快递方式, then the last entry moves to the front if its title
		// contains 物流订单编号. For [a, b, 快递方式, 物流订单编号], the first move gives [快递方式, a, b, 物流订单编号] and
		// the second gives [物流订单编号, 快递方式, a, b].
		if(size > 2 && mOrderType == 2){
			GoodsInterflowInfo kuaidifangshi = showWuliuData.get(showWuliuData.size()-2);
			if(kuaidifangshi.getTitle().indexOf("快递方式") >= 0){
				showWuliuData.add(0, showWuliuData.remove(showWuliuData.size()-2));
			}
			GoodsInterflowInfo wuliudingdanbianhao = showWuliuData.get(showWuliuData.size()-1);
			if(wuliudingdanbianhao.getTitle().indexOf("物流订单编号") >= 0){
				showWuliuData.add(0, showWuliuData.remove(showWuliuData.size()-1));
			}
		}

		// Each fixed row is inserted at index 0, so the shown order is the reverse of insertion:
		// 订单编号, then 支付方式 if present, then 物流 and 物流单号, then the server's entries. Each value goes
		// in the createtime field, which the row shows as its right-hand text.
		GoodsInterflowInfo orderidExNum = new GoodsInterflowInfo();
		orderidExNum.setTitle("物流单号");
		orderidExNum.setCreatetime(mOrderInfo.getExpress_num() == null ? ""
				: mOrderInfo.getExpress_num());
		showWuliuData.add(0, orderidExNum);

		GoodsInterflowInfo orderidEx = new GoodsInterflowInfo();
		orderidEx.setTitle("物流");
		orderidEx.setCreatetime(mOrderInfo.getExpress() == null ? ""
				: mOrderInfo.getExpress());
		showWuliuData.add(0, orderidEx);
		
		// Unpaid normal orders get no payment row. Paytype 1 to 4 map to the four method names,
		// and any other value gives an empty value.
		if (!(mOrderType == 1 && mOrderStatus == 1)) {
			GoodsInterflowInfo orderPaytype = new GoodsInterflowInfo();
			orderPaytype.setTitle("支付方式");
			if (paytype == 1) {
				orderPaytype.setCreatetime("支付宝支付");
			} else if (paytype == 2) {
				orderPaytype.setCreatetime("微信支付");
			} else if (paytype == 3) {
				orderPaytype.setCreatetime("快捷支付");
			} else if(paytype == 4){
				orderPaytype.setCreatetime("货到付款");
			} else {
				orderPaytype.setCreatetime("");
			}
			showWuliuData.add(0, orderPaytype);
		}
		GoodsInterflowInfo orderid = new GoodsInterflowInfo();
		orderid.setTitle("订单编号");
		orderid.setCreatetime(mOrderId);
		showWuliuData.add(0, orderid);
		
		// The old rows are cleared first, so a later call replaces the rows instead of adding
		// duplicates.
		mLlWuliu.removeAllViews();
		for (int i = 0; i < showWuliuData.size(); i++) {
			GoodsInterflowInfo exInfo = showWuliuData.get(i);
			View view = View.inflate(mContext,
					R.layout.personalcenter_order_wuliu_item_layout, null);
			LinearLayout.LayoutParams marginLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The last row gets both a top and a bottom margin, while every other row gets only a
			// top margin, both computed from 30 through DensityUtil.px2dip.
			if (i == showWuliuData.size() - 1) {
				marginLP.setMargins(0, DensityUtil.px2dip(mContext, 30), 0,
						DensityUtil.px2dip(mContext, 30));
			} else {
				marginLP.setMargins(0, DensityUtil.px2dip(mContext, 30), 0, 0);
			}
			view.setLayoutParams(marginLP);
			TextView tvTel1 = (TextView) view.findViewById(R.id.wuliu_title);
			TextView tvTel2 = (TextView) view
					.findViewById(R.id.wuliu_createtime);
			tvTel1.setText(exInfo.getTitle() + "：");
			tvTel2.setText(exInfo.getCreatetime());
			mLlWuliu.addView(view);
		}
	}

	/**
	 * Only delegates to the base receiver activity; broadcasts get no order-specific handling
	 * here.
	 */
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

}
