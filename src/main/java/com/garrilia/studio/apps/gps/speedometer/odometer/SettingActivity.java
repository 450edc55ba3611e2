/*
 * Lets the user choose a speed unit, a digital or analog meter, and whether speed is shown in a
 * notification. Each choice is written straight into static fields of ManualCounterService and
 * MainActivity, where other screens read it. Turning the notification toggle on first passes a
 * location-permission check, then a GPS check that may open a dialog, and only then starts
 * ManualCounterService. onResume repeats that check without a dialog, and it also stops the
 * service when the toggle is off. The screen loads a native ad and an interstitial. The back key
 * shows the interstitial, or else opens a promotional screen once before finishing.
 */
package com.garrilia.studio.apps.gps.speedometer.odometer;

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
    Button rbKnots, rbKiloMeterPerHour, rbMilesPerHour;
    TextView textDialogUnit, textNotification;
    NativeExpressAdView adViewList;
    LinearLayout mAdLayoutList;
    InterstitialAd mInterstitialAdRequest;
    /**
     * Becomes true once the back key has opened PromotionalApps, so a later back press with no
     * interstitial loaded finishes the activity instead.
     */
    boolean isLibraryLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        btnSaveSettings = (Button) findViewById(R.id.btn_save_settings);
        notificationToggle = (ToggleButton) findViewById(R.id.notificationToggle);

        // The listeners below already store every choice in static fields, so this button only
        // opens MainActivity.
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }
        });

        mAdLayoutList = (LinearLayout) findViewById(R.id.adlayoutInSettings);
        adViewList = (NativeExpressAdView) findViewById(R.id.adViewInSettings);

        AdRequest request = new AdRequest.Builder().build();
        adViewList.loadAd(request);
        // The container holding the native ad is made visible only after an ad has loaded, so it
        // never shows empty.
        adViewList.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdLayoutList.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial starts loading here so it may be ready by the time the back key is
        // pressed.
        mInterstitialAdRequest = new InterstitialAd(getBaseContext());
        mInterstitialAdRequest.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestInterstitial();

        // Closing the interstitial does nothing here, so the user stays on this screen afterwards.
        mInterstitialAdRequest.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }
        });
        rbKnots = (Button) findViewById(R.id.rbKnots);
        rbKiloMeterPerHour = (Button) findViewById(R.id.rbKiloMeterPerHour);
        rbMilesPerHour = (Button) findViewById(R.id.rbMeterPerHour);

        textDialogUnit = (TextView) findViewById(R.id.textDialogUnit);
        textNotification = (TextView) findViewById(R.id.textNotification);
        textDialogUnit.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/digitalmeterfont.OTF"));
        rbKnots.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf"));
        rbKiloMeterPerHour.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf"));
        rbMilesPerHour.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf"));
        btnSaveSettings.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf"));
        textNotification.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/TickingTimebombBB.ttf"));



        // Highlights the button for the current unit; a value other than these three strings sets
        // no button to the selected background.
        switch (ManualCounterService.unitType) {
            case "km/h":
                rbKiloMeterPerHour.setBackgroundResource(R.drawable.selected);
                break;
            case "mph":
                rbMilesPerHour.setBackgroundResource(R.drawable.selected);
                break;
            case "knot":
                rbKnots.setBackgroundResource(R.drawable.selected);
                break;
        }

        // Each unit button writes its string to the shared field and marks only itself selected;
        // the strings written must match the cases of the switch above.
        rbKiloMeterPerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        final ImageView DigitalMeterImV = (ImageView) findViewById(R.id.rbDigitalMeter);
        final ImageView AnalogMeterImV = (ImageView) findViewById(R.id.rbAnalogMeter);
        TextView textDialogMeter = (TextView) findViewById(R.id.textDialogMeter);
        textDialogMeter.setTypeface(Typeface.createFromAsset(getBaseContext().getAssets(), "font/digitalmeterfont.OTF"));

        // ManualCounterService.digitalNotification is kept equal to
        // MainActivity.isDigitalMeterSelected, both here and in the two image listeners below.
        if (MainActivity.isDigitalMeterSelected) {
            DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter_select));
            ManualCounterService.digitalNotification = true;
        } else {
            AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter_select));
            ManualCounterService.digitalNotification = false;
        }

        DigitalMeterImV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isDigitalMeterSelected = true;
                DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter_select));
                AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter));

                ManualCounterService.digitalNotification = true;

            }
        });

        AnalogMeterImV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isDigitalMeterSelected = false;
                DigitalMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.digital_meter));
                AnalogMeterImV.setImageDrawable(getResources().getDrawable(R.drawable.analogue_meter_select));
                ManualCounterService.digitalNotification = false;

            }
        });

        // Unchecking only clears the notification flag; checking goes through permission, then
        // GPS, and only then sets the flag and starts the service.
        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String[] PERMISSIONS = {
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    if (hasPermissions(SettingActivity.this, PERMISSIONS)) {
                        // When GPS is off, checkGps shows a dialog and the toggle stays checked;
                        // onResume completes the start once the user returns with GPS enabled.
                        if (checkGps()) {
                            // The flag is set even when the service is already running; the
                            // service is only started when it is not.
                            ManualCounterService.isShowSpeedInNotification = isChecked;
                            if (!MainActivity.isMyServiceRunning(SettingActivity.this, ManualCounterService.class)) {
                                startService(new Intent(SettingActivity.this, ManualCounterService.class));
                            }
                        }
                    } else {
                        // Unchecking re-enters this listener with false, which clears the flag, so
                        // the toggle stays on only while permission is held. Below API 23
                        // hasPermissions returns true, so this branch is not reached there.
                        checkRunTimePermission();
                        notificationToggle.setChecked(false);
                    }
                } else {
                    ManualCounterService.isShowSpeedInNotification = isChecked;
                }
            }
        });
        // Set after the listener is attached, so if this changes the checked state, the listener
        // runs its permission and GPS checks.
        notificationToggle.setChecked(ManualCounterService.isShowSpeedInNotification);
    }

    /**
     * Brings the service in line with the toggle when returning, for example from the GPS settings
     * screen. Like the listener, it starts the service only once GPS is enabled, but shows no
     * dialog.
     */
    @Override
    protected void onResume() {
        if (notificationToggle.isChecked()) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            };
            if (hasPermissions(this, PERMISSIONS) && ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ManualCounterService.isShowSpeedInNotification = true;
                if (!MainActivity.isMyServiceRunning(SettingActivity.this, ManualCounterService.class)) {
                    startService(new Intent(SettingActivity.this, ManualCounterService.class));
                }
            }
        } else
            if (MainActivity.isMyServiceRunning(this, ManualCounterService.class)) {
                ManualCounterService.isShowSpeedInNotification = false;
                stopService(new Intent(SettingActivity.this, ManualCounterService.class));
            }
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // A loaded interstitial is shown and the activity stays open. Without one, the first press
        // opens PromotionalApps and the next press finishes.
        if (mInterstitialAdRequest.isLoaded()) {
            mInterstitialAdRequest.show();
        } else {
            if (!isLibraryLoad) {
                isLibraryLoad = true;
                startActivity(new Intent(getBaseContext(), PromotionalApps.class));
            } else {
                finish();
            }
        }
    }

    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mInterstitialAdRequest.loadAd(adRequest);
    }

    /**
     * Returns whether the GPS provider is enabled; when it is not, it shows the enable-GPS dialog
     * as a side effect before returning false.
     */
    boolean checkGps() {
        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            showGPSDisabledAlertToUser();
            return false;
        } else
            return true;
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside it. The user must either open
     * location settings or cancel, and cancelling unchecks the toggle.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        notificationToggle.setChecked(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Runtime permissions exist only from API 23, so below that nothing is requested. Request
        // code 2 is the one onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionArrays, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each loop pass overwrites isPermitted, so only the last entry of grantResults decides.
        // Fine granted with coarse denied gives false; the reverse gives true. An empty result, as
        // when the request is interrupted, leaves false and shows the toast.
        boolean isPermitted = false;
        if (requestCode == 2) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                } else {
                    isPermitted = false;
                }
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                } else {

                }
            }
            if (isPermitted == false) {
                Utility.Toast(SettingActivity.this, "Some Features may not work properly");
            }
        }
    }

    /**
     * Returns false at the first permission not granted. Below API 23, where permissions are
     * granted at install, it returns true without checking, as it does with a null context or
     * array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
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
