package com.melvebex.weiqipeistockist.entry;

import android.content.Intent;
import android.os.Bundle;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;

/**
 * 启动页
 */
public class SplashAct extends BaseReceiverAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored login goes straight to the main screen, otherwise to the login screen.
		startActivity(new Intent(this, App.getCurrentUser() != null ? MainActivity.class : WelcomeAct.class));
		finish();
	}

	// =====================================================================
	@Override
	protected void onFeedback(Intent intent) {
		// Only defers to the base class; this screen handles no feedback.
		super.onFeedback(intent);
	}
}
