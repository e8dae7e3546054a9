/*
 * getHelper makes a new instance on every call, bound to the application context.
 * getImagesBucketList runs one MediaStore query over external images and files each row as an
 * ImageItem in the ImageBucket of its bucket id.
 */
package com.melvebex.weiqipeistockist.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures from MediaStore, grouped by album (bucket).
 */
public class AlbumHelper {
	private final Context context;

	private AlbumHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AlbumHelper getHelper(Context context) {
		return new AlbumHelper(context);
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Keeps insertion order: rows from buckets A, B, A give A with 2 items, then B with 1.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
		// Columns are read back by index 0 to 3, so the order of this array must stay.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, null);
		// A null cursor ends the loop at once and yields an empty list.
		while (cursor != null && cursor.moveToNext()) {
			String bucketId = cursor.getString(0);
			ImageBucket bucket = buckets.get(bucketId);
			if (bucket == null) {
				bucket = new ImageBucket();
				// A missing album name becomes an empty string.
				bucket.bucketName = cursor.getString(1) == null ? "" : cursor.getString(1);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(bucketId, bucket);
			}
			ImageItem item = new ImageItem(cursor.getString(2));
			item.creatDate = cursor.getLong(3);
			bucket.imageList.add(item);
			// count is refreshed on every row, so it always equals the list size.
			bucket.count = bucket.imageList.size();
		}
		if (cursor != null) {
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
