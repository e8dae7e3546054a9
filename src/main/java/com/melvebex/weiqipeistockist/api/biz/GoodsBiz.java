/*
 * Manages goods for the signed-in user through GoodsWeb: adding goods with text content and
 * optional files, deleting, pinning to the top, and listing by page. Each call passes the current
 * user's id and token from App. The add, delete and top calls report success only when the
 * response text contains "成功". getgoodlist maps a JSON array into GoodsInfo objects, returning an
 * empty list for an empty array and null if any element fails to parse.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.GoodsWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/***
 * 商品模块 - 业务处理类
 * 
 * 
 */
public class GoodsBiz extends BaseBiz {
    /**
     * Log tag prefix joined with a method name on each call.
     */
    private static final String Goods_BIZ_LOG_TAG = "======= GoodsBiz =======";

    /**
     * 我的商品 添加商品
     *
     * @return
     * @throws MelveBexException
     */
    public static boolean add(String content, File... pics) throws BizFailure, MelveBexException {
        // pics is varargs, so calling with no files passes an empty array to GoodsWeb.
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = GoodsWeb.add(userInfo.getId(), userInfo.getToken(), content, pics);
        Log.e(Goods_BIZ_LOG_TAG + "add", "result is :" + result.toString());
        // True only when the response text contains "成功"; empty text or any other message gives
        // false.
        if (result != null && result.toString().length() > 0 && result.toString().indexOf("成功") > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 我的商品 删除商品
     *
     * @param id
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean delete(int id) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = GoodsWeb.delete(userInfo.getId(), userInfo.getToken(), id);
        Log.e(Goods_BIZ_LOG_TAG + "delete", "result is :" + result.toString());
        // Same rule as add: success means the marker "成功" appears somewhere in the response text.
        return result != null && result.toString().length() > 0 && result.toString().indexOf("成功") > -1;
    }

    /**
     * 我的商品 商品置顶
     *
     * @param id
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean top(int id) throws BizFailure, MelveBexException {
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = GoodsWeb.top(userInfo.getId(), userInfo.getToken(), id);
        Log.e(Goods_BIZ_LOG_TAG + "delete", "result is :" + result.toString());
        return result != null && result.toString().length() > 0 && result.toString().indexOf("成功") > -1;
    }

    /**
     * 请求商品列表
     *
     * @param att_id
     * @param pageid 页数
     * @return List GoodsInfo
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static List<GoodsInfo> getgoodlist(int att_id, int pageid) throws BizFailure, MelveBexException {
        List<GoodsInfo> result = new ArrayList<GoodsInfo>();
        UserInfo userInfo = App.getCurrentUser();
        // att_id and pageid are passed through unchanged; no page size is set here.
        JsonElement json = GoodsWeb.getgoodlist(userInfo.getId(), userInfo.getToken(), att_id, pageid);
        Log.e(Goods_BIZ_LOG_TAG + "getgoodlist", "result is :" + json.toString());
        try {
            // One GoodsInfo per array element in order. One malformed element makes the method
            // return null rather than a partial list.
            JSONArray resultJSONArray = new JSONArray(json.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                GoodsInfo goodsInfo = new GoodsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(goodsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Goods_BIZ_LOG_TAG + "index", "the error is :" + e);
            return null;
        }
    }

}
