package com.melvebex.weiqipeistockist.api.web;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.http.FormFile;
import com.melvebex.weiqipeistockist.utils.http.FormPost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Every call here goes to module "app" and table "user". The action name comes next, then
 * parameter names and values in alternating pairs.
 */
public class UserWeb  extends BaseWeb {
    public static final String MODULE_NAME = "app";
    public static final String TABLE_USER = "user";

    /**
     * 登录时获取token、store、id、name、headpic字段
     *
     * @param account
     * @param password
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement login(String account, String password) throws BizFailure, MelveBexException {
        // The account is sent under the key "mobile", so the value passed in is treated as a phone
        // number.
        return request(MODULE_NAME, TABLE_USER, "login", "mobile", account, "password", password);
    }

    /**
     * 注册
     * @param mobile
     * @param code
     * @return 获取token、status
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement register(String mobile, String password, String store, String name, String sheng, String shi, String xian,String address,String code) throws BizFailure, MelveBexException {
        // The action is spelled "regedit" in the request; changing the string changes which server
        // action is called.
        return request(MODULE_NAME, TABLE_USER, "regedit", "mobile", mobile, "password", password, "store", store, "name", name, "sheng", sheng, "shi", shi, "xian", xian,"address", address, "code", code);
    }

    /**
     * 显示用户投诉
     * @param userid
     * @param token
     * @param id  联系人：个人、商家、免费发布信息id type类型为 user、store、job
     * @return 获取list字段
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement getinfo(int userid, String token, int id,String type) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "getinfo", "userid", userid, "token", token, "id", id, "type", type);
    }

    /**
     * 获取验证码
     * @param mobile
     * @param type : 发送验证码主要分：注册和找回密码 reg 注册，findpass 找回密码
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement sendcode(String mobile, String type) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "sendcode", "mobile", mobile, "type", type);
    }

    /**
     * 验证码验证
     * @param mobile
     * @param code
     * @param type : 发送验证码主要分：注册和找回密码 reg 注册，findpass 找回密码
     * @return 获取status、reason
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement codecheck(String mobile, String type,String code) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "codecheck", "mobile", mobile, "type", type, "code", code);
    }

    /**
     * 修改密码
     * @param userid
     * @param password
     * @param code
     * @return 获取token、status、reason
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement setpass(int userid, String token, String password, String oldpass, int code) throws BizFailure, MelveBexException {
        // code travels as an int here, while findpass and codecheck send it as a string.
        return request(MODULE_NAME, TABLE_USER, "setpass", "password", password, "code", code, "userid", userid, "token", token, "oldpass", oldpass);
    }

    /**
     * 找回密码
     * @param mobile
     * @param password
     * @param code
     * @return 获取token、store、id、name、photo字段
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement findpass(String mobile, String password, String code) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "findpass", "mobile", mobile, "password", password, "code", code);
    }
    
    /**
     * 显示联系人列表
     * @param userid
     * @param token
     * @return 获取list 头像 type:类型（store:商家，job:发布供求,user:用户个人） name：用户个人或者商家名字, id：用户个人、商家、发布信息id。
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement getlianxiren(int userid, String token) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "getlianxiren", "userid", userid, "token", token);
    }
    
    /**	
     * 签到
     * @return status
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement signin(int userid, String token) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "signin", "userid", userid, "token", token);
    }

      /**
       * 修改资料
       *
       * @param userid
       * @param token
       * @param name
       * @param store
       * @param phone
       * @param nick
       * @param headpic
       * @return
       * @throws BizFailure
       * @throws MelveBexException
       */

    public static JsonElement updateinfo(int userid, String token, String name, String store, String phone, String nick, Bitmap headpic) throws BizFailure, MelveBexException {
        // Builds its own multipart POST instead of using request(), because the picture has to go
        // as a file part.
        String url = buildRequestUrl(MODULE_NAME, TABLE_USER, "updateinfo");

        ByteArrayOutputStream baos = null;

        baos = new ByteArrayOutputStream();

        // With no picture, data ends up as an empty array, and an empty "headpic.jpg" part is
        // still posted.
        if(headpic != null) {
            // Quality 100 is the top of the 0–100 JPEG range.
            headpic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The bitmap is recycled here, so the caller must not draw or reuse it after this
            // call.
            headpic.recycle();
        }

        byte[] data = null;

        try {
            data = baos.toByteArray();
        } catch (Exception e) {

        }

        // The form field is "headpic". The content type is sent as generic binary even though the
        // bytes are JPEG.
        FormFile postFile = new FormFile(new ByteArrayInputStream(data),
                                         "headpic.jpg", "headpic", "application/octet-stream");

        // All text fields go as strings, so userid is converted with String.valueOf.
        HashMap<String,String> param = new HashMap<String,String>();

        param.put("userid", String.valueOf(userid));
        param.put("token", token);
        param.put("name", name);
        param.put("store", store);
        param.put("phone", phone);
        param.put("nick", nick);

        String result = FormPost.post(url, param, postFile);
        return parseResponse(result);
    }
    /**
     * 添加联系人
     * @param userid
     * @param token
     * @param id  联系人：个人、商家、免费发布信息id type类型为 user、store、job
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement addlianxiren(int userid, String token, int id,String type) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "addlianxiren", "userid", userid, "token", token, "id", id, "type", type);
    }
    /**
     * 通讯录上传
     * @param userid
     * @param token
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement getphonelist(int userid, String token,String phonelist) throws BizFailure, MelveBexException {
        // The whole address book travels in the single string parameter phonelist, so callers must
        // serialize it first.
        return request(MODULE_NAME, TABLE_USER, "getphonelist", "userid", userid, "token", token, "phonelist", phonelist);
    }

    /**
     * 删除联系人
     * @param userid
     * @param token
     * @param id  联系人：个人、商家、免费发布信息id type类型为 user、store、job
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement delete(int userid, String token, int id,String type) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "delete", "userid", userid, "token", token, "id", id, "type", type);
    }

    /**
     * 显示单个userinfo信息
     * @param userid
     * @param token
     * @param username  电话号码或者环信id
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement im(int userid, String token, String username) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "im", "userid", userid, "token", token, "username", username);
    }

    /**
     * 显示多条信息接口
     * @param userid
     * @param token
     * @param search  关键词
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement search(int userid, String token, String search,int pageid) throws BizFailure, MelveBexException {
        return request(MODULE_NAME, TABLE_USER, "search", "userid", userid, "token", token, "search", search,"pageid",pageid);
    }

    /**
     * 验证帐号是否可用
     * @param mobile 手机号
     * @return status 0 可用 1 不可用
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement checkuser(String mobile) throws BizFailure, MelveBexException{
        // Needs no userid or token, so it can run before the user has an account.
        return request(MODULE_NAME, TABLE_USER, "checkuser", "mobile", mobile);
    }
    
    /**
     * 检测是否修改pushID
     * @param userid
     * @param token
     * @param jpush 更新后jpush_id
     * @return status 0成功 1错误
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement jpush(int userid, String token, String jpush) throws BizFailure, MelveBexException{
        return request(MODULE_NAME, TABLE_USER, "jpush", "userid", userid, "token", token, "jpush", jpush);
    }
}
