/*
 * Holds one entry parsed from a server JSON object: cdate, sum and money as text, plus two nested
 * PayInfo records read from lineout and online. Each nested value is taken as text and parsed
 * again into a JSONObject before PayInfo is built from it. Parceling is handed to
 * QuickSetParcelableUtil in both directions.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TongJiInfo extends BaseModel implements Parcelable {
    private String cdate;
    private String sum;
    private String money;
    private PayInfo lineout;
    private PayInfo online;

    public TongJiInfo() {
    }

    /**
     * The first JSONException is printed and stops the keys after it, while earlier fields stay
     * set. A lineout or online value that is not a JSON object causes this. Because of the order
     * here, a bad lineout also leaves online unread.
     */
    public TongJiInfo(JSONObject areaJsonData) {
        try {
            if (areaJsonData.has("cdate")) {
                this.setCdate(areaJsonData.getString("cdate"));
            }
            if (areaJsonData.has("sum")) {
                this.setSum(areaJsonData.getString("sum"));
            }
            if (areaJsonData.has("money")) {
                this.setMoney(areaJsonData.getString("money"));
            }
            // getString returns a nested object as its JSON text, which is why it is parsed again
            // into a JSONObject here.
            if (areaJsonData.has("lineout")) {
                String string=areaJsonData.getString("lineout");
                JSONObject jsonObject=new JSONObject(string);
                this.setLineout(new PayInfo(jsonObject));
            }
            if (areaJsonData.has("online")) {
                String string=areaJsonData.getString("online");
                JSONObject jsonObject=new JSONObject(string);
                this.setOnline(new PayInfo(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        QuickSetParcelableUtil.write(parcel,this);
    }

    /**
     * Android needs this public static final field named CREATOR to rebuild a TongJiInfo from a
     * Parcel through QuickSetParcelableUtil.read.
     */
    public static final Parcelable.Creator<TongJiInfo> CREATOR=new Parcelable.Creator<TongJiInfo>(){
        public TongJiInfo createFromParcel(Parcel parcel) {
            return QuickSetParcelableUtil.read(parcel, TongJiInfo.class);
        }

        public TongJiInfo[] newArray(int i) {
            return new TongJiInfo[i];
        }
    };
    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    public int describeContents(){
        return 0;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Null when the JSON had no lineout key or parsing stopped before reaching it.
     */
    public PayInfo getLineout() {
        return lineout;
    }

    public void setLineout(PayInfo lineout) {
        this.lineout = lineout;
    }

    public PayInfo getOnline() {
        return online;
    }

    public void setOnline(PayInfo online) {
        this.online = online;
    }

    /**
     * Returns the same CREATOR instance that Android uses when unparceling.
     */
    public static Creator<TongJiInfo> getCreator() {
        return CREATOR;
    }
}
