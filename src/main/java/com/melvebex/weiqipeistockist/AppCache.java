/*
 * Wraps one private SharedPreferences file plus a few fields held in memory. Writes use apply,
 * which returns at once and reaches disk later, while reads through the same object see the new
 * value right away. The user is the only parsed item that is kept: storing a new login reply drops
 * it, and the next getmCurrentUser parses again. Hot search and area info live only in memory and
 * are lost with the process.
 */
package com.melvebex.weiqipeistockist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvebex.weiqipeistockist.model.AreaInfo;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's state. What must outlive the process (the login reply, contacts, push id, search
 * history, chosen province, cached replies) is kept in SharedPreferences; the user is parsed once
 * and shared, so callers change it in place.
 */
public class AppCache {
	/**
	 * Every key lives in this one file; renaming it leaves earlier data unread.
	 */
	private static final String PREFS = "weiqipei_stockist";
	private static final String KEY_USER = "user";
	private static final String KEY_CONTACTS = "contacts";
	/**
	 * Prefix for per-contact entries: username "u1" is stored under "contact_u1".
	 */
	private static final String KEY_CONTACT = "contact_";
	private static final String KEY_JPUSH_ID = "jpush_id";
	private static final String KEY_HISTORY_SEARCH = "history_search";
	private static final String KEY_CURRENT_POSITION = "current_position";
	private static final String KEY_CURRENT_POSITION_NAME = "current_position_name";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_CAR_TYPE = "car_type";
	private static final String KEY_BANNER = "banner";

	private UserInfo mCurrentUser;
	private Map<Integer, String[]> mHotSearch;
	private List<AreaInfo> mAppAreaInfo;

	private final SharedPreferences prefs;

	public AppCache(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored login reply; null clears it (logout). */
	public void setUserJson(String userJson) {
		// putString with a null value removes the key, so after logout getString falls back to its
		// null default.
		prefs.edit().putString(KEY_USER, userJson).apply();
		// Dropping the parsed user makes the next getmCurrentUser parse the new reply.
		mCurrentUser = null;
	}

	/**
	 * Parses once and then caches. While the stored reply is missing or malformed the field stays
	 * null, so every call tries to parse again.
	 */
	public synchronized UserInfo getmCurrentUser() {
		if (mCurrentUser == null) {
			String userJson = prefs.getString(KEY_USER, null);
			try {
				mCurrentUser = userJson == null ? null : new UserInfo(new JSONObject(userJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCurrentUser;
	}

	/**
	 * Replaces only the copy in memory; the stored JSON is unchanged. A later setUserJson, or a
	 * new process, discards this object.
	 */
	public void setmCurrentUser(UserInfo user) {
		mCurrentUser = user;
	}

	/** The user as mobile, token, store and id; null while nobody is logged in. */
	public String[] getmUser() {
		// Array order is fixed: index 0 mobile, 1 token, 2 store, 3 the id as text, e.g. id 42
		// gives "42".
		UserInfo user = getmCurrentUser();
		return user == null ? null
				: new String[] { user.getMobile(), user.getToken(), user.getStore(), String.valueOf(user.getId()) };
	}

	public void setmJPushId(String jPushId) {
		prefs.edit().putString(KEY_JPUSH_ID, jPushId).apply();
	}

	public String getmJPushId() {
		return prefs.getString(KEY_JPUSH_ID, null);
	}

	public List<String> getmHistorySearch() {
		String json = prefs.getString(KEY_HISTORY_SEARCH, null);
		// Null when nothing was ever saved. After saving an empty list, the stored "[]" reads back
		// as an empty list.
		return json == null ? null : new Gson().<List<String>> fromJson(json, new TypeToken<List<String>>() {
		}.getType());
	}

	public void setmHistorySearch(List<String> historySearch) {
		// Replaces the whole list; Gson writes it as a JSON array of strings.
		prefs.edit().putString(KEY_HISTORY_SEARCH, new Gson().toJson(historySearch)).apply();
	}

	public Map<Integer, String[]> getmHotSearch() {
		return mHotSearch;
	}

	public void setmHotSearch(Map<Integer, String[]> hotSearch) {
		mHotSearch = hotSearch;
	}

	/** The province code chosen for search; "" for all provinces. */
	public String getCurrentPosition() {
		return prefs.getString(KEY_CURRENT_POSITION, "");
	}

	public String getCurrentPositionName() {
		return prefs.getString(KEY_CURRENT_POSITION_NAME, "");
	}

	public void setCurrentPosition(String provinceCode, String provinceName) {
		// Code and name are written in one edit, so they always change together.
		prefs.edit().putString(KEY_CURRENT_POSITION, provinceCode).putString(KEY_CURRENT_POSITION_NAME, provinceName)
				.apply();
	}

	public List<AreaInfo> getmAppAreaInfo() {
		return mAppAreaInfo;
	}

	public void setmAppAreaInfo(List<AreaInfo> areaInfo) {
		mAppAreaInfo = areaInfo;
	}

	public void setContactsJson(String contactsJson) {
		prefs.edit().putString(KEY_CONTACTS, contactsJson).apply();
	}

	/** The contact list of the last getlianxiren reply; null when none was loaded. */
	public List<ContactsInfo> getmContactsList() {
		String json = prefs.getString(KEY_CONTACTS, null);
		if (json == null) {
			return null;
		}
		List<ContactsInfo> contacts = new ArrayList<ContactsInfo>();
		// Each element becomes a ContactsInfo. If the text is not a JSON array, or an element is
		// not an object, the loop stops and the contacts read so far are returned.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				contacts.add(new ContactsInfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public void setOneContactJson(String username, String json) {
		// The key is the prefix followed by the username, so each contact is kept separately.
		prefs.edit().putString(KEY_CONTACT + username, json).apply();
	}

	public String getOneContactJson(String username) {
		return prefs.getString(KEY_CONTACT + username, null);
	}

	public void setProvinceJson(String provinceJson) {
		prefs.edit().putString(KEY_PROVINCE, provinceJson).apply();
	}

	public String getProvinceJson() {
		return prefs.getString(KEY_PROVINCE, null);
	}

	public void setCarTypeJson(String json) {
		prefs.edit().putString(KEY_CAR_TYPE, json).apply();
	}

	public void setBannerJson(String json) {
		prefs.edit().putString(KEY_BANNER, json).apply();
	}
}
