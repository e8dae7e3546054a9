package com.melvebex.weiqipeistockist.utils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	public interface IDownloadCallback {
		void onProgress(long currentSize, long totalSize);
	}

	/** Downloads url into target, reporting the bytes read so far against the reply's length. */
	public static void downloadFile(String url, File target, IDownloadCallback callback) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: HTTP " + connection.getResponseCode());
			}
			long total = connection.getContentLength();
			long current = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					if (callback != null) {
						callback.onProgress(current, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
