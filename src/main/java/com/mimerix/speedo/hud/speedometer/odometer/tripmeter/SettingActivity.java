/*
 * Shows the settings screen. The unit buttons, the two meter images and the notification toggle
 * write straight into static fields of ManualCounterService and MainActivity, so there is no
 * separate save step and a running service uses a change from its next fix. Switching the toggle
 * on checks hasPermissions, then checkGps, before starting the service. A missing permission calls
 * checkRunTimePermission and unchecks the toggle, and disabled GPS opens a dialog. onResume
 * repeats the permission and GPS checks without dialogs: it starts the service when the toggle is
 * checked and stops it when unchecked. The screen also loads a native ad and an interstitial,
 * which onBackPressed shows when it is ready.
 */
package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

public class SettingActivity extends AppCompatActivity {

    Button btnSaveSettings;
    ToggleButton notificationToggle;
    InterstitialAd mInterstitialAdRequest;
    Button rbKiloMeterPerHour,rbMilesPerHour, rbKnots;
    TextView textDialogUnit,textNotification;

    LinearLayout mAdLayoutList;
    NativeExpressAdView adViewList;
    /**
     * Set by the first back press that finds no interstitial loaded, so the next such press
     * finishes the screen instead of opening PromotionalApps again.
     */
    boolean isLibraryLoad=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        btnSaveSettings = (Button) findViewById(R.id.btn_save_settings);
        notificationToggle = (ToggleButton) findViewById(R.id.notificationToggle);
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written here because every choice is already stored in the static
                // fields when tapped; the button only opens MainActivity.
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }
        });

        //native ad
        mAdLayoutList = (LinearLayout) findViewById(R.id.adlayoutInSettings);
        // The ad container is made visible only once onAdLoaded fires, so a failed request leaves
        // it as the layout set it.
        adViewList= (NativeExpressAdView) findViewById(R.id.adViewInSettings);
        AdRequest request = new AdRequest.Builder().build();
        adViewList.loadAd(request);
        adViewList.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdLayoutList.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is requested once per creation, and onAdClosed does nothing, so closing
        // a shown ad starts no new request.
        mInterstitialAdRequest = new InterstitialAd(getBaseContext());
        mInterstitialAdRequest.setAdUnitId(getString(R.string.admob_interstitial_id));

        requestInterstitial();
        mInterstitialAdRequest.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {

            }
        });


        rbKnots= (Button) findViewById(R.id.rbKnots);
        rbKiloMeterPerHour = (Button) findViewById(R.id.rbKiloMeterPerHour);
        rbMilesPerHour = (Button) findViewById(R.id.rbMeterPerHour);
        textDialogUnit = (TextView) findViewById(R.id.textDialogUnit);
        textNotification = (TextView) findViewById(R.id.textNotification);


        textDialogUnit.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/digitalmeterfont.OTF") );

        rbKnots.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf") );
        rbKiloMeterPerHour.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf") );
        rbMilesPerHour.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf") );
        btnSaveSettings.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf") );
        textNotification.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf") );

        // Highlights the button for the current unit; an unrecognised value highlights none of the
        // three.
        switch (ManualCounterService.unitType) {
            case "km/h": rbKiloMeterPerHour.setBackgroundResource(R.drawable.selected); break;
            case "mph": rbMilesPerHour.setBackgroundResource(R.drawable.selected); break;
            case "knot":
                rbKnots.setBackgroundResource(R.drawable.selected);
                break;
        }
        rbKiloMeterPerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each unit button writes the shared unitType and marks itself selected and the
                // other two unselected, so one button is highlighted after any tap.
                ManualCounterService.unitType = "km/h";
                rbKiloMeterPerHour.setBackgroundResource(R.drawable.selected);
                rbMilesPerHour.setBackgroundResource(R.drawable.unselected);
                rbKnots.setBackgroundResource(R.drawable.unselected);
            }
        });

        rbMilesPerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbKiloMeterPerHour.setBackgroundResource(R.drawable.unselected);
                rbMilesPerHour.setBackgroundResource(R.drawable.selected);
                rbKnots.setBackgroundResource(R.drawable.unselected);
                ManualCounterService.unitType = "mph";
            }
        });

        rbKnots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualCounterService.unitType = "knot";
                rbKiloMeterPerHour.setBackgroundResource(R.drawable.unselected);
                rbMilesPerHour.setBackgroundResource(R.drawable.unselected);
                rbKnots.setBackgroundResource(R.drawable.selected);
            }
        });


        final ImageView DigitalMeterImV=(ImageView)findViewById(R.id.rbDigitalMeter);
        final ImageView AnalogMeterImV=(ImageView)findViewById(R.id.rbAnalogMeter);

        TextView textDialogMeter=(TextView)findViewById(R.id.textDialogMeter);
        textDialogMeter.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/digitalmeterfont.OTF") );

        // Syncs digitalNotification with the meter flag on every creation, so the notification
        // icon matches the meter style shown here.
        if(MainActivity.isDigitalMeterSelected){
            DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter_select));
            ManualCounterService.digitalNotification =true;
        }else{
            AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter_select));
            ManualCounterService.digitalNotification=false;
        }

        DigitalMeterImV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both meter handlers set the MainActivity flag, swap the two images and keep
                // digitalNotification equal to that flag.
                MainActivity.isDigitalMeterSelected=true;
                DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter_select));
                AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter));
                ManualCounterService.digitalNotification =true;
            }
        });

        AnalogMeterImV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.isDigitalMeterSelected=false;
                DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter));
                AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter_select));
                ManualCounterService.digitalNotification =false;
            }
        });

        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on sets the notification flag, and starts the service only when it is
                // not running yet.
                if (isChecked) {

                    String[] PERMISSIONS = {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };

                    // Both location permissions must be granted; below Android 6 hasPermissions
                    // returns true without checking.
                    if (hasPermissions(SettingActivity.this, PERMISSIONS)) {
                        //LocationManager to check GPS
                        if (!checkGps()) {
                            // When GPS is off, checkGps has already shown its dialog and the flag
                            // is left as it was. The toggle stays checked, so onResume can start
                            // the service once the user returns with GPS on.
                            return;
                        }
                        ManualCounterService.isShowSpeedInNotification = isChecked;
                        // A second start command would only make the service swap its listener, so
                        // the service is started only when it is not already running.
                        if (!MainActivity.isMyServiceRunning(SettingActivity.this, ManualCounterService.class)) {
                            startService(new Intent(SettingActivity.this, ManualCounterService.class));
                        }
                    } else {
                        //if permission is not granted
                        checkRunTimePermission();
                        // Unchecking re-enters this listener with isChecked false, which clears
                        // the notification flag; the user switches it on again after granting.
                        notificationToggle.setChecked(false);
                    }
                } else {
                    // Switching off only clears the flag. The service keeps running until onResume
                    // finds the toggle unchecked and stops it.
                    ManualCounterService.isShowSpeedInNotification = isChecked;
                }

            }
        });

        // Restores the toggle from the shared flag. The listener runs only if this changes the
        // toggle's state, and if it does, the permission and GPS checks run again.
        notificationToggle.setChecked(ManualCounterService.isShowSpeedInNotification);
    }

    /**
     * Brings the service in line with the toggle each time the screen returns, including after the
     * permission dialog or location settings. Like the listener, it starts the service only once
     * GPS is enabled, but shows no dialog.
     */
    @Override
    protected void onResume() {
        if (notificationToggle.isChecked()){
            //check if permission granted
            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if (hasPermissions(SettingActivity.this, PERMISSIONS) && ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ManualCounterService.isShowSpeedInNotification = true;
                if (!MainActivity.isMyServiceRunning(SettingActivity.this, ManualCounterService.class)) {
                    startService(new Intent(SettingActivity.this, ManualCounterService.class));
                }
            }

        }else{
            // With the toggle off, a running service is stopped and the flag cleared; the
            // service's onDestroy then removes its location listener.
            if (MainActivity.isMyServiceRunning(SettingActivity.this, ManualCounterService.class)) {
                ManualCounterService.isShowSpeedInNotification = false;
                stopService(new Intent(SettingActivity.this, ManualCounterService.class));
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Every press shows the interstitial while one is loaded. Otherwise the first press opens
        // PromotionalApps and later presses finish the screen.
        if(mInterstitialAdRequest.isLoaded()){
            mInterstitialAdRequest.show();
        }else
        {
            if(!isLibraryLoad){ isLibraryLoad =true;
                startActivity(new Intent(getBaseContext(), PromotionalApps.class));
            }
            else {
                finish();
            }
        }
    }

    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdRequest.loadAd(adRequest);
    }

    boolean checkGps() {

        //checking GPS Status
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Returns false right after showing the dialog, so callers stop there; the user's choice
        // takes effect later through the dialog buttons or onResume.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            showGPSDisabledAlertToUser();
            return false;
        }
        return true;

    }

    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must pick one of the two buttons.
        alertDialogBuilder.setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                // Opens the system location settings. The toggle stays checked, so
                                // onResume starts the service if GPS is on when the user comes
                                // back.
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        // Unchecking fires the toggle listener with false, which clears the
                        // notification flag.
                        notificationToggle.setChecked(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    //request runtime location permissions
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Runtime requests exist only from Android 6 on; on older versions nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 2 is the value that onRequestPermissionsResult matches.
            requestPermissions(permissionArrays, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isPermitted ends up holding only the last entry of grantResults. Example: [GRANTED,
        // DENIED] gives false and a toast, and [DENIED, GRANTED] gives true and none. An empty
        // array, as when the request is interrupted, also leaves it false.
        boolean isPermitted=false;
        if (requestCode == 2) {
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted=true;
                }else
                {
                    isPermitted=false;
                }
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                }
            }

            if(!isPermitted){
                Utility.Toast(this,"Some Features may not work properly");
            }
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true without checking below Android 6 or when context or permissions is null;
        // otherwise the first permission not granted makes it return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
