/*
 * Builds the main screen around one PersonalCenterFragment and a position label read from
 * AppCache. When a user is stored, onCreate starts three background requests whose failures are
 * only logged: the push id upload, the contact reload and the version check. The version check
 * sets the static isUpdate and updatePath for other code to read. Results from the province picker
 * update the stored position; all other results go to the fragment. Broadcasts and push intents of
 * type 3 refresh the fragment's counts.
 */
package com.melvebex.weiqipeistockist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.home.SearchAct;
import com.melvebex.weiqipeistockist.fragment.home.SelectProvinceAct;
import com.melvebex.weiqipeistockist.fragment.personalcenter.PersonalCenterFragment;
import com.melvebex.weiqipeistockist.model.AppInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

/**
 * The main screen: the personal center, with a search box and the province chosen for search.
 */
public class MainActivity extends BaseReceiverAct implements View.OnClickListener {
	/** A newer seller version exists; updatePath is its apk's address. */
	public static boolean isUpdate;
	public static String updatePath;

	private PersonalCenterFragment mPersonalCenterFragment;
	private TextView mTvPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		mPersonalCenterFragment = new PersonalCenterFragment();
		// The fragment is added in code and kept in a field, so handleType, onFeedback and
		// onActivityResult can call it directly.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.ll_main_tab_fragment_container, mPersonalCenterFragment).commit();
		findViewById(R.id.tv_home_search).setOnClickListener(this);
		mTvPosition = (TextView) findViewById(R.id.tv_home_position);
		mTvPosition.setOnClickListener(this);
		showPosition();
		if (App.getCurrentUser() != null) {
			sendJPushId();
			loadContacts();
			checkVersion();
		}
		// Covers a launch straight from a notification; later intents arrive through onNewIntent.
		handleType(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleType(intent);
	}

	/** Opened from a push notification: the order counts are refreshed. */
	private void handleType(Intent intent) {
		if (intent.getIntExtra("type", 0) == 3) {
			// commit runs asynchronously, so pending transactions are executed first. This makes
			// sure the fragment is attached before autoRefresh, e.g. when onCreate itself handles
			// a push intent.
			getSupportFragmentManager().executePendingTransactions();
			mPersonalCenterFragment.autoRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_search:
			startActivity(new Intent(this, SearchAct.class));
			break;
		case R.id.tv_home_position:
			String position = getAppCache().getCurrentPosition();
			startActivityForResult(new Intent(this, SelectProvinceAct.class)
					.putExtra("provinceCode", StringUtil.isEmpty(position) ? null : position), 10005);
			break;
		default:
			break;
		}
	}

	private void showPosition() {
		String name = getAppCache().getCurrentPositionName();
		mTvPosition.setText(StringUtil.isEmpty(name) ? "全国" : name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10005 is both the request code and the result code of the picker. Any other pairing, or
		// a reply without data, falls through to the fragment.
		if (requestCode == 10005 && resultCode == 10005 && data != null) {
			getAppCache().setCurrentPosition(data.getStringExtra("provinceCode"), data.getStringExtra("provinceName"));
			showPosition();
		} else {
			// Every other result is handed to the fragment by hand.
			mPersonalCenterFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		if ("count".equals(intent.getAction())) {
			mPersonalCenterFragment.autoRefresh();
		} else if ("addContentS".equals(intent.getAction())) {
			loadContacts();
		}
	}

	private void sendJPushId() {
		final String jPushId = getAppCache().getmJPushId();
		// Nothing is sent until a push id has been stored.
		if (!StringUtil.isEmpty(jPushId)) {
			new QuietRequest() {
				@Override
				protected void request() throws BizFailure, MelveBexException {
					UserBiz.jpush(jPushId);
				}
			}.execute();
		}
	}

	/** The contact list, which UserBiz stores for the shop and customer pages. */
	private void loadContacts() {
		new QuietRequest() {
			@Override
			protected void request() throws BizFailure, MelveBexException {
				UserBiz.getlianxiren();
			}
		}.execute();
	}

	/** A background request whose answer this screen does not show. */
	private abstract static class QuietRequest extends EasyLocalTask<Void, Void> {
		protected abstract void request() throws BizFailure, MelveBexException;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				request();
			} catch (BizFailure e) {
				e.printStackTrace();
			} catch (MelveBexException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private void checkVersion() {
		new EasyLocalTask<Void, AppInfo>() {
			@Override
			protected AppInfo doInBackground(Void... params) {
				try {
					return BaseInfoBiz.system("seller");
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(AppInfo result) {
				super.onPostExecute(result);
				// No answer, or an answer without a version, leaves isUpdate and updatePath as
				// they were.
				if (result == null || StringUtil.isEmpty(result.getsVersion())) {
					return;
				}
				try {
					// The installed package's versionName is the current side of the comparison.
					String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					isUpdate = isNewer(result.getsVersion(), current);
					// updatePath is set even when isUpdate comes out false.
					updatePath = BaseWeb.API_URL + result.getsPath();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/** Compares dotted versions part by part: "2.0" is newer than "1.0" and "1.10" than "1.9". */
	static boolean isNewer(String latest, String current) {
		// Each part must be plain digits that Integer.parseInt accepts after trimming. The first
		// part that differs decides, e.g. "1.2.3" against "1.3" compares 1 with 1, then 2 with 3,
		// and returns false.
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		// Loops over the longer array and reads missing parts as 0, so "1.0" and "1.0.0" are equal
		// while "1.0.1" is newer than "1.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// All parts are equal, so no update is flagged.
		return false;
	}
}
