/*
 * Performs every HTTP call for the api classes. request posts alternating key and value pairs to a
 * URL built from module, table and method, and parseResponse reads the JSON envelope and returns
 * only its data element. Each entry point checks connectivity before any Post is built and throws
 * BizFailure when offline. Failures are sorted into three kinds: OperationTimeOutException for
 * socket timeouts, BizFailure for server refusals, and MelveBexException for everything else.
 */
package com.melvebex.weiqipeistockist.api.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.OperationTimeOutException;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.NetworkDetection;
import com.melvebex.weiqipeistockist.utils.http.Post;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

@SuppressLint("SimpleDateFormat")
public class BaseWeb {

	private static final String WEB_LOG_TAG = "======= BaseWeb =======";

	private static final String RESPONSE_CODE = "code";

	private static final String RESPONSE_DATA = "data";

	private static final String RESPONSE_MESSAGE = "message";


	 /**
	  * Every URL is this base plus /module/table/method; because it is public and not final,
	  * changing it redirects all later requests.
	  */
	 public static String API_URL =
	 "https://www.app-server.example";
	
	
	protected static JsonElement request(final String module,
			final String table, final String method, final Object... params)
			throws MelveBexException, BizFailure {
		if (!NetworkDetection.isNetworkAvailable(App.getmAppContext())) {
			throw new BizFailure("无法连接到网络，请检查网络配置！","无法连接到网络，请检查网络配置！");
		}

		// Params are read as key, value, key, value, so an odd count means a key without its value
		// and is rejected before any network work.
		int lenght = params.length;
		if (lenght % 2 != 0) {
			throw new IllegalArgumentException(
					"Invalid parameters count: " + lenght);
		}

		Post post = new Post(buildRequestUrl(module, table, method));
		try {
			String response = post.executeIncludeFile(params);
			Log.e("response", response);
			return parseResponse(response);
		}
		catch(SocketTimeoutException e1) {
			Log.e("request", "request exception", e1);
			throw new OperationTimeOutException(e1);
		} 
		catch(BizFailure e1){
			Log.e("request", "other request exception", e1);
			throw e1;
		}
		catch (IOException e1) {
			Log.e("request", "request exception", e1);
			throw new MelveBexException(e1);
		}
		catch(Exception e2){
			Log.e("request", "other request exception", e2);
			throw new MelveBexException(e2);
		}
	}
	

	protected static JsonElement requestWithTokenMaunally(final String module,
			final String table, final String method, String accessToken,
			final Object... params) throws MelveBexException, BizFailure {
		if (!NetworkDetection.isNetworkAvailable(App.getmAppContext())) {
			throw new BizFailure("无法连接到网络，请检查网络配置！","无法连接到网络，请检查网络配置！");
		}
		int lenght = params.length;
		if (lenght % 2 != 0) {
			throw new IllegalArgumentException(
					"Invalid parameters count: " + lenght);
		}
		Post post = new Post(buildRequestUrl(module, table, method));
		Log.d("start city server url", buildRequestUrl(module, table, method));
		// The token is appended to the Post before execute, so callers pass it separately and not
		// inside params.
		post.append("token", accessToken);
		try {
			String response = post.execute(params);
			Log.e("response", response);
			return parseResponse(response);
		}
		catch(SocketTimeoutException e1) {
			throw new OperationTimeOutException(e1);
		} catch(BizFailure e1){
			throw e1;
		} catch (IOException e1) {
			Log.e("request", "request exception", e1);
			throw new MelveBexException(e1);
		}
		catch(Exception e2){
			Log.e("request", "other request exception", e2);
			throw new MelveBexException(e2);
		}
	}

	public static InputStream download(final String module, final String table,
			final String method, final Object... params)
			throws MelveBexException, BizFailure {
		if (!NetworkDetection.isNetworkAvailable(App.getmAppContext())) {
			throw new BizFailure("无法连接到网络，请检查网络配置！","无法连接到网络，请检查网络配置！");
		}
		Post post = new Post(buildRequestUrl(module, table, method));
		Log.d("start city server url", buildRequestUrl(module, table, method));
		try {
			return post.download(params);
		} catch (IOException e1) {
			Log.e("request", "request exception", e1);
			throw new MelveBexException(e1);
		} catch (RuntimeException e2) {
			Log.e("request", "request exception", e2);
			throw new BizFailure(e2.getMessage());

		} catch (Exception e) {
			Log.e("request", "other request exception", e);
			throw new MelveBexException(e);
		}
	}

	protected static String buildRequestUrl(final String module,
			final String table, final String method) {
		// For example, module app, table order and method index give API_URL followed by
		// /app/order/index.
		final String url = String.format("/%s/%s/%s", module, table, method);
		Log.e(WEB_LOG_TAG, API_URL + url);
		return API_URL + url;
	}

	protected static JsonElement parseResponse(String response)
			throws MelveBexException, BizFailure {
		try {
			JsonParser parser = new JsonParser();
			// Expects an object with an int code; code 1 returns the data member, which Gson gives
			// as null when it is absent.
			JsonObject jsonObject = parser.parse(response).getAsJsonObject();
			int code = jsonObject.get(RESPONSE_CODE).getAsInt();
			if (code == 1) {
				return jsonObject.get(RESPONSE_DATA);
			} else {
				String message = jsonObject.get(RESPONSE_MESSAGE).getAsString();
				Log.e(WEB_LOG_TAG, "code is :" + code + ",message is :"
						+ message);
				// Codes 1103 and 1126 also broadcast the logoutStockist action before the
				// BizFailure is thrown.
				if(code == 1103 || code == 1126){
					Intent intent = new Intent();
	        		intent.setAction("logoutStockist");
	        		App.getmAppContext().sendBroadcast(intent);
				}
				throw new BizFailure(message, String.valueOf(code));
			}
		} 
		catch (Exception e) {
			Log.e("parseResponse", "parseResponse exception", e);
			// A missing code or message field makes get return null, and the NullPointerException
			// that follows is rethrown as a plain RuntimeException. The BizFailure thrown above is
			// caught here too, so the instanceof check lets it pass unchanged. Malformed or
			// non-object JSON becomes MelveBexException.
			if(e instanceof NullPointerException){
				throw new RuntimeException(e);
			}
			if(e instanceof BizFailure){
				throw (BizFailure)e;
			}
			else{
				throw new MelveBexException(e);
			}
		}
	}

}
