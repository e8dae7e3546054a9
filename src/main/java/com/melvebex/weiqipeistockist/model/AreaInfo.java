/*
 * Read once from JSON; a missing code or name becomes an empty string, so the getters never return
 * null.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * A province, city or county: its code and name.
 */
public class AreaInfo extends BaseModel {
	private String code;
	private String name;

	public AreaInfo(JSONObject areaJsonData) {
		code = areaJsonData.optString("code", "");
		name = areaJsonData.optString("name", "");
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
