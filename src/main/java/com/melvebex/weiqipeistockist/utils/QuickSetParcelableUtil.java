package com.melvebex.weiqipeistockist.utils;

import android.os.Parcel;

import com.google.gson.Gson;

/**
 * Writes a model with all its fields (nested models and lists included) into a Parcel, and reads
 * it back by class. Static fields such as CREATOR are left out.
 */
public class QuickSetParcelableUtil {
	private static final Gson GSON = new Gson();

	public static void write(Parcel dest, Object object) {
		dest.writeString(GSON.toJson(object));
	}

	public static <T> T read(Parcel source, Class<T> cls) {
		return GSON.fromJson(source.readString(), cls);
	}
}
