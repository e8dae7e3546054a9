/*
 * Built from an id and a number or from JSON, and parcelled both ways through
 * QuickSetParcelableUtil. Writing and reading therefore stay matched by that helper rather than by
 * a field order written here.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONObject;

/**
 * One of the shop's phone numbers.
 */
public class PhoneInfo extends BaseModel implements Parcelable {
	private int id;
	private String phone;

	public PhoneInfo(int id, String phone) {
		this.id = id;
		this.phone = phone;
	}

	public PhoneInfo(JSONObject phoneJsonData) {
		// A missing phone stays null, unlike the empty defaults of the other models, and a missing
		// id becomes 0.
		this(phoneJsonData.optInt("id"), phoneJsonData.optString("phone", null));
	}

	public static final Creator<PhoneInfo> CREATOR = new Creator<PhoneInfo>() {
		@Override
		public PhoneInfo createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, PhoneInfo.class);
		}

		@Override
		public PhoneInfo[] newArray(int size) {
			return new PhoneInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Only the number can change; the id stays as built.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
