/*
 * Holds process-wide state as statics that any code can reach: the instance, the screen width, a
 * login flag and a share controller. The persisted data lives in an AppCache built in onCreate.
 * Every static getter and setter forwards to that cache through INSTANCE, so none of them may run
 * before onCreate has assigned mAppCache. The flag is kept in step with the stored user: onCreate
 * derives it from the cache, and setUserJson resets it on every login or logout.
 */
package com.melvebex.weiqipeistockist;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.model.AreaInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.ScreenManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class App extends Application {
	public static App INSTANCE;
	public static int screenWidth;
	/** -1 while no user is logged in. */
	public static int flag = -1;
	public static UMSocialService mController = new UMSocialService();

	private AppCache mAppCache;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set as early as the context exists: manifest receivers may be created before onCreate.
		INSTANCE = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAppCache = new AppCache(this);
		// Read once at start; this is the only place it is assigned.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// A stored login reply that parses to a user gives 0. A missing or unparseable reply gives
		// -1, so a corrupt reply counts as logged out.
		flag = getCurrentUser() == null ? -1 : 0;
		// The image loader must be initialised before any screen calls displayImage, as
		// ShowOrderImageAct does.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getmAppContext() {
		return INSTANCE;
	}

	public AppCache getAppCache() {
		return mAppCache;
	}

	public void finishActivity(Class<?> cls) {
		ScreenManager.getScreenManager().finishActivity(cls);
	}

	/** The logged-in user, or null. */
	public static UserInfo getCurrentUser() {
		// The cache parses the stored reply on the first call after each store and returns the
		// same object afterwards.
		return INSTANCE.mAppCache.getmCurrentUser();
	}

	/** Stores the login reply (null logs out). */
	public static void setUserJson(String userJson) {
		INSTANCE.mAppCache.setUserJson(userJson);
		// Only null maps to -1. Any non-null string sets 0, even one that later fails to parse.
		flag = userJson == null ? -1 : 0;
	}

	/**
	 * Builds the dialog but does not show it; callers show and dismiss it around their task. It is
	 * not cancelable, so back cannot close it while a request runs.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = View.inflate(context, R.layout.loading_dialog_layout, null);
		((TextView) view.findViewById(R.id.tv_loading_text)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}

	public static void setContactsJson(String contactsJson) {
		INSTANCE.mAppCache.setContactsJson(contactsJson);
	}

	public static void setOneContactJson(String username, String json) {
		INSTANCE.mAppCache.setOneContactJson(username, json);
	}

	public static String getOneContactJson(String username) {
		return INSTANCE.mAppCache.getOneContactJson(username);
	}

	public static void setHomeJosnCarType(String json) {
		INSTANCE.mAppCache.setCarTypeJson(json);
	}

	public static void setHomeJosnBanner(String json) {
		INSTANCE.mAppCache.setBannerJson(json);
	}

	public static void setProvinceJson(String provinceJson) {
		INSTANCE.mAppCache.setProvinceJson(provinceJson);
	}

	public static String getProvinceJson() {
		return INSTANCE.mAppCache.getProvinceJson();
	}

	public static List<AreaInfo> getAreaInfo() {
		return INSTANCE.mAppCache.getmAppAreaInfo();
	}

	/** The personal center shares the app itself. */
	public static void setShareContent(Activity activity) {
		mController.setShareContent(activity.getString(R.string.share_hint));
	}

	public static void setShareContentForShop(Activity activity, String targetUrl, String imageUrl, String title) {
		// The three values are joined with single spaces into one text, e.g. title "A", url "u"
		// and image "i" give "A u i".
		mController.setShareContent(title + " " + targetUrl + " " + imageUrl);
	}
}
