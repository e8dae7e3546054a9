/*
 * Fetches shared reference data through BaseInfoWeb without user credentials: car types, home
 * banners, areas, help pages, the courier list and app version info. Car types, banners and the
 * province list are stored on App as raw JSON text before parsing, so the stored copy is kept even
 * when parsing fails. processCarType is public and takes a string, so stored car-type text can be
 * parsed again without a network call. List methods return null on a JSON error, while
 * single-object methods leave their result null.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.BaseInfoWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.AppInfo;
import com.melvebex.weiqipeistockist.model.AreaInfo;
import com.melvebex.weiqipeistockist.model.BannerInfo;
import com.melvebex.weiqipeistockist.model.CarTypeInfo;
import com.melvebex.weiqipeistockist.model.ExpressInfo;
import com.melvebex.weiqipeistockist.model.Html5Info;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 基础信息模块 业务处理类
 * 
 */
public class BaseInfoBiz extends BaseBiz {

	/**
	 * Log tag prefix; each method appends its own name.
	 */
	private static final String BASE_BIZ_LOG_TAG = "======= BaseInfoBiz =======";

	/***
	 * 工具 获取车型信息
	 * 
	 * @return Map
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static Map<CarTypeInfo, List<CarTypeInfo>> cartype()
			throws BizFailure, MelveBexException {
		Map<CarTypeInfo, List<CarTypeInfo>> result = null;
		// The raw text is saved on App before processCarType runs, so a parse failure still leaves
		// the stored copy in place.
		JsonElement carTypeJson = BaseInfoWeb.cartype();
		String jsView = carTypeJson.toString();
		// 将车型信息保存到全局
		App.setHomeJosnCarType(jsView);

		result = processCarType(jsView);

		return result;
	}

	/**
	 * 解析车型 JSON，解析失败时返回 null
	 * 
	 * @param jsView
	 * @return
	 */
	public static Map<CarTypeInfo, List<CarTypeInfo>> processCarType(
			String jsView) {
		// LinkedHashMap keeps the top-level groups in the order the response lists them.
		Map<CarTypeInfo, List<CarTypeInfo>> resultMap = new LinkedHashMap<CarTypeInfo, List<CarTypeInfo>>();
		try {
			// Expects a JSON array whose elements are objects with a "name" object and an optional
			// "level" list.
			JSONArray reusltJSONArray = new JSONArray(jsView);

			for (int i = 0; i < reusltJSONArray.length(); i++) {
				List<CarTypeInfo> retultList = new ArrayList<CarTypeInfo>();

				JSONObject tempJSONObject = reusltJSONArray.getJSONObject(i);
				// Elements without "name" are skipped, so they add no map entry at all.
				if (tempJSONObject.has("name")) {
					CarTypeInfo typeInfos = new CarTypeInfo(
							tempJSONObject.getJSONObject("name"));
					// A group without "level", or with an empty one, maps to an empty list rather
					// than null.
					if (tempJSONObject.has("level")) {
						// "level" is read with getString and parsed again as an array.
						JSONArray carTypeInfos = new JSONArray(
								tempJSONObject.getString("level"));
						int infosLength = carTypeInfos.length();
						if (infosLength > 0) {
							// 偶数数组和奇数数组 让其分开
							List<CarTypeInfo> doubleList = new ArrayList<CarTypeInfo>();
							List<CarTypeInfo> singleList = new ArrayList<CarTypeInfo>();
							// Puts even-indexed entries first and odd-indexed ones after them,
							// keeping order within each set. For example, levels [a,b,c,d,e]
							// become [a,c,e,b,d].
							for (int j = 0; j < infosLength; j++) {
								int yC = j % 2;
								if (yC == 0) {
									doubleList.add(new CarTypeInfo(
											carTypeInfos.getJSONObject(j)));
								} else {
									singleList.add(new CarTypeInfo(
											carTypeInfos.getJSONObject(j)));
								}
							}

							for (int x = 0; x < doubleList.size(); x++) {
								retultList.add(doubleList.get(x));
							}

							for (int y = 0; y < singleList.size(); y++) {
								retultList.add(singleList.get(y));
							}
						}
					}
					// Each element that has a name gives one map entry, keyed by its CarTypeInfo.
					resultMap.put(typeInfos, retultList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(BASE_BIZ_LOG_TAG + "cartype", "the error is :" + e);
			// Any JSON error anywhere throws away the whole map and returns null, not a partial
			// result.
			return null;
		}
		return resultMap;
	}

	/***
	 * 工具 获取首页轮播图
	 * 
	 * @return result
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static ArrayList<BannerInfo> gethomebanner(String provinceCode)
			throws BizFailure, MelveBexException {
		ArrayList<BannerInfo> result = new ArrayList<BannerInfo>();
		JsonElement json = BaseInfoWeb.gethomebanner(provinceCode);
		String resultStr = json.toString();

		try {
			// The banner text is stored on App before parsing, so it is kept even if the parse
			// below fails.
			App.setHomeJosnBanner(resultStr);

			JSONArray resultJSONArray = new JSONArray(json.toString());

			for (int i = 0; i < resultJSONArray.length(); i++) {
				BannerInfo bannerInfo = new BannerInfo(
						resultJSONArray.getJSONObject(i));
				result.add(bannerInfo);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(BASE_BIZ_LOG_TAG + "gethomebanner", "the error is :" + e);
			return null;
		}
	}

	/**
	 * 工具 获取区域查询信息
	 * 
	 * @param stype
	 * @param provinceCode
	 * @return List
	 * @throws BizFailure
	 * @throws MelveBexException
	 */

	public static List<AreaInfo> getaddress(String stype, String provinceCode)
			throws BizFailure, MelveBexException {
		List<AreaInfo> result = new ArrayList<AreaInfo>();
		JsonElement json = BaseInfoWeb.getaddress(stype, provinceCode);

		try {
			// Only responses for stype "sheng" are stored on App as the province JSON; other types
			// are only parsed.
			if (stype.equals("sheng")) {
				App.setProvinceJson(json.toString());
			}

			// Expects a JSON array; each element becomes one AreaInfo in order, or the method
			// returns null on any parse error.
			JSONArray resultJSONArray = new JSONArray(json.toString());

			for (int i = 0; i < resultJSONArray.length(); i++) {
				AreaInfo areaInfo = new AreaInfo(
						resultJSONArray.getJSONObject(i));
				result.add(areaInfo);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(BASE_BIZ_LOG_TAG + "getaddress", "the error is :" + e);
			return null;
		}
	}

	/**
	 * 帮助中心
	 * 
	 * @param type
	 * @return Html5Info
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static Html5Info html5(int type) throws BizFailure,
			MelveBexException {
		Html5Info result = null;
		JsonElement json = BaseInfoWeb.html5(type);

		try {
			// Expects a JSON object; on failure the result stays null and null is returned.
			JSONObject html5JsonData = new JSONObject(json.toString());
			result = new Html5Info(html5JsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(BASE_BIZ_LOG_TAG + "getaddress", "the error is :" + e);
		}
		return result;
	}

	/***
	 * 工具 获取快递列表
	 * 
	 * @return ExpressInfo
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static ExpressInfo getkuaidi() throws BizFailure, MelveBexException {
		ExpressInfo result = null;
		JsonElement json = BaseInfoWeb.getkuaidi();
		// The raw text goes straight to ExpressInfo, so no JSONException is handled here and
		// parsing is left to that constructor.
		result = new ExpressInfo(json.toString());
		return result;
	}

	/**
	 * 系统设置 获取app 版本信息
	 * 
	 * @param stype
	 * @return AppInfo
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static AppInfo system(String stype) throws BizFailure,
			MelveBexException {
		AppInfo result = null;
		JsonElement json = BaseInfoWeb.system(stype);

		try {
			// Same pattern as html5: a JSON object is expected, and null is returned if parsing
			// fails.
			JSONObject appInfoJsonData = new JSONObject(json.toString());
			result = new AppInfo(appInfoJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(BASE_BIZ_LOG_TAG + "system", "the error is :" + e);
		}
		return result;
	}
}
