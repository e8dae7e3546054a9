/*
 * Holds shared page-size constants (20, 10 and 5) inherited by every class that extends BaseBiz.
 */
package com.melvebex.weiqipeistockist.api.biz;

public class BaseBiz {
	/**
	 * 默认分页参数-页数为20
	 */
	public static final int DEFAULT_PAGE_NUM = 20;

	/**
	 * 默认分页参数-页数为10
	 */
	public static final int DEFAULT_PAGE_NUM_10 = 10;

	/**
	 * 默认分页参数-页数为5
	 */
	public static final int DEFAULT_PAGE_NUM_5 = 5;
}
