package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * A page the server keeps as html: its title and content.
 */
public class Html5Info extends BaseModel {
	private int id;
	private String title;
	private String content;

	public Html5Info(JSONObject html5JsonData) {
		id = html5JsonData.optInt("id");
		title = html5JsonData.optString("title", "");
		content = html5JsonData.optString("content", "");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
