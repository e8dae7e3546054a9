/*
 * Turns a list of order records into list rows. Each row uses one of five layouts, picked from the
 * order's type and status, and shows the store name, price, status text, payment label, time and a
 * thumbnail. Its buttons open detail, chat, shipping, refund and full-size image screens. Actions
 * that change an order (delete, confirm receipt, report) first ask in a dialog and then go to
 * three abstract methods that a subclass supplies. Screens are started with startActivityForResult
 * on the context cast to Activity: request code 100007 for detail, shipping and refund, 10001 for
 * chat. Each clicked view carries its OrderInfo as a tag, and handlers read the order back from
 * that tag.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseFragment;
import com.melvebex.weiqipeistockist.common.ShowOrderImageAct;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView;
import com.melvebex.weiqipeistockist.view.ShowDelToastDialog;
import com.melvebex.weiqipeistockist.view.ShowToastDialog;
import com.melvebex.weiqipeistockist.view.listview.MelveBexAdapter;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Abstract list adapter. Subclasses supply only the three order actions (delete, confirm receipt,
 * report); all row building and navigation happen here.
 */
public abstract class OrderAdapter extends MelveBexAdapter {

	/**
	 * The list given to the constructor, kept by reference and not copied. getCount, getItem and
	 * getView all read from it, and getView expects every element to be an OrderInfo.
	 */
	private List<BaseModel> mOrderList;
	/**
	 * Used to inflate row layouts and start activities. Click handlers cast it to Activity to call
	 * startActivityForResult, so in practice it must be an Activity.
	 */
	private Context mContext;
	/**
	 * The ImageLoader singleton, held in a static field so every adapter instance shares the same
	 * loader and its caches.
	 */
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Display settings for every thumbnail. The default avatar shows while loading, for an empty
	 * URI and on failure. Images are cached in memory and on disk, stretched to the view's size,
	 * and the view is reset before each load. The fade-in lasts 0 ms, so images appear at once.
	 */
	private DisplayImageOptions options;

	/**
	 * Fragment-based constructor. mContext is taken from the superclass's context field after
	 * super(orderList, context) has filled it. The image options built here match the other
	 * constructor.
	 */
	public OrderAdapter(List<BaseModel> orderList, BaseFragment context) {
		super(orderList, context);
		this.mContext = super.context;
		this.mOrderList = orderList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.cacheInMemory(true)
				.build();		
	}

