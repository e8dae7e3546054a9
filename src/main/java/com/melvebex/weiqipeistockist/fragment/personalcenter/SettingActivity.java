/*
 * Routes five taps through one onClick switch. It reads MainActivity.isUpdate and updatePath
 * instead of checking for a version itself, so those must be set before this screen opens. Points
 * are drawn in onResume, so a change made while another screen was on top shows on return.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;

/**
 * 设置: the profile, the points, the version (a newer one is answered to the personal center,
 * which downloads it) and logout.
 */
public class SettingActivity extends BaseReceiverAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.my_points_counts).setOnClickListener(this);
		findViewById(R.id.btn_show_version).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		// The new-version mark is set once here, from the same flag the version button reads.
		findViewById(R.id.tv_new).setVisibility(MainActivity.isUpdate ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.my_points_counts)).setText("我的积分：" + App.getCurrentUser().getPoints());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.update:
			startActivity(new Intent(this, UpdateInfoActivity.class));
			break;
		case R.id.my_points_counts:
			startActivity(new Intent(this, MyPointsActivity.class));
			break;
		case R.id.btn_show_version:
			if (MainActivity.isUpdate) {
				// Answers 10003 with the download path and closes; the opener receives this only
				// if it started this screen for a result.
				setResult(10003, new Intent().putExtra("path", MainActivity.updatePath));
				finish();
			} else {
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.logout:
			// Logout is only broadcast under logoutStockist; this screen neither finishes nor
			// clears anything itself.
			sendBroadcast(new Intent("logoutStockist"));
			break;
		default:
			break;
		}
	}
}
