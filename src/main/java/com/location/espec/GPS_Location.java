package com.location.espec;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's last known position, read once when made: from GPS when it has one, else from the
 * network provider. canGetLocation is false when neither has a position (or location access is
 * not allowed); latitude and longitude are then 0.
 */
public class GPS_Location {

	private boolean canGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public GPS_Location(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return;
		try {
			Location location = null;
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				canGetLocation = true;
			}
		} catch (SecurityException e) {
			Log.d("GPS_Location", "location permission not granted");
		} catch (IllegalArgumentException e) {
			// the device has no such provider
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
