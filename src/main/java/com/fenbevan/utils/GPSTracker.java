/*
 * Takes a one-time location snapshot when constructed: it checks which providers are enabled and
 * copies the coordinates of a cached fix. Nothing in the class requests updates, so the values
 * change later only if something else calls onLocationChanged. canGetLocation() reports whether
 * any provider was on, and showSettingsAlert() lets the user turn one on.
 */
package com.fenbevan.utils;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

/**
 * The device's location from the LocationManager's last known fix of the GPS or network provider.
 * Latitude and longitude stay 0.0 when there is no fix, or when the location permission is not
 * granted. The context must be an Activity for showSettingsAlert().
 */
public class GPSTracker extends Service implements LocationListener {

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// This is set before any fix is read. It can therefore be true while latitude and
		// longitude are still 0.0, for example when providers are on but no fix is cached, or when
		// the permission check below throws.
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		try {
			Location location = null;
			// GPS is tried first. The network provider is asked only when GPS is off or has no
			// cached fix.
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				onLocationChanged(location);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * Tells the user that location is off and offers the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Opens the system location settings. No new fix is taken when the user comes
				// back, because getLocation runs only in the constructor.
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service accepts no bindings.
		return null;
	}
}
