/*
 * Copies every key into a field once when built, then serves as the shared, changeable record that
 * screens such as ShopManagementActivity read and update after a successful save. Absent strings
 * become null, absent numbers 0, and absent areas and bank null, while an absent phone array
 * becomes an empty list. Nested objects are handed to AreaInfo, PhoneInfo and BankRequestInfo.
 */
package com.melvebex.weiqipeistockist.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in stockist, built from the data of app/user/login. Every key is optional.
 */
public class UserInfo extends BaseModel {
	private int id;
	private String token;
	private String store;
	private String name;
	private String nick;
	private String mobile;
	private String headpic;
	private String address;
	private String jingying;
	private AreaInfo provice;
	private AreaInfo city;
	private AreaInfo country;
	private int vip;
	private int usejuan;
	private int ding;
	private int open;
	private String im;
	private int points;
	private List<PhoneInfo> tel;
	private BankRequestInfo bandBank;

	public UserInfo(JSONObject userJsonData) {
		try {
			id = userJsonData.optInt("id");
			// optString with a null default, so a missing key gives null rather than empty text.
			token = userJsonData.optString("token", null);
			store = userJsonData.optString("store", null);
			name = userJsonData.optString("name", null);
			nick = userJsonData.optString("nick", null);
			mobile = userJsonData.optString("mobile", null);
			headpic = userJsonData.optString("headpic", null);
			address = userJsonData.optString("address", null);
			jingying = userJsonData.optString("jingying", null);
			// sheng, shi and xian fill provice, city and country through getAreaInfo.
			provice = getAreaInfo(userJsonData.optJSONObject("sheng"));
			city = getAreaInfo(userJsonData.optJSONObject("shi"));
			country = getAreaInfo(userJsonData.optJSONObject("xian"));
			vip = userJsonData.optInt("vip");
			// The server's numbers are kept as they are; ShopManagementActivity reads usejuan 2
			// and open 1 as switched on.
			usejuan = userJsonData.optInt("usejuan");
			ding = userJsonData.optInt("ding");
			open = userJsonData.optInt("open");
			im = userJsonData.optString("im", null);
			points = userJsonData.optInt("points");
			// Made before the array is read, so tel is an empty list rather than null when the tel
			// key is absent.
			tel = new ArrayList<PhoneInfo>();
			JSONArray telArray = userJsonData.optJSONArray("tel");
			for (int i = 0; telArray != null && i < telArray.length(); i++) {
				// getJSONObject throws when an entry is not an object. The catch below then ends
				// the parse with the phones read so far and no bank.
				tel.add(new PhoneInfo(telArray.getJSONObject(i)));
			}
			JSONObject bank = userJsonData.optJSONObject("bank");
			if (bank != null)
				bandBank = new BankRequestInfo(bank);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AreaInfo getAreaInfo(JSONObject areaJsonData) {
		return areaJsonData == null ? null : new AreaInfo(areaJsonData);
	}

	public int getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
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

	public AreaInfo getProvice() {
		return provice;
	}

	public AreaInfo getCity() {
		return city;
	}

	public AreaInfo getCountry() {
		return country;
	}

	public int getVip() {
		return vip;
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

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getIm() {
		return im;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Returns the list itself, so a caller that changes it changes the user.
	 */
	public List<PhoneInfo> getTel() {
		return tel;
	}

	public void setTel(List<PhoneInfo> tel) {
		this.tel = tel;
	}

	public BankRequestInfo getBandBank() {
		return bandBank;
	}

	public void setBandBank(BankRequestInfo bandBank) {
		this.bandBank = bandBank;
	}
}
