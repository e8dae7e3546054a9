/*
 * Shows the store owner's personal-center tab: a profile header, order-status tabs with count
 * badges, shortcut rows to other screens, a share action and a self-update download.
 * onActivityCreated runs init, which binds views and click listeners, builds the order tabs and
 * starts the first background count request; onResume then fills the profile from
 * App.getCurrentUser(). Results from child screens return through onActivityResult: the order list
 * triggers a recount and settings can hand back a download path. That path drives downloadApk,
 * whose progress callback posts notification id 0 and whose success handler launches the package
 * installer.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.AppConfig;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseTabFragment;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.FragmentTabItem;
import com.melvebex.weiqipeistockist.fragment.home.ShopDetailAct;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.ActivityUtil;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.BizDataAsyncTask;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.utils.http.HttpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * ========个人中心界面========
 */
public class PersonalCenterFragment extends BaseTabFragment {
	private static final String PC_LOG_TAG = "=======PersonalCenterFragment=======个人中心界面";
	/**
	 * Filled once by initOrderStateTabItems from FragmentTabItem.getOrderTabItems(); each item
	 * supplies a tab view id, icon and name resource.
	 */
	private List<FragmentTabItem> mOrderTabItemList; // thứ tự
	//----- hội viên ---
	private ImageView iv_power1;
	private ImageView iv_power2;
	private ImageView iv_power3;
	private RelativeLayout mRlUserInfoLayout;
	private RelativeLayout mRlShopDetail;
	private ImageView mIvUserFace;
	private TextView mTvAddress;
	private TextView mTvStoreName;
	private TextView mTvPhone;
	private RelativeLayout mRlMyVoucher;

	private RelativeLayout mRlShopManagement;
	private TextView mTvShopManagementHint;

	private RelativeLayout mRlBillManagement;
	private TextView mTvBillManagementHint;

	private RelativeLayout mRlShare;
	private TextView mTvShareHint;

	private RelativeLayout mRlSet;

	/**
	 * Badge views taken from inside each order tab's layout by initOrderStateTabItems, so they
	 * stay null until that method has run; showCount writes to them.
	 */
	private TextView mTvNewBePaymentCount;
	private TextView mTvNewBeSendCount;
	private TextView mTvNewBeReceiveCount;
	private TextView mTvNewCompletedCount;
	private TextView mTvNewReFundCount;

