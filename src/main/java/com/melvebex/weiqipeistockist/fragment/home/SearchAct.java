/*
 * Search screen where the user types a query or taps a hot or past keyword, then opens
 * SearchResultAct with that keyword in the "searchParm" extra. Both keyword lists come from the
 * app cache. History is a list whose index 0 holds the "历史搜索" label and whose later entries are
 * past keywords, newest first. Hot keywords are a map from row index to strings, and they are
 * fetched from ShopBiz in the background only when the cache has none. A new keyword, typed or
 * tapped from the hot rows, goes just below the label, is written back to the cache, and the
 * history rows are rebuilt.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.ShopBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchAct extends BaseReceiverAct implements View.OnClickListener {
	private LinearLayout mLlBack;
	private EditText mEtSearch;
	private TextView mTvSearch;
	/**
	 * Keyword passed in by the caller; init() uses it only to prefill the search box.
	 */
	private String mSearchParm;
	private LinearLayout mLlHotSearch;
	private LinearLayout mLlHistorySearch;
	/**
	 * Index 0 is always the label row; keywords start at index 1.
	 */
	private List<String> mSearchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_layout);

		if (getIntent() != null) {
			mSearchParm = getIntent().getStringExtra("searchParm");
		}
		// init() must run first so the containers that processHistroyData and processHotData fill
		// already exist.
		init();

		mSearchHistory = getAppCache().getmHistorySearch();
		// A cached list whose first entry is blank is treated as no history, and a fresh list
		// holding just the label is used.
		if (mSearchHistory == null || mSearchHistory.get(0).trim().equals("")) {
			mSearchHistory = new ArrayList<String>();
			mSearchHistory.add("历史搜索");
		}
		processHistroyData();

		Map<Integer, String[]> data = getAppCache().getmHotSearch();
		if (data == null) {
			getHotSearch();
		} else {
			processHotData(data);
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}

	private void init() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mEtSearch = (EditText) findViewById(R.id.et_home_search);
		mTvSearch = (TextView) findViewById(R.id.tv_home_search);
		mLlHotSearch = (LinearLayout) findViewById(R.id.ll_hot_search);
		mLlHistorySearch = (LinearLayout) findViewById(R.id.ll_history_search);

		mLlBack.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);

		if (!StringUtil.isEmpty(mSearchParm)) {
			mEtSearch.setText(mSearchParm);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_home_search:
			// When the box is empty, no keyword extra is added and SearchResultAct shows its
			// default "商家列表" title.
			String parm = mEtSearch.getText().toString().trim();
			Intent gotoSearchResult = new Intent(SearchAct.this,
					SearchResultAct.class);
			if (!StringUtil.isEmpty(parm)) {

				boolean isRep = false;
				// The scan includes the label at index 0, so typing the label text itself is never
				// stored.
				for (int i = 0; i < mSearchHistory.size(); i++) {
					String hisStr = mSearchHistory.get(i);
					if (parm.trim().equals(hisStr)) {
						isRep = true;
					}
				}
				if (!isRep) {
					// Inserting at 1 keeps the label first and the newest keyword on top of the
					// history rows.
					mSearchHistory.add(1, parm);
					getAppCache().setmHistorySearch(mSearchHistory);

					processHistroyData();
				}

				gotoSearchResult.putExtra("searchParm", parm);
			}
			gotoSearchResult.putExtra("type", 0);
			startActivity(gotoSearchResult);
			break;

		default:
			break;
		}
	}

	/**
	 * Hot keywords are recorded in history the same way as typed ones, then searched with type 0.
	 */
	private View.OnClickListener hotSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String parm = (String) v.getTag();
			Intent gotoSearchResult = new Intent(SearchAct.this,
					SearchResultAct.class);
			gotoSearchResult.putExtra("searchParm", parm);
			boolean isRep = false;
			for (int i = 0; i < mSearchHistory.size(); i++) {
				String hisStr = mSearchHistory.get(i);
				if (parm.trim().equals(hisStr)) {
					isRep = true;
				}
			}
			if (!isRep) {
				mSearchHistory.add(1, parm);
				getAppCache().setmHistorySearch(mSearchHistory);

				processHistroyData();
			}

			gotoSearchResult.putExtra("type", 0);
			startActivity(gotoSearchResult);
		}

	};

	/**
	 * Past keywords are not re-added, and no "type" extra is set here, so SearchResultAct reads
	 * its default of -1.
	 */
	private View.OnClickListener histroySearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String parm = (String) v.getTag();
			Intent gotoSearchResult = new Intent(SearchAct.this,
					SearchResultAct.class);
			gotoSearchResult.putExtra("searchParm", parm);
			startActivity(gotoSearchResult);
		}

	};

	/**
	 * 获取热门搜索数据
	 */
	private void getHotSearch() {
		// The map comes back to onPostExecute on the UI thread; when either exception is caught,
		// the result stays null and nothing is cached or drawn.
		new EasyLocalTask<Void, Map<Integer, String[]>>() {
			@Override
			protected Map<Integer, String[]> doInBackground(Void... params) {
				Map<Integer, String[]> result = null;
				try {
					result = ShopBiz.hotsearch();
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Map<Integer, String[]> result) {
				super.onPostExecute(result);
				if (result != null) {
					getAppCache().setmHotSearch(result);
					processHotData(result);
				}
			}
		}.execute();
	}

	/**
	 * 处理热门搜素数据
	 */
	private void processHotData(Map<Integer, String[]> data) {
		mLlHotSearch.removeAllViews();
		// Keys are read as 0 to size()-1, so a map with other keys gives null rows, which are left
		// blank.
		for (int i = 0; i < data.size(); i++) {
			View view = View.inflate(this, R.layout.home_search_hot_item_layout,
					null);
			List<TextView> addTextView = new ArrayList<TextView>();
			TextView hotSearch1 = (TextView) view
					.findViewById(R.id.tv_hot_search_1);
			TextView hotSearch2 = (TextView) view
					.findViewById(R.id.tv_hot_search_2);
			TextView hotSearch3 = (TextView) view
					.findViewById(R.id.tv_hot_search_3);
			TextView hotSearch4 = (TextView) view
					.findViewById(R.id.tv_hot_search_4);

			addTextView.add(hotSearch1);
			addTextView.add(hotSearch2);
			addTextView.add(hotSearch3);
			addTextView.add(hotSearch4);

			if (i == 0) {
				hotSearch1.setTextColor(getResources().getColor(
						R.color.first_hot_search_color));
			}
			String[] showDatas = data.get(i);
			if (showDatas != null) {
				for (int j = 0; j < showDatas.length; j++) {
					// Each string j goes into slot j of the four slots in the row layout.
					addTextView.get(j).setText(showDatas[j]);
					addTextView.get(j).setTag(showDatas[j]);
					if (i != 0 || j != 0) {
						addTextView.get(j).setOnClickListener(hotSearchListener);
					}
				}
			}

			// The bottom divider is hidden only on the last row.
			if (i == data.size() - 1) {
				view.findViewById(R.id.v_bottom_line).setVisibility(View.GONE);
			}

			mLlHotSearch.addView(view);
		}
	}

	/**
	 * 处理搜索历史数据
	 */
	private void processHistroyData() {
		mLlHistorySearch.removeAllViews();
		int showCount = mSearchHistory.size();
		// At most 11 rows are drawn: the label plus the 10 newest keywords.
		if (showCount > 11) {
			showCount = 11;
		}
		for (int i = 0; i < showCount; i++) {
			// Blank entries get no row.
			if (mSearchHistory.get(i).trim().equals("")) {
				continue;
			}
			View view = View.inflate(this,
					R.layout.home_search_history_item_layout, null);
			TextView showData = (TextView) view
					.findViewById(R.id.tv_history_search);
			if (i == 0) {
				showData.setTextColor(getResources().getColor(
						R.color.first_history_search_color));
			}
			view.setTag(mSearchHistory.get(i));
			showData.setText(mSearchHistory.get(i));
			// The divider is hidden on the last entry, or when the next entry is blank. The first
			// test short-circuits, so get(i + 1) is never reached on the last index.
			if (i == mSearchHistory.size() - 1
					|| (i < mSearchHistory.size() && mSearchHistory.get(i + 1)
							.trim().equals(""))) {
				view.findViewById(R.id.v_bottom_line).setVisibility(View.GONE);
			}

			// The label row at index 0 is not clickable.
			if (i != 0) {
				view.setOnClickListener(histroySearchListener);
			}
			mLlHistorySearch.addView(view);
		}
	}
}
