/*
 * Holds two strings, filled either from JSON with empty defaults or one by one through the setters
 * after the empty constructor.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * One row of an order's logistics ("wuliu"): a label and its time or value.
 */
public class GoodsInterflowInfo extends BaseModel {
	private String title;
	private String createtime;

	/**
	 * Leaves both fields null until the setters run, whereas the JSON form never leaves them null.
	 */
	public GoodsInterflowInfo() {
	}

	public GoodsInterflowInfo(JSONObject interflowJsonData) {
		title = interflowJsonData.optString("title", "");
		createtime = interflowJsonData.optString("createtime", "");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
