/*
 * Shows another user's shop details and offers chat and add-to-contacts actions on that user.
 * onCreate reads the user id, binds the views, then getShopDetail loads a ContactsInfo in the
 * background; on success it stores it in mContactsInfo, enables the chat row and fills the fields
 * through setData. Every action checks mContactsInfo for null first, and chat is refused while the
 * current user's own shop is marked closed (open == 0). The menu button opens a popup whose add
 * item checks the cached contact list by shop id and then calls addContacts, which broadcasts
 * "addContentS" on success.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.chat.hx.ChatActivity;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.List;

public class UserDetailAct extends BaseReceiverAct implements View.OnClickListener {

	private Context mContext;

	private LinearLayout mLlBack;
	private LinearLayout mLlChat;
	private ImageView list_btn;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private int mUserId;// 用户Id
	private TextView mTvShopName;
	private Dialog mLoadingDialog;
	private String errorMsg;

	private TextView tv_position_cust, nickname, tv_major, tv_phone, tv_address;
	private ImageView rciv_shop_img;// 用户头像
	private ContactsInfo mContactsInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_layout);
		if (getIntent() != null) {
			// A missing extra gives -1, which getShopDetail rejects along with 0.
			mUserId = getIntent().getIntExtra("userid", -1);
		}
		init();
		// mContext has to be set before getShopDetail, whose toasts (including the immediate one
		// for an invalid id) use it.
		mContext = this;

		// 头像显示配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		getShopDetail();
		mLlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This chat path sends the nickname as userName and no phone; a null current user is
		// allowed through to chat.
		mLlChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactsInfo != null) {
					// 判断当前用户是否已关闭店铺
					UserInfo userInfo = App.getCurrentUser();
					if(App.getCurrentUser() != null && userInfo.getOpen() == 0) {
						Toast.makeText(mContext, "您已经设置了关闭店铺，如果想发送消息，请开启店铺。", Toast.LENGTH_LONG).show();
					}else {
						Intent intent = new Intent(UserDetailAct.this, ChatActivity.class);
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", mContactsInfo.getIm());
						intent.putExtra("userName", mContactsInfo.getNick());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void init() {
		mTvShopName = (TextView) findViewById(R.id.tv_home_shop_detail_title);
		mLoadingDialog = App.createLoadingDialog(this, "加载中...");

		mLlBack = (LinearLayout) findViewById(R.id.ll_back);

		tv_position_cust = (TextView) findViewById(R.id.tv_position_cust);
		nickname = (TextView) findViewById(R.id.nickname);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_phone = (TextView) findViewById(R.id.tv_number);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rciv_shop_img = (ImageView) findViewById(R.id.rciv_shop_img);

		list_btn = (ImageView) findViewById(R.id.list_btn);
		mLlChat = (LinearLayout) findViewById(R.id.ll_chat);
		list_btn.setOnClickListener(this);
		// Callers can pass goneButton=true to hide the chat row entirely.
		if(getIntent().getBooleanExtra("goneButton", false)) {
			mLlChat.setVisibility(View.GONE);
		}
		mLlChat.setClickable(false);
	}

	private void setData() {
		mTvShopName.setText(mContactsInfo.getStore());
		tv_position_cust.setText(mContactsInfo.getStore());
		nickname.setText(mContactsInfo.getNick());
		tv_major.setText(mContactsInfo.getName());
		tv_phone.setText(mContactsInfo.getMobile());
		tv_address.setText(mContactsInfo.getReceiving_address());
		// The avatar URL is the API base plus the stored path; the options show the default avatar
		// while loading, for an empty URI and on failure.
		imageLoader.displayImage(BaseWeb.API_URL + mContactsInfo.getHeadpic(), rciv_shop_img, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.list_btn:
			// 显示添加联系人
			if (mContactsInfo != null) {
				showPopupWindow();
			}
			break;
		// This path sends the store name as userName and, when the contact has any phone numbers,
		// only the first one as userPhone.
		case R.id.ll_chat:
			if (mContactsInfo != null) {
				// 判断当前用户是否已关闭店铺
				UserInfo userInfo = App.getCurrentUser();
				if(App.getCurrentUser() != null && userInfo.getOpen() == 0) {
					Toast.makeText(mContext, "您已经设置了关闭店铺，如果想发送消息，请开启店铺。", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", mContactsInfo.getIm());
					intent.putExtra("userName", mContactsInfo.getStore());
					String[] tels = mContactsInfo.getTel();
					if (tels != null && tels.length > 0) {
						intent.putExtra("userPhone", tels[0]);
					}
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**获取店铺详情**/
	private void getShopDetail(){
		// Both -1 (extra missing) and 0 are treated as no user, so no request is made.
		if(mUserId != -1 && mUserId != 0){
			new EasyLocalTask<Void, ContactsInfo>() {

				@Override
				protected ContactsInfo doInBackground(Void... params) {
					ContactsInfo info = null;
					try {
						info = UserBiz.getinfo(mUserId, "custom");
					} catch (BizFailure e) {
						e.printStackTrace();
					} catch (MelveBexException e) {
						e.printStackTrace();
					}
					return info;
				}
				@Override
				protected void onPostExecute(ContactsInfo result) {
					super.onPostExecute(result);
					// Null means getinfo returned nothing or threw; the chat row stays unclickable
					// and the fields stay empty.
					if (result == null) {
						Toast.makeText(mContext, "获取用户信息失败！请重新进入此页！", Toast.LENGTH_LONG).show();
						
					} else {    
						mContactsInfo = result;
						mLlChat.setClickable(true);
						setData();
					}
				}
			}.execute();
		}else {
			Toast.makeText(mContext, "获取用户信息失败！", Toast.LENGTH_LONG).show();
		}
	} 
	
	@SuppressLint("InflateParams")
	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		View contentView = li.inflate(
				R.layout.user_detail_popup_window_layout, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_popup_window_bg_small));

		TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
		LinearLayout ll_add_to_contacts = (LinearLayout) contentView
				.findViewById(R.id.ll_add_to_contacts);
		LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		Button btn = (Button) contentView.findViewById(R.id.btn);
		TextView tv_add = (TextView) contentView.findViewById(R.id.tv_add);
		// Label check: with a cached contact list, a shop id match marks the user as added;
		// without one, any non-empty contact JSON stored locally under the user's IM id counts as
		// added.
		if (mContactsInfo != null) {
			// 设置按钮处的显示（判断是否已添加此联系人）
			boolean isHas = false;
			List<ContactsInfo> checkList = getAppCache().getmContactsList();
			if(checkList != null){
				for(ContactsInfo contactsInfo : checkList){
					if(contactsInfo.getShopid() == mContactsInfo.getShopid()){
						isHas = true;
						break;
					}
				}
			}else{
				// 从本地获取
				String contactInfo = App.getOneContactJson(mContactsInfo.getIm());
				if(!StringUtil.isEmpty(contactInfo)){
					isHas = true;
				}
			}
			if(isHas){
				tv_add.setText("已添加联系人");
			}
		}

		ll_add_to_contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 联系人未成功获取到，则退出当前详细页进行重新获取
				if(mContactsInfo == null) {
					Toast.makeText(UserDetailAct.this, "获取不到信息，请退出聊天页面重新进入！", Toast.LENGTH_LONG).show();
				}else {
					mLoadingDialog.show();
					// 判断此用户是否已经存在
					List<ContactsInfo> checkList = getAppCache().getmContactsList();
					// The click rechecks only the cached list by shop id, not the local JSON; the
					// loading dialog is dismissed here on a duplicate, otherwise by addContacts
					// when the request ends.
					if(checkList != null){
						for(ContactsInfo contactsInfo : checkList){
							if(contactsInfo.getShopid() == mContactsInfo.getShopid()){
								Toast.makeText(UserDetailAct.this, "联系人已存在！", Toast.LENGTH_LONG).show();
								mLoadingDialog.dismiss();
								return;
							}
						}
					}
					addContacts();
				}
			}
		});
		// 显示window
		// 设置在哪个位置显示
		popupWindow.showAsDropDown(list_btn);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // popwindow消失监听方法
					@Override
					public void onDismiss() {
					}
				});
	}
	
	/**添加到通讯录**/
	private void addContacts(){
		new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// A null Boolean means the call threw. A BizFailure leaves a code in errorMsg to
				// show; other exceptions show the plain failure.
				Boolean b = null;
				try {
					b = UserBiz.addlianxiren(mContactsInfo.getShopid(), "custom");
				} catch (BizFailure e) {
					// errorMsg is a field so the failure code reaches onPostExecute on the UI
					// thread.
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
				if (result == null) {
					// Clearing errorMsg after showing it keeps a later failure without a code from
					// repeating this one.
					if (errorMsg != null) {
						Toast.makeText(UserDetailAct.this, errorMsg, Toast.LENGTH_LONG).show();
						errorMsg = null;
					} else {
						Toast.makeText(UserDetailAct.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				} else{
					if(result){
						Toast.makeText(UserDetailAct.this, "添加成功", Toast.LENGTH_SHORT).show();
						Intent it = new Intent(); 
						// Other components registered for "addContentS" can refresh their contact
						// lists on this broadcast.
						it.setAction("addContentS");
						mContext.sendBroadcast(it);
					}else{
						Toast.makeText(UserDetailAct.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	
	} 
	
	@Override
	protected void onFeedback(Intent intent) {
		// Feedback broadcasts are left entirely to the base receiver activity.
		super.onFeedback(intent);
		
	}
	
	
}
