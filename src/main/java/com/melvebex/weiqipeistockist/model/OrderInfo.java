/*
 * Holds one order built from a server JSON object and passed between Android components as a
 * Parcelable. The JSON constructor checks each key with has() and copies the ones present through
 * their setters, so absent keys leave fields at null or 0. A few keys get extra handling. The shop
 * and custom keys are parsed into ContactsInfo, and wuliu becomes a GoodsInterflowInfo list
 * through processWuliuData. The server_time key triggers processTime, which turns shouhuo_time and
 * server_time into the countdown text kept in shengyushijian. Parceling is handed to
 * QuickSetParcelableUtil in both directions.
 */
package com.melvebex.weiqipeistockist.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;
import com.melvebex.weiqipeistockist.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderInfo extends BaseModel implements Parcelable {
    private int paytype;//支付方式
    private ContactsInfo custom;

    private int shopid;//shopid
    private int grade;//店铺星级

    private int jubao;//是否举报过该店
    private int yanchi_status;//是否延迟收货

    private String im;//店铺种类
    private String store;//名称
    private String orderid;//	订单id
    private String money;//	金额
    private int status;//	订单状态
    private String statusmsg;
    private int type;//订单类型
    private String shouhuo_time;//	收货时间
    /**
     * Read together with shouhuo_time by processTime. Changing it later through setServer_time
     * does not recompute shengyushijian.
     */
    private String server_time;//当前服务器时间
    private String img;//	图片
    private String createtime;//	创建时间
    private String tel;//	电话
    private String shouxufei;//手续费
    /**
     * Not read from JSON: in the constructor only processTime fills it. It stays null when
     * server_time is absent, when a time fails to parse, or when shouhuo_time is not after
     * server_time.
     */
    private String shengyushijian;//剩余时间

    private String express;//快递公司
    private String express_num;//快递单号

    private int customid;//用户Id
    private int userid;

    private String payprice;
    private String coupon;


    /**
     * Built by processWuliuData from the wuliu key. It stays null when the key is missing, empty,
     * or not a parseable array of objects.
     */
    private List<GoodsInterflowInfo> wuliu;
    private ContactsInfo shop;

    private int num;//数量
    private String describe;//描述
    private String tuihuo_description;//退货说明
    private String title;//商品名称
    private String phone;//服务者手机号
    private String address;

    public OrderInfo() {
    }
    /**
     * The whole body shares one try block, so the first JSONException is printed and every key
     * after it is left unread, while fields set before it are kept. A value getInt cannot turn
     * into a number, or shop text that is not a JSON object, both cause this. Int fields left
     * unset read as 0, the same as a sent 0. A null argument throws NullPointerException at the
     * first has() call.
     */
    public OrderInfo(JSONObject areaJsonData) {
        try {
            if (areaJsonData.has("paytype")) {
                setPaytype(areaJsonData.getInt("paytype"));
            }
            if (areaJsonData.has("shopid")) {
                setShopid(areaJsonData.getInt("shopid"));
            }
            if (areaJsonData.has("grade")) {
                setGrade(areaJsonData.getInt("grade"));
            }
            if (areaJsonData.has("jubao")) {
                setJubao(areaJsonData.getInt("jubao"));
            }
            if (areaJsonData.has("store")) {
                setStore(areaJsonData.getString("store"));
            }
            if (areaJsonData.has("im")) {
                setIm(areaJsonData.getString("im"));
            }
            if (areaJsonData.has("orderid")) {
                setOrderid(areaJsonData.getString("orderid"));
            }
            if (areaJsonData.has("money")) {
                setMoney(areaJsonData.getString("money"));
            }
            if (areaJsonData.has("status")) {
                setStatus(areaJsonData.getInt("status"));
            }
            if (areaJsonData.has("img")) {
                setImg(areaJsonData.getString("img"));
            }
            if (areaJsonData.has("createtime")) {
                setCreatetime(areaJsonData.getString("createtime"));
            }
            if (areaJsonData.has("tel")) {
                setTel(areaJsonData.getString("tel"));
            }
            if (areaJsonData.has("statusmsg")) {
                setStatusmsg(areaJsonData.getString("statusmsg"));
            }
            if (areaJsonData.has("type")) {
                setType(areaJsonData.getInt("type"));
            }
            if (areaJsonData.has("shouhuo_time")) {
                setShouhuo_time(areaJsonData.getString("shouhuo_time"));
            }
            // shouhuo_time is read in an earlier block so that processTime sees it here. Moving
            // this block above that one would make processTime run without the receive time.
            if (areaJsonData.has("server_time")) {
                setServer_time(areaJsonData.getString("server_time"));
                processTime();
            }
            if (areaJsonData.has("customid")) {
                setCustomid(areaJsonData.getInt("customid"));
            }
            if (areaJsonData.has("userid")) {
                setUserid(areaJsonData.getInt("userid"));
            }
            if (areaJsonData.has("express")) {
                setExpress(areaJsonData.getString("express"));
            }
            if (areaJsonData.has("express_num")) {
                setExpress_num(areaJsonData.getString("express_num"));
            }
            if (areaJsonData.has("payprice")) {
                setPayprice(areaJsonData.getString("payprice"));
            }
            if (areaJsonData.has("coupon")) {
                setCoupon(areaJsonData.getString("coupon"));
            }
            // getString returns a nested object as its JSON text, which is parsed again into a
            // JSONObject for ContactsInfo. A value that StringUtil.isEmpty rejects leaves shop
            // unset.
            if (areaJsonData.has("shop")) {
                String shopStr=areaJsonData.getString("shop");
                if(!StringUtil.isEmpty(shopStr)) {
                    ContactsInfo shop = new ContactsInfo(new JSONObject(shopStr));
                    setShop(shop);
                }
            }
            // Parsed the same way as shop. The local variable named shop holds the record that is
            // stored in custom.
            if (areaJsonData.has("custom")) {
                String customStr=areaJsonData.getString("custom");
                if(!StringUtil.isEmpty(customStr)) {
                    ContactsInfo shop = new ContactsInfo(new JSONObject(customStr));
                    setCustom(shop);
                }
            }
            // processWuliuData has its own try block, so a bad wuliu value is printed and skipped
            // without stopping the keys that follow it.
            if (areaJsonData.has("wuliu")) {
                String wuliuStr=areaJsonData.getString("wuliu");
                processWuliuData(wuliuStr);
            }
            if (areaJsonData.has("yanchi_status")) {
                setYanchi_status(areaJsonData.getInt("yanchi_status"));
            }
            if (areaJsonData.has("num")) {
                setNum(areaJsonData.getInt("num"));
            }
            if (areaJsonData.has("shouxufei")) {
                setShouxufei(areaJsonData.getString("shouxufei"));
            }
            if (areaJsonData.has("describe")) {
                setDescribe(areaJsonData.getString("describe"));
            }
            if (areaJsonData.has("tuihuo_description")) {
                setTuihuo_description(areaJsonData.getString("tuihuo_description"));
            }
            if (areaJsonData.has("title")) {
                setTitle(areaJsonData.getString("title"));
            }

            if (areaJsonData.has("phone")) {
                setPhone(areaJsonData.getString("phone"));
            }
            if (areaJsonData.has("address")) {
                setAddress(areaJsonData.getString("address"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the time left from server_time until shouhuo_time and writes it as text into
     * shengyushijian. Both times are parsed as yyyy-MM-dd HH:mm:ss in the device's default time
     * zone. Empty input gives an empty string. A ParseException, or a shouhuo_time that is not
     * after server_time, leaves the field unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    private void processTime() {
        String shouhuo=this.getShouhuo_time();
        String server=this.getServer_time();
        if(StringUtil.isEmpty(shouhuo)||StringUtil.isEmpty(server)){
            this.setShengyushijian("");
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Units are milliseconds; dd works out to 86,400,000, which still fits in an int.
            int ss = 1000;
            int mi = ss * 60;
            int hh = mi * 60;
            int dd = hh * 24;
            try {
                Date start=sdf.parse(shouhuo);
                Date end=sdf2.parse(server);

                // A positive diff means the receive time is still ahead of the server clock.
                long diff = start.getTime() - end.getTime();
                if(diff>0&&diff>0){
                    // Splits diff into whole days, hours and minutes and drops the seconds. For
                    // example, diff 90,061,000 ms gives day 1 (86,400,000), hour 1 (3,600,000) and
                    // minute 1 (60,000), with the last 1,000 ms dropped.
                    long day = diff / dd;
                    long hour = (diff - day * dd) / hh;
                    long minute = (diff - day * dd - hour * hh) / mi;
                    // With under ten minutes left, the short message is shown instead of the
                    // count. For example, diff 540,000 ms gives day 0, hour 0, minute 9.
                    if(day==0&&hour==0&&minute<10){
                        this.setShengyushijian("即将自动收货");
                    }else{
                        this.setShengyushijian("还剩"+day+"天"+hour+"小时"+minute+"分自动收货");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses wuliuData as a JSON array and builds one GoodsInterflowInfo from each element, in
     * order, into a local list. wuliu is assigned only after every element parses. On a
     * JSONException (text that is not an array, or an element that is not an object) it keeps its
     * earlier value. Input that StringUtil.isEmpty rejects is skipped.
     */
    private void processWuliuData(String wuliuData) {
        if(!StringUtil.isEmpty(wuliuData)){
            List<GoodsInterflowInfo> reuslt=new ArrayList<>();
            try {
                JSONArray wuliuJA=new JSONArray(wuliuData);
                for(int i=0;i<wuliuJA.length();i++){
                    GoodsInterflowInfo goodsInterflowInfo=new GoodsInterflowInfo(wuliuJA.getJSONObject(i));
                    reuslt.add(goodsInterflowInfo);
                }

                this.setWuliu(reuslt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writing and reading both go through QuickSetParcelableUtil, so the two directions stay
     * paired through that helper.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        QuickSetParcelableUtil.write(parcel,this);
    }

    /**
     * Android needs this public static final field named CREATOR to rebuild instances from a
     * Parcel; reading is handed to QuickSetParcelableUtil.read with this class.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR=new Parcelable.Creator<OrderInfo>(){
        public OrderInfo createFromParcel(Parcel parcel) {
            return QuickSetParcelableUtil.read(parcel, OrderInfo.class);
        }

        public OrderInfo[] newArray(int i) {
            return new OrderInfo[i];
        }
    };
    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    public int describeContents(){
        return 0;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getStore() {
        return store;
    }

    /**
     * Turns null, empty text, and the literal word null (ignoring surrounding spaces) into an
     * empty string, so getStore never returns null once this has run. For example, " null "
     * becomes "", while "  " is kept as is.
     */
    public void setStore(String store) {
        this.store = (store==null||store.length()==0||store.trim().equals("null"))?"":store;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShouxufei() {
        return shouxufei;
    }

    public void setShouxufei(String shouxufei) {
        this.shouxufei = shouxufei;
    }

    public String getShouhuo_time() {
        return shouhuo_time;
    }

    public void setShouhuo_time(String shouhuo_time) {
        this.shouhuo_time = shouhuo_time;
    }

    public int getCustomid() {
        return customid;
    }

    public void setCustomid(int customid) {
        this.customid = customid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public ContactsInfo getShop() {
        return shop;
    }

    public void setShop(ContactsInfo shop) {
        this.shop = shop;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this order.
     */
    public List<GoodsInterflowInfo> getWuliu() {
        return wuliu;
    }

    public void setWuliu(List<GoodsInterflowInfo> wuliu) {
        this.wuliu = wuliu;
    }

    public String getShengyushijian() {
        return shengyushijian;
    }

    public void setShengyushijian(String shengyushijian) {
        this.shengyushijian = shengyushijian;
    }

    public int getYanchi_status() {
        return yanchi_status;
    }

    public void setYanchi_status(int yanchi_status) {
        this.yanchi_status = yanchi_status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTuihuo_description() {
        return tuihuo_description;
    }

    public void setTuihuo_description(String tuihuo_description) {
        this.tuihuo_description = tuihuo_description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getJubao() {
        return jubao;
    }

    public void setJubao(int jubao) {
        this.jubao = jubao;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public ContactsInfo getCustom() {
        return custom;
    }

    public void setCustom(ContactsInfo custom) {
        this.custom = custom;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
