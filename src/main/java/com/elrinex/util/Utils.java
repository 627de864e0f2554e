package com.elrinex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The app's preferences, its install id and its JSON requests to the server.
 */
public class Utils {

	private static final String PREFS_NAME = "school";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void removeString(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}

	/**
	 * The id of this install, 32 hex characters, made on the first call and kept in the
	 * preferences.
	 */
	public static synchronized String getUUID(Context context) {
		String uuid = getString(context, "uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			saveString(context, "uuid", uuid);
		}
		return uuid;
	}

	/**
	 * GETs the url and parses the body as a JSON object. Returns null when there is no answer, the
	 * status is not 200 or the body is not JSON.
	 */
	public static JSONObject getJson(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
