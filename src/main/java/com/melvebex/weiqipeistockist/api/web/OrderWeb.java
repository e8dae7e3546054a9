/*
 * Wraps the order actions of the app module's order table. Most methods forward key and value
 * pairs to BaseWeb.request. add instead compresses a Bitmap into a JPEG, posts it as multipart
 * form data through FormPost, and reads the reply with parseResponse. Optional parameters are
 * handled by choosing between two request calls rather than sending a sentinel. fahuo assembles
 * its own variable-length parameter array.
 */
package com.melvebex.weiqipeistockist.api.web;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.OperationTimeOutException;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.http.FormFile;
import com.melvebex.weiqipeistockist.utils.http.FormPost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderWeb extends BaseWeb{
	public static final String MODULE_NAME = "app";
	public static final String TABLE_BASEINFO = "order";
	
	/**
	 * 派单
	 * */
	public static JsonElement add(int userid, String token, String title,
			String money, String customid, Bitmap img) throws BizFailure,
			MelveBexException, OperationTimeOutException {
		final String url = buildRequestUrl(MODULE_NAME, TABLE_BASEINFO,
				"add");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null img leaves the stream empty, so an empty img.jpg part is still sent.
		if (img != null) {
			int options = 100;
			img.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Quality goes 100, 100, 90 and so on down to 10. After that pass options reaches 0
			// and the loop stops whatever the size.
			while (true) {
				// Because of integer division, the loop continues only once the image reaches 101
				// KB.
				if ((baos.toByteArray().length / 1024) > 100) { // 图片大于100K时继续压缩
					baos.reset();// 重置baos即清空baos
					img.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				} else {
					break;
				}
				if (options == 0)
					break;
			}
		}
		byte[] data = null;
		try {
			data = baos.toByteArray();
		}
		catch(Exception e){};
		// The file part uses form field img with name img.jpg, while the five text fields go in a
		// separate map.
		FormFile tempFile = new FormFile(new ByteArrayInputStream(data),
				"img.jpg", "img", "application/octet-stream");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userid", String.valueOf(userid));
		param.put("token", token);
		param.put("title", title);
		param.put("money", money);
		param.put("customid", customid);
		String result = FormPost.post(url, param, tempFile);
		return parseResponse(result);

	}

	/**
	 * 订单列表
	 * */
	public static JsonElement index(int userid, String token, String status,
			int pageid) throws BizFailure, MelveBexException {
		// A null status leaves out the status pair instead of sending it empty.
		return (status == null) ? request(MODULE_NAME, TABLE_BASEINFO, "index",
				"userid", userid, "token", token, "pageid", pageid):
				request(MODULE_NAME, TABLE_BASEINFO, "index",
						"userid", userid, "token", token,"status",status, "pageid", pageid);
	}

	/**
	 * 订单详情
	 * */
	public static JsonElement show(int userid, String token, String orderid)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "show", "userid", userid,
				"token", token, "orderid", orderid);

	}

	/**
	 * 申请发货（多物流）
	 * */
	public static JsonElement fahuo(int userid, String token, String orderid,HashMap<String, String> daijinquan,String kuaidi,String kuaidi_num)
			throws BizFailure, MelveBexException {
		// Builds the params array by hand because the number of pairs taken from daijinquan
		// varies.
		Object[] objects;
		int num;
		if (daijinquan == null) {
			num = 10;
		}
		else {
			// Ten slots hold the five fixed pairs, and each map entry adds a key and a value. For
			// example, two entries give 14 slots: the entries fill slots 0 to 3 and userid starts
			// at slot 4.
			num = daijinquan.size() * 2 + 10;
		}
		objects = new Object[num];
		// daijinquan
		if (daijinquan != null && daijinquan.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = daijinquan.entrySet()
					.iterator();
			int i = 0;
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				objects[i] = key;
				objects[i + 1] = val;
				i = i + 2;
			}
		}
		// request
		objects[num - 10] = "userid";
		objects[num - 9] = String.valueOf(userid);
		objects[num - 8] = "token";
		objects[num - 7] = token;
		objects[num - 6] = "orderid";
		objects[num - 5] = String.valueOf(orderid);
		objects[num - 4] = "kuaidi";
		objects[num - 3] = kuaidi;
		objects[num - 2] = "kuaidi_num";
		objects[num - 1] = kuaidi_num;
		return request(MODULE_NAME, TABLE_BASEINFO, "fahuo", objects);
	}

	/**
	 * 退款撤销
	 * */
	public static JsonElement tuikuan(int userid, String token, String orderid,
			String type) throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "tuikuan", "userid", userid,
				"token", token, "orderid", orderid, "type", type);
	}

	/**
	 * 领取完成
	 * */
	public static JsonElement setstatus(int userid, String token, String orderid)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "setstatus", "userid",
				userid, "token", token, "orderid", orderid);

	}

	/**
	 * 派单人举报
	 * */
	public static JsonElement jubao(int userid, String token, String orderid,
			String content) throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "jubao", "userid", userid,
				"token", token, "orderid", orderid, "content", content);
	}

	/**
	 * 结算（商家）
	 * */
	public static JsonElement jiesuan(int userid, String token, int isend)
			throws BizFailure, MelveBexException {
		// An isend of -1 leaves the isend pair out; any other value is sent.
		return (isend == -1) ? request(MODULE_NAME, TABLE_BASEINFO, "jiesuan",
				"userid", userid, "token", token):
				request(MODULE_NAME, TABLE_BASEINFO, "jiesuan",
						"userid", userid, "token", token,"isend", isend);
	}

	/**
	 * 统计
	 * */
	public static JsonElement tongji(int userid, String token)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "tongji", "userid", userid,
				"token", token);
	}

	/**
	 * 订单统计
	 * */
	public static JsonElement count(int userid, String token) throws BizFailure,
			MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "count", "userid", userid,
				"token", token);
	}

	/**
	 * 修改物流
	 * */
	public static JsonElement updateexpress(int userid, String token,
			String express, String express_num, String orderid)
			throws BizFailure, MelveBexException {
		// Here the logistics keys are express and express_num, unlike kuaidi and kuaidi_num in
		// fahuo.
		return request(MODULE_NAME, TABLE_BASEINFO, "updateexpress", "userid",
				userid, "token", token, "express", express, "express_num",
				express_num, "orderid", orderid);
	}
	
	/**
	 * 删除
	 * */
	public static JsonElement delete(int userid, String token, String orderid)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "delete", "userid",
				userid, "token", token, "orderid", orderid);
	}
}
