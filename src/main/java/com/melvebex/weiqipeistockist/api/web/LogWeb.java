/*
 * Sends one phone log entry to the home module's phonelog add method via BaseWeb.request. It
 * passes type, jixing and content as key and value pairs and sends no user id or token.
 */
package com.melvebex.weiqipeistockist.api.web;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

public class LogWeb extends BaseWeb{
	public static final String MODULE_NAME = "home";
	public static final String TABLE_USER = "phonelog";

	
	public static JsonElement add(String type,String jixing,String content) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_USER, "add",
				"jixing", jixing,
				"content", content,
				"type",type
				);
	}
	
}
