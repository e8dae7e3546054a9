package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import org.json.JSONObject;

/**
 * A voucher of the shop: money off, its condition (description), expiry and the count given.
 */
public class VoucherInfo extends BaseModel implements Parcelable {
	private int id;
	private double money;
	private String title;
	private String description;
	private String expire;
	private int num;
	private String type;

	public VoucherInfo(JSONObject voucherJsonData) {
		id = voucherJsonData.optInt("id");
		money = voucherJsonData.optDouble("money", 0);
		title = voucherJsonData.optString("title", "");
		description = voucherJsonData.optString("description", "");
		expire = voucherJsonData.optString("expire", "");
		num = voucherJsonData.optInt("num");
		type = voucherJsonData.optString("type", "");
	}

	public static final Creator<VoucherInfo> CREATOR = new Creator<VoucherInfo>() {
		@Override
		public VoucherInfo createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, VoucherInfo.class);
		}

		@Override
		public VoucherInfo[] newArray(int size) {
			return new VoucherInfo[size];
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

	public double getMoney() {
		return money;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getExpire() {
		return expire;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}
}
