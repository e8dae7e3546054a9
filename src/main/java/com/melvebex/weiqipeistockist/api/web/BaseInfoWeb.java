/*
 * Fetches shared reference data, mostly from the home module's base table, through
 * BaseWeb.request. Each method only fixes the method name and its key and value pairs, so offline
 * checks and error handling come from BaseWeb.
 */
package com.melvebex.weiqipeistockist.api.web;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

public class BaseInfoWeb extends BaseWeb {
	public static final String MODULE_NAME = "home";
	public static final String TABLE_BASEINFO = "base";

	public static JsonElement cartype() throws BizFailure,
			MelveBexException {
		// A pair of empty strings is sent so that the argument list still has an even length.
		return request(MODULE_NAME, TABLE_BASEINFO, "cartype", "", "");
	}

	public static JsonElement gethomebanner(String provinceCode)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "gethomebanner",
				"provincecode", provinceCode);
	}

	public static JsonElement getaddress(String type, String provinceCode)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "getaddress", "param",
				type, "provinceCode", provinceCode);

	}

	public static JsonElement html5(int id) throws BizFailure,
			MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "html5",
				"id", id);
	}
	
	public static JsonElement getkuaidi() throws BizFailure,
			MelveBexException {
		// Goes to the app module instead of home and sends no parameters; a zero-length list
		// passes the even-count check.
		return request("app", TABLE_BASEINFO, "getkuaidi");
	}

	public static JsonElement system(String name) throws BizFailure,
			MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "system",
				"field", name);
	}
}
