/*
 * Manages a seller's listings in the app module's shop table. add builds a multipart upload
 * itself: it compresses each image file to JPEG, then calls FormPost and parseResponse. delete,
 * top and getgoodlist go through BaseWeb.request with key and value pairs.
 */
package com.melvebex.weiqipeistockist.api.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.utils.http.FormFile;
import com.melvebex.weiqipeistockist.utils.http.FormPost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsWeb extends BaseWeb {
	public static final String MODULE_NAME = "app";
	public static final String TABLE_BASEINFO = "shop";

	/**
	 * 上架
	 * */

	public static JsonElement add(int userid, String token, String title,
			File... imgs) throws BizFailure, MelveBexException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userid));
		params.put("token", token);
		params.put("title", title);

		List<FormFile> files = new ArrayList<FormFile>();

		if (imgs != null && imgs.length > 0) {
			for (int i = 0; i < imgs.length; i++) {
				final Bitmap img;
				// A file that cannot be opened is skipped with continue, but later files keep
				// their original index in their upload name.
				try (FileInputStream in = new FileInputStream(imgs[i])) {
					img = BitmapFactory.decodeStream(in);
				} catch (IOException e1) {
					e1.printStackTrace();
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If decoding yields null, the stream stays empty and a zero-byte file is still
				// uploaded.
				if (img != null) {
					int options = 100;
					img.compress(Bitmap.CompressFormat.JPEG, options, baos);
					// Quality steps go 100, 100, 90, 80, 70, 60, 50. After the pass at 50, options
					// reaches 40 and the loop stops, so a large image may still be over the limit.
					while (true) {
						// Because of integer division, the loop continues only from 1025 KB
						// upward.
						if ((baos.toByteArray().length / 1024) > 1024) { // 图片大于1M时继续压缩
							baos.reset();// 重置baos即清空baos
							img.compress(Bitmap.CompressFormat.JPEG, options,
									baos);// 按options%质量压缩（50 至 100），把压缩后的数据存放到baos中
							options -= 10;
						} else {
							break;
						}
						if (options == 40)
							break;
					}
				}
				byte[] data = null;
				try {
					data = baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				// Every image goes under the same form field, headpic, named img1.jpg, img2.jpg
				// and so on by its index.
				FormFile tempFile = new FormFile(new ByteArrayInputStream(data),
						"img" + (i + 1) + ".jpg", "headpic",
						"application/octet-stream");
				files.add(tempFile);

			}
		}

		String result = FormPost.post(
				buildRequestUrl(MODULE_NAME, TABLE_BASEINFO, "add"), params,
				files);
		return parseResponse(result);
	}

	/**
	 * 删除
	 * */
	public static JsonElement delete(int userid, String token, int id)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "delete", "userid", userid,
				"token", token, "id", id);
	}

	/**
	 * 置顶
	 * */
	public static JsonElement top(int userid, String token, int id)
			throws BizFailure, MelveBexException {
		return request(MODULE_NAME, TABLE_BASEINFO, "top", "userid", userid,
				"token", token, "id", id);
	}

	/**
	 * 产品列表
	 * */
	public static JsonElement getgoodlist(int userid, String token, int id,
			int pageid) throws BizFailure, MelveBexException {
		// Same endpoint path as ShopWeb.getgoodlist, with the pairs in a different order.
		return request(MODULE_NAME, TABLE_BASEINFO, "getgoodlist", "userid",
				userid, "token", token, "pageid", pageid, "id", id);
	}
}
