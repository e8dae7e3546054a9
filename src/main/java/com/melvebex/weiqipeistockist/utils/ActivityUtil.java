package com.melvebex.weiqipeistockist.utils;

import android.app.Activity;
import android.content.Intent;

import com.melvebex.weiqipeistockist.R;

public class ActivityUtil {
	/** Starts a screen for a result, sliding it in as BaseFragmentAct slides it out. */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.enter_right, R.anim.none);
	}
}
