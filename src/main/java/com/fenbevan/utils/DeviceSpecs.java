package com.fenbevan.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSpecs {

	/**
	 * The device's details for the login request: "deviceid" (the Android id), "devicename"
	 * (maker and model), "mac" (the Wi-Fi MAC address) and "extras" (the Android version).
	 * A key is left out when the device gives no value for it.
	 */
	public JSONObject getDetails(Context context) {
		JSONObject obj = new JSONObject();
		try {
			String deviceid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (deviceid != null && deviceid.length() != 0) {
				obj.put("deviceid", deviceid);
			}
			obj.put("devicename", Build.MANUFACTURER + " " + Build.MODEL);
			String mac = getMacAddress(context);
			if (mac != null && mac.length() != 0) {
				obj.put("mac", mac);
			}
			obj.put("extras", "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	private String getMacAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				return null;
			}
			WifiInfo info = wifiManager.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
