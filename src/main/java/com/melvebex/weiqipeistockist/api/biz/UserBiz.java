/*
 * Account and contact operations for the app's users, built on UserWeb. Login, registration, code
 * sending and checking, password recovery and checkuser work without a signed-in user. Every other
 * method reads the id and token from App.getCurrentUser(). login, getlianxiren and im also store
 * the raw reply in App before parsing it. Several methods only log the reply and return nothing,
 * so their callers learn of problems only through thrown exceptions.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.UserWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户操作
 */
public class UserBiz extends BaseBiz {

    /**
     * Prefix for the log tags here; each call appends a method name to it.
     */
    private static final String USER_BIZ_LOG_TAG = "======= UserBiz =======";
    
    
    /**
	 * 登录
	 * @param mobile  手机号
	 * @param password   密码
	 * @return
	 * @throws BizFailure
	 * @throws MelveBexException
	 */
	public static UserInfo login(String mobile,String password) throws BizFailure,MelveBexException{
		
		// 调用UserWeb的login方法
		JsonElement resultJsonData = UserWeb.login(mobile,password);
		// Stays null if the reply is not a JSON object, so callers must check for null before
		// treating the login as done.
		UserInfo userInfo = null;
		try {

			// The raw reply is cached in App before parsing, so it is stored even when the parse
			// below fails.
			App.setUserJson(resultJsonData.toString());

			JSONObject userJsonData = new JSONObject(resultJsonData
					.toString());
			userInfo = new UserInfo(userJsonData);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
		
	}



    
    /**
     * 个人信息
     * @param shopid
     * @param type
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static ContactsInfo getinfo(int shopid,String type) throws BizFailure,MelveBexException{
        UserInfo userInfo = App.getCurrentUser();
        
        // Parses the reply object into one ContactsInfo for shopid and type, and returns null on a
        // parse failure.
        JsonElement resultJsonData = UserWeb.getinfo(userInfo.getId(),userInfo.getToken(), shopid, type);
        
        ContactsInfo contactsInfo = null;
        try {
            JSONObject contactsInfoJsonData = new JSONObject(resultJsonData
                    .toString());
             contactsInfo = new ContactsInfo(contactsInfoJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "getinfo", "the error is :" + e);
        }
        return contactsInfo;
    }
    
    
    
    /**
     * 注册新用户
     * @param mobile  手机号
     *
     * @param password  初始密码
     */
    public static Boolean register(String mobile,String password,String store,String name,String sheng,String shi,String xian,String address,String code) throws BizFailure,MelveBexException{

        // Sends every registration field without any current user. The result is true only when
        // the trimmed reply contains 成功.
        JsonElement resultJsonData = UserWeb.register(mobile,password,store,name,sheng,shi,xian,address,code);

        if(resultJsonData.toString().trim().indexOf("成功") >-1){
            return true;
        }else {
            return false;
        }

    }
    
    
    /***
     * 发送验证码
     * @param mobile
     * @param type
     */
    public static void sendcode(String mobile,String type) throws BizFailure,MelveBexException{

        JsonElement resultJsonData = UserWeb.sendcode(mobile, type);
        // The reply is only logged and not checked. The same holds for codecheck, setpass,
        // findpass, signin, updateinfo, delete, checkuser and jpush, so their callers learn of a
        // problem only through an exception from UserWeb.
        Log.e(USER_BIZ_LOG_TAG + "sendcode", "result is :" + resultJsonData.toString());

    }
    
    
    
    public static void codecheck(String mobile,String type,String code) throws BizFailure,MelveBexException{
        JsonElement resultJsonData = UserWeb.codecheck(mobile, type, code);
        Log.e(USER_BIZ_LOG_TAG + "sendcode", "result is :" + resultJsonData.toString());
    }
    
    
    
    public static void setpass(String password,String oldpass,int code) throws BizFailure,MelveBexException{

        UserInfo userInfo = App.getCurrentUser();

        // Sends the new password, the old password and the code along with the current user's id
        // and token.
        JsonElement resultJsonData = UserWeb.setpass(userInfo.getId(),userInfo.getToken(),password, oldpass, code);
        Log.e(USER_BIZ_LOG_TAG + "setpass", "result is :" + resultJsonData.toString());


    }
    
    
    
    public static void findpass(String mobile,String password,String code) throws BizFailure,MelveBexException{

        // Sends mobile, password and code without reading any current user.
        JsonElement resultJsonData = UserWeb.findpass(mobile, password, code);
        Log.e(USER_BIZ_LOG_TAG + "findpass", "result is :" + resultJsonData.toString());

    }

    /***
     * 获取联系人列表
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static List<ContactsInfo> getlianxiren() throws BizFailure,MelveBexException{
        // Holds one ContactsInfo per array element and is returned only if every element parses;
        // otherwise the method returns null.
        List<ContactsInfo> result =new ArrayList<>();
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = UserWeb.getlianxiren(userInfo.getId(),userInfo.getToken());


        try {
            // The raw reply is passed to App.setContactsJson before parsing, so that cache is
            // updated even when the reply is not a valid array.
            App.setContactsJson(resultJsonData.toString());
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                ContactsInfo contactsInfo = new ContactsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(contactsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "getlianxiren", "the error is :" + e);
        }
        return null;

    }

    /**
     * 联系人列表
     * @param search
     * @param pageid
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
public static List<BaseModel> getbaselianxiren(String search,int pageid) throws BizFailure,MelveBexException{
        
        List<BaseModel> result = new ArrayList<BaseModel>();

        UserInfo userInfo = App.getCurrentUser();

        // Fetches the same contact list as getlianxiren, but does not cache it and returns the
        // entries as BaseModel.
        JsonElement resultJsonData = UserWeb.getlianxiren(userInfo.getId(),userInfo.getToken());


        try {
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                ContactsInfo contactsInfo = new ContactsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(contactsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "getlianxiren", "the error is :" + e);
        }
        return null;
    }



    //签到
    public static void signin() throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = UserWeb.signin(userInfo.getId(),userInfo.getToken() );
        Log.e(USER_BIZ_LOG_TAG + "signin", "result is :" + resultJsonData.toString());

    }
    
    
    public static void updateinfo(String name,String store,String phone,String nick,Bitmap headpic) throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = UserWeb.updateinfo(userInfo.getId(),userInfo.getToken(), name, store, phone, nick, headpic);
        Log.e(USER_BIZ_LOG_TAG + "updateinfo", "result is :" + resultJsonData.toString());
    }
    
    

    //添加联系人
    public static boolean addlianxiren(int id,String type) throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        boolean success = false;
        // Success means the reply text contains 成功; any other reply gives false.
        JsonElement resultJsonData = UserWeb.addlianxiren(userInfo.getId(),userInfo.getToken(), id, type);
        Log.e(USER_BIZ_LOG_TAG + "addlianxiren", "result is :" + resultJsonData.toString());
        if(resultJsonData.toString().indexOf("成功") >-1){
            success=true;
        }
        return success;
    }



    //通讯录上传获取联系人
    public static List<ContactsInfo> getphonelist(String phoneNumber) throws BizFailure,MelveBexException {
        List<ContactsInfo> result = new ArrayList<>();
        // Surrounding spaces are trimmed before sending, while a value that StringUtil.isEmpty
        // reports as empty is sent unchanged.
        if(!StringUtil.isEmpty(phoneNumber)){
            phoneNumber=phoneNumber.trim();
        }

        UserInfo userInfo = App.getCurrentUser();

        // Parses the reply as an array of ContactsInfo and returns null if parsing fails.
        JsonElement resultJsonData = UserWeb.getphonelist(userInfo.getId(), userInfo.getToken(), phoneNumber);

        try {
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                ContactsInfo contactsInfo = new ContactsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(contactsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "getphonelist", "the error is :" + e);
        }
        return null;
    }
    
    
    //删除联系人
    public static void delete(int id,String type) throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = UserWeb.delete(userInfo.getId(),userInfo.getToken(), id,type);
        Log.e(USER_BIZ_LOG_TAG + "delete", "result is :" + resultJsonData.toString());
    }


    //IM会话接口
    public static ContactsInfo im(String username) throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = UserWeb.im(userInfo.getId(),userInfo.getToken(), username);
        ContactsInfo contactsInfo = null;
        try {
        	// Cached per username through App.setOneContactJson before parsing, so a reply that
        	// fails to parse is still stored.
        	App.setOneContactJson(username,resultJsonData.toString());
            JSONObject contactsInfoJsonData = new JSONObject(resultJsonData
                    .toString());
             contactsInfo = new ContactsInfo(contactsInfoJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "im", "the error is :" + e);
        }
        return contactsInfo;
    }

    //用户搜索
    public static List<ContactsInfo> search(String search,int pageid) throws BizFailure,MelveBexException {
        List<ContactsInfo> result = new ArrayList<>();

        UserInfo userInfo = App.getCurrentUser();

        // Sends search and pageid, then parses an array of ContactsInfo; a parse failure returns
        // null rather than an empty list.
        JsonElement resultJsonData = UserWeb.search(userInfo.getId(), userInfo.getToken(), search, pageid);

        try {
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                ContactsInfo contactsInfo = new ContactsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(contactsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(USER_BIZ_LOG_TAG + "search", "the error is :" + e);
        }
        return null;
    }


    //用户验证
    public static void checkuser(String mobile) throws BizFailure,MelveBexException {

        // Sends only the mobile number; no current user is read.
        JsonElement resultJsonData = UserWeb.checkuser(mobile);
        Log.e(USER_BIZ_LOG_TAG + "checkuser", "result is :" + resultJsonData.toString());
    }


    //发送极光ID
    public static void jpush(String jpush) throws BizFailure,MelveBexException {
        UserInfo userInfo = App.getCurrentUser();

        // Sends the jpush value with the current user's id and token.
        JsonElement resultJsonData = UserWeb.jpush(userInfo.getId(),userInfo.getToken(),jpush);
        Log.e(USER_BIZ_LOG_TAG + "jpush", "result is :" + resultJsonData.toString());

    }

}
