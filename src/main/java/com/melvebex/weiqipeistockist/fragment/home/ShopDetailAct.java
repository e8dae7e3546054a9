/*
 * Activity that shows one merchant's detail page, starting from the user id passed in the
 * launching intent. A background task fetches the merchant's profile; on success it stores it in
 * mContactsInfo and starts a second task for the first page of goods before filling the header,
 * stats, brands and phone rows. The loading dialog shown at the start is dismissed when the goods
 * page returns, or earlier if the profile fails. mContactsInfo stays null until that profile
 * arrives, and every click path checks it first. The More button pages through goods using
 * mGoodsPageNum and isReSearch, and the list button opens a popup for sharing and adding the
 * merchant as a contact.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.melvebex.weiqipeistockist.api.biz.BaseBiz;
import com.melvebex.weiqipeistockist.api.biz.ShopBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.common.ShowOrderImageAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.CallDialog;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情界面
 * 
 */
public class ShopDetailAct extends BaseReceiverAct implements OnClickListener {

	/**
	 * Assigned to this in onCreate after init(), so init() and anything before that assignment
	 * must not use it.
	 */
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate; the default avatar covers loading, empty and failed images for both
	 * the shop avatar and every goods picture.
	 */
	private DisplayImageOptions options;
	/**
	 * Null until the profile request succeeds; the click handlers, the popup and sharing all check
	 * it or read from it.
	 */
	private ContactsInfo mContactsInfo;

	/**
	 * Written on a background thread when a BizFailure carries a code, then shown and reset to
	 * null on the UI thread; null means a generic failure message is shown instead.
	 */
	private String errorMsg;
	private Dialog mLoadingDialog;

	private LinearLayout mLlBack;// 返回按钮
	private RoundCornerImageView mRcIvShopImg;// 头像
	private TextView mTvShopName;// 商家简称
	private ImageView mIvPower1;// 会员
	private ImageView mIvPower2;//优惠卷
	private ImageView mIvPower3;// 担保
	private ImageView list_btn;

	private TextView mTvDegree;// 满意度
	private TextView mTvClickCount;// 点击率
	private TextView mTvZanCount;// 赞密度
	private TextView mTvZanCount1;
	private TextView cishu;
	private ImageView mIvZanCount;

	private TextView mTvAddress;// 商家地址
	private TextView mTvMajor;// 授权品牌
	private TextView mTvJingying;// 经营范围
	private LinearLayout mLlPhones;// 电话号码
	private LinearLayout mLlChat;// 私信商家

	private LinearLayout mLlGoods; // 商家商品
	private Button mBtnMore; // 获取更多
	/**
	 * Stays -1 when the intent has no "userid" extra; -1 and 0 both stop the profile request.
	 */
	private int mUserId;

	/**
	 * Starts at 1; page 1 clears the goods list before adding, and later pages append to it.
	 */
	private int mGoodsPageNum;
	/**
	 * Set after a goods page fails without an error code, so the next More tap retries the same
	 * page. Example: page 2 fails, the button becomes a retry, a tap reloads page 2 rather than
	 * page 3.
	 */
	private boolean isReSearch;

