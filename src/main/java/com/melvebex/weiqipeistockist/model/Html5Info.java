/*
 * Keeps the content string from JSON, or an empty string when the key is missing.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * A page the server keeps as html.
 */
public class Html5Info extends BaseModel {
	private String content;

	public Html5Info(JSONObject html5JsonData) {
		content = html5JsonData.optString("content", "");
	}

	public String getContent() {
		return content;
	}
}
