package com.google.android.gms.location;

/**
 * Replacement for a fused location request. Only the interval is used: fixes come from the GPS
 * provider at that interval whatever the priority.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * If setInterval is never called this stays 0. The real request defaults to one hour.
     */
    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
