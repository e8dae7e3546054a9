/*
 * Holds a path read once, when the class loads, from Environment's external storage directory.
 */
package com.melvebex.weiqipeistockist;

import android.os.Environment;

public class AppConfig {
	/** The root of the external storage, where the new version's apk is downloaded. */
	public static String EXT_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
