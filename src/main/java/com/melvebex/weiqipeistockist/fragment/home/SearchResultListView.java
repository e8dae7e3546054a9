/*
 * List view that loads shop search results page by page through ShopBiz.getshoplist, using a
 * keyword, province code and type set by the owning screen. A refresh starts again at page 1. A
 * footer load asks for the next page only while every loaded page was full. Both paths return an
 * empty list instead of null.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.content.Context;
import android.util.AttributeSet;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseBiz;
import com.melvebex.weiqipeistockist.api.biz.ShopBiz;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.view.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListView extends BaseListView {

	public SearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(
				R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
	}

	/**
	 * Highest page loaded so far. doRefreshNew resets it, and doRefreshFooter advances it.
	 */
	private int mPageNum;
	private String mProvinceCode;
	private String mSearchParm;
	private int mType;

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure,
			MelveBexException {
		// Resetting here makes the footer check compare against page 1 after every refresh.
		mPageNum = 1;
		if (StringUtil.isEmpty(mSearchParm)) {
			// A missing keyword is sent as "", which the footer path then reuses.
			mSearchParm = "";
		}
		List<BaseModel> dateList = ShopBiz.getshoplist(mSearchParm, mPageNum,
				mProvinceCode, mType);
		if (dateList == null) {
			dateList = new ArrayList<BaseModel>();
		}
		return dateList;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure,
			MelveBexException {
		int size = listData.size();
		List<BaseModel> list;
		// 每页10条，只有已加载的页都满时才请求下一页
		if (size == mPageNum * BaseBiz.DEFAULT_PAGE_NUM_10) {
			// Example: 20 rows loaded on page 2 leads to a request for page 3. With 17 rows the
			// last page was short, so nothing is requested.
			// The page is counted once it has come, so a failed load asks for it again.
			list = ShopBiz.getshoplist(mSearchParm, mPageNum + 1, mProvinceCode,
					mType);
			mPageNum++;
			if (list == null) {
				list = new ArrayList<BaseModel>();
			}
		} else {
			list = new ArrayList<BaseModel>();
		}
		return list;
	}

	public void cancelRefreshTask() {
		// Cancels the base class's running load, if there is one.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}

	public String getmSearchParm() {
		return mSearchParm;
	}

	public void setmSearchParm(String mSearchParm) {
		this.mSearchParm = mSearchParm;
	}

	public String getmProvinceCode() {
		return mProvinceCode;
	}

	public void setmProvinceCode(String mProvinceCode) {
		this.mProvinceCode = mProvinceCode;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
}
