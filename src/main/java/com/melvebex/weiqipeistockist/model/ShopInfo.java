/*
 * Holds a shop profile parsed from a server JSON object and carries it between Android components
 * as a Parcelable. The constructor copies each key that is present through its setter as text,
 * including values such as counts and ratings. It runs the major and tel values through Gson to
 * get string arrays. Missing keys leave fields null. Parceling is handed to QuickSetParcelableUtil
 * in both directions.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */
public class ShopInfo extends BaseModel implements Parcelable{
    private String id;
    private String vip;//vip等级
    private String address;//地址
    private String usejuan;//是否优惠券
    private String store;//	店铺名称
    private String headpic;//头像
    private String ding;//	订单数
    private String im;//	店铺分类
    private String click;//	人气
    private String satisfied;//满意度
    private String jingying;//	运营模式
    /**
     * Null unless the JSON has a major key; the constructor assigns it directly rather than
     * through setMajor.
     */
    private String[] major;//	主营盘口
    /**
     * Filled from the tel key the same way as major, as an array of strings.
     */
    private String[] tel;

    /**
     * Only org.json errors are caught here: the first JSONException prints its trace and leaves
     * all later keys unread, while earlier fields stay set. A null argument throws
     * NullPointerException at the first has() call.
     */
    public ShopInfo(JSONObject shopJsonData) {
        try {
            if (shopJsonData.has("id")) {
                this.setId(shopJsonData.getString("id"));
            }
            if (shopJsonData.has("address")) {
                this.setAddress(shopJsonData.getString("address"));
            }
            if (shopJsonData.has("usejuan")) {
                this.setUsejuan(shopJsonData.getString("usejuan"));
            }
            if (shopJsonData.has("vip")) {
                this.setVip(shopJsonData.getString("vip"));
            }
            if (shopJsonData.has("jingying")) {
                this.setJingying(shopJsonData.getString("jingying"));
            }
            if (shopJsonData.has("store")) {
                this.setStore(shopJsonData.getString("store"));
            }
            if (shopJsonData.has("headpic")) {
                this.setHeadpic(shopJsonData.getString("headpic"));
            }
            if (shopJsonData.has("ding")) {
                this.setDing(shopJsonData.getString("ding"));
            }
            if (shopJsonData.has("im")) {
                this.setIm(shopJsonData.getString("im"));
            }
            if (shopJsonData.has("click")) {
                this.setClick(shopJsonData.getString("click"));
            }
            if (shopJsonData.has("satisfied")) {
                this.setSatisfied(shopJsonData.getString("satisfied"));
            }
            // getString returns the value as text, and an array value comes back in its JSON form
            // for Gson to parse into String[]. Gson's JsonSyntaxException is not a JSONException,
            // so malformed text is not caught here and escapes the constructor.
            if (shopJsonData.has("major")) {
                Gson gson=new GsonBuilder().serializeNulls().create();
                this.major=gson.fromJson(shopJsonData.getString("major"),String[].class);
            }
            if (shopJsonData.has("tel")) {
                Gson gson=new GsonBuilder().serializeNulls().create();
                this.tel=gson.fromJson(shopJsonData.getString("tel"),String[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writing and reading both go through QuickSetParcelableUtil, the same helper the CREATOR
     * below uses.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        QuickSetParcelableUtil.write(parcel,this);
    }

    /**
     * Android needs this public static final field named CREATOR to rebuild a ShopInfo from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShopInfo> CREATOR=new Parcelable.Creator<ShopInfo>(){
        @Override
        public ShopInfo createFromParcel(Parcel parcel) {
            return QuickSetParcelableUtil.read(parcel, ShopInfo.class);
        }

        @Override
        public ShopInfo[] newArray(int i) {
            return new ShopInfo[i];
        }
    };
    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    public int describeContents(){
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUsejuan() {
        return usejuan;
    }

    public void setUsejuan(String usejuan) {
        this.usejuan = usejuan;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this shop.
     */
    public String[] getMajor() {
        return major;
    }

    public void setMajor(String[] major) {
        this.major = major;
    }

    /**
     * Returns the same CREATOR instance that Android uses when unparceling.
     */
    public static Creator<ShopInfo> getCreator() {
        return CREATOR;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJingying() {
        return jingying;
    }

    public void setJingying(String jingying) {
        this.jingying = jingying;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(String satisfied) {
        this.satisfied = satisfied;
    }

    /**
     * Returns the stored array itself, or null when the JSON had no tel key.
     */
    public String[] getTel() {
        return tel;
    }

    public void setTel(String[] tel) {
        this.tel = tel;
    }
}
