package com.melvebex.weiqipeistockist.entry;

import android.content.Intent;

import com.melvebex.weiqipeistockist.base.BaseReceiverAct;

/**
 * 启动页
 */
public class SplashAct extends BaseReceiverAct {

	// =====================================================================
	@Override
	protected void onFeedback(Intent intent) {
		// Only defers to the base class; this screen handles no feedback.
		super.onFeedback(intent);
	}
}
