/*
 * Copies id, title and the img array out of JSON when built; getImg returns the array itself.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A goods item of a shop: its title and picture paths.
 */
public class GoodsInfo extends BaseModel {
	private int id;
	private String title;
	private String[] img;

	public GoodsInfo(JSONObject goodsJsonData) {
		id = goodsJsonData.optInt("id");
		title = goodsJsonData.optString("title", "");
		JSONArray imgArray = goodsJsonData.optJSONArray("img");
		// A missing img array gives an empty array, never null, and each entry is taken as its
		// text.
		img = new String[imgArray == null ? 0 : imgArray.length()];
		for (int i = 0; i < img.length; i++) {
			img[i] = imgArray.optString(i);
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String[] getImg() {
		return img;
	}
}
