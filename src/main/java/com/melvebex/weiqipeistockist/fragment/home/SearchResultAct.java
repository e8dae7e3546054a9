/*
 * Screen that lists shops for a keyword. It reads "searchParm" and "type" from the starting intent
 * and the current position from the app cache, and passes all three to SearchResultListView, which
 * does the paged loading. It also answers the adapter's call button by opening a call dialog for
 * the shop's phone number.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.view.CallDialog;

import java.util.ArrayList;

public class SearchResultAct extends BaseReceiverAct implements SearchResultAdapter.BoDaDianHua {
	private LinearLayout mLlBack;
	private TextView mTvHomeSearchTitle;
	private SearchResultListView mLvShopList;
	private SearchResultAdapter mShopListAdapter;
	private String mProvinceCode;
	private String mSearchParm;
	/**
	 * This stays -1 when the intent has no "type" extra, as with a history tap in SearchAct.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_result_layout);
		init();
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

	private void init() {
		mTvHomeSearchTitle = (TextView) findViewById(R.id.tv_home_search_title);
		mLvShopList = (SearchResultListView) findViewById(R.id.lv_shoplist);
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);

		mLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent() != null) {
			mSearchParm = getIntent().getStringExtra("searchParm");
			// A missing extra gives -1, not 0.
			mType = getIntent().getIntExtra("type", -1);
		}

		if (!StringUtil.isEmpty(mSearchParm)) {
			mTvHomeSearchTitle.setText(mSearchParm);
		} else {
			mTvHomeSearchTitle.setText("商家列表");
		}

		mProvinceCode = getAppCache().getCurrentPosition();
		// An empty position becomes "" so the list view never receives null.
		if (StringUtil.isEmpty(mProvinceCode)) {
			mProvinceCode = "";
		}
		// The three query values are handed to the list view before it gets the adapter.
		mLvShopList.setmProvinceCode(mProvinceCode);
		mLvShopList.setmSearchParm(mSearchParm);
		mLvShopList.setmType(mType);
		// The adapter gets this activity both as its Context and as the callback for its call
		// button.
		mShopListAdapter = new SearchResultAdapter(new ArrayList<BaseModel>(),
				this, this);
		mLvShopList.setAdapter(mShopListAdapter);
	}

	@Override
	public void boda(String shopid, String phone) {
		// An empty phone shows a toast instead of a dialog.
		if (!StringUtil.isEmpty(phone)) {
			CallDialog callDialog = new CallDialog(this,
					R.style.Dialog_Fullscreen);
			callDialog.setPhoneNum(phone);
			callDialog.setShopid(shopid + "");
			callDialog.setCanceledOnTouchOutside(true);
			callDialog.show();
		} else {
			Toast.makeText(this, "该电话为无效电话！", Toast.LENGTH_LONG).show();
		}
	}
}