	/**
	 * Context-based constructor. It stores the given context directly and builds the same image
	 * options as the fragment constructor.
	 */
	public OrderAdapter(List<BaseModel> list, Context context) {
		super(list, context);
		this.mContext = context;
		this.mOrderList = list;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_user_avatar)
		.showImageForEmptyUri(R.drawable.default_user_avatar)
		.showImageOnFail(R.drawable.default_user_avatar)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(0))
		.cacheInMemory(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mOrderList == null ? 0 : mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list. A position outside the list is passed on to List.get,
		// which throws.
		return mOrderList == null ? null : mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so row ids cannot tell orders apart.
		return 0;
	}

	/**
	 * Builds each row by inflating a new layout every time; convertView is never reused, which is
	 * why the view-holder lint warning is suppressed. For type 1, status 1 to 4 picks the
	 * pending-payment, pending-shipment, pending-receipt or completed layout. For example, type 1
	 * with status 3 goes to showBeReceiveOrderInfo.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every list element is an OrderInfo; any other BaseModel would throw
		// ClassCastException here.
		OrderInfo orderInfo = (OrderInfo) mOrderList.get(position);
		if (orderInfo.getType() == 1) { // 状态 1待付款 2待发货 3待收货 4已完成
			if (orderInfo.getStatus() == 1) {
				convertView = showBepaymentOrderInfo(orderInfo);
			} else if (orderInfo.getStatus() == 2) {
				convertView = showBeSendOrderInfo(orderInfo);
			} else if (orderInfo.getStatus() == 3) {
				convertView = showBeReceiveOrderInfo(orderInfo);
			} else if (orderInfo.getStatus() == 4) {
				convertView = showCompletedOrderInfo(orderInfo);
			}
		}
		// A separate check, not an else branch. Type 2 always gets the refund/repair layout
		// whatever its status, and showRefundOrderInfo reads the status itself to choose its
		// buttons.
		if (orderInfo.getType() == 2) {
			convertView = showRefundOrderInfo(orderInfo);
		}

		// The row itself also carries its order as a tag, so code holding only the row view can
		// recover the order.
		convertView.setTag(orderInfo);
		return convertView;
	}

	/**
	 * 待付款
	 */
	private View showBepaymentOrderInfo(final OrderInfo orderInfo) {
		// Pending-payment row. It fills store, price, status and thumbnail, then wires detail,
		// chat and delete. Unlike the other layouts it shows no time or payment type.
		View convertView = View.inflate(mContext,
				R.layout.personalcenter_order_bepay_item_layout, null);
		
		TextView tvStorName = (TextView) convertView
				.findViewById(R.id.tv_order_dianpu_name);

		
		TextView tvPrice = (TextView) convertView
				.findViewById(R.id.tv_order_price);
		
		TextView tvStatusMsg = (TextView) convertView
				.findViewById(R.id.tv_order_state);
		
		TextView tvDel = (TextView) convertView
				.findViewById(R.id.tv_order_delete);
		
		RelativeLayout rlOrderDetail = (RelativeLayout) convertView
				.findViewById(R.id.rl_order_detail);

		
		RoundCornerImageView riOrderPic = (RoundCornerImageView) convertView
				.findViewById(R.id.iv_order_pic);

		
		Button chatS = (Button) convertView.findViewById(R.id.button_order_contact_merchant);

		
		// Handlers read the order back with v.getTag(), so each view with a listener needs the
		// order as its tag before it is clicked.
		chatS.setTag(orderInfo);
		riOrderPic.setTag(orderInfo);

		String orderStore = orderInfo.getStore();
		// Names longer than 8 characters are cut to their first 6 plus "...". A 10-character name
		// "ABCDEFGHIJ" shows as "ABCDEF...", while a 7- or 8-character name shows in full.
		if (orderStore != null && orderStore.length() > 8) {
			orderStore = orderStore.substring(0, 6) + "...";
		}
		tvStorName.setText(orderStore);
		// Adds ".00" only when the amount has no decimal point: "25" shows as "¥ 25.00", while
		// "25.5" stays "¥ 25.5". getMoney() must not be null here.
		if (orderInfo.getMoney().indexOf(".") > -1) {
			tvPrice.setText("¥ " + orderInfo.getMoney());
		} else {
			tvPrice.setText("¥ " + orderInfo.getMoney() + ".00");
		}
		
		tvStatusMsg.setText(orderInfo.getStatusmsg());
		
		String picUrl = orderInfo.getImg();

		// The image loads only when the path is non-empty, with the path appended to
		// BaseWeb.API_URL. With no path the view keeps its layout image and never gets the
		// full-size click handler.
		if (!StringUtil.isEmpty(picUrl)) {
			mImageLoader.displayImage(BaseWeb.API_URL+picUrl,
					riOrderPic, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The click handler is attached only once loading has finished, so
							// tapping a thumbnail that is still loading or has failed does
							// nothing.
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OrderInfo bitmapOrder=(OrderInfo) v.getTag();
									// Takes the bitmap currently shown in the view and compresses
									// it to PNG at quality 100. The bytes go to ShowOrderImageAct
									// as the "bitmap" extra, with the image path as "picurl", or
									// "" when the order has no path.
									Bitmap bmp=((BitmapDrawable)((RoundCornerImageView)v).getDrawable()).getBitmap();
									Intent intent=new Intent(mContext, ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();   
									bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
						            byte[] bitmapByte =  baos.toByteArray(); 
									intent.putExtra("bitmap", bitmapByte);
									if(!StringUtil.isEmpty(bitmapOrder.getImg())){
										intent.putExtra("picurl", bitmapOrder.getImg());
									}else{
										intent.putExtra("picurl", "");
									}
									mContext.startActivity(intent);
								}
							});
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		
		// Opens the order detail screen with the order id, type, chat user id and status, using
		// request code 100007 so the host activity can react on return.
		rlOrderDetail.setTag(orderInfo);
		rlOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v
						.getTag();
				Intent gotoDetail = new Intent(mContext,
						OrderDetailAct.class);
				gotoDetail.putExtra("orderid", orderInfo.getOrderid());
				gotoDetail.putExtra("type", orderInfo.getType());
				gotoDetail.putExtra("userId", orderInfo.getIm());
				gotoDetail.putExtra("status", orderInfo.getStatus());
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		chatS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				// Chat screen with chatType 1. It passes the order's chat id as "userId" and the
				// full, untruncated store name as "userName", and repeats the request code 10001
				// as an extra.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", orderInfo.getIm());
				intent.putExtra("userName", orderInfo.getStore());
				intent.putExtra("requestcode", 10001);
				((Activity) mContext).startActivityForResult(intent,
						10001);
			}
		});
		
		
		tvDel.setTag(orderInfo);
		// Delete asks for confirmation first. The order is stored in the dialog with setmIntentObj
		// and handed back to doConfirmOpration, which passes it to the subclass's delOrder.
		// Touching outside the dialog cancels it, and then nothing is deleted.
		tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo delOI = (OrderInfo) v.getTag();
				ShowDelToastDialog std = new ShowDelToastDialog(mContext,R.style.Dialog_Fullscreen) {

					@Override
					protected void doConfirmOpration(
							Object intentObj) {
						OrderInfo delInfo = (OrderInfo) intentObj;
						Log.e("======= order adapter bepay =======", "order id is "
								+ delInfo.getOrderid());
						delOrder(delInfo);
					}
				};
				std.setToastStr("确定要删除此订单？");
				std.setmIntentObj(delOI);
				std.setCanceledOnTouchOutside(true);
				std.show();
			}
		});
		return convertView;
	}

	/**
	 * 待发货
	 */
	private View showBeSendOrderInfo(final OrderInfo orderInfo) {
		// Pending-shipment row. Besides the common fields it shows the creation time and payment
		// type, and a confirm-send button that opens the shipping screen.
		View convertView = View.inflate(mContext,
				R.layout.personalcenter_order_besend_item_layout, null);
		
		TextView tvStorName = (TextView) convertView
				.findViewById(R.id.tv_order_dianpu_name);

		
		TextView tvPrice = (TextView) convertView
				.findViewById(R.id.tv_order_price);
		
		TextView tvStatusMsg = (TextView) convertView
				.findViewById(R.id.tv_order_state);
		
		RelativeLayout rlOrderDetail = (RelativeLayout) convertView
				.findViewById(R.id.rl_order_detail);

		
		RoundCornerImageView riOrderPic = (RoundCornerImageView) convertView
				.findViewById(R.id.iv_order_pic);

		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_order_time);

		
		Button chatS = (Button) convertView.findViewById(R.id.button_order_contact_merchant);
		
		Button confirmSend = (Button) convertView.findViewById(R.id.button_confirm_send);
		
		TextView tvPaytype = (TextView) convertView.findViewById(R.id.tv_order_paytype);
		// Payment types 1 to 4 map to four fixed payment-method labels. Any other value, 0
		// included, clears the label to an empty string.
		int paytype =orderInfo.getPaytype();
		if(paytype==1){
			tvPaytype.setText("支付宝支付");
		}else if(paytype==2){
			tvPaytype.setText("微信支付");
		}else if(paytype==3){
			tvPaytype.setText("快捷支付");
		}else if(paytype==4){
			tvPaytype.setText("货到付款");
		}else{
			tvPaytype.setText("");
		}
		
		chatS.setTag(orderInfo);
		confirmSend.setTag(orderInfo);
		riOrderPic.setTag(orderInfo);
		chatS.setTag(orderInfo);

		String orderStore = orderInfo.getStore();
		if (orderStore != null && orderStore.length() > 8) {
			orderStore = orderStore.substring(0, 6) + "...";
		}
		// A null or empty store name becomes "", so the view shows an empty name.
		if(orderStore==null||orderStore.length()==0){
			orderStore="";
		}
		tvStorName.setText(orderStore);

		
		if (orderInfo.getMoney().indexOf(".") > -1) {
			tvPrice.setText("¥ " + orderInfo.getMoney());
		} else {
			tvPrice.setText("¥ " + orderInfo.getMoney() + ".00");
		}
		
		tvStatusMsg.setText(orderInfo.getStatusmsg());

		
		String picUrl = orderInfo.getImg();
		if (!StringUtil.isEmpty(picUrl)) {
			mImageLoader.displayImage(BaseWeb.API_URL+picUrl,
					riOrderPic, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OrderInfo bitmapOrder=(OrderInfo) v.getTag();
									Bitmap bmp=((BitmapDrawable)((RoundCornerImageView)v).getDrawable()).getBitmap();
									Intent intent=new Intent(mContext, ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();   
									bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
						            byte[] bitmapByte =  baos.toByteArray(); 
									intent.putExtra("bitmap", bitmapByte);
									if(!StringUtil.isEmpty(bitmapOrder.getImg())){
										intent.putExtra("picurl", bitmapOrder.getImg());
									}else{
										intent.putExtra("picurl", "");
									}
									mContext.startActivity(intent);
								}
							});
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		tvTime.setText(orderInfo.getCreatetime());
		
		rlOrderDetail.setTag(orderInfo);
		rlOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v
						.getTag();
				Intent gotoDetail = new Intent(mContext,
						OrderDetailAct.class);
				gotoDetail.putExtra("orderid", orderInfo.getOrderid());
				gotoDetail.putExtra("type", orderInfo.getType());
				gotoDetail.putExtra("userId", orderInfo.getIm());
				gotoDetail.putExtra("status", orderInfo.getStatus());
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		chatS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", orderInfo.getIm());
				intent.putExtra("userName", orderInfo.getStore());
				intent.putExtra("requestcode", 10001);
				((Activity) mContext).startActivityForResult(intent,
						10001);
			}
		});
		
		// Confirm-send opens SendOutGoodsActivity for this order. The request code 100007 is also
		// sent as the "requestCode" extra, so the opened screen knows which code it was started
		// with.
		confirmSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent gotoConfirmReceive = new Intent(mContext, SendOutGoodsActivity.class);
				gotoConfirmReceive.putExtra("orderid", orderInfo.getOrderid());
				gotoConfirmReceive.putExtra("requestCode",100007);
				((Activity) mContext).startActivityForResult(gotoConfirmReceive,100007);
			}
		});
		
		return convertView;
	}

	/**
	 * 待收货
	 */
	private View showBeReceiveOrderInfo(final OrderInfo orderInfo) {
		// Pending-receipt row. It adds the time remaining and an add-logistics button that is
		// hidden once both carrier and tracking number are known.
		View convertView = View.inflate(mContext,
				R.layout.personalcenter_order_bereceive_item_layout, null);
		
		TextView tvStorName = (TextView) convertView.findViewById(R.id.tv_order_dianpu_name);

		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
		
		TextView tvStatusMsg = (TextView) convertView.findViewById(R.id.tv_order_state);
		
		RelativeLayout rlOrderDetail = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);

		
		RoundCornerImageView riOrderPic = (RoundCornerImageView) convertView.findViewById(R.id.iv_order_pic);

		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_order_time);

		
		Button chatS = (Button) convertView.findViewById(R.id.button_order_contact_merchant);
		
		Button addWuliuInfo = (Button) convertView.findViewById(R.id.button_add_wuliu_info);
		TextView tvShengYsj = (TextView) convertView.findViewById(R.id.tv_days_remaining);
		// The button is hidden only when both the carrier and the tracking number are non-empty.
		// If either one is missing, the button stays so the seller can fill in the rest.
		if(!StringUtil.isEmpty(orderInfo.getExpress())&&!StringUtil.isEmpty(orderInfo.getExpress_num())){
			addWuliuInfo.setVisibility(View.GONE);
		}
		
		TextView tvPaytype = (TextView) convertView.findViewById(R.id.tv_order_paytype);
		int paytype =orderInfo.getPaytype();
		if(paytype==1){
			tvPaytype.setText("支付宝支付");
		}else if(paytype==2){
			tvPaytype.setText("微信支付");
		}else if(paytype==3){
			tvPaytype.setText("快捷支付");
		}else if(paytype==4){
			tvPaytype.setText("货到付款");
		}else{
			tvPaytype.setText("");
		}		
		chatS.setTag(orderInfo);
		addWuliuInfo.setTag(orderInfo);
		riOrderPic.setTag(orderInfo);
		chatS.setTag(orderInfo);

		String orderStore = orderInfo.getStore();
		if (orderStore != null && orderStore.length() > 8) {
			orderStore = orderStore.substring(0, 6) + "...";
		}
		if(orderStore==null||orderStore.length()==0){
			orderStore="";
		}
		tvStorName.setText(orderStore);
		
		if (orderInfo.getMoney().indexOf(".") > -1) {
			tvPrice.setText("¥ " + orderInfo.getMoney());
		} else {
			tvPrice.setText("¥ " + orderInfo.getMoney() + ".00");
		}
		
		tvStatusMsg.setText(orderInfo.getStatusmsg());
		
		String picUrl = orderInfo.getImg();
		if (!StringUtil.isEmpty(picUrl)) {
			mImageLoader.displayImage(BaseWeb.API_URL+picUrl,
					riOrderPic, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OrderInfo bitmapOrder=(OrderInfo) v.getTag();
									Bitmap bmp=((BitmapDrawable)((RoundCornerImageView)v).getDrawable()).getBitmap();
									Intent intent=new Intent(mContext, ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();   
									bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
						            byte[] bitmapByte =  baos.toByteArray(); 
									intent.putExtra("bitmap", bitmapByte);
									if(!StringUtil.isEmpty(bitmapOrder.getImg())){
										intent.putExtra("picurl", bitmapOrder.getImg());
									}else{
										intent.putExtra("picurl", "");
									}
									mContext.startActivity(intent);
								}
							});
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		tvTime.setText(orderInfo.getCreatetime());
		// Shows the remaining-time text from the order as given; it is not computed or formatted
		// here.
		tvShengYsj.setText(orderInfo.getShengyushijian());
		rlOrderDetail.setTag(orderInfo);
		rlOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v
						.getTag();
				Intent gotoDetail = new Intent(mContext,
						OrderDetailAct.class);
				gotoDetail.putExtra("orderid", orderInfo.getOrderid());
				gotoDetail.putExtra("type", orderInfo.getType());
				gotoDetail.putExtra("userId", orderInfo.getIm());
				gotoDetail.putExtra("status", orderInfo.getStatus());
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		chatS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", orderInfo.getIm());
				intent.putExtra("userName", orderInfo.getStore());
				intent.putExtra("requestcode", 10001);
				((Activity) mContext).startActivityForResult(intent,
						10001);
			}
		});
		
		// Opens the same shipping screen as confirm-send, with "goneBtn" set to true. The existing
		// carrier ("ex") and tracking number ("exNum") are added only when non-empty, so the
		// screen receives only values that exist.
		addWuliuInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent gotoAddWuliu = new Intent(mContext, SendOutGoodsActivity.class);
				gotoAddWuliu.putExtra("orderid", orderInfo.getOrderid());
				gotoAddWuliu.putExtra("requestCode",100007);
				gotoAddWuliu.putExtra("goneBtn",true);
				if(!StringUtil.isEmpty(orderInfo.getExpress())){
					gotoAddWuliu.putExtra("ex",orderInfo.getExpress());
				}
				if(!StringUtil.isEmpty(orderInfo.getExpress_num())){
					gotoAddWuliu.putExtra("exNum",orderInfo.getExpress_num());
				}
				((Activity) mContext).startActivityForResult(gotoAddWuliu,100007);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 已完成
	 */
	private View showCompletedOrderInfo(final OrderInfo orderInfo) {
		// Completed row. It adds the creation time, a star rating taken from the order's grade and
		// a report button whose click opens a report dialog.
		View convertView = View.inflate(mContext,
				R.layout.personalcenter_order_completed_item_layout, null);
		
		TextView tvStorName = (TextView) convertView.findViewById(R.id.tv_order_dianpu_name);

		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
		
		TextView tvStatusMsg = (TextView) convertView.findViewById(R.id.tv_order_state);
		
		RelativeLayout rlOrderDetail = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);

		
		RoundCornerImageView riOrderPic = (RoundCornerImageView) convertView.findViewById(R.id.iv_order_pic);

		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_order_time);

		
		Button chatS = (Button) convertView.findViewById(R.id.button_order_contact_merchant);
		Button report = (Button) convertView.findViewById(R.id.button_report);
		
		RatingBar pingfen=(RatingBar) convertView.findViewById(R.id.room_ratingbar);
		
		TextView tvPaytype = (TextView) convertView.findViewById(R.id.tv_order_paytype);
		int paytype =orderInfo.getPaytype();
		if(paytype==1){
			tvPaytype.setText("支付宝支付");
		}else if(paytype==2){
			tvPaytype.setText("微信支付");
		}else if(paytype==3){
			tvPaytype.setText("快捷支付");
		}else if(paytype==4){
			tvPaytype.setText("货到付款");
		}else{
			tvPaytype.setText("");
		}		
		chatS.setTag(orderInfo);
		report.setTag(orderInfo);
		if(report!=null){
			// A jubao value of 1 only changes the button text to an already-reported label. The
			// click handler below is still attached in either case.
			if(orderInfo.getJubao()==1){
				report.setText("已举报");
			}
		}
		riOrderPic.setTag(orderInfo);
		chatS.setTag(orderInfo);

		String orderStore = orderInfo.getStore();
		if (orderStore != null && orderStore.length() > 8) {
			orderStore = orderStore.substring(0, 6) + "...";
		}
		if(orderStore==null||orderStore.length()==0){
			orderStore="";
		}
		tvStorName.setText(orderStore);

		
		if (orderInfo.getMoney().indexOf(".") > -1) {
			tvPrice.setText("¥ " + orderInfo.getMoney());
		} else {
			tvPrice.setText("¥ " + orderInfo.getMoney() + ".00");
		}
		
		tvStatusMsg.setText(orderInfo.getStatusmsg());

		
		String picUrl = orderInfo.getImg();
		if (!StringUtil.isEmpty(picUrl)) {
			mImageLoader.displayImage(BaseWeb.API_URL+picUrl,
					riOrderPic, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OrderInfo bitmapOrder=(OrderInfo) v.getTag();
									Bitmap bmp=((BitmapDrawable)((RoundCornerImageView)v).getDrawable()).getBitmap();
									Intent intent=new Intent(mContext, ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();   
									bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
						            byte[] bitmapByte =  baos.toByteArray(); 
									intent.putExtra("bitmap", bitmapByte);
									if(!StringUtil.isEmpty(bitmapOrder.getImg())){
										intent.putExtra("picurl", bitmapOrder.getImg());
									}else{
										intent.putExtra("picurl", "");
									}
									mContext.startActivity(intent);
								}
							});
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		
		// The grade is halved to fit the rating bar. A grade of 7 gives 3.5 stars and a grade of
		// 10 gives 5, and the 2f divisor keeps the half step.
		float rating = orderInfo.getGrade()/2f;
		pingfen.setRating(rating);
		tvTime.setText(orderInfo.getCreatetime());
		rlOrderDetail.setTag(orderInfo);
		rlOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v
						.getTag();
				Intent gotoDetail = new Intent(mContext,
						OrderDetailAct.class);
				gotoDetail.putExtra("orderid", orderInfo.getOrderid());
				gotoDetail.putExtra("type", orderInfo.getType());
				gotoDetail.putExtra("userId", orderInfo.getIm());
				gotoDetail.putExtra("status", orderInfo.getStatus());
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		chatS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", orderInfo.getIm());
				intent.putExtra("userName", orderInfo.getStore());
				intent.putExtra("requestcode", 10001);
				((Activity) mContext).startActivityForResult(intent,
						10001);
			}
		});
		// Report opens a dialog that collects a message. On confirm, the dialog returns the tagged
		// order and that message, and both go to the subclass's jubaoOrder.
		report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderInfo delOI = (OrderInfo) v.getTag();
				ShowToastDialog std = new ShowToastDialog(mContext,R.style.Dialog_Fullscreen) {

					@Override
					protected void doConfirmOpration(
							Object intentObj, String strMsg) {
						OrderInfo jubaoOrder = (OrderInfo) intentObj;
						Log.e("======= order adapter jubaoOrder =======", "order id is "
								+ jubaoOrder.getOrderid());
						jubaoOrder(jubaoOrder,strMsg);
					}
				};
				std.setmIntentObj(delOI);
				std.setCanceledOnTouchOutside(true);
				std.show();
			}
		});
		
		return convertView;
	}
	/**
	 * 退款或维修单布局
	 */
	private View showRefundOrderInfo(final OrderInfo orderInfo) {
		// Refund or repair row, used for every type-2 order. Its status chooses which action
		// button is shown; detail, chat and the image viewer work as in the other rows.
		View convertView = View.inflate(mContext,
				R.layout.personalcenter_order_refund_item_layout, null);
		
		TextView tvStorName = (TextView) convertView.findViewById(R.id.tv_order_dianpu_name);

		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
		
		TextView tvStatusMsg = (TextView) convertView.findViewById(R.id.tv_order_state);
		
		RelativeLayout rlOrderDetail = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);

		
		RoundCornerImageView riOrderPic = (RoundCornerImageView) convertView.findViewById(R.id.iv_order_pic);

		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_order_time);

		
		Button chatS = (Button) convertView.findViewById(R.id.button_order_contact_merchant);
		Button confirmRefundDetail = (Button) convertView.findViewById(R.id.button_refund_detail);
		Button confirmReceiveGoods= (Button) convertView.findViewById(R.id.button_order_confirm);
		// Status 1 shows only the refund-detail button, status 3 shows only confirm-receipt, and
		// any other status hides both. So at most one action button is visible.
		if(orderInfo.getStatus()==1){
			confirmRefundDetail.setVisibility(View.VISIBLE);
			confirmReceiveGoods.setVisibility(View.GONE);
		}else if(orderInfo.getStatus()==3){
			confirmRefundDetail.setVisibility(View.GONE);
			confirmReceiveGoods.setVisibility(View.VISIBLE);
		}else{
			confirmRefundDetail.setVisibility(View.GONE);
			confirmReceiveGoods.setVisibility(View.GONE);
		}
		
		TextView tvPaytype = (TextView) convertView.findViewById(R.id.tv_order_paytype);
		int paytype =orderInfo.getPaytype();
		if(paytype==1){
			tvPaytype.setText("支付宝支付");
		}else if(paytype==2){
			tvPaytype.setText("微信支付");
		}else if(paytype==3){
			tvPaytype.setText("快捷支付");
		}else if(paytype==4){
			tvPaytype.setText("货到付款");
		}else{
			tvPaytype.setText("");
		}	
		chatS.setTag(orderInfo);
		confirmRefundDetail.setTag(orderInfo);
		confirmReceiveGoods.setTag(orderInfo);
		riOrderPic.setTag(orderInfo);
		chatS.setTag(orderInfo);

		String orderStore = orderInfo.getStore();
		if (orderStore != null && orderStore.length() > 8) {
			orderStore = orderStore.substring(0, 6) + "...";
		}
		if(orderStore==null||orderStore.length()==0){
			orderStore="";
		}
		tvStorName.setText(orderStore);

		
		if (orderInfo.getMoney().indexOf(".") > -1) {
			tvPrice.setText("¥ " + orderInfo.getMoney());
		} else {
			tvPrice.setText("¥ " + orderInfo.getMoney() + ".00");
		}
		
		tvStatusMsg.setText(orderInfo.getStatusmsg());

		
		String picUrl = orderInfo.getImg();
		if (!StringUtil.isEmpty(picUrl)) {
			mImageLoader.displayImage(BaseWeb.API_URL+picUrl, riOrderPic, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OrderInfo bitmapOrder=(OrderInfo) v.getTag();
									Bitmap bmp=((BitmapDrawable)((RoundCornerImageView)v).getDrawable()).getBitmap();
									Intent intent=new Intent(mContext, ShowOrderImageAct.class);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();   
									bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
						            byte[] bitmapByte =  baos.toByteArray(); 
									intent.putExtra("bitmap", bitmapByte);
									if(!StringUtil.isEmpty(bitmapOrder.getImg())){
										intent.putExtra("picurl", bitmapOrder.getImg());
									}else{
										intent.putExtra("picurl", "");
									}
									mContext.startActivity(intent);
								}
							});
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		tvTime.setText(orderInfo.getCreatetime());
		rlOrderDetail.setTag(orderInfo);
		rlOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v
						.getTag();
				Intent gotoDetail = new Intent(mContext,
						OrderDetailAct.class);
				gotoDetail.putExtra("orderid", orderInfo.getOrderid());
				gotoDetail.putExtra("type", orderInfo.getType());
				gotoDetail.putExtra("userId", orderInfo.getIm());
				gotoDetail.putExtra("status", orderInfo.getStatus());
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		chatS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderInfo orderInfo = (OrderInfo) v.getTag();
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", orderInfo.getIm());
				intent.putExtra("userName", orderInfo.getStore());
				intent.putExtra("requestcode", 10001);
				((Activity) mContext).startActivityForResult(intent,
						10001);
			}
		});
		
		// Confirming receipt shows a titled dialog that tells the user to confirm only after the
		// goods have arrived. On confirm, the tagged order goes to the subclass's
		// confirmReceivGoods.
		confirmReceiveGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderInfo confirmRefundOrder = (OrderInfo) v.getTag();
				ShowDelToastDialog std = new ShowDelToastDialog(mContext , R.style.Dialog_Fullscreen) {

					@Override
					protected void doConfirmOpration(Object intentObj) {
						OrderInfo refundInfo = (OrderInfo) intentObj;
						Log.e("======= order adapter bepay =======", "order id is "
								+ refundInfo.getOrderid());
						 confirmReceivGoods(refundInfo);
					}
				};
				std.setToastStr("请在收到货物的前提下再确认");
				std.setmIntentObj(confirmRefundOrder);
				std.setShowTitleStr("确定收货");
				std.setShowTitle(true);
				std.setCanceledOnTouchOutside(true);
				std.show();
			}
		});
		// Opens the refund screen for this order with request code 100007, sent both as the
		// "requestCode" extra and as the result code for startActivityForResult.
		confirmRefundDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderInfo confirmRefundOrder = (OrderInfo) v.getTag();
				Intent gotoDetail = new Intent(mContext, OrderRefundAct.class);
				gotoDetail.putExtra("orderid", confirmRefundOrder.getOrderid());
				gotoDetail.putExtra("requestCode",
						100007);
				((Activity) mContext).startActivityForResult(gotoDetail,
						100007);
			}
		});
		
		return convertView;
	}

	/**
	 * 删除
	 * @param orderInfo
	 */
	abstract void delOrder(OrderInfo orderInfo);

	/**
	 * 确认收货
	 * @param confirmRefundOrder
	 */
	abstract void confirmReceivGoods(OrderInfo confirmRefundOrder);
	/**
	 * 举报
	 * @param jubaoOrder
	 * @param strMsg
	 */
	abstract void jubaoOrder(OrderInfo jubaoOrder, String strMsg);
}
