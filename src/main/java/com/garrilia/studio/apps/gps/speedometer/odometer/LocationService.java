/*
 * Receives fused location updates from Google Play services and shows the current and highest
 * speed in MainActivity's static views, optionally also in a notification. Control runs
 * onStartCommand (builds the request and client, connects) → onConnected (requests updates) →
 * onLocationChanged → updateUI; onUnbind stops updates and disconnects. The static unitType and
 * isShowSpeedInNotification can be set from any class and are read on every fix. A bound client
 * can reach the instance through LocalBinder.
 */
package com.garrilia.studio.apps.gps.speedometer.odometer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;

public class LocationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Milliseconds: updates are wanted about every 800 ms and accepted no faster than every 300
     * ms.
     */
    private static final long INTERVAL = 800;
    private static final long FASTEST_INTERVAL = 300;

    /**
     * An empty value is reset to "km/h" on the next fix; a value that matches no case keeps the
     * km/h multiplier but is still shown as the unit label.
     */
    public static String unitType = "km/h";
    public static boolean isShowSpeedInNotification = false;
    Location lStart, lEnd, mCurrentLocation;
    /**
     * speed is the latest fix speed, converted in place by updateUI; maxSpeed keeps converted
     * values, so it stays in whatever unit was active when each was recorded.
     */
    double speed, maxSpeed = 0;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Returns the running service itself, so a client in the same process can call it directly
     * after binding.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Each start builds and connects a new client; updates are only requested later, from
     * onConnected, once the connection succeeds.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        mGoogleApiClient.connect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without location permission the SecurityException is swallowed: no updates arrive and
        // nothing is reported.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException securityException) {
        }
    }

    /**
     * The client must be connected; onUnbind checks this before calling.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {

        mCurrentLocation = location;
        if (lStart == null) {
            lStart = mCurrentLocation;
            lEnd = mCurrentLocation;
        } else {
            lEnd = mCurrentLocation;
        }

        // getSpeed is in metres per second, and 0 when the fix carries no speed.
        speed = location.getSpeed();
        // get unit
        if (unitType.isEmpty())
            unitType = "km/h";

        updateUI();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void updateUI() {

        // Converts m/s to the chosen unit. For 10 m/s: km/h gives 36, mph gives 22.4, knot gives
        // about 19.44.
        float multiplier = 3.6f;
        switch (unitType) {
            case "mph":
                multiplier = 2.24f;
                break;
            case "knot":
                multiplier = 1.943856f;
                break;

            case "km/h":
                multiplier = 3.6f;
                break;
        }

        speed *= multiplier;

        if (isShowSpeedInNotification) {
            // Passes the unformatted double as text, unlike the on-screen fields, which are
            // rounded.
            showSpeedOnNotification(speed + "");
        }
        try {

            // Views and maxSpeed are only updated while MainActivity's static tvSpeed is set.
            if (MainActivity.tvSpeed != null) {
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                }


                if (speed > 0) {
                    // "###" prints no fraction and rounds half-even, so 35.6 shows as "36".
                    MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));

                    MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));

                    String shadowHorizontal = "";

                    // One "8" per shown speed character, e.g. "36" gives "88", for the shadow
                    // field.
                    for (int i = 0; i < MainActivity.tvSpeed.getText().length(); i++)
                        shadowHorizontal += "8";

                    MainActivity.tvSpeedShadow.setText(shadowHorizontal);

                    MainActivity.tvSpeedUnit.setText(unitType);
                    MainActivity.tvMaxSpeedUnit.setText(unitType);
                    MainActivity.SpeedView.speedTo((float) speed);
                    MainActivity.SpeedView.setUnit(unitType);
                } else {
                    // Zero speed shows "00" and resets the gauge, but leaves the max and unit
                    // labels as they were.
                    MainActivity.tvSpeed.setText("00");
                    MainActivity.SpeedView.speedTo(0);
                    MainActivity.SpeedView.speedTo(0);
                }
            }
        } catch (Exception e) {
            // Any exception from the views is printed and that update's display is dropped.
            e.printStackTrace();
        }

        lStart = lEnd;
    }


    /**
     * The client is null without a prior start, so the null check is needed before any removal of
     * updates.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        // The client is null without a prior start, and updates can only be removed once it is
        // connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }

        // Clearing both fields makes the next fix after rebinding start a fresh pair.
        lStart = null;
        lEnd = null;
        return super.onUnbind(intent);
    }

    private void showSpeedOnNotification(String mSpeedValue) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        // Tapping opens MainActivity; notify uses id 0, so each speed replaces the earlier
        // notification instead of adding one.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setContentTitle("Speed")
                .setSmallIcon(R.drawable.app_icon)
                .setContentText(mSpeedValue + " " + unitType);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification.build());
    }
}
