/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: the form POST that
 * view.CallDialog sends, done for real with Apache HttpClient 4 on a background thread, its callback
 * answered on the main thread.
 */
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text values only; afinal's class also takes files and streams.
 */
public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
