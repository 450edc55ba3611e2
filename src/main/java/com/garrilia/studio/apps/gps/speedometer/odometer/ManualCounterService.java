/*
 * Reads speed straight from the GPS provider through LocationManager and shows it in
 * MainActivity's static views and, optionally, in an ongoing notification. onStartCommand checks
 * that GPS is enabled and permission is granted, then registers a GPSTracker; each fix stores the
 * m/s speed and calls updateUI, which converts it to the current unit. onDestroy removes the
 * listener. The static unitType, isShowSpeedInNotification and digitalNotification are shared
 * settings read on every fix. onBind returns null, so the service can only be started, not bound.
 */
package com.garrilia.studio.apps.gps.speedometer.odometer;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.text.DecimalFormat;

public class ManualCounterService extends Service {

    public static String unitType = "km/h";
    public static boolean isShowSpeedInNotification = false;
    /**
     * Chooses the notification's small icon: false gives notification_icon, true gives
     * digital_notification_icon.
     */
    public static boolean digitalNotification = false;

    LocalBroadcastManager broadcaster;

    /**
     * Sampled only in onStartCommand; turning GPS on later has no effect until the next start
     * command.
     */
    boolean isGPSEnabled = false;
    GPSTracker gpsTrackerListener;
    protected LocationManager locationManager;

    /**
     * After updateUI, speed is in the current unit, while maxSpeed always stays in m/s.
     */
    double speed, maxSpeed = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Utility.logCatMsg("Service onCreate");
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utility.logCatMsg("Service onStartCommand");
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // When GPS is off, no listener is registered, yet START_STICKY is still returned below.
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGPSEnabled) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without permission GPS_PROVIDER refuses the request, so there is nothing to do.
                stopSelf();
                return Service.START_NOT_STICKY;
            }
            // A second start command replaces the listener, so the earlier one is removed first.
            if (gpsTrackerListener != null) {
                locationManager.removeUpdates(gpsTrackerListener);
            }
            gpsTrackerListener = new GPSTracker();
            // minTime 5 ms and minDistance 1 m: fixes are delivered about as fast as the provider
            // produces them once the device has moved at least a metre.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1, gpsTrackerListener);
            Utility.logCatMsg("Gps is ON");
        }
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, which re-registers the listener.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Utility.logCatMsg("Service onDestroy");
        // The listener is null when GPS was off or permission was missing, so there is nothing to
        // remove.
        if (gpsTrackerListener != null) {
            locationManager.removeUpdates(gpsTrackerListener);
        }
    }

    class GPSTracker implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {

            // Metres per second, as getSpeed returns; updateUI overwrites this with the converted
            // value.
            speed = location.getSpeed();
            // get unit
            if (unitType.isEmpty())
                unitType = "km/h";

            updateUI();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    private void updateUI() {

        // Same conversion as LocationService: 10 m/s is 36 km/h, 22.4 mph or about 19.44 knots; an
        // unknown unit keeps 3.6.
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
            // Rounded to whole units before display, e.g. 35.6 becomes "36".
            showSpeedOnNotification(new DecimalFormat("###").format(speed));
        }
        try {

            if (MainActivity.tvSpeed != null) {
                // The maximum is kept in m/s, so it is shown in whichever unit is current.
                if (speed / multiplier > maxSpeed) {
                    // Example: 20 m/s stores 20; shown in km/h it is "72", and after switching to
                    // mph it is 20 × 2.24 = 44.8, shown as "45".
                    maxSpeed = speed / multiplier;
                }


                // The threshold is in the current unit, so any value up to 0.8 (e.g. 0.5 km/h)
                // shows as "0", but the maximum is still updated.
                if (speed > 0.8) {
                    MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed * multiplier));

                    String shadowHorizontal = "";

                    // One "8" per shown digit, e.g. "72" gives "88".
                    for (int i = 0; i < MainActivity.tvSpeed.getText().length(); i++)
                        shadowHorizontal += "8";

                    MainActivity.tvSpeedShadow.setText(shadowHorizontal);

                    MainActivity.tvSpeedUnit.setText(unitType);
                    MainActivity.tvMaxSpeedUnit.setText(unitType);
                    MainActivity.SpeedView.speedTo((float) speed);
                    MainActivity.SpeedView.setUnit(unitType);
                } else {
                    MainActivity.tvSpeed.setText("0");
                    // A single "8" matches the width of the one-digit "0".
                    MainActivity.tvSpeedShadow.setText("8");
                    MainActivity.SpeedView.speedTo(0);
                    MainActivity.SpeedView.speedTo(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSpeedOnNotification(String mSpeedValue) {

        // Tapping opens SettingActivity; autoCancel false keeps the notification after the tap,
        // and id 0 makes each update replace the previous one.
        Intent resultIntent = new Intent(this, SettingActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pIntent)
                .setAutoCancel(false)
                .setContentTitle("Gps Speedometer Speed");

        if (!digitalNotification) {
            notification.setSmallIcon(R.drawable.notification_icon);
        } else {
            notification.setSmallIcon(R.drawable.digital_notification_icon);
        }


        notification.setContentText(mSpeedValue + " " + unitType);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification.build());
    }
}
