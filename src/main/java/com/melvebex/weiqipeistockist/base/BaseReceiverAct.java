/*
 * Registers one receiver in onCreate and unregisters it in onDestroy, so broadcasts reach a screen
 * only between those calls; subclasses must call super in both. Every received action goes to
 * onFeedback, and the base class acts only on logout.
 */
package com.melvebex.weiqipeistockist.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.entry.WelcomeAct;

/**
 * A screen that, while it lives, receives the app's own broadcasts ("logoutStockist", "count",
 * "showOrderS", "addContentS") and hands each to onFeedback.
 */
public class BaseReceiverAct extends BaseFragmentAct {
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onFeedback(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("logoutStockist");
		filter.addAction("count");
		filter.addAction("showOrderS");
		filter.addAction("addContentS");
		// Registered in onCreate rather than onResume, so screens in the background react too; on
		// logout, for example, all of them close.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 反馈结果: the app's broadcasts arrive here; subclasses override and call super. On
	 * "logoutStockist" the stored user is cleared, the login screen opens once and every screen
	 * closes.
	 */
	protected void onFeedback(Intent intent) {
		if ("logoutStockist".equals(intent.getAction())) {
			// Receivers run one after another on the main thread. The first screen sees a flag
			// other than -1, and setUserJson(null) then sets it to -1, so later screens skip
			// straight to finish and the login screen opens only once.
			if (App.flag != -1) {
				App.setUserJson(null);
				Intent login = new Intent(this, WelcomeAct.class);
				// CLEAR_TASK together with NEW_TASK removes the task's remaining activities as the
				// login screen starts.
				login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(login);
			}
			finish();
		}
	}
}
