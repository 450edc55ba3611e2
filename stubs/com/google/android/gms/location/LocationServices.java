/*
 * Relays GPS fixes from LocationManager to the listener, keeping each wrapper in a map so removal
 * can unregister it. Unlike Play services, it ignores priority and fastest interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the fused location provider: it hands fixes from Android's GPS provider to the
 * listener, at the request's interval, until the listener is removed.
 */
public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        /**
         * Without location permission LocationManager throws a SecurityException, which reaches
         * the caller.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener gpsListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
            };
            // This stub uses only the GPS provider, with no minimum distance.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, gpsListener, Looper.getMainLooper());
            registered.put(listener, gpsListener);
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener gpsListener = registered.remove(listener);
            if (gpsListener != null) {
                locationManager(client).removeUpdates(gpsListener);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
