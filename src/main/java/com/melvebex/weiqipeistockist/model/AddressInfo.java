/*
 * Turns a server JSON object into an address record and passes it between Android components as a
 * Parcelable. The JSON constructor copies each key that is present and turns three nested area
 * entries into AreaInfo objects through getAreaInfo. Parceling is handed to QuickSetParcelableUtil
 * in both directions, together with the concrete class.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo extends BaseModel  implements Parcelable {
	private int id;
	private int customid;
	private AreaInfo provice;
	private AreaInfo city;
	private AreaInfo country;
	private String address;
	private String name;
	private String phone;
	private int defaults;
	public AddressInfo(){
		
	}
	/**
	 * The id is read first and has no has check. A missing or non-numeric id makes getInt throw
	 * JSONException, the catch swallows it, and every field stays at its default. A later getInt
	 * that fails keeps the fields already set and skips the rest.
	 */
	public AddressInfo(JSONObject areaJsonData){
		try {
			setId(areaJsonData.getInt("id"));
			if(areaJsonData.has("customid"))
				setCustomid(areaJsonData.getInt("customid"));
			// getString returns the nested area object as JSON text, and getAreaInfo parses that
			// text again. A bad entry leaves only that one field null, because getAreaInfo catches
			// its own exception.
			if(areaJsonData.has("sheng"))
				setProvice(getAreaInfo(areaJsonData.getString("sheng")));
			if(areaJsonData.has("shi"))
				setCity(getAreaInfo(areaJsonData.getString("shi")));
			if(areaJsonData.has("xian"))
				setCountry(getAreaInfo(areaJsonData.getString("xian")));
			if(areaJsonData.has("address")){
				setAddress(areaJsonData.getString("address"));}
			if(areaJsonData.has("name"))
					setName(areaJsonData.getString("name"));
			if(areaJsonData.has("phone"))
				setPhone(areaJsonData.getString("phone"));
			if(areaJsonData.has("defaults"))
				setDefaults(areaJsonData.getInt("defaults"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * After printing the stack trace, this returns null when the text is not a JSON object or when
	 * AreaInfo throws JSONException on it.
	 */
	private AreaInfo getAreaInfo(String areaJsonData){
		JSONObject jsonData = null;
		AreaInfo areaInfo = null;
		try {
			jsonData = new JSONObject(areaJsonData);
			areaInfo = new AreaInfo(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaInfo;
	}
	
	
	public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return QuickSetParcelableUtil.read(source, AddressInfo.class);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * Returning 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCustomid() {
		return customid;
	}

	public void setCustomid(int customid) {
		this.customid = customid;
	}

	public AreaInfo getProvice() {
		return provice;
	}

	public void setProvice(AreaInfo provice) {
		this.provice = provice;
	}

	public AreaInfo getCity() {
		return city;
	}

	public void setCity(AreaInfo city) {
		this.city = city;
	}

	public AreaInfo getCountry() {
		return country;
	}

	public void setCountry(AreaInfo country) {
		this.country = country;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getDefaults() {
		return defaults;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	
}
