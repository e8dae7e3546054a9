/*
 * Base for tab pages, which skip both slide animations and must implement autoRefresh.
 */
package com.melvebex.weiqipeistockist.base;

public abstract class BaseTabFragment extends BaseFragment {
	/**
	 * 刷新
	 */
	public abstract void autoRefresh();

	@Override
	public boolean isTabFragment() {
		return true;
	}

	@Override
	protected void onDestroyViewWithAnim() {

	}
}
