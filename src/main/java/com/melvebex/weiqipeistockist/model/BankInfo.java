/*
 * Reads a bank entry (its id, name and img) from server JSON and passes it on as a Parcelable.
 * Parceling is delegated both ways to QuickSetParcelableUtil with the concrete class.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo extends BaseModel  implements Parcelable {
	private int id;
	private String name;
	private String img;

	public BankInfo(){
		
	}
	/**
	 * Both "id" and "banksid" feed the id field, and "banksid" is read second. So with
	 * {"id":3,"banksid":7}, id ends up as 7. A getInt that fails skips every later key.
	 */
	public BankInfo(JSONObject bankJsonData){
		try {
			if(bankJsonData.has("id"))
				setId(bankJsonData.getInt("id"));
			if(bankJsonData.has("banksid"))
				setId(bankJsonData.getInt("banksid"));
			if(bankJsonData.has("name"))
				setName(bankJsonData.getString("name"));
			if(bankJsonData.has("img"))
				setImg(bankJsonData.getString("img"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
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
	
	
	/**
	 * newArray returns an array of nulls for Parcel to fill.
	 */
	public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel source) {
            return QuickSetParcelableUtil.read(source, BankInfo.class);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * Gives static access to the same CREATOR instance that is used when unparceling.
	 */
	public static Creator<BankInfo> getCreator() {
		return CREATOR;
	}

	
}
