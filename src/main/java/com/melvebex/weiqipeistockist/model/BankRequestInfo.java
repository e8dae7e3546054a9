/*
 * Reads a record of card fields plus a nested BankInfo from server JSON and passes it between
 * components as a Parcelable. Parceling is delegated both ways to QuickSetParcelableUtil with the
 * concrete class.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankRequestInfo extends BaseModel  implements Parcelable {
	private int id;
	private String bankaddess;
	private BankInfo bank;
	private String card;
	private String cardname;
	public BankRequestInfo(){
		
	}
	/**
	 * The id is required. If it is missing or holds non-numeric text, getInt throws and the catch
	 * leaves every field unset. The remaining keys are optional.
	 */
	public BankRequestInfo(JSONObject bankJsonData){
		try {
			setId(bankJsonData.getInt("id"));
			if(bankJsonData.has("bankaddess"))
				setBankaddess(bankJsonData.getString("bankaddess"));
			if(bankJsonData.has("card"))
				setCard(bankJsonData.getString("card"));
			// The bank entry arrives as JSON text and is parsed again before BankInfo reads it.
			// Invalid text throws at this point, so cardname is skipped while bankaddess and card
			// stay set.
			if(bankJsonData.has("bank"))
				setBank(new BankInfo(new JSONObject(bankJsonData.getString("bank"))));
			if(bankJsonData.has("cardname"))
				setCardname(bankJsonData.getString("cardname"));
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
	
	
	public static final Creator<BankRequestInfo> CREATOR = new Creator<BankRequestInfo>() {
        @Override
        public BankRequestInfo createFromParcel(Parcel source) {
        	return QuickSetParcelableUtil.read(source, BankRequestInfo.class);
        }

        @Override
        public BankRequestInfo[] newArray(int size) {
            return new BankRequestInfo[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * Returning 0 means nothing in the parcel needs special handling, such as a file descriptor.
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
	/**
	 * Returns the shared CREATOR that is used to unparcel instances.
	 */
	public static Creator<BankRequestInfo> getCreator() {
		return CREATOR;
	}
	public String getBankaddess() {
		return bankaddess;
	}
	public void setBankaddess(String bankaddess) {
		this.bankaddess = bankaddess;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public BankInfo getBank() {
		return bank;
	}
	public void setBank(BankInfo bank) {
		this.bank = bank;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	

	
}
