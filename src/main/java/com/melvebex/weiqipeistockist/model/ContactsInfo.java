/*
 * Maps a server JSON object into a Parcelable contact record. The JSON constructor logs the raw
 * object, then copies each key that is present and reshapes a few of them along the way. The "tel"
 * value is kept raw in tels and is also split into an array or a single number. The "major" value
 * is parsed with Gson into a string array, and "satisfied" becomes percentage text. Parceling is
 * delegated both ways to QuickSetParcelableUtil with the concrete class.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;
import com.melvebex.weiqipeistockist.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsInfo extends BaseModel  implements Parcelable {
	private int shopid;
	private String store;
	private String headpic;
	private String im;
	private String[]  major;
	/**
	 * Holds the raw "tel" text, which is kept even when it also fills tel or oneTel.
	 */
	private String tels;
	private String call_tel_num;
	
	private int vip;
	private int usejuan;
	private int ding;
	private String address;
	private String jingying;
	/**
	 * Holds percentage text such as "95%", not the raw fraction.
	 */
	private String satisfied;
	private int click;
	private int zan;
	private int iszan;
	private int id;
	private String phone;
	private String name;
	private String img;
	private String nick;
	private String type;
	private String receiving_address;
	private String mobile;
	private String oneTel;
	/**
	 * This is filled only when "tel" looks like a JSON array. Otherwise the trimmed single value
	 * goes to oneTel, so the constructor sets at most one of the two.
	 */
	private String[] tel;
	
	public ContactsInfo(){
		
	}
	
	/**
	 * All the org.json reads share one try. The first JSONException, for example from "vip":"abc",
	 * stops parsing, and every field whose key is read later stays at its default.
	 */
	public ContactsInfo(JSONObject contactsJsonData){
		Log.e("contactsJsonData", contactsJsonData.toString());
		try {
			if(contactsJsonData.has("shopid"))
				setShopid(contactsJsonData.getInt("shopid"));
			// When "id" is present, it also goes into shopid and replaces any value just read from
			// "shopid". The id field itself is not set here.
			if(contactsJsonData.has("id"))
				setShopid(contactsJsonData.getInt("id"));
			if(contactsJsonData.has("call_tel_num")){
				setCall_tel_num(contactsJsonData.optString("call_tel_num"));
			}
			if(contactsJsonData.has("tel"))
				setTels(contactsJsonData.optString("tel"));
			if(contactsJsonData.has("store"))
				setStore(contactsJsonData.getString("store"));
			if(contactsJsonData.has("headpic"))
				setHeadpic(contactsJsonData.getString("headpic"));
			if(contactsJsonData.has("im"))
				setIm(contactsJsonData.getString("im"));
			if(contactsJsonData.has("name"))
				setName(contactsJsonData.getString("name"));
			if(contactsJsonData.has("nick"))
				setNick(contactsJsonData.getString("nick"));
			if(contactsJsonData.has("major")){
				// Gson reports bad input with its own unchecked exception rather than
				// JSONException. A malformed "major" array is therefore not handled by the catch
				// below.
				Gson gson = new GsonBuilder().serializeNulls().create();
				major = gson.fromJson(contactsJsonData.getString("major"), String[].class);
			}
			if(contactsJsonData.has("vip"))
				setVip(contactsJsonData.getInt("vip"));
			if(contactsJsonData.has("usejuan"))
				setUsejuan(contactsJsonData.getInt("usejuan"));
			if(contactsJsonData.has("ding"))
				setDing(contactsJsonData.getInt("ding"));
			if(contactsJsonData.has("address"))
				setAddress(contactsJsonData.getString("address"));
			if(contactsJsonData.has("jingying"))
				setJingying(contactsJsonData.getString("jingying"));
			if(contactsJsonData.has("tel")){
				// A "tel" that is a real JSON array arrives here as its JSON text. That text is
				// trimmed before the checks, while Gson below parses the untrimmed text and skips
				// the surrounding whitespace itself.
				String tempTel = contactsJsonData.getString("tel").trim();
				Log.e("=============",tempTel);
				if(!StringUtil.isEmpty(tempTel))
				{
					// "tel" is either a JSON array of numbers or a single number
					if((tempTel.indexOf("[")>-1) && (tempTel.indexOf("]") >0))
					{
						// For example, ["123","456"] gives tel as {"123","456"}, while " 123 "
						// goes to oneTel as "123".
						Gson gson = new GsonBuilder().serializeNulls().create();
						tel = gson.fromJson(contactsJsonData.getString("tel"), String[].class);
						
					}else
					{
						setOneTel(tempTel);
					}
				}
				
			}
			if(contactsJsonData.has("click"))
				setClick(contactsJsonData.getInt("click"));
			if(contactsJsonData.has("satisfied")){
				// "satisfied" is a fraction shown as a whole percent, truncated rather than
				// rounded: 0.956 gives "95%" and 1 gives "100%". It is counted in tenths of a
				// percent first, so that 0.57 gives "57%". getDouble also accepts numeric strings.
				Double  doubleSatisfied = contactsJsonData.getDouble("satisfied");
				// A JSON null here makes getDouble throw, which ends parsing of the keys that
				// follow.
				setSatisfied(Math.round(doubleSatisfied * 1000.0) / 10 + "%");
			}
			if(contactsJsonData.has("zan"))
				setZan(contactsJsonData.getInt("zan"));
			if(contactsJsonData.has("iszan"))
				setIszan(contactsJsonData.getInt("iszan"));
			if(contactsJsonData.has("type"))
				setType(contactsJsonData.getString("type"));
			if(contactsJsonData.has("receiving_address"))
				setReceiving_address(contactsJsonData.getString("receiving_address"));
			if(contactsJsonData.has("mobile"))
				setMobile(contactsJsonData.getString("mobile"));
			if(contactsJsonData.has("phone"))
				setPhone(contactsJsonData.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	

	
	
	public String getTels() {
		return tels;
	}

	public void setTels(String tels) {
		this.tels = tels;
	}

	public String getCall_tel_num() {
		return call_tel_num;
	}

	public void setCall_tel_num(String call_tel_num) {
		this.call_tel_num = call_tel_num;
	}

	/**
	 * createFromParcel rebuilds the object through QuickSetParcelableUtil. newArray returns an
	 * array of nulls for Parcel to fill.
	 */
	public static final Creator<ContactsInfo> CREATOR = new Creator<ContactsInfo>() {
        @Override
        public ContactsInfo createFromParcel(Parcel source) {
        	return QuickSetParcelableUtil.read(source, ContactsInfo.class);
        }

        @Override
        public ContactsInfo[] newArray(int size) {
            return new ContactsInfo[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * Returning 0 means no file descriptors are parcelled.
     */
    @Override
    public int describeContents() {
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
	 * A null value, "" and any text that trims to "null" all become "". org.json's getString
	 * returns a JSON null as the text "null". Whitespace-only text such as "  " is kept unchanged.
	 */
	public void setStore(String store) {
		this.store = store == null || store.length() == 0 || store.trim().equals("null") ? "" : store;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public String[] getMajor() {
		return major;
	}
	
	public void setMajor(String[] major) {
		this.major = major;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public int getUsejuan() {
		return usejuan;
	}
	public void setUsejuan(int usejuan) {
		this.usejuan = usejuan;
	}
	public int getDing() {
		return ding;
	}
	public void setDing(int ding) {
		this.ding = ding;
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
	
	public String[] getTel() {
		return tel;
	}

	public void setTel(String[] tel) {
		this.tel = tel;
	}

	public int getClick() {
		return click;
	}
	public void setClick(int click) {
		this.click = click;
	}
	public String getSatisfied() {
		return satisfied;
	}
	public void setSatisfied(String satisfied) {
		this.satisfied = satisfied;
	}
	public int getZan() {
		return zan;
	}
	public void setZan(int zan) {
		this.zan = zan;
	}
	public int getIszan() {
		return iszan;
	}
	public void setIszan(int iszan) {
		this.iszan = iszan;
	}
	/**
	 * The id field is set only through setId. The JSON constructor stores "id" in shopid instead.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOneTel() {
		return oneTel;
	}

	public void setOneTel(String oneTel) {
		this.oneTel = oneTel;
	}

	public String getReceiving_address() {
		return receiving_address;
	}

	public void setReceiving_address(String receiving_address) {
		this.receiving_address = receiving_address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getNick() {
		return nick;
	}


	public void setNick(String nick) {
		this.nick = nick;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}

	
}
