package com.google.android.gms.location;

import android.location.Location;

/**
 * Replacement for the fused location listener: gets each fix.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
