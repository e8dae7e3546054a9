/*
 * Builds POST requests for Request. Parameters go into a URL-encoded form body for the shared
 * Apache HttpClient, or into a multipart body for commons-httpclient in which File values become
 * file parts. Both builders read their varargs as alternating name and value pairs. downloadFile
 * sends the collected form and streams a 200 response body into a file.
 */
package com.melvebex.weiqipeistockist.utils.http;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class Post extends Request {
    private static final int BUFFER_SIZE = 4096;

    public Post() {
	super();
	// Never null in Post, so executeObject always sets a form entity, even an empty one.
	httpParams = new ArrayList<NameValuePair>();
    }

    public Post(String Url) {
	super(Url);
	httpParams = new ArrayList<NameValuePair>();
    }

    /**
     * The value must not be null, since its class is inspected. Arrays and collections are sent as
     * JSONHelper.toJSON text; other values are concatenated to a string, e.g. append("page", 2)
     * sends "2".
     */
    public void append(String name, Object value) {
	Log.d("request param", name + "：" + String.valueOf(value));
	if (JSONHelper.isArray(value.getClass())
		|| JSONHelper.isCollection(value.getClass())) {
	    httpParams.add(new BasicNameValuePair(name, JSONHelper
		    .toJSON(value)));
	} else {
	    httpParams.add(new BasicNameValuePair(name, value + ""));
	}
    }

    /**
     * Pairs are appended to any parameters added earlier through append. For ("a", 1, "b", 2) it
     * adds a=1 and b=2, and a trailing name with no value is dropped.
     */
    protected HttpRequestBase executeObject(Object... params) {
	HttpPost httpPost = new HttpPost(url);
	try {
	    if (httpParams != null) {
		String paramName = null;
		for (Object param : params) {
		    if (paramName == null) {
			paramName = param.toString();
		    } else {
			this.append(paramName, param);
			paramName = null;
		    }
		}

		// Encodes the whole list as an application/x-www-form-urlencoded body in UTF-8.
		HttpEntity entity = new UrlEncodedFormEntity(httpParams,
			"UTF-8");
		httpPost.setEntity(entity);
	    }
	} catch (UnsupportedEncodingException e) {
	    throw new RuntimeException(e);
	}
	return httpPost;
    }

    protected PostMethod executeObjectIncludeFile(Object... params) {
	PostMethod postMethod = new PostMethod(url);
	try {
	    List<Part> part = new ArrayList<Part>();
	    String paramName = null;
	    for (Object param : params) {
		if (paramName == null) {
		    paramName = param.toString();
		} else {
		    // File values become file parts; anything else is sent as its toString in a UTF-8
		    // string part. Parts keep argument order.
		    if (param instanceof File) {
			FilePart fp = new FilePart(paramName, (File) param);
			Log.e(TAG, "File:paramName--->" + paramName
				+ "      param--->" + param);
			part.add(fp);
		    } else {
			StringPart stringPart = new StringPart(paramName,
				param.toString(), "UTF-8");
			Log.e(TAG, "String:paramName--->" + paramName
				+ "      param--->" + param);
			part.add(stringPart);
		    }
		    paramName = null;
		}
	    }
	    // Copied into an array because MultipartRequestEntity takes Part[].
	    Part[] parts = new Part[part.size()];
	    for (int i = 0; i < part.size(); i++) {
		parts[i] = part.get(i);
	    }
	    MultipartRequestEntity mre = new MultipartRequestEntity(parts,
		    postMethod.getParams());
	    postMethod.setRequestEntity(mre);
	} catch (Exception e) {
	    e.printStackTrace();
	    // A file that cannot be read fails the request, rather than sending it without a body.
	    throw new RuntimeException(e);
	}
	return postMethod;
    }

    public void downloadFile(File file) throws IOException {
	// Built with no arguments, so only parameters appended beforehand are sent; the list is
	// cleared once the entity holds them.
	HttpRequestBase http = executeObject();
	Log.d("REQUEST: ", http.getURI().toString());
	if (httpParams != null)
	    httpParams.clear();
	HttpResponse httpResp = httpClient.execute(http);
	HttpEntity entity = null;
	int code = httpResp.getStatusLine().getStatusCode();
	// Any other status returns without touching the file.
	if (200 == code) {
	    entity = httpResp.getEntity();
	    if (entity != null) {
		if (file.exists() && file.isFile()) {
		    file.delete();
		}
		InputStream inputStream = null;
		FileOutputStream fos = null;
		FlushedInputStream flushed = null;
		boolean flushedInput = false;
		// Opened before the try, so the finally block always has a stream to close once the
		// response is being read.
		fos = new FileOutputStream(file);
		try {
		    inputStream = entity.getContent();
		    byte[] buf = new byte[BUFFER_SIZE];
		    int len = -1;
		    while ((len = inputStream.read(buf)) != -1) {
			fos.write(buf, 0, len);
		    }
		    fos.flush();
		} finally {
		    fos.close();
		    if (inputStream != null) {
			inputStream.close();
			// Consuming the entity frees the underlying connection for reuse.
			entity.consumeContent();
		    }
		    if (flushedInput) {
			flushed.close();
		    }
		}
	    }
	}
    }

    /**
     * Parameters still in the list are sent with the next request to the new URL.
     */
    public void setUrl(String url) {
	this.url = url;
    }

}
