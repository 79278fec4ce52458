package com.fenbevan.utils;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	/**
	 * Sends a GET to the url as given (the caller has already put the query on it) and returns
	 * the response body, or null when the request fails or the server answers with an HTTP error.
	 * The context is not needed for the request; the callers pass their activity.
	 */
	public static String executeGet(Context context, String url) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			Log.v("executeGet", "-----req: " + url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			String body = httpResponse.getEntity() == null ? ""
					: EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (code < 200 || code >= 300) {
				Log.e("executeGet", "-----HTTP " + code + " for " + url);
				return null;
			}
			Log.v("executeGet", "-----res: " + body);
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
