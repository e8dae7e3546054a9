/*
 * Wraps three bank actions of the app module's bank table as thin static calls. Each one passes
 * its arguments to BaseWeb.request as alternating key and value pairs, and gets back the
 * response's data element or an exception.
 */
package com.melvebex.weiqipeistockist.api.web;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

public class BankWeb extends BaseWeb{
	public static final String MODULE_NAME = "app";
	public static final String TABLE_USER = "bank";
	
	
	/**
	 * The server key is spelled bankaddess, so the caller's bankaddess value goes out under
	 * exactly that name.
	 */
	public static JsonElement add(int userid,String token,int banksid,String bankaddess,String card,String cardname) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_USER, "add",
				"userid",userid,
				"token",token,
				"banksid",banksid,
				"bankaddess",bankaddess,
			    "card",card,
				"cardname",cardname
				);
	}
	
	public static JsonElement index(int userid,String token) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_USER, "index",
				"userid",userid,
				"token",token
				);
	}
	public static JsonElement lists(int userid,String token) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_USER, "lists",
				"userid",userid,
				"token",token
				);
	}
}
