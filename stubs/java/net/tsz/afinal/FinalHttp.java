/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: the form POST that
 * view.CallDialog sends, done for real with Apache HttpClient 4 on a background thread, its callback
 * answered on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinalHttp {
	private int timeout = 30000;
	private int retryCount = 3;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		// Starts a new thread and a new HttpClient for every call and shuts the client down
		// afterwards, whereas afinal runs requests on a shared thread pool with one client kept by
		// its FinalHttp instance.
		new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
				HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
				client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false));
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
						form.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					HttpResponse response = client.execute(post);
					final int status = response.getStatusLine().getStatusCode();
					final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					main.post(new Runnable() {
						public void run() {
							if (status == 200) {
								callBack.onSuccess(body);
							} else {
								callBack.onFailure(null, status, body);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
