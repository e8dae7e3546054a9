/*
 * Wraps the BankWeb calls for the signed-in user's bank cards. Each method reads the current user
 * from App, passes its id and token to the matching BankWeb call, and turns the returned
 * JsonElement into a result. The add method returns a success boolean, index returns one
 * BankRequestInfo, and lists returns one BankInfo per array element. On a JSON parse error the
 * method prints the error and returns null instead of throwing. A BizFailure or MelveBexException
 * from the web layer is not caught here and reaches the caller.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.BankWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BankInfo;
import com.melvebex.weiqipeistockist.model.BankRequestInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBiz extends BaseBiz {
    /**
     * Prefix for Log.e tags; each call adds the method name after it, for example "...updateinfo".
     */
    private static final String USER_BIZ_LOG_TAG = "======= BankBiz =======";

    /**
     * 修改银行卡信息
     *
     * @param banksid
     * @param bankaddess
     * @param card
     * @param cardName
     * @return
     * @throws MelveBexException
     */

    public static boolean add(int banksid, String bankaddess, String card, String cardName) throws BizFailure, MelveBexException {
        // Assumes a current user is set, because getId and getToken are called on it right away.
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = BankWeb.add(userInfo.getId(), userInfo.getToken(), banksid, bankaddess, card, cardName);
        Log.e(USER_BIZ_LOG_TAG + "updateinfo", "result is :" + result.toString());

        // Success is a plain substring test on the whole JSON text: any response containing "成功"
        // gives true, and empty text gives false.
        return result != null && result.toString().length() > 0 && result.toString().indexOf("成功") > -1;
    }

    /***
     * 银行卡管理首页
     *
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static BankRequestInfo index() throws BizFailure, MelveBexException {
        BankRequestInfo bankRequestInfo = null;
        UserInfo userInfo = App.getCurrentUser();
        JsonElement result = BankWeb.index(userInfo.getId(), userInfo.getToken());
        try {
            // The response must be a JSON object. If parsing fails, the stack trace is printed and
            // the method returns null, but the result is still logged below.
            JSONObject bankJsonData = new JSONObject(result.toString());
            bankRequestInfo = new BankRequestInfo(bankJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(USER_BIZ_LOG_TAG + "updateinfo", "result is :" + result.toString());

        return bankRequestInfo;
    }


    public static List<BankInfo> lists() throws BizFailure, MelveBexException {
        List<BankInfo> result = new ArrayList<BankInfo>();
        UserInfo userInfo = App.getCurrentUser();
        JsonElement json = BankWeb.lists(userInfo.getId(), userInfo.getToken());
        try {
            // The response must be a JSON array, mapped to BankInfo objects in array order. An
            // empty array gives an empty list. One malformed element makes the whole call return
            // null rather than a partial list.
            JSONArray resultJSONArray = new JSONArray(json.toString());

            for (int i = 0; i < resultJSONArray.length(); i++) {
                BankInfo contactsInfo = new BankInfo(resultJSONArray.getJSONObject(i));
                result.add(contactsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "lists", "the error is :" + e);
            return null;
        }
    }

}
