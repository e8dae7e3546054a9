/*
 * Adds, deletes and updates a user's phone numbers in the app module's tel table. Each is one
 * BaseWeb.request call with key and value pairs that returns the response data or throws.
 */
package com.melvebex.weiqipeistockist.api.web;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

public class TelWeb extends BaseWeb{
	public static final String MODULE_NAME = "app";
	public static final String TABLE_BASEINFO = "tel";

	public static JsonElement add(int userid, String token, String phone)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "add", "userid", userid,
				"token", token, "phone", phone);
	}

	public static JsonElement delete(int userid, String token, int id)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "delete", "userid", userid,
				"token", token, "id", id);
	}

	public static JsonElement update(int userid, String token, int id, String phone)
			throws BizFailure, MelveBexException {
		// The pairs are sent as phone then id, reversing the method's own parameter order.
		return request(MODULE_NAME, TABLE_BASEINFO, "update", "userid", userid,
				"token", token, "phone", phone, "id", id);
	}
}
