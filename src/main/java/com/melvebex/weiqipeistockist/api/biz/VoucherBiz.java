/*
 * Lists, adds and deletes vouchers for the current user through VoucherWeb. Each call sends the id
 * and token from App.getCurrentUser(). index parses a JSON array into VoucherInfo objects, and add
 * and delete report success by finding 成功 in the reply text.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.VoucherWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.model.VoucherInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class VoucherBiz extends BaseBiz {
	private static final String VOUCHER_BIZ_LOG_TAG = "======= AddressBiz =======";

	/***
	 * 抵用券列表
	 * @param del_guoqi
	 * @return
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static ArrayList<VoucherInfo> index(int del_guoqi) throws BizFailure, MelveBexException {
		// One VoucherInfo per array element in server order; it is returned only when every
		// element parses.
		ArrayList<VoucherInfo> result = new ArrayList<VoucherInfo>();
		// 获取当前登录用户信息
		UserInfo userInfo = App.getCurrentUser();
		Log.e(VOUCHER_BIZ_LOG_TAG, userInfo.getId() + "");

		// del_guoqi is passed through unchanged as the listing filter for the request.
		JsonElement resultJsonData = VoucherWeb.index(userInfo.getId(), userInfo.getToken(), del_guoqi);
		
		Log.e(VOUCHER_BIZ_LOG_TAG, resultJsonData.toString());
		try {
			// A reply that is not a JSON array throws JSONException, so the method returns null
			// instead of an empty list.
			JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
			for (int i = 0; i < resultJSONArray.length(); i++) {
				VoucherInfo voucherInfo = new VoucherInfo(resultJSONArray.getJSONObject(i));
				result.add(voucherInfo);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(VOUCHER_BIZ_LOG_TAG + "index", "the error is :" + e);
		}
		return null;
	}
	
	/**
	 * 添加优惠券
	 * @param title
	 * @param money
	 * @param expire
	 * @param guize
	 * @return
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static boolean add(String title,Integer money,String expire,String guize)throws BizFailure,MelveBexException{
		UserInfo userInfo = App.getCurrentUser();
		JsonElement resultJsonData = VoucherWeb.add(userInfo.getId(),
				userInfo.getToken(), title, money,expire,guize);
		// True only for a non-null, non-empty reply that contains 成功. The && chain stops early, so
		// toString is never called on a null reply.
		return resultJsonData != null
				&& resultJsonData.toString().length() > 0
				&& resultJsonData.toString().indexOf("成功") > -1;
	}
	
	/**
	 * 删除某张抵用券
	 * @param juanid
	 * @return
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static boolean delete(Integer juanid)throws BizFailure,MelveBexException{
		UserInfo userInfo = App.getCurrentUser();
		JsonElement resultJsonData = VoucherWeb.delete(userInfo.getId(),
				userInfo.getToken(), juanid);
		// Uses the same three-part check as add for the deletion of juanid.
		return resultJsonData != null
				&& resultJsonData.toString().length() > 0
				&& resultJsonData.toString().indexOf("成功") > -1;
	}
}
