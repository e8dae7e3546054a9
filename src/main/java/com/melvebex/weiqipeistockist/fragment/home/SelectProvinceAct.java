/*
 * Shows a one-column wheel of provinces and returns the chosen province to the caller. The list
 * comes from the app-wide area cache if it is already there. Otherwise it is parsed from stored
 * province JSON when the device is offline, or fetched in the background when online, and both
 * paths store it in the cache. Every path that yields a list ends in processData, which rebuilds
 * the wheel and preselects the incoming code. Confirm returns the code and name with result code
 * 10005, while cancel finishes without setting a result.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.utils.NetworkDetection;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.AreaInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;
import com.melvebex.weiqipeistockist.view.wheel.WheelView;
import com.melvebex.weiqipeistockist.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectProvinceAct extends BaseReceiverAct implements View.OnClickListener {
	
	private WheelView mProvince;
 
	private TextView mTvCancel, mTvConfirm;
	
	private ArrayWheelAdapter<String> mWheelViewAdapter;
	
	/**当前省份列表**/
	private List<AreaInfo> mCurrentProvinceList;
	/**是否需要选中**/
	private boolean isCheckSelected;
	/**当前选择省份name**/
	private String mCurrentProvinceName;
	/**当前选择省份code**/
	private String mCurrentProvinceCode;
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_select_province_layout);
        // Whenever an intent is present the wheel will try to preselect a province, and a missing
        // provinceCode falls back to code "1"; this must run before init, because processData
        // reads mCurrentProvinceList's codes against it.
        isCheckSelected = false;
        Intent currentIt = getIntent();
        if (currentIt != null) {
			mCurrentProvinceCode = currentIt.getStringExtra("provinceCode");
			if (mCurrentProvinceCode == null) {
				mCurrentProvinceCode = "1";
			}
			isCheckSelected = true;
		}
        init();
	}
	
	
	private void init() {
		mProvince = (WheelView) findViewById(R.id.province);
		mTvConfirm = (TextView) findViewById(R.id.tv_select_province_confirm);
		mTvCancel = (TextView) findViewById(R.id.tv_select_province_cancel);
		
		
        mProvince.setDrawCenter(true);
        mProvince.setDrawVaule(false);
        mProvince.setVisibleItems(7);
        // Placeholder with one blank entry so the wheel has something to draw until processData
        // swaps in the real names.
        mWheelViewAdapter = new ArrayWheelAdapter<String>(this, new String[]{""});
		mWheelViewAdapter.setTextSize(23);
		mProvince.setViewAdapter(mWheelViewAdapter);		
		
		mTvConfirm.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mCurrentProvinceList = App.getAreaInfo();
		if(mCurrentProvinceList == null) {
			// Offline path: if the stored JSON is empty or fails to parse, processData is never
			// called, the wheel keeps the blank placeholder and confirm does nothing because the
			// list is empty.
			if (!NetworkDetection.isNetworkAvailable(this)) {
				mCurrentProvinceList = new ArrayList<AreaInfo>();
				String provinceJosn = App.getProvinceJson();
				if (!StringUtil.isEmpty(provinceJosn)) {
					try {
						JSONArray resultJSONArray = new JSONArray(provinceJosn);
						for (int i = 0; i < resultJSONArray.length(); i++) {
							AreaInfo areaInfo = new AreaInfo(resultJSONArray.getJSONObject(i));
							mCurrentProvinceList.add(areaInfo);
						}
						getAppCache().setmAppAreaInfo(mCurrentProvinceList);
						processData();
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("SelectProviceAct getaddress","the error is :"+e);
					}
				}
			} else {
				// Online with no cache: the wheel stays blank until the background fetch returns.
				getProvinceData();
			}
		}else{
			processData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_province_confirm:
			// 省份数据尚未加载时不处理
			if (mCurrentProvinceList == null || mCurrentProvinceList.isEmpty()) {
				break;
			}
			// The wheel index maps straight into the list, because processData fills the adapter
			// in list order.
			int provincePosition = mProvince.getCurrentItem();
			AreaInfo areaInfo = mCurrentProvinceList.get(provincePosition);
			mCurrentProvinceCode = areaInfo.getCode();
			mCurrentProvinceName = areaInfo.getName();
			Intent resultIt = new Intent();
			resultIt.putExtra("provinceCode", mCurrentProvinceCode);
			resultIt.putExtra("provinceName", mCurrentProvinceName);
			setResult(10005, resultIt);
			finish();
			break;
		case R.id.tv_select_province_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 网络请求地区数据 
	 * **/
	private void getProvinceData(){
		new EasyLocalTask<Void, List<AreaInfo>>() {
			@Override
			protected List<AreaInfo> doInBackground(Void... params) {
				List<AreaInfo> list = null;
				try {
					// Both exceptions are swallowed, so any failure yields null and onPostExecute
					// leaves the wheel as it was.
					list = BaseInfoBiz.getaddress("sheng", "0");
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return list;
			}
			
			@Override
			protected void onPostExecute(List<AreaInfo> result) {
				super.onPostExecute(result);
				if(null != result) {
					getAppCache().setmAppAreaInfo(result);
					mCurrentProvinceList = result;
					processData();
				}
			}
		}.execute();
	}
	
	// 处理数据
	private void processData() {
		// Position 0 is used when nothing matches, and if several codes match, the last one wins;
		// codes are trimmed on both sides, so " 11 " matches "11".
		int selectedPosition = 0;
		String[] currentData = new String[mCurrentProvinceList.size()];
		for(int i=0 ; i<mCurrentProvinceList.size() ; i++) {
			AreaInfo chooseInfo = mCurrentProvinceList.get(i);
			currentData[i] = chooseInfo.getName();
			if(isCheckSelected && !StringUtil.isEmpty(mCurrentProvinceCode)) {
				if(chooseInfo.getCode().trim().equals(mCurrentProvinceCode.trim())) {
					selectedPosition = i;
				}
			}
		}
		mWheelViewAdapter = new ArrayWheelAdapter<String>(this, currentData);
		mWheelViewAdapter.setTextSize(23);
        mWheelViewAdapter.setShowAll(true);
		mProvince.setViewAdapter(mWheelViewAdapter);
		mProvince.setCurrentItem(selectedPosition);
	}
	
	
}
