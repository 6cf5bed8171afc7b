package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

/**
 * Location from the best enabled provider. The caller holds the location permission.
 */
public class GADCLocationService {

    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    private final LocationManager locationManager;
    private OnLocationChangeListener changeListener;

    // One listener for every registration, so a new call replaces the earlier one.
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (changeListener != null) {
                changeListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (changeListener != null) {
                changeListener.onStatusChanged(provider, status, extras);
            }
        }
    };

    public GADCLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Hands the provider's last known location to the listener at once, then its updates (on the
     * main thread) no more often than minTime ms and minDistance m. Nothing happens when no
     * provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public void registerLocation(long minTime, float minDistance, OnLocationChangeListener listener) {
        try {
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                return;
            }
            changeListener = listener;
            listener.getLastKnownLocation(locationManager.getLastKnownLocation(provider));
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener, Looper.getMainLooper());
        } catch (Throwable t) {
            GADCLog.d(t, "cannot register location");
        }
    }
}
