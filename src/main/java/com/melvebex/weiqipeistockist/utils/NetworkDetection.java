/*
 * Answers connectivity questions through ConnectivityManager: whether the active, Wi-Fi or mobile
 * network is available, and the type of the active network. Each method treats a missing service
 * or a missing NetworkInfo as not available.
 */
package com.melvebex.weiqipeistockist.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetection {
	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvalidable = false;
		
		// Goes through the application context, so an Activity, Service or any other Context works
		// as the argument.
		ConnectivityManager con = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo activeNetwork = con.getActiveNetworkInfo();
			// isAvailable means connectivity is possible, not that the network is connected, so
			// this can return true before a connection is up.
			if(activeNetwork != null && activeNetwork.isAvailable()) {
				isNetworkAvalidable = true;
			}
		}
		
		return isNetworkAvalidable;
	}

	public static boolean isWifiAvailable(Context context) {
		boolean isWifiAvailable = false;

		ConnectivityManager con = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con != null) {
			NetworkInfo activeNetwork = con
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				isWifiAvailable = true;
			}
		}

		return isWifiAvailable;
	}

	public static boolean isMobileAvailable(Context context) {
		boolean isMobileAvailable = false;

		ConnectivityManager con = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con != null) {
			NetworkInfo activeNetwork = con
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				isMobileAvailable = true;
			}
		}

		return isMobileAvailable;
	}
	
	public static int getConnectionType(Context context) {
		// Stays -1 unless an available active network exists; otherwise it becomes a
		// ConnectivityManager type such as TYPE_WIFI or TYPE_MOBILE.
		int connectionType = -1;

		ConnectivityManager con = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo activeNetwork = con.getActiveNetworkInfo();
			if(activeNetwork != null && activeNetwork.isAvailable()) {
				connectionType = activeNetwork.getType();
			}
		}
		
		return connectionType;
	}
}
