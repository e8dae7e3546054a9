/*
 * Read from JSON with sum 0 and money "0" when missing; money stays text, so sums need it parsed
 * first.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONObject;

/**
 * One way of paying in a day's statistics: the number of orders and the money.
 */
public class PayInfo extends BaseModel {
	private int sum;
	private String money;

	public PayInfo(JSONObject payJsonData) {
		sum = payJsonData.optInt("sum");
		money = payJsonData.optString("money", "0");
	}

	public int getSum() {
		return sum;
	}

	public String getMoney() {
		return money;
	}
}
