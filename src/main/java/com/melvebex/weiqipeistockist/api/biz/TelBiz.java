/*
 * Adds, deletes and updates the current user's phone numbers through TelWeb. Each call sends the
 * id and token from App.getCurrentUser(). Success is recognised by the text 成功 in the serialized
 * reply. add also parses the new record and returns its id, while delete and update return
 * booleans.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.TelWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.PhoneInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TelBiz extends BaseBiz {
    private static final String TEL_BIZ_LOG_TAG = "======= TELBiz =======";



    /***
     * 添加电话
     * @param mobile
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static int add(String mobile) throws BizFailure,MelveBexException{
        // Stays -1 whenever no id can be read: an empty reply, a reply without 成功, or a parse
        // failure.
        int id = -1;
        UserInfo userInfo = App.getCurrentUser();
        JsonElement resultJsonData = TelWeb.add(userInfo.getId(),
                userInfo.getToken(), mobile);
        Log.e(TEL_BIZ_LOG_TAG + "add", "result is :" + resultJsonData.toString());
        // The empty check comes first, so an empty reply skips both the 成功 search and the parsing.
        if (resultJsonData != null
                && resultJsonData.toString().length() > 0) {
            if (resultJsonData.toString().indexOf("成功") >-1) {
                try {
                    JSONObject resultJSONObject = new JSONObject(resultJsonData.toString());

                    // The new record sits under the field key. A reply without it throws
                    // JSONException, which is printed and leaves id at -1.
                    PhoneInfo phoneInfo = new PhoneInfo(resultJSONObject.getJSONObject("field"));

                    id = phoneInfo.getId();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }



    /***
     * 删除电话
     * @param id
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static boolean delete(int id) throws BizFailure,MelveBexException{
        UserInfo userInfo = App.getCurrentUser();

        boolean success= false;

        JsonElement resultJsonData = TelWeb.delete(userInfo.getId(),userInfo.getToken(), id);
        Log.e(TEL_BIZ_LOG_TAG + "delete", "result is :" + resultJsonData.toString());

        // All three conditions must hold. && stops at the first false one, so an empty reply never
        // reaches the substring search.
        if (resultJsonData != null
				&& resultJsonData.toString().length() > 0
                && resultJsonData.toString().indexOf("成功") > -1) {
            success=true;
        }

        return success;
    }



    /**
     * Replaces the number stored for record id with phone, and judges the result with the same
     * three-part 成功 test as delete.
     */
    public static boolean update(int id,String phone) throws BizFailure,MelveBexException{

        UserInfo userInfo = App.getCurrentUser();

        boolean success= false;

        JsonElement resultJsonData = TelWeb.update(userInfo.getId(),userInfo.getToken(), id, phone);
        Log.e(TEL_BIZ_LOG_TAG + "delete", "result is :" + resultJsonData.toString());

        if (resultJsonData != null
                && resultJsonData.toString().length() > 0
                && resultJsonData.toString().indexOf("成功") > -1) {
            success=true;
        }

        return success;
    }



}
