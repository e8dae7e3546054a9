/*
 * Reads img and url from JSON, each empty when missing; the class offers no getters for them.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * A home banner: its picture and link.
 */
public class BannerInfo extends BaseModel {
	private String img;
	private String url;

	public BannerInfo(JSONObject bannerJsonData) {
		img = bannerJsonData.optString("img", "");
		url = bannerJsonData.optString("url", "");
	}
}
