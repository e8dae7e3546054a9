/*
 * Crosses screens as a Parcelable list, which the pickers read back under "RESULT". Only imagePath
 * and creatDate are written, in that order, and CREATOR reads them back the same way.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture on the device: its absolute path and when it was added.
 */
public class ImageItem implements Parcelable {
	public String imagePath;
	/**
	 * Not written to the parcel, so an item that crosses screens arrives with false.
	 */
	public boolean isSelected = false;
	public long creatDate;

	public ImageItem() {
	}

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel source) {
			ImageItem item = new ImageItem(source.readString());
			item.creatDate = source.readLong();
			return item;
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imagePath);
		dest.writeLong(creatDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
