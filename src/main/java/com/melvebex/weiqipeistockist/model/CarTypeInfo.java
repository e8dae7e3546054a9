/*
 * Reads id and name from JSON; a missing id becomes 0 and a missing name an empty string.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * A car make or model of the home page's car types.
 */
public class CarTypeInfo extends BaseModel {
	private int id;
	private String name;

	public CarTypeInfo(JSONObject carTypeJsonData) {
		id = carTypeJsonData.optInt("id");
		name = carTypeJsonData.optString("name", "");
	}
}
