/*
 * Sends HTTP GET and POST requests through a shared, statically built Apache HttpClient and
 * returns response bodies as byte arrays. The static initializer builds two clients with
 * thread-safe pooled connection managers that differ only in timeouts. Every request method except
 * download goes through execute, which asks for gzip, may report timing and status to AxisTracker,
 * and passes the response to readResponse. readResponse rejects any non-2xx status with
 * UnsuccessfulRestCall after draining the body, and inflates gzip bodies. An IOException inside
 * execute is logged and becomes a null return.
 */
package com.dortedex.axismerchantsdk.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RestClient {

    private static final String TAG = RestClient.class.getName();
    /**
     * Client with a 10 s connect timeout and a 30 s read timeout; every request method in this
     * class sends through it.
     */
    private static DefaultHttpClient defaultClient;
    /**
     * Client built the same way but with a 5 s connect timeout and a 10 s read timeout.
     */
    private static DefaultHttpClient quickClient;

    static {
        // Runs once at class load, so both clients exist before any static request method is
        // called; calling initClients again replaces both clients.
        initClients();
    }

    /**
     * Registers https on port 443 with browser-compatible hostname checks and plain http on port
     * 80; the thread-safe connection manager lets one static client serve many threads.
     */
    private static DefaultHttpClient createHttpClient(HttpParams params) {
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
        ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", ssl, 443));
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager tscm = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(tscm, params);
    }

    public static void initClients() {
        AxisLogger.logDebug(TAG, "Default http client");
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Values are milliseconds: 10 * 1000 gives 10 s to connect and 30 s of waiting for data.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        defaultClient = createHttpClient(params);

        params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        quickClient = createHttpClient(params);
    }

    /**
     * Copies each header entry onto the request, and null headers means none are added. Returns
     * the body, or null if execute caught an IOException.
     */
    public static byte[] get(String url, Map<String, String> headers, boolean track) {
        HttpGet call = new HttpGet(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                call.setHeader(entry.getKey(), entry.getValue());
            }
        }
        return execute(call, track);
    }

    /**
     * The query string is appended to url as is, so url should not already hold a '?' part; for
     * example the value "a b" is sent as a+b. The checked encoding exception is rethrown
     * unchecked.
     */
    public static byte[] getWithQuery(String url, Map<String, String> headers, Map<String, String> query, boolean track) {
        try {
            AxisLogger.logVerbose(TAG, "Appending query parameters: " + query.toString());
            return get(url + buildQueryString(query), headers, track);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] readResponse(HttpRequestBase call, HttpResponse response) throws IOException {

        try {
            if (!isSuccessful(response)) {
                // Draining the entity before throwing lets the pooled connection be reused.
                consumeEntity(response);
                throw new UnsuccessfulRestCall(call, response);
            }
            Header header = response.getEntity().getContentEncoding();
            // Only the exact value "gzip" takes this path; any other encoding is returned raw.
            if (header != null && header.getValue().equals("gzip")) {
                AxisLogger.logDebug(TAG, "GZIP Header Present");

                GZIPInputStream in = new GZIPInputStream(response.getEntity().getContent());
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    // Reads up to 1024 inflated bytes per pass until read returns -1 at end of
                    // stream.
                    while (true) {
                        int read = in.read(buffer);
                        if (read < 0) {
                            break;
                        } else {
                            os.write(buffer, 0, read);
                        }
                    }
                    return os.toByteArray();
                } finally {
                    AxisLogger.logDebug(TAG, "CLOSING GZIP STREAM");
                    in.close();
                }
            }
            else
                return EntityUtils.toByteArray(response.getEntity());
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
        catch (ClientProtocolException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] execute(HttpRequestBase call, boolean track) {
        AxisLogger.logVerbose(TAG, "Executing " + call.getMethod() + " " + call.getURI());
        try {
            // Lets the server compress the reply; readResponse undoes it when Content-Encoding
            // says gzip.
            call.setHeader("Accept-Encoding", "gzip");
            ApiTracker apiTracker = new ApiTracker();
            // The start time is taken even when track is false, but it is only reported when track
            // is true.
            apiTracker.setPageLoadStart(System.currentTimeMillis());
            HttpResponse response = defaultClient.execute(call);
            // Tracking happens only once a response arrives, so a call that fails with an
            // IOException is never reported.
            if (track) {
                apiTracker.setPageLoadEnd(System.currentTimeMillis());
                apiTracker.setLoadTime(apiTracker.getLoadTime() + "");
                apiTracker.setStatusCode(response.getStatusLine().getStatusCode());
                apiTracker.setUrl(call.getURI().getHost() + call.getURI().getPath());
                AxisTracker.getInstance().trackApiCall(apiTracker);
            }
            // UnsuccessfulRestCall is unchecked and not caught below, so it reaches the caller.
            return readResponse(call, response);
        }
        catch (IOException e) {

            AxisLogger.logException(TAG, "Execution of network call failed.", e);
            return null;
        }
    }

    /**
     * Only 200 to 299 counts as success; a 304 or a redirect status is treated as a failure here.
     */
    private static boolean isSuccessful(HttpResponse response) {
        int code = response.getStatusLine().getStatusCode();
        return code >= 200 && code < 300;
    }

    /**
     * A response without an entity has nothing to release, so it is skipped.
     */
    private static void consumeEntity(HttpResponse response) throws IOException {
        if (response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
    }

    /**
     * Gzips the UTF-8 body and labels it with Content-Encoding. The response body is discarded,
     * but a non-2xx status still throws UnsuccessfulRestCall.
     */
    public static void postGzip(String url, String postBody, boolean track) throws IOException {
        HttpPost call = new HttpPost(url);
        call.setHeader("Content-Encoding", "gzip");
        byte[] postBytes = gzip(postBody.getBytes("UTF-8"));
        ByteArrayEntity postEntity = new ByteArrayEntity(postBytes);
        call.setEntity(postEntity);
        execute(call, track);
    }

    /**
     * Applies the headers, then sends the body as uncompressed UTF-8 bytes and returns the
     * response body from execute.
     */
    public static byte[] post(String url, String postBody, HashMap<String, String> headers, boolean track) throws IOException {
        HttpPost call = new HttpPost(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                call.setHeader(header.getKey(), header.getValue());
            }
        }
        byte[] postBytes = postBody.getBytes("UTF-8");
        ByteArrayEntity postEntity = new ByteArrayEntity(postBytes);
        call.setEntity(postEntity);
        return execute(call, track);
    }

    public static byte[] gzip(byte[] data) {
        try {
            // The buffer is presized to the input length.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            bos.close();
            gos.close();
            AxisLogger.logDebug(TAG, "Gzipping complete");
            return bos.toByteArray();
        }
        catch (IOException e) {
            AxisLogger.logException(TAG, "Could not gzip", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Bypasses execute, so there is no gzip request header and no tracking, and an IOException
     * reaches the caller. headers must be non-null. A 200 returns the body, a 304 returns null,
     * and any other status is logged and returns null.
     */
    public static byte[] download(String url, Map<String, String> headers) throws IOException {
        HttpGet call = new HttpGet();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            call.setHeader(header.getKey(), header.getValue());
        }
        call.setURI(URI.create(url));
        HttpResponse response = defaultClient.execute(call);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return readResponse(call, response);
        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
            consumeEntity(response);
            return null;
        } else {
            AxisLogger.logError(TAG, "Error While Downloading. Response Code:  " + response.getStatusLine().getStatusCode());
            consumeEntity(response);
            return null;
        }
    }

    public static class UnsuccessfulRestCall extends RuntimeException {


        private final HttpResponse response;
        private final HttpRequestBase request;

        public UnsuccessfulRestCall(HttpRequestBase request, HttpResponse response) {
            super(request.getURI() + " returned " + response.getStatusLine().getStatusCode());
            this.response = response;
            this.request = request;
        }
    }

    /**
     * An empty map gives "". Each entry adds key=value&, with the value URL-encoded as UTF-8, a
     * null value written as empty, and the key left unencoded; {"a":"x y"} gives "?a=x+y&".
     */
    public static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params.size() > 0)
            builder.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=");
            if (entry.getValue() == null)
                builder.append("");
            else
                builder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            builder.append("&");
        }
        return builder.toString();
    }
}
