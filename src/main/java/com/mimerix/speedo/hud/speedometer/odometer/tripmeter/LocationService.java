/*
 * Runs as a service that receives fused location fixes from Google Play services and converts each
 * reported speed into the unit named by unitType. onStartCommand builds and connects a client, and
 * onConnected then subscribes to high-accuracy updates. Each fix flows through onLocationChanged
 * into updateUI, which writes to MainActivity's static views and, when isShowSpeedInNotification
 * is set, posts a notification. The static unitType and isShowSpeedInNotification fields are
 * shared with other classes, and onUnbind stops updates and disconnects.
 */
package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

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


    Location mCurrentLocation;
    Location lStart, lEnd;
    LocationRequest mLocationRequest;
    // Google client to interact with Google API
    GoogleApiClient mGoogleApiClient;

    // Location update intervals in milliseconds
    private static final long INTERVAL = 800;
    /**
     * Updates are requested about every 800 ms but may arrive as often as every 300 ms when other
     * requests supply fixes sooner.
     */
    private static final long FASTEST_INTERVAL = 300;

    /**
     * speed holds metres per second from the latest fix until updateUI multiplies it into the
     * chosen unit; maxSpeed keeps the largest converted value seen.
     */
    double speed, maxSpeed = 0;
    public static String unitType = "km/h";
    public static boolean isShowSpeedInNotification = false;
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        createLocationRequest();
        // Each start builds and connects a new client; updates begin only after the onConnected
        // callback fires.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without location permission the SecurityException is swallowed, so the service keeps
        // running but receives no fixes.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException exception) {
        }
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        mCurrentLocation = location;
        // The first fix sets both ends; later fixes move only lEnd, and updateUI then copies lEnd
        // into lStart.
        if (lStart == null) {
            lStart = mCurrentLocation;
            lEnd = mCurrentLocation;
        } else {
            lEnd = mCurrentLocation;
        }
        // Location.getSpeed reports metres per second, and 0 when the fix carries no speed.
        speed = location.getSpeed();


        // An emptied unit string is reset to km/h before updateUI matches on it.
        if (unitType.isEmpty())
            unitType = "km/h";
        updateUI();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            // Return this instance of LocationService so clients can call public methods
            return LocationService.this;
        }
    }

    private void updateUI() {

        // Factor converting m/s into the selected unit
        float multiplier = 3.6f;
        // For a fix of 10 m/s, km/h gives 36, knot gives 19.44 and mph gives 22.4. An unknown unit
        // string keeps the 3.6 default.
        switch (unitType) {
            case "km/h":
                multiplier = 3.6f;
                break;
            case "knot":
                multiplier = 1.943856f;
                break;

            case "mph":
                multiplier = 2.24f;
                break;
        }
        speed *= multiplier;
        if (isShowSpeedInNotification)
            showSpeedOnNotification(speed + "");

        try {
            // MainActivity's views are static fields. A null tvSpeed skips every view update, and
            // any exception from them is printed and ignored.
            if (MainActivity.tvSpeed != null) {
                if (speed > maxSpeed)
                    maxSpeed = speed;
                if (speed > 0) {

                    MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));

                    // maxSpeed was just raised to speed when it was larger, so this holds only
                    // when the current speed is a new or equal maximum.
                    if (speed >= maxSpeed)
                        MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));
                    // The shadow gets one 8 per digit of the shown speed, so "36" becomes "88" and
                    // the shadow matches the speed's length.
                    String digi="";
                    for(int  j=0;j<MainActivity.tvSpeed.getText().length();j++){
                        digi=digi+"8";
                    }

                    MainActivity.tvSpeedShadow.setText(digi);
                    MainActivity.tvSpeedUnit.setText(unitType);
                    MainActivity.tvMaxSpeedUnit.setText(unitType);

                    MainActivity.SpeedView.speedTo((float) speed);
                    MainActivity.SpeedView.setUnit(unitType);
                } else {
                    // A zero speed shows "00" and returns the gauge to 0, leaving the maximum and
                    // unit labels as they were.
                    MainActivity.tvSpeed.setText("00");
                    MainActivity.SpeedView.speedTo(0);
                    MainActivity.SpeedView.speedTo(0);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        lStart = lEnd;


    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Stops updates and disconnects only if connected, then clears the tracked start and end
        // fixes.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
        lStart = null;
        lEnd = null;
        return super.onUnbind(intent);
    }

    private void showSpeedOnNotification(String speed) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity, and setAutoCancel removes the notification
        // on that tap.
        PendingIntent pi = PendingIntent.getActivity(this, 0, resultIntent, 0);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setContentTitle("Speed")
                .setSmallIcon(R.drawable.app_icon)
                .setContentText(speed + " " + unitType);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each call replace the previous speed notification rather than add
        // another.
        nm.notify(0, builder.build());
    }
}
