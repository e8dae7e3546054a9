/*
 * Runs order operations for the signed-in user through OrderWeb, each call passing the id and
 * token from App. Submitting and showing an order parse a JSON object into OrderInfo and return
 * null if parsing fails. The index, jiesuan, tongji and count calls parse a JSON array into one
 * model per element and return null on any parse error. fahuo, updateexpress, jubao and delete
 * return true when the response text contains "成功". tuikuan and setstatus return nothing; their
 * response is only logged, so callers learn about failure only through thrown exceptions.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.OrderWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.model.TongJiInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单模块 - 业务处理类
 */

public class OrderBiz extends BaseBiz {
    /**
     * Log tag prefix joined with a method name on each call.
     */
    private static final String TEL_BIZ_LOG_TAG = "======= OrderBiz =======";

    /**
     * 扫码购订单 - 提交订单
     */
    public static OrderInfo add(String config, String total,
                                String customid, Bitmap bitmap)
            throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        // The bitmap is handed to OrderWeb as is; no encoding happens in this method.
        JsonElement result = OrderWeb.add(userInfo.getId(),
                userInfo.getToken(), config, total, customid, bitmap);

        OrderInfo orderInfo = null;
        try {
            // Expects a JSON object; if parsing fails the error is logged and null is returned.
            JSONObject resultJson = new JSONObject(result.toString());
            orderInfo = new OrderInfo(resultJson);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "show", "the error is :" + e);
        }
        return orderInfo;
    }

    /**
     * 订单列表（新）
     */
    public static List<BaseModel> index(String status, int type) throws BizFailure, MelveBexException {
        // Typed as a BaseModel list, although every element added here is an OrderInfo.
        List<BaseModel> result = new ArrayList<BaseModel>();
        UserInfo userInfo = App.getCurrentUser();
        JsonElement json = OrderWeb.index(userInfo.getId(), userInfo.getToken(), status, type);

        try {
            // One OrderInfo per array element in order. Any parse error returns null instead of a
            // partial list.
            JSONArray resultJSONArray = new JSONArray(json.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                OrderInfo orderInfo = new OrderInfo(resultJSONArray.getJSONObject(i));
                result.add(orderInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "index", "the error is :" + e);
            return null;
        }
    }

    /**
     * 订单详情
     */
    public static OrderInfo show(String config) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = OrderWeb.show(userInfo.getId(), userInfo.getToken(), config);

        OrderInfo orderInfo = null;
        try {
            // Same parsing as add: one JSON object gives an OrderInfo, and a parse failure gives
            // null.
            JSONObject resultJson = new JSONObject(result.toString());
            orderInfo = new OrderInfo(resultJson);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "show", "the error is :" + e);
        }
        return orderInfo;
    }

    /**
     * 订单发货
     */
    public static boolean fahuo(String id, HashMap<String, String> icode, String kuadi, String expressCode) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        // The icode map is forwarded unchanged, together with the courier name and tracking code.
        JsonElement result = OrderWeb.fahuo(userInfo.getId(), userInfo.getToken(),
                id, icode, kuadi, expressCode);
        Log.e(TEL_BIZ_LOG_TAG + "fahuo", "result is :" + result.toString());
        // True only when the non-empty response text contains "成功".
        boolean flag = result != null
                && result.toString().length() > 0
                && result.toString().indexOf("成功") > -1;
        return flag;
    }

    /**
     * 申请退款
     */
    public static void tuikuan(String id, String moeny) throws BizFailure,
            MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        // The response is only logged; the caller gets no success flag from this method.
        JsonElement result = OrderWeb.tuikuan(userInfo.getId(),
                userInfo.getToken(), id, moeny);
        Log.e(TEL_BIZ_LOG_TAG + "tuikuan", "result is :" + result.toString());
    }

    /**
     * 延时付款
     */
    public static void setstatus(String id) throws BizFailure,
            MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        // As with tuikuan, the outcome is only logged and nothing is returned.
        JsonElement result = OrderWeb.setstatus(userInfo.getId(),
                userInfo.getToken(), id);
        Log.e(TEL_BIZ_LOG_TAG + "setstatus", "result is :" + result.toString());
    }

    /**
     * 门店 结算申请
     */
    public static List<OrderInfo> jiesuan(int type) throws BizFailure,
            MelveBexException {
        List<OrderInfo> result = new ArrayList<OrderInfo>();
        UserInfo userInfo = App.getCurrentUser();

        JsonElement json = OrderWeb.jiesuan(userInfo.getId(),
                userInfo.getToken(), type);

        try {
            // Expects a JSON array of orders for the given settlement type. An empty array gives
            // an empty list, and any parse error gives null.
            JSONArray resultJSONArray = new JSONArray(json.toString());

            for (int i = 0; i < resultJSONArray.length(); i++) {
                OrderInfo orderInfo = new OrderInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(orderInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "jiesuan", "the error is :" + e);
            return null;
        }
    }

    /**
     * 门店 收入统计
     */
    public static List<TongJiInfo> tongji() throws BizFailure,
            MelveBexException {
        List<TongJiInfo> result = new ArrayList<TongJiInfo>();
        UserInfo userInfo = App.getCurrentUser();
        JsonElement json = OrderWeb.tongji(userInfo.getId(), userInfo.getToken());
        try {
            // Each array element becomes one TongJiInfo in order; a parse error gives null.
            JSONArray resultJSONArray = new JSONArray(json.toString());

            for (int i = 0; i < resultJSONArray.length(); i++) {
                TongJiInfo orderInfo = new TongJiInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(orderInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "tongji", "the error is :" + e);
            return null;
        }
    }

    /***
     * 我的页面 订单数量
     *
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static List<OrderInfo> count() throws BizFailure, MelveBexException {
        List<OrderInfo> result = new ArrayList<OrderInfo>();
        UserInfo userInfo = App.getCurrentUser();
        JsonElement json = OrderWeb.count(userInfo.getId(), userInfo.getToken());
        try {
            // The counts come back as one OrderInfo per array element; a parse error gives null.
            JSONArray resultJSONArray = new JSONArray(json.toString());

            for (int i = 0; i < resultJSONArray.length(); i++) {
                OrderInfo orderInfo = new OrderInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(orderInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TEL_BIZ_LOG_TAG + "count", "the error is :" + e);
            return null;
        }
    }

    /**
     * 快递
     *
     * @param kuadi
     * @param expressCode
     * @param id
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean updateexpress(String kuadi, String expressCode, String id) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        // Arguments go in the order kuadi, expressCode, id, unlike fahuo, which puts id first.
        JsonElement result = OrderWeb.updateexpress(userInfo.getId(), userInfo.getToken(),
                kuadi, expressCode, id);
        Log.e(TEL_BIZ_LOG_TAG + "updateexpress", "result is :" + result.toString());
        boolean flag = result != null
                && result.toString().length() > 0
                && result.toString().indexOf("成功") > -1;
        return flag;
    }

    /**
     * 举报卖家
     *
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean jubao(String orderid, String content) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = OrderWeb.jubao(userInfo.getId(), userInfo.getToken(),
                orderid,
                content);
        // The flag is computed before logging, using the same "成功" substring rule.
        boolean flag = result != null
                && result.toString().length() > 0
                && result.toString().indexOf("成功") > -1;
        Log.e(TEL_BIZ_LOG_TAG + "updateexpress", "result is :" + result.toString());
        return flag;
    }

    /**
     * 删除订单
     *
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean delete(String orderid) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = OrderWeb.delete(userInfo.getId(),
                userInfo.getToken(), orderid);
        // Success is only a substring test; text without "成功", including empty text, gives false.
        return result.toString().indexOf("成功") > -1;
    }
}