	private String webToken;
	private int webid;
	private boolean goneChatButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_shop_detail_layout);
		
		// Must run before init(), which reads mUserId and goneChatButton to decide whether to hide
		// the chat row.
		if (getIntent()!=null) {
			mUserId=getIntent().getIntExtra("userid",-1);
			goneChatButton=getIntent().getBooleanExtra("goneButton",false);
		}
		
		mGoodsPageNum = 1;
		init();
		this.mContext = this;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true) 
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
		// Needs mContext, so it is created only after that field is set.
		mLoadingDialog = App.createLoadingDialog(mContext, "加载中...");

		// Starts the load chain: profile first, then goods from its success branch.
		getShopDetail();
	}

	/**
	 * UI初始化
	 */
	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mRcIvShopImg = (RoundCornerImageView) findViewById(R.id.rciv_shop_img);
		mTvShopName = (TextView) findViewById(R.id.tv_home_shop_detail_title);
		mIvPower1 = (ImageView) findViewById(R.id.iv_power1);
		mIvPower2 = (ImageView) findViewById(R.id.iv_power2);
		mIvPower3 = (ImageView) findViewById(R.id.iv_power3);
		mTvDegree = (TextView) findViewById(R.id.tv_degree);
		mTvClickCount = (TextView) findViewById(R.id.tv_click_count);
		mTvZanCount = (TextView) findViewById(R.id.tv_zan_count);
		mTvZanCount1 = (TextView) findViewById(R.id.tv_zan_count1);
		mIvZanCount=(ImageView) findViewById(R.id.iv_zan_count);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvMajor = (TextView) findViewById(R.id.tv_major);
		mTvJingying = (TextView) findViewById(R.id.tv_jingying);
		mLlPhones = (LinearLayout) findViewById(R.id.ll_phones);
		mLlGoods = (LinearLayout) findViewById(R.id.ll_goods);
		list_btn=(ImageView) findViewById(R.id.list_btn);
   	    cishu=(TextView) findViewById(R.id.cishu);

		mLlChat = (LinearLayout) findViewById(R.id.ll_chat);

		// The chat row is hidden when the caller asked for it or when the shown shop is the
		// current user's own id.
		if (goneChatButton||mUserId==App.getCurrentUser().getId()) {
			mLlChat.setVisibility(View.GONE);
		}
		mBtnMore = (Button) findViewById(R.id.btn_more);
		
		mLlBack.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);
		mLlChat.setOnClickListener(this);
		list_btn.setOnClickListener(this);

		// The chat row is enabled only once the profile has loaded, in getShopDetail's success
		// branch.
		mLlChat.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.list_btn:
			if (mContactsInfo != null) {
				boolean self=false;
				// IM ids are compared to detect the user's own shop; in that case the popup hides
				// the add-contact row.
				if (mContactsInfo.getIm().equals(App.getCurrentUser().getIm())) {
					self=true;
				}
				showPopupWindow(self);
			}
			break;

		case R.id.btn_more:
			if (mContactsInfo != null) {
				// The page number moves forward only after a successful load; after a failed one
				// the same page is requested again.
				if (!isReSearch) {
					mGoodsPageNum++;
				}
				getGoodsData();
			}
			break;

		case R.id.ll_chat:
			if (mContactsInfo != null) {
				UserInfo userInfo = App.getCurrentUser();
				// A current user whose open flag is 0 gets a toast instead of opening the chat.
				if (App.getCurrentUser() != null && userInfo.getOpen() == 0) {
					Toast.makeText(mContext,
							"您已经设置了关闭店铺，如果想发送消息，请开启店铺。",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", mContactsInfo.getIm());
				intent.putExtra("userName", mContactsInfo.getStore());
				// Only the first phone number, if any, is handed to the chat screen.
				String[] tels = mContactsInfo.getTel();
				if (tels != null && tels.length > 0) {
					intent.putExtra("userPhone", tels[0]);
				}
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商家详细信息
	 */
	private void getShopDetail() {
		mLoadingDialog.show();
		// Without a usable user id no request is made, and the loading dialog shown above is
		// dismissed again.
		if (mUserId!=-1&&mUserId!=0) {
			new EasyLocalTask<Void, ContactsInfo>() {

				@Override
				protected ContactsInfo doInBackground(Void... params) {
					ContactsInfo info = null;
					try {
						// The token-carrying call is used when webToken is non-empty and webid is
						// positive; otherwise the lookup uses the shop id alone.
						if ((!StringUtil.isEmpty(webToken))
								&& (webid > 0)) {
							info = ShopBiz.getinfo(webid, webToken, mUserId);
						}else{
							info = ShopBiz.getinfo(mUserId);
						}
					} catch (BizFailure e) {
						errorMsg = e.getCode();
						e.printStackTrace();
					} catch (MelveBexException e) {
						e.printStackTrace();
					}
					return info;
				}

				@Override
				protected void onPostExecute(ContactsInfo result) {
					super.onPostExecute(result);
					Log.e("result", result + "");
					if (result == null) {
						// The goods task will not run on this path, so the dialog has to be
						// dismissed here.
						mLoadingDialog.dismiss();
						if (errorMsg != null) {
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
							.show();
							errorMsg = null;
						}else{
							Toast.makeText(mContext, "获取用户信息失败！请重新进入此页！", Toast.LENGTH_LONG)
							.show();
						}
					} else {
						mContactsInfo = result;
						// The goods task is started before the views are filled; its result
						// arrives on the UI thread only after processData returns.
						getGoodsData();
						processData(result);

						mLlChat.setClickable(true);
					}
				}
			}.execute();
		}else{
			mLoadingDialog.dismiss();
			Toast.makeText(mContext, "获取用户信息失败！", Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * 处理展示数据
	 * 
	 * @param contactsInfo
	 */
	private void processData(ContactsInfo contactsInfo) {
		mTvShopName.setText(contactsInfo.getStore());
		String url = contactsInfo.getHeadpic();
		if (!StringUtil.isEmpty(url)) {
			// The avatar path is relative and is appended to the API base URL; an empty path keeps
			// the default avatar.
			imageLoader.displayImage(BaseWeb.API_URL
					+ url, mRcIvShopImg, options);
		}
		// A vip value of 2 shows the icon with its layout background, 1 shows it with vip_bg, and
		// other values leave it untouched.
		if (contactsInfo.getVip() == 2) {
			mIvPower1.setVisibility(View.VISIBLE);
		}
		else if(contactsInfo.getVip() == 1){
			mIvPower1.setVisibility(View.VISIBLE);
			mIvPower1.setBackgroundResource(R.drawable.vip_bg);
		}
		
		if(contactsInfo.getUsejuan()==2){
			mIvPower2.setVisibility(View.VISIBLE);
		}

		if (contactsInfo.getDing() == 1) {
			mIvPower3.setVisibility(View.VISIBLE);
		}
		
		
		
		String degree=contactsInfo.getSatisfied();
		// An empty satisfaction value is shown as "0%".
		if (StringUtil.isEmpty(degree)) {
			degree="0%";
		}
		mTvDegree.setText("满意度" + degree);
		mTvClickCount.setText(String.valueOf(contactsInfo.getClick()));
		// Reads the field rather than the parameter; both are the same object because the field is
		// set just before this call.
		cishu.setText("拨打次数:"+mContactsInfo.getCall_tel_num());
		mTvZanCount.setText(String.valueOf(contactsInfo.getZan()));
		mTvAddress.setText(contactsInfo.getAddress());
		String[] majors = contactsInfo.getMajor();
		if (majors != null && majors.length > 0) {
			// Each brand is followed by four spaces, so ["A","B"] is shown as "A    B    ".
			String showMajor = "";
			for (int i = 0; i < majors.length; i++) {
				showMajor += majors[i] + "    ";
			}
			mTvMajor.setText(showMajor);
		}
		
		if (!StringUtil.isEmpty(contactsInfo.getJingying())) {
			mTvJingying.setText(contactsInfo.getJingying());
		}

		String[] tels = contactsInfo.getTel();
		if (tels != null && tels.length > 0) {
			
			// Blank numbers are dropped first so the two-per-row layout has no gaps.
			List<String> checkTels = new ArrayList<String>();
			for (int i = 0; i < tels.length; i++) {
				if(!StringUtil.isEmpty(tels[i])){
					checkTels.add(tels[i]);
				}
			}
			
			
			// The number of rows is n/2 rounded up: 5 numbers give reCount 1 and forCount 2+1 = 3.
			int newLength = checkTels.size();
			int reCount = newLength % 2;
			int forCount = newLength / 2;
			if (reCount == 1) {
				forCount+=1;
			}

			// Old rows are removed so the list is rebuilt from scratch.
			mLlPhones.removeAllViews();
			for (int i = 0; i < forCount; i++) {
				View view = View.inflate(this,
						R.layout.home_shop_detail_tel_item_layout, null);
				TextView tvTel1 = (TextView) view.findViewById(R.id.tv_tel1);
				TextView tvTel2 = (TextView) view.findViewById(R.id.tv_tel2);
				
				// Row i shows the numbers at indices 2i and 2i+1.
				int showSp = 2 * i;
				String showData1 = checkTels.get(showSp);
				tvTel1.setText(showData1);
				// The tag carries the number, so the listener dials whatever the tapped view
				// holds.
				tvTel1.setTag(showData1);
				tvTel1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String callNum = (String) v.getTag();
						makeCall(callNum);						
					}
				});

				// The second slot is filled on every row but the last, and on the last row only
				// when the count is even. With 5 numbers, row 2 shows index 4 only and tvTel2
				// keeps its inflated state.
				if ((i == forCount - 1) && (reCount == 0) || (i < forCount - 1)) {
					String showData2 = checkTels.get(showSp + 1);
					tvTel2.setText(showData2);
					tvTel2.setTag(showData2);
					tvTel2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String callNum = (String) v.getTag();
							makeCall(callNum);						
						}
					});
				} 

				mLlPhones.addView(view);
			}
		}
	}

	/**
	 * 打电话
	 * 
	 * @param callNum
	 */
	private void makeCall(String callNum) {
		// A blank number shows a toast instead of the call dialog.
		if (!StringUtil.isEmpty(callNum)) {
			CallDialog callDialog = new CallDialog(this,
					R.style.Dialog_Fullscreen);
			callDialog.setPhoneNum(callNum);
			// The dialog receives the shop id, token and webid as strings along with the number.
			callDialog.setShopid(mUserId+"");
			callDialog.setToken(webToken);
			callDialog.setUserId(webid+"");
			callDialog.setCanceledOnTouchOutside(true);
			callDialog.show();
		} else {
			Toast.makeText(this, "该电话为无效电话！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家商品列表信息
	 */
	private void getGoodsData() {
		new EasyLocalTask<Void, List<BaseModel>>() {

			@Override
			protected List<BaseModel> doInBackground(Void... params) {
				List<BaseModel> list = null;
				try {
					// Loads whichever page mGoodsPageNum currently holds; the More button changes
					// it before calling here.
					list = ShopBiz.getgoodlist(mUserId, mGoodsPageNum);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<BaseModel> result) {
				super.onPostExecute(result);
				// This dismissal also ends the dialog that getShopDetail opened.
				mLoadingDialog.dismiss();
				if (result == null) {
					// With an error code the More button is hidden for good; without one it
					// becomes a retry button and isReSearch is set.
					if (errorMsg != null) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
								.show();
						mBtnMore.setVisibility(View.GONE);
						errorMsg = null;
					} else {
						Toast.makeText(mContext, "获取商家商品失败！", Toast.LENGTH_LONG)
								.show();
						mBtnMore.setText("刷新！！！");
						isReSearch = true;
					}
				} else {
					isReSearch = false;
					// An empty first page adds a placeholder text and returns before
					// processGoodsData; an empty later page only hides the More button.
					if (result.size() == 0){
						if (mLlGoods.getChildCount()==0) {
							TextView tvNoData=new TextView(ShopDetailAct.this);
							LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
							tvNoData.setLayoutParams(layoutParams);
							tvNoData.setTextSize(16);
							tvNoData.setTextColor(getResources().getColor(R.color.shop_list_store_color));
							tvNoData.setText("暂无货品信息");
							mLlGoods.addView(tvNoData);
							mBtnMore.setVisibility(View.GONE);
							return;
						}
						mBtnMore.setVisibility(View.GONE);
					} else if (result.size() < BaseBiz.DEFAULT_PAGE_NUM_10) {
						mBtnMore.setVisibility(View.GONE);
					}
					processGoodsData(result);
				}
			}
		}.execute();
	}

	/**
	 * 处理展示商品信息
	 * 
	 * @param result
	 */
	private void processGoodsData(List<BaseModel> result) {
		// Page 1 replaces what is shown, including the empty placeholder; later pages are appended
		// below.
		if (mGoodsPageNum == 1) {
			mLlGoods.removeAllViews();
		}
		for (int i = 0; i < result.size(); i++) {
			// Every item on the page is cast to GoodsInfo.
			GoodsInfo goodsInfo = (GoodsInfo) result.get(i);

			View view = View.inflate(this,
					R.layout.home_shop_detail_goods_item_layout, null);
			TextView tvGoodsName = (TextView) view
					.findViewById(R.id.tv_goods_name);
			LinearLayout llGoodsImgs = (LinearLayout) view
					.findViewById(R.id.ll_goods_imgs);

			tvGoodsName.setText(goodsInfo.getTitle());

			String[] imgs = goodsInfo.getImg();
			if (imgs != null && imgs.length > 0) {
				for (int j = 0; j < imgs.length; j++) {
					// Blank image entries are skipped, so a goods row can have fewer images than
					// its array.
					if (!StringUtil.isEmpty(imgs[j])) {
						RoundCornerImageView img = (RoundCornerImageView) View
								.inflate(this,
										R.layout.home_shop_detail_goods_img_item_layout,
										null);
						// Each image is 500 px high with a wrapped width and a 20 px top gap.
						LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, 500);
						imgLp.topMargin = 20;
						img.setScaleType(ScaleType.FIT_CENTER);
						img.setLayoutParams(imgLp);
						llGoodsImgs.addView(img);

						// The relative path is kept on the view and later passed on as "picurl".
						img.setTag(imgs[j]);
 						imageLoader.displayImage(
								BaseWeb.API_URL + imgs[j],
								img,
								options,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view,
											FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The tap handler is attached only after loading
										// completes, because it reads the shown bitmap; a
										// still-loading or failed image does nothing when tapped.
										view.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String imgURl = (String) v.getTag();
												// Takes the bitmap the loader has placed in the
												// view's drawable.
												Bitmap bmp=((BitmapDrawable)((RoundCornerImageView) v).getDrawable()).getBitmap();
												
												Intent intent = new Intent(mContext,ShowOrderImageAct.class);

												ByteArrayOutputStream baos = new ByteArrayOutputStream();  
										        // The bytes travel in the intent extra, which a whole
										        // picture as PNG can outgrow, so they go as JPEG.
										        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
										        byte[] bitmapByte =  baos.toByteArray();

												intent.putExtra("bitmap",bitmapByte);
												// An empty tag is sent as an empty "picurl" rather
												// than being left out.
												if (!StringUtil.isEmpty(imgURl)) {
													intent.putExtra("picurl", imgURl);
												} else {
													intent.putExtra("picurl", "");
												}
												mContext.startActivity(intent);
											}
										});
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
					}
				}
			}
			mLlGoods.addView(view);

		}
	}
	
	
    @SuppressLint("InflateParams")
	private void showPopupWindow(boolean self) {

		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.detail_popup_window_layout, null);
		// The popup wraps its content; focusable lets it take key events such as back.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_popup_window_bg_small));

		LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
		LinearLayout ll_add_to_contacts = (LinearLayout) contentView.findViewById(R.id.ll_add_to_contacts);
		Button btn=(Button) contentView.findViewById(R.id.btn);
		// For the user's own shop, both the add-contact row and btn are hidden.
		if (self) {
			ll_add_to_contacts.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
		}
		
        TextView tv_add=(TextView) contentView.findViewById(R.id.tv_add);
        if (mContactsInfo!=null) {
			// The label switches to "already added" when the cached contact list holds the same
			// shop id, or, if that list is null, when App has a non-empty stored contact for the
			// merchant's IM id.
			List<ContactsInfo> checkList=getAppCache().getmContactsList();
			boolean isHas=false;
			if(checkList!=null){
				for (ContactsInfo contactsInfo : checkList) {
					if (contactsInfo.getShopid()==mContactsInfo.getShopid()) {
						isHas=true;
						break;
					}
				}
				
			}else {
				String contactInfo = App.getOneContactJson(mContactsInfo.getIm());
				if (!StringUtil.isEmpty(contactInfo)) {
					isHas=true;
				}
			}
        	if (isHas) {
        		tv_add.setText("已添加联系人");
			}
		}
		ll_add_to_contacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a tap that arrives before the profile exists.
				if (mContactsInfo==null) {
					Toast.makeText(ShopDetailAct.this,
							"获取不到信息，请退出聊天页面重新进入！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Adding oneself is refused by comparing IM ids.
				if (mContactsInfo.getIm().equals(
						App.getCurrentUser().getIm())) {
					Toast.makeText(ShopDetailAct.this, "不能添加自己！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The dialog is dismissed either in the duplicate branch below or when addContacts
				// finishes.
				mLoadingDialog.show();
				
				boolean isHas=false;
				// The tap re-checks only the cached list, without the stored-contact fallback used
				// for the label.
				List<ContactsInfo> checkList=getAppCache().getmContactsList();
				if(checkList!=null){
					for (ContactsInfo contactsInfo : checkList) {
						if (contactsInfo.getShopid()==mContactsInfo.getShopid()) {
							isHas=true;
							Toast.makeText(ShopDetailAct.this, "联系人已存在！",
									Toast.LENGTH_LONG).show();
							mLoadingDialog.dismiss();
							break;
						}
					}
				}
				if(!isHas){
					addContacts();
				}
			}
		});
		
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare();
			}
		});
		 
		// The popup is anchored below the list button.
		popupWindow.showAsDropDown(list_btn);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
	}
    
    private void doShare() {
    	if (mContactsInfo==null) {
			Toast.makeText(mContext, "商家信息为空，请退出页面重进。",Toast.LENGTH_SHORT).show();
			return;
		}
		SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Log.e("------------------share start -----------------", "------------------------");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				Log.e("------------------share end -----------------", "------------------------");
				// Codes 200 and 40000 each have their own toast; any other code is shown in the
				// failure toast.
				if (stCode == 200) {
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				} else if (stCode == 40000) {
					Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The share link carries the shop id and the current user's id.
		String targeUrl="http://www.stockist.example/app/index/share/shopid/" + mContactsInfo.getShopid() + "/type/shop/uid/" + App.getCurrentUser().getId();
		String url = mContactsInfo.getHeadpic();
		// The share image is set only when the merchant has an avatar path; otherwise an empty
		// string is passed.
		if (!StringUtil.isEmpty(url)) {
			App.setShareContentForShop(this,targeUrl,"http://www.stockist.example" + url,mContactsInfo.getStore());
		} else {
			App.setShareContentForShop(this,targeUrl,"",mContactsInfo.getStore());
		}
		// Platforms are set on the shared controller before the share panel opens.
		App.mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

		App.mController.openShare(this, mSnsPostListener);
    }
    
	private void addContacts() {
		new EasyLocalTask<Void, Boolean>() {
			 
			@Override
			protected Boolean doInBackground(Void... params) {

				Boolean b = null;

				try {
					// Requests the add with the merchant's shop id and the type "user".
					b = UserBiz.addlianxiren(mContactsInfo.getShopid(), "user");
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}

				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mLoadingDialog.dismiss();
				// A null result without an error code ends quietly, with the dialog already
				// dismissed.
				if (result == null) {
					if (errorMsg != null) {
						Toast.makeText(ShopDetailAct.this, errorMsg,
								Toast.LENGTH_LONG).show();
						errorMsg = null;
					}
				} else if (result) {
					Toast.makeText(ShopDetailAct.this, "添加成功",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent();
					it.setAction("addContentS");
					// On success the "addContentS" broadcast tells receivers that the contacts
					// have changed.
					mContext.sendBroadcast(it);
				} else {
					Toast.makeText(ShopDetailAct.this, "添加失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
    
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

}
