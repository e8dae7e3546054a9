/*
 * Calls the shop table endpoints used to browse and edit shops, mostly in the app module.
 * hotsearch and zan go to the home module, named by a literal rather than MODULE_NAME. Every
 * method forwards alternating key and value pairs to BaseWeb.request, which posts them, checks the
 * envelope code, and returns the data element or throws.
 */
package com.melvebex.weiqipeistockist.api.web;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

import java.io.File;
import java.util.List;

public class ShopWeb extends BaseWeb {
	public static final String MODULE_NAME = "app";
	public static final String TABLE_SHOP = "shop";
	
	/*
	 * 接收参数： userid如果有则用 token
	 * search:关键字查询（可选） 
	 * pageid:从第几页开始
	 * provincecode:用户所在省份code 
	 * type
	 * */
	public static JsonElement getshoplist(int userid,String token,String search,int pageid,String provincecode,int type) throws BizFailure, MelveBexException{
		// All six pairs are sent on every call, so an unused search still goes out under its key.
		return request(MODULE_NAME, TABLE_SHOP, "getshoplist", 
					"userid",userid,
					"token",token,
					"search",search,
					"pageid",pageid,
					"provincecode",provincecode,
					"type",type
					);
	}
	
	//app/shop/getinfo(userid, token,  id 商家id)
	public static JsonElement getinfo(int userid,String token,int id) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_SHOP, "getinfo", 
				"userid",userid,
				"token",token,
				"id",id
				);
	}
	
	//app/shop/getgoodlist
	public static JsonElement getgoodlist(int userid,String token,int id,int pageid) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_SHOP, "getgoodlist", 
				"userid",userid,
				"token",token,
				"id",id,
				"pageid",pageid
				);
	}
	
	/**
	 * Unlike getshoplist, this sends a major number and no province code.
	 */
	public static JsonElement getsearchshoplist(int userid,String token,int pageid,int major,String search) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_SHOP, "getsearchshoplist", 
				"userid",userid,
				"token",token,
				"pageid",pageid,
				"major",major,
				"search",search
				);
	}
	
	//home/shop/hotsearch
	public static JsonElement hotsearch(int userid,String token) throws BizFailure, MelveBexException{
		// The literal module home makes the URL end in /home/shop/hotsearch.
		return request("home", TABLE_SHOP, "hotsearch", 
				"userid",userid,
				"token",token
				);
	}
	
	//home/shop/zan
	public static JsonElement zan(int userid,String token,int shopid) throws BizFailure, MelveBexException{
		return request("home", TABLE_SHOP, "zan", 
				"userid",userid,
				"token",token,
				"shopid",shopid
				);
	}
	
	//app/shop/shopsave
	public static JsonElement shopsave(int userid,String token,int open,int usejuan,String store,String address,String jingying,File headpic) throws BizFailure, MelveBexException{
		// A null headpic drops the headpic pair. Otherwise the File object itself is passed as a
		// value, and request hands it to Post.executeIncludeFile.
		return (headpic == null) ? request(MODULE_NAME, TABLE_SHOP, "shopsave", 
				"userid",userid,
				"token",token,
			    "open",open,
			    "usejuan",usejuan,
			    "store",store,
			    "address",address,
			    "jingying",jingying
				):
				request(MODULE_NAME, TABLE_SHOP, "shopsave", 
						"userid",userid,
						"token",token,
					    "open",open,
					    "usejuan",usejuan,
					    "store",store,
					    "address",address,
					    "jingying",jingying,
					    "headpic",headpic
						);
	}
	
	//app/shop/top
	public static JsonElement top(int userid,String token,int id) throws BizFailure, MelveBexException{
		return request(MODULE_NAME, TABLE_SHOP, "top", 
				"userid",userid,
				"token",token,
				"id",id
				);
	}
	
	//app/shop/delete
	public static JsonElement delete(int userid,String token,int id) throws BizFailure, MelveBexException{
		// top and delete here hit the same app/shop paths, with the same keys, as GoodsWeb.top and
		// GoodsWeb.delete.
		return request(MODULE_NAME, TABLE_SHOP, "delete", 
				"userid",userid,
				"token",token,
				"id",id
				);
	}
	
	//app/shop/add
		public static JsonElement add(int userid,String token,String title,
				List<Bitmap> img) throws BizFailure, MelveBexException{
			// The whole List of Bitmap objects goes in as a single value under the img key, and
			// Post decides how to encode it.
			return request(MODULE_NAME, TABLE_SHOP, "add", 
					"userid",userid,
					"token",token,
					"title",title,
					"img",img
					);
		}
	

}
