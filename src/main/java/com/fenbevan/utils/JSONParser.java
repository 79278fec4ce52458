/*
 * Sends a form-encoded POST or a query-string GET built from name/value pairs, reads the whole
 * response body as UTF-8 text and parses the span from its first '{' to its last '}' as a
 * JSONObject. Any failure along the way, including a non-JSON body, is logged and turns into a
 * null result. One DefaultHttpClient from the constructor serves POST calls, while each GET
 * creates a new client. The request, response and entity objects are instance fields rewritten on
 * every call, so calls made concurrently on one instance share them.
 */
package com.fenbevan.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONParser {
	static InputStream is;
	static JSONObject jObj;
	static String json = "";
	boolean printlog = false;
	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	private HttpGet httpGet;
	private HttpResponse httpResponse;
	private HttpEntity httpEntity;

	public JSONParser() {
		httpClient = new DefaultHttpClient();
	}

	/**
	 * The method string is matched case-insensitively. Any value other than POST or GET leaves the
	 * stream null, so building the reader throws and the call returns null.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		InputStream is = null;
		JSONObject jObj;
		String json = "";

		try {
			if (method.equalsIgnoreCase("POST")) {
				httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				Log.e("makeHttpRequest", "URL   :  " + url);
				Log.e("makeHttpRequest", "Values:  " + params);

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} else if (method.equalsIgnoreCase("GET")) {
				// request method is GET
				httpClient = new DefaultHttpClient();
				// For example, [(id,5),(lang,en)] becomes "id=5&lang=en", and the URL gets
				// "?id=5&lang=en" appended. An empty list still appends a bare "?".
				String paramString = URLEncodedUtils.format(params, "UTF-8");
				url += "?" + paramString;
				httpGet = new HttpGet(url);

				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			}
			Log.v("Req", "-----req (--" + url + "--): " + params.toString());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so each line gets "\n" again and the text
				// keeps its line structure.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			// For a body such as callback({"x":1}); the span becomes {"x":1}. With no '{' the
			// index is -1, substring throws, and null is returned.
			int a = sb.indexOf("{");
			int b = sb.lastIndexOf("}");
			// try parse the string to a JSON object
			json = sb.substring(a, b + 1);
			jObj = new JSONObject(json);
			Log.v("Res", "-----res: " + jObj.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs after the explicit close above as well, so the stream is closed twice on
			// success. Failures during that close are only printed.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return jObj;

	}
}
