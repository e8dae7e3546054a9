/*
 * Gathers values from one server JSON object into a Parcelable record. The JSON constructor first
 * parses three nested entries, each of which arrives as JSON text: an Html5Info under "qidongye",
 * and two version blocks under "4s" and "seller". The version and path of those blocks go to the
 * f-prefixed and s-prefixed fields. After that it copies the flat scalar keys. Everything runs
 * inside one try, so the first JSONException ends parsing and leaves the later fields at their
 * defaults.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;
import com.melvebex.weiqipeistockist.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends BaseModel  implements Parcelable {
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private String id;
	private int qiandao;
	private int shouhuo_date;
	private int regeditjifen;
	private int sharejifen;
	private String shoppingjifen;
	private String systime_tel;
	private String coupon_topline;
	/**
	 * This is filled from the "message" key of whichever version block has one. When both blocks
	 * have one, the "seller" value wins because it is read after "4s".
	 */
	private String message;
	private String fVersion;
	private String fPath;
	private String sVersion;
	private String sPath;
	private Html5Info qidongye;
	public AppInfo(){
		
	}
	/**
	 * Every key is optional. Take a nested entry that passes the StringUtil.isEmpty check but is
	 * not JSON object text. It throws JSONException, so every entry read after it, including all
	 * the flat fields, stays null or 0.
	 */
	public AppInfo(JSONObject areaJsonData){
			try {
				if(areaJsonData.has("qidongye"))
				{
					// getString hands back the nested object's JSON text, which is then parsed
					// again. Text that StringUtil.isEmpty treats as empty leaves qidongye null.
					String strH = areaJsonData.getString("qidongye");
					if(!StringUtil.isEmpty(strH))
					{
						JSONObject jbH = new JSONObject(strH);
						Html5Info  tempHIF = new Html5Info(jbH);
						qidongye = tempHIF;
					}
				}
				if(areaJsonData.has("4s")){
					String fStr = areaJsonData.getString("4s");
					if(!StringUtil.isEmpty(fStr))
					{
						JSONObject f = new JSONObject(fStr);
						// The version and path keys are each optional. A missing one keeps the
						// value already in the field, which on a fresh object is null.
						if(f.has("version"))
							setfVersion(f.getString("version"));
						if(f.has("path"))
							setfPath(f.getString("path"));
						if(f.has("message")){
							setMessage(f.optString("message"));
						}
					}
				}
				if(areaJsonData.has("seller")){
					String sStr = areaJsonData.getString("seller");
					if(!StringUtil.isEmpty(sStr))
					{
						JSONObject s = new JSONObject(sStr);
						if(s.has("version"))
							setsVersion(s.getString("version"));
						if(s.has("path"))
							setsPath(s.getString("path"));
						if(s.has("message")){
							setMessage(s.optString("message"));
						}
					}
				}
				// The string fields take getString as is, while the int fields use getInt. getInt
				// accepts numeric text such as "5" but throws on "abc". For example,
				// "qiandao":"abc" leaves shouhuo_date, regeditjifen and sharejifen at 0.
				if(areaJsonData.has("coupon_topline"))
					setCoupon_topline(areaJsonData.getString("coupon_topline"));
				if(areaJsonData.has("systime_tel"))
					setSystime_tel(areaJsonData.getString("systime_tel"));
				if(areaJsonData.has("shoppingjifen"))
					setShoppingjifen(areaJsonData.getString("shoppingjifen"));
				if(areaJsonData.has("id"))
					setId(areaJsonData.getString("id"));
				if(areaJsonData.has("qiandao"))
					setQiandao(areaJsonData.getInt("qiandao"));
				if(areaJsonData.has("shouhuo_date"))
					setShouhuo_date(areaJsonData.getInt("shouhuo_date"));
				if(areaJsonData.has("regeditjifen"))
					setRegeditjifen(areaJsonData.getInt("regeditjifen"));
				if(areaJsonData.has("sharejifen"))
					setSharejifen(areaJsonData.getInt("sharejifen"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}
	
	
	/**
	 * createFromParcel rebuilds the object through QuickSetParcelableUtil with the concrete class.
	 * newArray returns an array of nulls for Parcel to fill.
	 */
	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return QuickSetParcelableUtil.read(source, AppInfo.class);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQiandao() {
		return qiandao;
	}

	public void setQiandao(int qiandao) {
		this.qiandao = qiandao;
	}

	public int getShouhuo_date() {
		return shouhuo_date;
	}

	public void setShouhuo_date(int shouhuo_date) {
		this.shouhuo_date = shouhuo_date;
	}

	public int getRegeditjifen() {
		return regeditjifen;
	}

	public void setRegeditjifen(int regeditjifen) {
		this.regeditjifen = regeditjifen;
	}

	public int getSharejifen() {
		return sharejifen;
	}

	public void setSharejifen(int sharejifen) {
		this.sharejifen = sharejifen;
	}

	public String getShoppingjifen() {
		return shoppingjifen;
	}

	public void setShoppingjifen(String shoppingjifen) {
		this.shoppingjifen = shoppingjifen;
	}

	public String getSystime_tel() {
		return systime_tel;
	}

	public void setSystime_tel(String systime_tel) {
		this.systime_tel = systime_tel;
	}
	public String getCoupon_topline() {
		return coupon_topline;
	}
	public void setCoupon_topline(String coupon_topline) {
		this.coupon_topline = coupon_topline;
	}
	public Html5Info getQidongye() {
		return qidongye;
	}
	public void setQidongye(Html5Info qidongye) {
		this.qidongye = qidongye;
	}

	public String getfVersion() {
		return fVersion;
	}

	public void setfVersion(String fVersion) {
		this.fVersion = fVersion;
	}

	public String getfPath() {
		return fPath;
	}

	public void setfPath(String fPath) {
		this.fPath = fPath;
	}

	public String getsVersion() {
		return sVersion;
	}

	public void setsVersion(String sVersion) {
		this.sVersion = sVersion;
	}

	public String getsPath() {
		return sPath;
	}

	public void setsPath(String sPath) {
		this.sPath = sPath;
	}
	
}
