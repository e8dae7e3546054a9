/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. It reaches no
 * share platform: openShare reports a start and then a completion that is not 200 (nothing shared).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
	/** The status openShare reports: no platform could be reached. */
	public static final int STATUS_NOT_SHARED = -1;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Shows nothing and ignores the activity and the share content; the SDK opens its share panel.
	 */
	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(null, STATUS_NOT_SHARED, new SocializeEntity());
	}
}
