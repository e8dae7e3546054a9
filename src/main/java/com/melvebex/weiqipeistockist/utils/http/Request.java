/*
 * Base for HTTP requests to one URL. execute sends the subclass's HttpRequestBase through this
 * instance's client and returns the body as UTF-8 text. download returns the body as a stream, and
 * executeIncludeFile sends the subclass's multipart PostMethod through a new commons-httpclient
 * client. Subclasses supply the request builders, append and setUrl. Parameters appended before a
 * call are sent with that call and then cleared, so they do not carry over to the next.
 */
package com.melvebex.weiqipeistockist.utils.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public abstract class Request {
    protected static final String TAG = "HttpRequest";
    protected static final String clientType = "android";
    /**
     * Every Request instance builds its own client with its own connection manager; instances
     * share no connections.
     */
    protected HttpClient httpClient = HttpClientBuilder.getHttpClient();
    protected String url;
    /**
     * Filled by append or by the builders and cleared after each execute or download, so it holds
     * only the next call's parameters.
     */
    protected List<NameValuePair> httpParams;

    public Request() {
    }

    public Request(String url) {
        this();
        this.url = url;
    }

    public String executeIncludeFile(Object... params) throws IOException {
        // Only an empty URL is rejected here; a null URL passes this check.
        if ("".equals(url)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        PostMethod http = executeObjectIncludeFile(params);
        org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
        // A 50-second connect timeout set for this client only; HttpClientBuilder's timeouts do
        // not apply to the multipart path.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
        int status = client.executeMethod(http);
        // A 400 reply's body is returned to the caller like a 200 one. Any other status, e.g. 500,
        // logs the body and throws IOException.
        if (200 != status  && 400!=status) {
            Log.e("status is not 200", http.getResponseBodyAsString());
            throw new IOException("Http status: " + status);
        }
        String result = http.getResponseBodyAsString();
        // The connection is released only after the body has been read as a string.
        http.releaseConnection();
        return result;
    }

    public String execute(Object... params) throws IOException {
        if ("".equals(url)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        HttpRequestBase http = this.executeObject(params);
        // Cleared after the entity was built from the list, so the encoded body is still sent but
        // the next call starts with no parameters.
        if (httpParams != null)
            httpParams.clear();
        HttpResponse httpResp = httpClient.execute(http);
        int code = httpResp.getStatusLine().getStatusCode();
        if (200 != code  && 400!=code) {
            Log.e("status is not 200", EntityUtils.toString(httpResp.getEntity(), "UTF-8"));
            throw new IOException("Http status: " + code);
        }
        // Same 200/400 rule as executeIncludeFile; the body is decoded as UTF-8.
        return EntityUtils.toString(httpResp.getEntity(), "UTF-8");
    }

    public InputStream download(Object... params) throws IOException {
        if ("".equals(url)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        HttpRequestBase http = this.executeObject(params);
        if (httpParams != null)
            httpParams.clear();
        HttpResponse httpResp = httpClient.execute(http);
        int code = httpResp.getStatusLine().getStatusCode();
        // Download accepts only 200. A JSON content type is treated as an error reply and not as
        // file data.
        // A reply that is not the file is read to its end first, which frees the connection.
        if (200 != code) {
            EntityUtils.consume(httpResp.getEntity());
            throw new IOException("Http status: " + code);
        }
        HttpEntity entity = httpResp.getEntity();
        Log.d("request download", entity.getContentType().getValue());
        if (entity.getContentType().getValue().contains("application/json")) {
            EntityUtils.consume(entity);
            throw new RuntimeException("it is error code");
        }
        // The caller owns the returned stream and must close it to free the connection.
        return httpResp.getEntity().getContent();
    }

    public String getUrl() {
        return url;
    }

    public abstract void setUrl(String url);

    public abstract void append(String key, Object value);

    protected abstract HttpRequestBase executeObject(Object... params);

    protected abstract PostMethod executeObjectIncludeFile(Object... params);

    public static class HttpClientBuilder {
        private static final String CHARSET = "UTF-8";

        /**
         * Each call builds a fresh client and connection manager.
         */
        public static HttpClient getHttpClient() {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // Makes the client send Expect: 100-continue before request bodies.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams
                    .setUserAgent(
                            params,
                            "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            // Waits at most 10 s for a pooled connection, 10 s to connect and 15 s between reads.
            ConnManagerParams.setTimeout(params, 10000);
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            SchemeRegistry schReg = new SchemeRegistry();
            // Plain HTTP on port 80 and HTTPS on port 443 with the default SSL socket factory.
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            // ThreadSafeClientConnManager lets the one client serve requests from several threads
            // at once.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                    params, schReg);
            return new DefaultHttpClient(conMgr, params);
        }

    }

}
