package com.melvebex.weiqipeistockist.view.listview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: setAdapter loads the first page (doRefreshNew), and reaching the end of the list
 * loads the next one (doRefreshFooter) until a page comes back empty. The pages go into the
 * adapter's own list.
 */
public abstract class BaseListView extends ListView implements AbsListView.OnScrollListener {
	public static final int OPERATE_NEW = 0;
	public static final int OPERATE_FOOTER = 1;

	protected List<BaseModel> listData = new ArrayList<BaseModel>();
	protected EasyLocalTask<Void, List<BaseModel>> refreshTask;
	private MelveBexAdapter mAdapter;
	private boolean mHasMore;
	private String mErrorMsg;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	protected abstract List<BaseModel> doRefreshNew() throws BizFailure, MelveBexException;

	protected abstract List<BaseModel> doRefreshFooter() throws BizFailure, MelveBexException;

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof MelveBexAdapter) {
			mAdapter = (MelveBexAdapter) adapter;
			listData = mAdapter.baseModelList;
		}
		refresh(OPERATE_NEW);
	}

	public boolean isRefreshOrLoading() {
		return refreshTask != null && !refreshTask.isCancelled()
				&& refreshTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	private void refresh(final int operateType) {
		mHasMore = false;
		refreshTask = new EasyLocalTask<Void, List<BaseModel>>() {
			@Override
			protected List<BaseModel> doInBackground(Void... params) {
				try {
					return operateType == OPERATE_NEW ? doRefreshNew() : doRefreshFooter();
				} catch (BizFailure e) {
					mErrorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<BaseModel> result) {
				super.onPostExecute(result);
				if (result == null) {
					onRefreshFailed(operateType);
				} else {
					onRefreshSucceed(result, operateType);
				}
			}
		};
		refreshTask.execute();
	}

	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
		if (operateType == OPERATE_NEW) {
			listData.clear();
		}
		listData.addAll(baseModels);
		mHasMore = !baseModels.isEmpty();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void onRefreshFailed(int operateType) {
		if (mErrorMsg != null) {
			Toast.makeText(getContext(), mErrorMsg, Toast.LENGTH_SHORT).show();
			mErrorMsg = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isRefreshOrLoading()) {
			refresh(OPERATE_FOOTER);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
