/*
 * Runs as a started service that listens to the GPS provider, converts the speed of each fix into
 * the current display unit, and writes it to the main screen's static views and, when enabled, to
 * a status-bar notification. onStartCommand registers a GPSTracker. Its onLocationChanged stores
 * the raw speed and calls updateUI, which converts it, tracks the maximum and updates the views.
 * onDestroy removes the listener. The public static fields are settings that SettingActivity
 * writes while the service runs, so a new unit or icon is used from the next fix without a
 * restart.
 */
package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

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

    /**
     * Read on every fix; when true, updateUI refreshes the notification as well as the screen.
     */
    public static boolean isShowSpeedInNotification=false;

    /**
     * Expected to be "km/h", "mph" or "knot". Any other non-empty value gets the km/h multiplier
     * in updateUI, and an empty one is reset to "km/h" in onLocationChanged.
     */
    public static String unitType="km/h";
    /**
     * Chooses the notification's small icon; SettingActivity keeps it equal to the meter style
     * chosen there.
     */
    public static boolean digitalNotification=false;
    LocalBroadcastManager broadcaster;
    GPSTracker gpsTrackerListener;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    /**
     * Holds the raw m/s value of the last fix until updateUI overwrites it with the converted
     * value.
     */
    double speed;
    /**
     * Highest speed since this service instance was created, so it starts again from 0 whenever
     * the service is recreated.
     */
    double maxSpeed = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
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

        // Runs on every start command, so the GPS state is read again each time the service is
        // started.
        locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // if GPS enabled, request location updates from the GPS provider
        if (isGPSEnabled) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(),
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
            // Asks for fixes at most every 5 ms and after at least 1 m of movement. Callbacks
            // arrive on the calling thread's looper, the main thread for a service, which is why
            // updateUI can touch views directly.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1,
                    gpsTrackerListener);
            Utility.logCatMsg("Gps is ON");
        }

        // START_STICKY is also returned when GPS is off, so the service stays alive with no
        // listener until it is stopped.
        return Service.START_STICKY;

    }

    @Override
    public void onDestroy() {
        Utility.logCatMsg("Service onDestroy");
        // The listener is only created after locationManager has been assigned, so a non-null
        // listener means the manager is set.
        if (gpsTrackerListener != null) {
            locationManager.removeUpdates(gpsTrackerListener);
        }
    }

    //convert speed according to unit type
    private void updateUI(){
        // 3.6 is also the fallback for an unknown unit string; the three multipliers turn m/s into
        // km/h, mph and knots.
        float multiplier=3.6f;
        switch (unitType){
            case "km/h":
                multiplier =3.6f;
                break;
            case "mph":
                multiplier =2.24f;
                break;
            case "knot":
                multiplier =1.943856f;
                break;
        }

        // Overwrites speed with the converted value. This does not compound, because each fix
        // first resets speed to m/s. Example: 10 m/s in mph gives 22.4, shown as "22".
        speed=speed*multiplier;

        if(isShowSpeedInNotification){
            // DecimalFormat("###") rounds to a whole number with no grouping, so the notification
            // shows integers only.
            showSpeedOnNotification(new DecimalFormat("###").format(speed));
        }


        try{
            // The views are static fields of MainActivity and are null while that screen doesn't
            // exist; then neither the views nor maxSpeed are updated.
            if (MainActivity.tvSpeed!=null){
                // The maximum is tracked before the threshold check, in m/s, so it is shown in
                // whichever unit is current.
                if (speed / multiplier > maxSpeed)
                    maxSpeed = speed / multiplier;
                // Speeds at or below 0.8 in the display unit are shown as zero. Example: 0.2 m/s
                // is 0.72 km/h, so the view shows "0" and the maximum text keeps its last value.
                if(speed >0.8){
                    MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed * multiplier));

                    // Builds one "8" per character of the speed text, e.g. "88" for "36", so the
                    // shadow view always matches the speed's width.
                    String shadowHorizontal="";
                    for (int i=0;i<MainActivity.tvSpeed.getText().length();i++){
                        shadowHorizontal+="8";
                    }

                    MainActivity.tvSpeedShadow.setText(shadowHorizontal);
                    MainActivity.tvSpeedUnit.setText(unitType);
                    MainActivity.tvMaxSpeedUnit.setText(unitType);

                    MainActivity.SpeedView.speedTo((float)speed);
                    MainActivity.SpeedView.setUnit(unitType);

                }else{
                    MainActivity.tvSpeed.setText("0");
                    MainActivity.tvSpeedShadow.setText("8");
                    MainActivity.SpeedView.speedTo(0);
                    MainActivity.SpeedView.speedTo(0);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //show speed on status bar
    private void showSpeedOnNotification(String speed){

        // Tapping the notification opens SettingActivity.
        Intent resultIntent = new Intent(this, SettingActivity.class);

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                resultIntent,0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                getApplicationContext())
                .setContentIntent(pi)
                .setAutoCancel(false)
                .setContentTitle("Gps Speedometer Speed");

        if(!digitalNotification){
            builder.setSmallIcon(R.drawable.notification_icon);
        }else
        {
            builder.setSmallIcon(R.drawable.digital_notification_icon);
        }
        builder.setContentText(speed+" "+unitType);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each fix replace the same notification instead of adding another
        // one.
        nm.notify(0, builder.build());
    }

    //location listener to get speed change
    class GPSTracker implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Location.getSpeed gives metres per second, the unit that updateUI converts from.
            speed=location.getSpeed();

            if (unitType.isEmpty()) {
                unitType = "km/h";
            }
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
}