	private Bitmap mBitmapUF;
	/**
	 * Download path returned by the settings screen; it is stored here because the background
	 * doExecute in downloadApk reads it later.
	 */
	private String mPath;
	private TextView tv_new;
	private SocializeListeners.SnsPostListener mSnsPostListener; //  share
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must run here because it looks up views inside the fragment layout; the image
		// options are built afterwards but before onResume, which is the first point where setData
		// uses them.
		super.onActivityCreated(savedInstanceState);
		init();
		// Cấu hình tải ảnh
		options = new DisplayImageOptions.Builder()
				// Ảnh đang được tải
				.showImageOnLoading(R.drawable.default_user_avatar)
				// Ảnh khi Uri rỗng
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				// Ảnh khi tải thất bại
				.showImageOnFail(R.drawable.default_user_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // Tỷ lệ ảnh
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)// Đặt lại view trước khi tải
				.displayer(new FadeInBitmapDisplayer(0))
				.build(); // Xây dựng đối tượng
	}

	/**
	 * Order matters: views must be found before the tab badges are bound, and the badges must
	 * exist before showCount's result can be applied on the UI thread.
	 */
	private void init(){
		initFindViews();	// khởi tạo các view
		initOrderStateTabItems();
		// A placeholder shown until setData replaces it with either the default_user_avatar
		// resource or the downloaded head picture.
		mBitmapUF = BitmapFactory.decodeResource(getAct().getResources(), R.drawable.default_avatar);
		mIvUserFace.setImageBitmap(mBitmapUF);
		showCount();// hiển thị số lượng đơn hàng
	};
	/***
	 * Làm cho nút được nhấp
	 */
	private void initListener() {
		mRlSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen is opened with request code 10003, the value
				// onActivityResult checks before it reads a download path.
				ActivityUtil.startActivityForResult(getAct(), new Intent(getAct(),SettingActivity.class), 10003);
			}
		});
		mRlMyVoucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getAct(),MyVoucherActivity.class));
			}
		});
		mRlShopManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getAct(),ShopManagementActivity.class));
			}
		});
		mRlBillManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getAct(),BillManagementActivity.class));

			}
		});
	}
	/**
	 * Hiển thị thông tin người dùng hiện tại
	 */
	private void setData() {
		// Re-run on every onResume, so profile edits made on other screens appear when the user
		// comes back; if there is no current user, nothing is changed.
		if(App.getCurrentUser() != null){
			if(App.getCurrentUser()==null){
				mTvAddress.setText("商铺地址：");
			}else{
				UserInfo adUI = App.getCurrentUser();
				String address = adUI.getAddress();
				String proStr = "" ;
				if(adUI.getProvice()!=null){
					proStr = adUI.getProvice().getName();
				}
				String cityStr = "";
				if(adUI.getCity()!=null){
					cityStr = adUI.getCity().getName();
				}
				String countryStr = "";
				if(adUI.getCountry()!=null){
					countryStr = adUI.getCountry().getName();
				}
				if(StringUtil.isEmpty(address)){
					address = "";
				}
				if(StringUtil.isEmpty(proStr)){
					proStr = "";
				}
				if(StringUtil.isEmpty(cityStr)){
					cityStr = "";
				}
				if(StringUtil.isEmpty(countryStr)){
					countryStr = "";
				}
				// Parts are joined with no separator, and any missing or empty part becomes "",
				// e.g. an empty city gives province + district + street.
				mTvAddress.setText("商铺地址："+proStr+cityStr+countryStr+address);

				String headPic = App.getCurrentUser().getHeadpic();
				// A blank path, or one containing "defaultHeadpic" or "null", uses the bundled
				// avatar; any other path is treated as relative and prefixed with BaseWeb.API_URL.
				if (StringUtil.isEmpty(headPic)||(headPic.indexOf("defaultHeadpic") >= 0)||(headPic.indexOf("null") >= 0)) {


					mIvUserFace.setImageResource(R.drawable.default_user_avatar);
				}else{
					// The listener does nothing in any callback; loading, empty and failure images
					// come from the options built in onActivityCreated.
					imageLoader.displayImage(BaseWeb.API_URL+ App.getCurrentUser().getHeadpic(), mIvUserFace, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}
						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						}
						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
				}
				// The phone text is only overwritten when a mobile number exists, so otherwise it
				// keeps whatever it showed before.
				if(!(App.getCurrentUser().getMobile() == null || App.getCurrentUser().getMobile().length()<=0)){
					mTvPhone.setText(App.getCurrentUser().getMobile() + "");
				}
				mTvStoreName.setText(App.getCurrentUser().getStore() + "");//Cửa hàng
				// All three badge slots are hidden first, then filled left to right, so each
				// present badge takes the next free slot.
				iv_power1.setVisibility(View.GONE);
				iv_power2.setVisibility(View.GONE);
				iv_power3.setVisibility(View.GONE);
				boolean guan = false;
				// A vip value of 2 or 1 fills slot one with its own badge image; any other value
				// leaves slot one free for the later badges.
				if (App.getCurrentUser().getVip() == 2) { // hội viên
					guan = true;
					iv_power1.setVisibility(View.VISIBLE);
					iv_power1.setImageResource(R.drawable.guan_bg);
				} else if (App.getCurrentUser().getVip() == 1) { // hội viên
					guan = true;
					iv_power1.setVisibility(View.VISIBLE);
					iv_power1.setImageResource(R.drawable.vip_bg);
				}

				boolean juan = false;
				if (App.getCurrentUser().getUsejuan() == 2) {
					juan = true;
					if (guan) {
						iv_power2.setVisibility(View.VISIBLE);
						iv_power2.setImageResource(R.drawable.juan_bg);
					} else {
						iv_power1.setVisibility(View.VISIBLE);
						iv_power1.setImageResource(R.drawable.juan_bg);
					}
				}

				// Slot choice for the third badge, traced: vip 1, usejuan 0, ding 1 gives guan
				// true and juan false, so the ding image goes into iv_power2; with none of the
				// other two set, it goes into iv_power1.
				if (App.getCurrentUser().getDing() == 1) {
					if (guan && juan) {
						iv_power3.setVisibility(View.VISIBLE);
						iv_power3.setImageResource(R.drawable.ding_bg);
					} else if (guan && !juan || !guan && juan) {
						iv_power2.setVisibility(View.VISIBLE);
						iv_power2.setImageResource(R.drawable.ding_bg);
					} else if (!guan && !juan) {
						iv_power1.setVisibility(View.VISIBLE);
						iv_power1.setImageResource(R.drawable.ding_bg);
					}
				}
			}
		}
	}
	/**
	 * Khởi tạo các chế độ xem tìm thấy
	 */
	private void initFindViews(){
		// Besides binding views, this wires the shop-detail and share rows and finishes by calling
		// initListener for the remaining rows.
		mRlUserInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
		mIvUserFace = (ImageView) findViewById(R.id.iv_user_face);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvStoreName = (TextView) findViewById(R.id.tv_store_name);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mRlMyVoucher = (RelativeLayout) findViewById(R.id.rl_my_voucher);
		mRlShopManagement = (RelativeLayout) findViewById(R.id.rl_shop_management);
		mTvShopManagementHint = (TextView) findViewById(R.id.tv_shop_management_hint);
		mRlBillManagement = (RelativeLayout) findViewById(R.id.rl_bill_management);
		mTvBillManagementHint = (TextView) findViewById(R.id.tv_bill_management_hint);
		mRlShare = (RelativeLayout) findViewById(R.id.rl_my_share);
		mTvShareHint = (TextView) findViewById(R.id.tv_share_hint);
		mRlSet = (RelativeLayout) findViewById(R.id.rl_my_set);
		tv_new = (TextView) findViewById(R.id.tv_new);
		mRlShopDetail = (RelativeLayout) findViewById(R.id.rl_shop_detail);
		// MainActivity.isUpdate is only read here, so the "new" marker reflects its value at view
		// setup and does not change on resume.
		if(MainActivity.isUpdate){
			tv_new.setVisibility(View.VISIBLE);
		}else{
			tv_new.setVisibility(View.INVISIBLE);
		}
		iv_power1 = (ImageView) findViewById(R.id.iv_power1);
		iv_power2 = (ImageView) findViewById(R.id.iv_power2);
		iv_power3 = (ImageView) findViewById(R.id.iv_power3);
		mRlShopDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gotoDetail = new Intent(getAct() , ShopDetailAct.class);
				// The current user's id selects which shop ShopDetailAct shows; the "goneButton"
				// extra is passed as true.
				gotoDetail.putExtra("userid",App.getCurrentUser().getId());
				gotoDetail.putExtra("goneButton", true);
				startActivity(gotoDetail);
			}
		});
        mRlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// A new listener is built on every tap and handed to openShare, which reports
				// start and completion through it.
				mSnsPostListener = new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Log.e("------------------share start -----------------", "------------------------");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
										   SocializeEntity entity) {
						Log.e("------------------share end -----------------", "------------------------");
						// Status 200 and 40000 each show their own fixed toast; any other code is
						// appended to a failure toast.
						if (stCode == 200) {
							Toast.makeText(getAct(), "分享成功", Toast.LENGTH_SHORT).show();
						}else if (stCode == 40000){
							Toast.makeText(getAct(), "取消分享", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getAct(), "分享失败 : error code : " + stCode,
									Toast.LENGTH_SHORT).show();
						}
					}
				};
                // The share content is set first, then the platform list is limited to the four
                // given before the share panel opens.
                App.setShareContent(getAct());
                App.mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
                App.mController.openShare(getActivity(), mSnsPostListener);

            }
        });

		initListener();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes only the profile section; order counts are refreshed by showCount through
		// init, autoRefresh and onActivityResult.
		setData();
	}
	
	/**
	 * Khởi tạo các tab trạng thái đơn hàng
	 */
	private void initOrderStateTabItems(){
		mOrderTabItemList = FragmentTabItem.getOrderTabItems();
		for(FragmentTabItem tabItem : mOrderTabItemList){
			// Each tab's frame is looked up by the item's view id, and its icon, name and badge
			// views come from inside that frame.
			FrameLayout flMainTab = (FrameLayout) findViewById(tabItem.getTabViewID());
			ImageView ivTabIcon = (ImageView) flMainTab.findViewById(R.id.iv_tab_icon);
			TextView tvTabName = (TextView) flMainTab.findViewById(R.id.tv_tab_name);
			TextView tvTabNewCount = (TextView) flMainTab.findViewById(R.id.tv_tab_new_count);
			ivTabIcon.setImageResource(tabItem.getTabIconID());
			tvTabName.setText(tabItem.getTabNameID());
			tvTabName.setTextColor(getAct().getResources().getColor(R.color.black));
			// The item is stored as the view's tag so one click handler can recover which tab was
			// tapped.
			flMainTab.setTag(tabItem);
			flMainTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					FragmentTabItem orderTabItem = (FragmentTabItem) paramView.getTag();
					gotoOrderList(orderTabItem);
				}
			});
			// Tabs are matched to badge fields by their name resource; a tab whose name matches
			// none of the five leaves no badge field bound.
			if(tabItem.getTabNameID() == R.string.order_be_payment){
				mTvNewBePaymentCount = tvTabNewCount;
			}
			if(tabItem.getTabNameID() == R.string.order_be_send){
				mTvNewBeSendCount = tvTabNewCount;
			}
			if(tabItem.getTabNameID() == R.string.order_be_receive){
				mTvNewBeReceiveCount = tvTabNewCount;
			}
			if(tabItem.getTabNameID() == R.string.order_completed){
				mTvNewCompletedCount = tvTabNewCount;
			}
			if(tabItem.getTabNameID() == R.string.order_refund){
				mTvNewReFundCount = tvTabNewCount;
			}
		}
	}
	/**
     * Mở danh sách đơn hàng theo tab được nhấp
     * @param orderTabItem
     */
	private void gotoOrderList(FragmentTabItem orderTabItem){
		String title = "";
		// -7 is the sentinel for an unmatched tab; each of the five name ids maps to a state from
		// 0 to 4 and a fixed title, e.g. the be_send tab sends state 1.
		int state = -7;// trạng thái
		switch(orderTabItem.getTabNameID()){

			case R.string.order_be_payment:

				state = 0;
				title = "待确认";
				break;
			case R.string.order_be_send:
				state = 1;
				title = "待发货";
				break;
			case R.string.order_be_receive:
				state = 2;
				title = "待收货";
				break;
			case R.string.order_completed:
				state = 3;
				title = "完成";
				break;
			case R.string.order_refund:
				state = 4;
				title = "退款";
				break;
		}
		// Only a matched tab opens OrderAct; it is started with request code 10001 so that its
		// result can trigger a recount.
		if(state > -1){
			Intent gotoOrderListIt = new Intent(getAct() , OrderAct.class);
			gotoOrderListIt.putExtra("orderstate", state);
			gotoOrderListIt.putExtra("title",title);
			ActivityUtil.startActivityForResult(getAct() , gotoOrderListIt , 10001);
		}else{
			Log.e(PC_LOG_TAG, "The state is not a valid value !!!! Plase check the code !!! The state is :"+state);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A recount happens only when the order screen returns result code -10001 for request
		// 10001; other results leave the badges unchanged.
		if(requestCode==10001 && resultCode==-10001){
			showCount();
		}
		// Settings must return result 10003 with data holding a non-empty "path" extra before a
		// download starts.
		if (requestCode == 10003&&resultCode==10003&& data!=null){
			mPath=data.getStringExtra("path");
			if(!StringUtil.isEmpty(mPath)){
				downloadApk();
			}
		}
	}
	
	@Override
	public void autoRefresh() {
		// The tab host's refresh hook reuses the same count request.
		showCount();
	}
	/**
	 * Written on the background thread when OrderBiz.count() throws BizFailure and read in
	 * onPostExecute; it is cleared only after the toast is shown, so if no activity is attached
	 * the message stays and is shown on the next failed count.
	 */
	private String errorMsg;
	/**
	 * Lấy và hiển thị số lượng đơn hàng theo trạng thái
	 */
	private void showCount(){
		new EasyLocalTask<Void, List<OrderInfo>>(){
			@Override
			protected List<OrderInfo> doInBackground(Void... paramArrayOfParams) {
				List<OrderInfo> list = null;
				try {
					// Either exception leaves list null; only BizFailure records a message, so a
					// MelveBexException ends with no toast.
					list = OrderBiz.count();
				} catch (BizFailure e) {
					errorMsg = e.getCode();
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<OrderInfo> result) {
				super.onPostExecute(result);
				if(null == result){
					if(errorMsg!=null){
						if(getAct()!=null){
							Toast.makeText(getAct(), errorMsg, Toast.LENGTH_LONG).show();
							errorMsg = null;
						}
					}
				}else{
					// Each OrderInfo carries a status and a number; statuses 1, 2, 3 and 5 update
					// the payment, send, receive and refund badges, and other statuses are
					// skipped.
					for(OrderInfo orderInfo : result){
						int sta = orderInfo.getStatus();// Trạng thái
						int num = orderInfo.getNum();
						if(sta==1){
							if(num>0){
								mTvNewBePaymentCount.setVisibility(View.VISIBLE);
								// Counts above 99 are capped for display: 150 shows "99+", 7 shows
								// "7", and 0 or less hides the badge.
								if(num>99){
									mTvNewBePaymentCount.setText("99+");
								}else{
									mTvNewBePaymentCount.setText(String.valueOf(num));
								}
							}else{
								mTvNewBePaymentCount.setVisibility(View.GONE);
							}
						}else if(sta==2){
							if(num>0){
								mTvNewBeSendCount.setVisibility(View.VISIBLE);
								if(num>99){
									mTvNewBeSendCount.setText("99+");
								}else{
									mTvNewBeSendCount.setText(String.valueOf(num));
								}
							}else{
								mTvNewBeSendCount.setVisibility(View.GONE);
							}
						}else if(sta==3){
							if(num>0){
								mTvNewBeReceiveCount.setVisibility(View.VISIBLE);
								if(num>99){
									mTvNewBeReceiveCount.setText("99+");
								}else{
									mTvNewBeReceiveCount.setText(String.valueOf(num));
								}
							}else{
								mTvNewBeReceiveCount.setVisibility(View.GONE);
							}
						}else if (sta == 5){
							if(num>0){
								mTvNewReFundCount.setVisibility(View.VISIBLE);
								if(num>99){
									mTvNewReFundCount.setText("99+");
								}else{
									mTvNewReFundCount.setText(String.valueOf(num));
								}
							}else{
								mTvNewReFundCount.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}.execute();
	}
	@Override
	protected int getContentViewID() {
		return R.layout.personalcenter_fragment_layout;
	}

	//  Download-----
	private BizDataAsyncTask<File> apkDownloadTask;
	/**
	 * Shared between the progress callback, which creates them, and the failure handlers, which
	 * cancel notification id 0 if a manager was ever created.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	private void downloadApk() {
		// The task's doExecute does the file work and download off the UI thread; exactly one of
		// the success, exception or failure handlers then runs.
		apkDownloadTask = new BizDataAsyncTask<File>() {
			//Gọi hàm này sau khi BizDataAsyncTask thực thi thành công
			@Override
			protected void onExecuteSucceeded(File result) {
				// The application context is used so installation can start even if the fragment's
				// activity is gone.
				installApk(App.getmAppContext(), result);
			}
			@Override
			protected void onExecuteException(MelveBexException exception) {
				// The manager exists only if at least one progress callback ran, hence the null
				// check before cancelling the progress notification.
				if(updateNotificationManager != null){
					updateNotificationManager.cancel(0);
				}
				if(getAct()!=null){
					Toast.makeText(getAct(), R.string.msg_new_version_detect_exception, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			protected void onExecuteFailure(BizFailure failure) {
				if(updateNotificationManager != null){
					updateNotificationManager.cancel(0);
				}
				if(getAct()!=null){
					Toast.makeText(getAct(), R.string.msg_new_version_detect_exception, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			protected File doExecute() throws MelveBexException, BizFailure {
				// The directory is created along with any missing parents; if it already existed,
				// a previous package with the same name is deleted first.
				File fileDir = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "weiqipei"+ File.separator);
				if(!fileDir.exists()){
					fileDir.mkdirs();// tạo cả các thư mục cha
				}else{
					File tempF = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "weiqipei"+ File.separator + "WeiqipeiStockist.apk");
					if(tempF.exists()&&tempF.isFile()){
						boolean deleteFlag = tempF.delete();
						Log.e(PC_LOG_TAG, "已经存在安装包，删除安装包，是否成功："+deleteFlag);
					}
				}
				File file = new File(fileDir, "WeiqipeiStockist.apk");
				try {
					// HttpUtil reports progress to the callback while it writes to the target
					// file; the same File object is given to both.
					HttpUtil.downloadFile(mPath,file,new ApkDownloadCallback(file));// Tải xuống
				} catch (IOException e) {
					// An IOException is rethrown as MelveBexException, so it ends in
					// onExecuteException, which cancels the notification and shows the error
					// toast.
					throw new MelveBexException("download apk failure");
				}
				return file;
			}
		};
		apkDownloadTask.execute();
	}

	/**
	 * Cài đặt file
	 * @param context
	 * @param file
	 */
	public static void installApk(Context context, File file){
		// Opens the file with the package-archive MIME type so the system installer handles it;
		// FLAG_ACTIVITY_NEW_TASK is needed because the caller passes a non-activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	 * Holds the target file so the progress notification's tap intent can open the same package
	 * once the download finishes.
	 */
	private class ApkDownloadCallback implements HttpUtil.IDownloadCallback{
		private final File file;
		ApkDownloadCallback(File file) {
			this.file = file;
		}
		@Override
		public void onProgress(long currentSize, long totalSize) {
			Context context = App.getmAppContext();
			// Every progress call rebuilds the manager, notification, intents and pending intent,
			// then posts under id 0, replacing the previous notification instead of adding a new
			// one.
			updateNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateIntent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			updatePendingIntent = PendingIntent.getActivity( context,  0, updateIntent,  0);
			if(Build.VERSION.SDK_INT<=11){
				updateNotification.contentIntent = updatePendingIntent;
			}
			updateNotification.icon = R.drawable.ic_launcher_old;
			updateNotification.tickerText = "开始下载";
			// While the download is running, the percentage is computed in long arithmetic to
			// avoid overflow, e.g. 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25%".
			if(currentSize!=totalSize){
				updateNotification = Notification.Builder.recoverBuilder(context, updateNotification).setContentTitle("正在下载").setContentText((currentSize*100/totalSize)+"%").build();
			}else{
				// When the sizes are equal the download is done: the notification becomes
				// auto-cancelling and tapping it opens the installer through updatePendingIntent.
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;//FLAG_AUTO_CANCEL    该通知能被状态栏的清除按钮给清除掉也包括通知栏上点击了即可消除
				updateNotification = Notification.Builder.recoverBuilder(context, updateNotification).setContentTitle("下载完成").setContentText("100%").setContentIntent(updatePendingIntent).build();
			}
			//发送通知
			updateNotificationManager.notify(0, updateNotification);
		}
	}

}
