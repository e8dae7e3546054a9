/*
 * Wraps the shop endpoints of ShopWeb and turns their JSON replies into models or simple results.
 * Each method except the three-argument getinfo reads the signed-in user's id and token from
 * App.getCurrentUser() and passes them with the request. List and detail methods parse the reply
 * with org.json into ContactsInfo or GoodsInfo objects, and return null when parsing fails. Action
 * methods such as zan, top, delete and add report success by searching the serialized reply for
 * the text 成功. hotsearch instead lays the hot search terms out as display rows of four.
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.api.web.ShopWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBiz extends BaseBiz {
    /**
     * Prefix for the log tags here; each call appends the method name to it, such as the prefix
     * followed by getshoplist.
     */
    private static final String SHOP_BIZ_LOG_TAG = "======= ShopBiz =======";

    
    /**
     *  店铺列表
     * @param search
     * @param pageid
     * @param provincecode
     * @param type
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
	public static List<BaseModel> getshoplist(String search,int pageid,String provincecode,int type) throws BizFailure,MelveBexException{

        // Filled in server order with one ContactsInfo per array element, and returned only if
        // every element parses.
        List<BaseModel> result = new ArrayList<BaseModel>();

        UserInfo userInfo = App.getCurrentUser();

        // Exceptions thrown by the web call are not caught here and pass straight to the caller;
        // only JSON parsing errors are handled below.
        JsonElement resultJsonData = ShopWeb.getshoplist(userInfo.getId(),userInfo.getToken(),search,pageid,provincecode,type);

        try {
            // The reply must be a JSON array; an object or any other value throws JSONException
            // and the method ends by returning null.
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                ContactsInfo shopInfo = new ContactsInfo(
                		resultJSONArray.getJSONObject(i));
                result.add(shopInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SHOP_BIZ_LOG_TAG + "getshoplist", "the error is :" + e);
        }
        // Null, not an empty list, marks a parse failure, so callers must tell null apart from an
        // empty result.
        return null;
    }

    /**
     * Parses the whole reply object into a single ContactsInfo; the result stays null when the
     * reply is not a JSON object.
     */
    public static ContactsInfo getinfo(int shopid) throws BizFailure,MelveBexException{
        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = ShopWeb.getinfo(userInfo.getId(),userInfo.getToken(), shopid);

        ContactsInfo contactsInfo = null;
        try {
            JSONObject contactsInfoJsonData = new JSONObject(resultJsonData
                    .toString());
             contactsInfo = new ContactsInfo(contactsInfoJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SHOP_BIZ_LOG_TAG + "getinfo", "the error is :" + e);
        }
        return contactsInfo;
    }

    /**
     * Same parsing as the one-argument getinfo, but the caller supplies the user id and token
     * instead of App.getCurrentUser().
     */
    public static ContactsInfo getinfo(int userid,String token,int shopid) throws BizFailure,MelveBexException{

        JsonElement resultJsonData = ShopWeb.getinfo(userid,token, shopid);

        ContactsInfo contactsInfo = null;
        try {
            JSONObject contactsInfoJsonData = new JSONObject(resultJsonData
                    .toString());
            contactsInfo = new ContactsInfo(contactsInfoJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SHOP_BIZ_LOG_TAG + "getinfo", "the error is :" + e);
        }
        return contactsInfo;
    }

    
    
    
    
    /**
     * 店铺商品列表
     * @param id
     * @param pageid
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    
    public static List<BaseModel> getgoodlist(int id,int pageid) throws BizFailure,MelveBexException{

        // Same pattern as getshoplist, except that each element becomes a GoodsInfo for the given
        // id and page.
        List<BaseModel> result = new ArrayList<BaseModel>();

        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = ShopWeb.getgoodlist(userInfo.getId(),userInfo.getToken(),id,pageid);

        try {
            JSONArray resultJSONArray = new JSONArray(resultJsonData.toString());
            for (int i = 0; i < resultJSONArray.length(); i++) {
                GoodsInfo goodsInfo = new GoodsInfo(
                        resultJSONArray.getJSONObject(i));
                result.add(goodsInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SHOP_BIZ_LOG_TAG + "getgoodlist", "the error is :" + e);
        }
        return null;
    }

    /**
     * 搜索店铺
     * @param pageid
     * @param major
     * @param search
     * @return
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static List<ContactsInfo> getsearchshoplist(int pageid,int major,String search) throws BizFailure,MelveBexException{

        // Typed as ContactsInfo rather than BaseModel, so callers get the concrete type without
        // casting; null is still returned on a parse failure.
        List<ContactsInfo> result = new ArrayList<ContactsInfo>();

        UserInfo userInfo = App.getCurrentUser();

        JsonElement resultJsonData = ShopWeb.getsearchshoplist(userInfo.getId(),userInfo.getToken(),pageid,major,search);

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
            Log.e(SHOP_BIZ_LOG_TAG + "getgoodlist", "the error is :" + e);
        }
        return null;
    }




    /**
     * Returns the grid as a LinkedHashMap keyed 0, 1, 2 and so on, so iteration follows row order.
     */
    public static Map<Integer,String[]> hotsearch() throws BizFailure,MelveBexException{
        Map<Integer,String[]> showData = new LinkedHashMap<Integer, String[]>();

        UserInfo userInfo = App.getCurrentUser();

        JsonElement data = ShopWeb.hotsearch(userInfo.getId(), userInfo.getToken());
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Gson can yield null here, for example when the reply element is JSON null, and the check
        // below turns that into an empty list.
        List<String> hotsearches = gson.fromJson(data, new TypeToken<List<String>>(){}.getType());
        if(hotsearches == null){
            hotsearches = new ArrayList<String>();
        }
        // A fixed header label becomes the first cell and shifts every term one place right, so
        // the list has at least one entry when the grid is built.
        hotsearches.add(0,"热门搜索");
        if(hotsearches.size()>0){
            boolean isCountReserve;//总数不能被每行显示的数量整除时为true
            int forCount;
            // Example: 3 terms plus the header give 4 cells, which is one full row and no short
            // row. 8 terms give 9 cells, so forCount is 3 and only the last row is short.
            if(hotsearches.size()%4 == 0){
                isCountReserve = false;
                forCount = hotsearches.size()/4;
            }else{
                isCountReserve = true;
                forCount = hotsearches.size()/4 + 1;
            }
            for(int i = 0;i<forCount;i++){
                String[] rowData = null;
                // Full rows copy four consecutive cells starting at i*4. This runs for every row
                // when the count divides by four, and otherwise for all rows but the last.
                if(i<forCount-1 || !isCountReserve){
                    int position = i*4;
                    rowData = new String[4];
                    for(int j=0;j<4;j++){
                        rowData[j] = hotsearches.get(position+j);
                    }
                }
                if(i == forCount-1 && isCountReserve){
                    // The short last row takes the final size % 4 cells, in list order like the
                    // other rows. For 6 cells it holds cell 4, then cell 5.
                    int reseverCount =  hotsearches.size()%4;//不能整除时最后一行显示的数量
                    rowData = new String[reseverCount];
                    for(int j=0;j<reseverCount;j++){
                        // With 9 cells, reseverCount is 1 and the index is 9 - 1 + 0 = 8, which is
                        // the same cell as position i*4 for row 2.
                        rowData[j] = hotsearches.get(hotsearches.size()-reseverCount+j);
                    }
                }
                // The two branches above cover every row between them, so each stored row is a
                // filled array and never null.
                showData.put(i,rowData);
            }
            return showData;
        }else{
            return showData;
        }
    }




    /**
     * Sends the zan request for shopid. Success is a plain substring test for 成功 anywhere in the
     * serialized reply, so any other reply, including an error message, gives false.
     */
    public static boolean zan(int shopid) throws BizFailure,MelveBexException{
        UserInfo userInfo = App.getCurrentUser();

        boolean success = false;

        JsonElement resultJsonData = ShopWeb.zan(userInfo.getId(),userInfo.getToken(), shopid);

        Log.e(SHOP_BIZ_LOG_TAG + "zan", "result is :" + resultJsonData.toString());

        if(resultJsonData.toString().indexOf("成功") >-1){
            success = true;
        }
        return success;
    }


    /**
     * Sends the shop settings and the headpic file, then returns the reply's headpic string. The
     * result is null when the reply is not an object or lacks that key, because getString throws
     * JSONException for a missing key.
     */
    public static String shopsave(int open,int usejuan,String store,String address,String jingying,File headpic) throws BizFailure,MelveBexException{

        UserInfo userInfo = App.getCurrentUser();

        String imgUrl = null;

        JsonElement resultJsonData = ShopWeb.shopsave(userInfo.getId(),userInfo.getToken(), open, usejuan, store, address, jingying, headpic);

        Log.e(SHOP_BIZ_LOG_TAG + "shopsave", "result is :" + resultJsonData.toString());


        try {
            JSONObject resultJSONObject = new JSONObject(resultJsonData.toString());
            imgUrl = resultJSONObject.getString("headpic");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SHOP_BIZ_LOG_TAG + "getgoodlist", "the error is :" + e);
        }

        return imgUrl;
    }


    /**
     * Passes id to ShopWeb.top and uses the same 成功 substring test as zan.
     */
    public static boolean top(int id) throws BizFailure,MelveBexException{

        UserInfo userInfo = App.getCurrentUser();

        boolean success = false;

        JsonElement resultJsonData = ShopWeb.top(userInfo.getId(),userInfo.getToken(),id);
        Log.e(SHOP_BIZ_LOG_TAG + "top", "result is :" + resultJsonData.toString());


        if(resultJsonData.toString().indexOf("成功") > -1){
            success = true;
        }

        return success;

    }


    /**
     * Passes id to ShopWeb.delete; the result comes from the same 成功 substring test as zan.
     */
    public static boolean delete(int id) throws BizFailure,MelveBexException{

        UserInfo userInfo = App.getCurrentUser();

        boolean success = false;

        JsonElement resultJsonData = ShopWeb.delete(userInfo.getId(),userInfo.getToken(),id);
        Log.e(SHOP_BIZ_LOG_TAG + "delete", "result is :" + resultJsonData.toString());


        if(resultJsonData.toString().indexOf("成功") > -1){
            success = true;
        }

        return success;

    }




    /**
     * Posts a title with a list of bitmaps through ShopWeb.add, and judges the outcome with the
     * same 成功 substring test.
     */
    public static boolean add(String title,List<Bitmap>img) throws BizFailure,MelveBexException{
        UserInfo userInfo = App.getCurrentUser();

        boolean success = false;

        JsonElement resultJsonData = ShopWeb.add(userInfo.getId(),userInfo.getToken(),title,
                img);
        Log.e(SHOP_BIZ_LOG_TAG + "add", "result is :" + resultJsonData.toString());


        if(resultJsonData.toString().indexOf("成功") > -1){
            success = true;
        }

        return success;
    }


}
