/*
 * Drives the speedometer screen: it sets up a needle dial and a digital readout, lets the user
 * pick car or cycle and one of three speed units, and keeps ManualCounterService running while
 * location permission and GPS are on. The chosen unit is stored in the static
 * ManualCounterService.unitType and the ride type in isCarSelected. kmphClicked, mphClicked and
 * knotClicked update the button images and then call setSpeedoMeterForCar or
 * setSpeedoMeterForCycle to rescale and relabel the dial; onResume and one ad listener re-enter
 * them whenever unitType holds a known unit. onCreate must run first, since onResume uses the
 * views and the service intent it stores. Ads load at startup, and a navigation drawer offers
 * settings, store links, sharing and a privacy page.
 */
package com.garrilia.studio.apps.gps.speedometer.odometer;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.SpeedView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    TextView deigitalMeterheader,tvMaxSpeedHeder;
    /**
     * Public static, so other code can update the readouts without a reference to this activity;
     * because they outlive any one instance, onDestroy resets the speed text.
     */
    public static TextView tvSpeed,tvSpeedShadow,tvMaxSpeed, tvSpeedUnit,tvMaxSpeedUnit;
    /**
     * The field has the same name as its type, so inside this class a call such as
     * SpeedView.speedTo resolves to this field, not to the class.
     */
    static SpeedView SpeedView;
    static RelativeLayout layoutDigitalMeter, layoutAnalogMeter;

    ImageView iv_cycle, iv_car, iv_rate_us, iv_more_apps,discoverAnalog;
    ImageView btn_kmph, btn_mph, btn_knot;

    /**
     * Appended to the store URLs used by rate-us and by the share message.
     */
    public static final String appPackageName = "com.garrilia.studio.apps.gps.speedometer.odometer";
    static boolean isStopActive = false;
    /**
     * Static flags that outlive the activity: isDigitalMeterSelected decides which meter layout
     * onResume shows, and isCarSelected decides whether unit changes use the car or the cycle dial
     * scale; it starts true, so the car scale is used first.
     */
    static boolean isDigitalMeterSelected = false, isCarSelected = true;

    AlertDialog alertdialog;

    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    NavigationView mNavigationView;

    Intent intent;
    LocationManager locationManager;
    LinearLayout mAdLayoutAnalogMeter;
    NativeExpressAdView adViewAnalogMeter;

    /**
     * Two separate interstitials, so each close listener can reload its own ad and reapply its own
     * piece of state: the layout for one and the unit for the other.
     */
    InterstitialAd mInterstitialAdRequest, mInterstitialAdForUnitChange;

    private static final String TAG = MainActivity.class.getSimpleName();


    /**
     * Kept as a field so the listener's onAnimationEnd can restart the same animation.
     */
    Animation animpulseAnalog;


    @Override
    protected void onResume() {
        super.onResume();

        //---------------------------------------------- Check Permission ------------------------------------------ //
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // hasPermissions returns true on pre-M devices, so only the GPS check gates the service
        // there; checkGps shows the enable-GPS dialog when GPS is off, and returning from the
        // settings screen resumes this activity and retries.
        if (hasPermissions(this, PERMISSIONS)) {
            if (checkGps()) {
                // Checked first, so repeated resumes do not start the service again.
                if (!isMyServiceRunning(this, ManualCounterService.class)) {
                    startService(intent);
                }
            }
        }


        // Makes the visible meter match the static flag, and changes visibility only when the two
        // disagree; the analog layout is always the opposite of the digital one.
        if (isDigitalMeterSelected) {
            if (layoutDigitalMeter.getVisibility() == View.GONE) {
                layoutDigitalMeter.setVisibility(View.VISIBLE);
                layoutAnalogMeter.setVisibility(View.GONE);
            }
        } else {
            if (layoutDigitalMeter.getVisibility() == View.VISIBLE) {
                layoutDigitalMeter.setVisibility(View.GONE);
                layoutAnalogMeter.setVisibility(View.VISIBLE);
            }
        }

        // Re-runs the matching click handler, so the button images, labels and dial scale agree
        // with the stored unit on every return to the screen; a string other than these three
        // leaves the screen as it was.
        switch (ManualCounterService.unitType) {
            case "km/h":
                kmphClicked();
                break;

            case "mph":
                mphClicked();
                break;

            case "knot":
                knotClicked();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // 2 is the request code passed to requestPermissions in checkRunTimePermission.
        if (requestCode == 2) {
            boolean isPermitted = false;
            // The flag is overwritten on each pass, so it ends up holding only the last entry's
            // result: [GRANTED, DENIED] gives false and shows the toast, while [DENIED, GRANTED]
            // gives true. An empty array, which can arrive when the request is interrupted, leaves
            // it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                } else {
                    isPermitted = false;
                }
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                }
            }
            if (!isPermitted) {
                Utility.Toast(MainActivity.this, "Some Features may not work properly");
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the speed shown in the notification, the service outlives the screen; otherwise it
        // is stopped together with the activity.
        if (!ManualCounterService.isShowSpeedInNotification) {
            if (isMyServiceRunning(MainActivity.this, ManualCounterService.class)) {
                stopService(intent);
            }
        }

        // The static readout and dial would otherwise keep their last values, so they are zeroed
        // here.
        tvSpeed.setText("00");
        SpeedView.speedTo(0);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {

        // Back closes the drawer first and finishes the activity only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        layoutDigitalMeter = (RelativeLayout) this.findViewById(R.id.layoutDigitalMeter);
        layoutAnalogMeter = (RelativeLayout) this.findViewById(R.id.layoutAnalogMeter);
        // Created before anything else so that checkRunTimePermission, at the end of onCreate, and
        // onResume can both start the service with it.
        intent = new Intent(this, ManualCounterService.class);
        // ------------------------- Ad Work ------------------------------------------------------------------------------------------


        //======================Analog Meter ================================
        mAdLayoutAnalogMeter = (LinearLayout) findViewById(R.id.adlayoutAnalogMeter);
        adViewAnalogMeter = (NativeExpressAdView) findViewById(R.id.adViewAnalogMeter);

        // The native ad is loaded once, with a default request.
        AdRequest mAdRequest = new AdRequest.Builder().build();
        adViewAnalogMeter.loadAd(mAdRequest);

        adViewAnalogMeter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


            }

        });


        // Both interstitials use the same ad unit id string.
        mInterstitialAdRequest = new InterstitialAd(getBaseContext());
        mInterstitialAdForUnitChange = new InterstitialAd(getBaseContext());
        mInterstitialAdRequest.setAdUnitId(
                getString(R.string.admob_interstitial_id));
        mInterstitialAdForUnitChange.setAdUnitId(
                getString(R.string.admob_interstitial_id));

        // The first loads start before the listeners are attached; the listeners react only to an
        // ad being closed.
        requestInterstitial();
        requestInterstitialForUnitChange();

        mInterstitialAdRequest.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial is shown once per load, so a fresh one is requested right away,
                // and then the meter layout is reapplied from the flag.
                requestInterstitial();
                if (isDigitalMeterSelected) {
                    if (layoutDigitalMeter.getVisibility() == View.GONE) {
                        layoutDigitalMeter.setVisibility(View.VISIBLE);
                        layoutAnalogMeter.setVisibility(View.GONE);
                    }
                } else {
                    if (layoutDigitalMeter.getVisibility() == View.VISIBLE) {
                        layoutDigitalMeter.setVisibility(View.GONE);
                        layoutAnalogMeter.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mInterstitialAdForUnitChange.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads this interstitial, then reapplies the stored unit through the same
                // handlers that onResume uses.
                requestInterstitialForUnitChange();
                switch (ManualCounterService.unitType) {
                    case "km/h":
                        kmphClicked();
                        break;

                    case "mph":
                        mphClicked();
                        break;

                    case "knot":
                        knotClicked();
                        break;
                }
            }
        });

        //----------------Anim-------------------------------

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 50);
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4000);


        discoverAnalog = (ImageView) findViewById(R.id.btn_discoverAnalog);
        // Pulse of 1000 ms that plays forward and then reverses, repeating indefinitely; the
        // listener also restarts it if it ever reports an end.
        animpulseAnalog = AnimationUtils.loadAnimation(this, R.anim.pulse);
        animpulseAnalog.setInterpolator(new FastOutSlowInInterpolator());
        animpulseAnalog.setRepeatCount(Animation.INFINITE);
        animpulseAnalog.setRepeatMode(Animation.REVERSE);
        animpulseAnalog.setDuration(1000);
        discoverAnalog.startAnimation(animpulseAnalog);
        animpulseAnalog.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                discoverAnalog.startAnimation(animpulseAnalog);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        discoverAnalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PromotionalApps screen from the bundled library.
                startActivity(new Intent(getBaseContext(), PromotionalApps.class));
            }
        });


        // ----------------------------------------Speedometer  ----------------------------------------------------------------

        deigitalMeterheader = (TextView) this.findViewById(R.id.deigitalMeterheader);
        tvSpeed = (TextView) this.findViewById(R.id.tvSpeed);
        tvSpeedShadow = (TextView) this.findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = (TextView) this.findViewById(R.id.tvSpeedUnit);

        tvMaxSpeedHeder = (TextView) this.findViewById(R.id.tvMaxSpeedHeder);
        tvMaxSpeed = (TextView) this.findViewById(R.id.tvMaxSpeed);
        tvMaxSpeedUnit = (TextView) this.findViewById(R.id.tvMaxSpeedUnit);

        // Both fonts are read from the app's assets; createFromAsset throws a RuntimeException if
        // a file is not there.
        Typeface face = Typeface.createFromAsset(getAssets(), "font/HEREWEGO.ttf");
        Typeface labelFont = Typeface.createFromAsset(getAssets(), "font/TickingTimebombBB.ttf");



        deigitalMeterheader.setTypeface(labelFont);

        tvSpeed.setTypeface(face);
        tvSpeedShadow.setTypeface(face);
        tvSpeedUnit.setTypeface(labelFont);

        tvMaxSpeedHeder.setTypeface(labelFont);

        tvMaxSpeed.setTypeface(face);
        tvMaxSpeedUnit.setTypeface(labelFont);

        // Shadow readout: one "8" per digit of the speed text
        String s = "";
        // The length comes from the text the layout gives tvSpeed at this point, for example "00"
        // becomes "88".
        for (int i = 0; i < tvSpeed.getText().length(); i++) {
            s = s + "8";
        }

        tvSpeedShadow.setText(s);

        SpeedView = (SpeedView) this.findViewById(R.id.deluxeSpeedView);


        // Starts on the car km/h scale, the same one setSpeedoMeterForCar uses for km/h; onResume
        // then reapplies the stored unit.
        SpeedView.setMaxSpeed(280);
        SpeedView.setSpeedTextTypeface(labelFont);

        // The analog meter is the default; onResume switches to the digital meter if
        // isDigitalMeterSelected is set.
        layoutDigitalMeter.setVisibility(View.GONE);
        layoutAnalogMeter.setVisibility(View.VISIBLE);


        // -------------------------------------- Ride Type------------------------------------------------------------
        iv_cycle = (ImageView) this.findViewById(R.id.btn_cycle);
        iv_car = (ImageView) this.findViewById(R.id.btn_car);
        iv_rate_us = (ImageView) this.findViewById(R.id.btn_rate_us);
        iv_more_apps = (ImageView) this.findViewById(R.id.btn_more_apps);


        iv_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market scheme opens the store app; if no activity handles it,
                // ActivityNotFoundException sends the user to the store's web page instead.
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("market://details?id=" + appPackageName));
                    Log.e("Try App Pakage Name", appPackageName);
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    Log.e("Catch App Pakage Name", appPackageName);
                    startActivity(rate);
                }
            }
        });

        iv_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("market://developer?id="));
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("https://play.google.com/store/apps/developer?id="));
                    startActivity(rate);
                }
            }
        });

        iv_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two-argument getDrawable with a theme needs API 21, so older devices use the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_active, getApplicationContext().getTheme()));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_inactive, getApplicationContext().getTheme()));
                } else {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_active));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_inactive));
                }

                // Stored before the dial is rescaled, so later unit clicks and resumes keep using
                // the cycle scale.
                isCarSelected = false;
                setSpeedoMeterForCycle(ManualCounterService.unitType);
            }
        });

        iv_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_inactive, getApplicationContext().getTheme()));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_active, getApplicationContext().getTheme()));

                } else {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_inactive));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_active));
                }

                // Stored so later unit clicks and resumes keep using the car scale.
                isCarSelected = true;
                setSpeedoMeterForCar(ManualCounterService.unitType);
            }
        });


        // ------------------------------------Unit  ------------------------------------------

        btn_kmph = (ImageView) this.findViewById(R.id.btn_kmph);
        btn_knot = (ImageView) this.findViewById(R.id.btn_knot);
        btn_mph = (ImageView) this.findViewById(R.id.btn_mph);


        // Each unit button delegates to the shared handler that onResume and the unit-change ad
        // listener also call.
        btn_kmph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kmphClicked();
            }
        });


        btn_knot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                knotClicked();


            }
        });


        btn_mph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mphClicked();

            }
        });


        //---------------------------------------- Navigation Drawer ------------------------------------
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle adds the drawer icon to the toolbar; syncState makes that icon match whether
        // the drawer is open right now.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        disableNavigationViewScrollbars(mNavigationView);


        //---------------------------------------Check Run Time Permission-------------------------
        checkRunTimePermission();


    }

    /**
     * Each load uses a new AdRequest; it is called at startup and again after every close.
     */
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdRequest.loadAd(adRequest);
    }

    private void requestInterstitialForUnitChange() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdForUnitChange.loadAd(adRequest);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        mDrawerLayout.closeDrawers();
        Intent intent;
        menuItem.setChecked(true);
        switch (menuItem.getItemId()) {
            case R.id.nav_settings:
                try {
                    // This activity finishes after starting settings, so onDestroy runs and stops
                    // the service unless the notification flag is set.
                    intent = new Intent(getBaseContext(), SettingActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_rate_us:
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("market://details?id=" + appPackageName));
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(rate);
                }
                break;
            case R.id.nav_share:

                // The message ends with the store link, and shareIntentSpecificApps offers it to
                // every app that accepts plain text.
                String shareBody = "Hi, Try this new app. It's awesome!\nCheck Area and displacement on Google Maps.\n Download this app today from:\n\nhttps://play.google.com/store/apps/details?id=" + appPackageName;

                shareIntentSpecificApps(shareBody);
                break;


            case R.id.nav_more_apps:

                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("market://developer?id="));
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(Intent.ACTION_VIEW);
                    rate.setData(Uri.parse("https://play.google.com/store/apps/developer?id="));
                    startActivity(rate);
                }
                break;


            case R.id.nav_privacy_policy:
                try {
                    String privacyPolicyUrl = "";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                    startActivity(browserIntent);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled and shows it as selected.
        return true;

    }

    /**
     * Looks up the LocationManager on every call; when the GPS provider is off it returns false
     * and, as a side effect, shows the enable-GPS dialog.
     */
    boolean checkGps() {
        boolean isGps = false;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        } else {
            isGps = true;
        }
        return isGps;
    }

    private void showGPSDisabledAlertToUser() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system location settings; when the user comes back,
                                // onResume checks again and can then start the service.
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The unit is stored first because onResume and the ad listener read it later; the dial is
     * then rescaled for car or cycle according to isCarSelected.
     */
    public void mphClicked() {
        ManualCounterService.unitType = "mph";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_inactive, getApplicationContext().getTheme()));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_inactive, getApplicationContext().getTheme()));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_active, getApplicationContext().getTheme()));
        } else {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_inactive));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_inactive));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_active));
        }


        if (isCarSelected) {
            setSpeedoMeterForCar(ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }
    }

    /**
     * Same steps as mphClicked, with km/h marked active.
     */
    public void kmphClicked() {
        ManualCounterService.unitType = "km/h";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_active, getApplicationContext().getTheme()));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_inactive, getApplicationContext().getTheme()));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_inactive, getApplicationContext().getTheme()));
        } else {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_active));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_inactive));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_inactive));
        }

        if (isCarSelected) {
            setSpeedoMeterForCar(ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }
    }

    /**
     * Same steps as mphClicked, with knot marked active.
     */
    public void knotClicked() {
        ManualCounterService.unitType = "knot";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_inactive, getApplicationContext().getTheme()));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_active, getApplicationContext().getTheme()));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_inactive, getApplicationContext().getTheme()));
        } else {
            btn_kmph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_kmph_inactive));
            btn_knot.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_knot_active));
            btn_mph.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_mph_inactive));
        }


        if (isCarSelected) {
            setSpeedoMeterForCar(ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }

    }

    /**
     * Cycle scales top out at 112 km/h, 56 mph or 42 knots. Each case sets the speed label, the
     * max-speed label and the dial's unit to the same string, and an unknown unit leaves the dial
     * unchanged.
     */
    public void setSpeedoMeterForCycle(String units) {

        switch (units) {
            case "km/h":
                SpeedView.setMaxSpeed(112);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_kmph_cycle);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);
                break;

            case "mph":
                SpeedView.setMaxSpeed(56);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_miles_cycle);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);

                break;
            case "knot":
                SpeedView.setMaxSpeed(42);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_knot_cycle);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);

                break;
        }

    }

    /**
     * Car scales top out at 280 km/h, 140 mph or 98 knots, with the same labeling as the cycle
     * version.
     */
    public void setSpeedoMeterForCar(String units) {

        switch (units) {
            case "km/h":
                SpeedView.setMaxSpeed(280);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_kmph_car);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);

                break;

            case "mph":
                SpeedView.setMaxSpeed(140);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_miles_car);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);

                break;
            case "knot":
                SpeedView.setMaxSpeed(98);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_knot_car);
                tvSpeedUnit.setText(units);
                tvMaxSpeedUnit.setText(units);
                SpeedView.setUnit(units);

                break;
        }
    }


    /**
     * Returns false as soon as one permission is missing. Below M, or with a null context or
     * array, the loop is skipped and the result is true; for example, a device on API 22 always
     * gets true.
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


    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // Relies on the NavigationView's first child being its menu list; the scrollbar is
            // hidden only when that child exists.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    public void shareIntentSpecificApps(String sharedLink) {

        List<Intent> intentShareList = new ArrayList<>();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Finds every activity that can receive plain-text ACTION_SEND.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            String name = resInfo.activityInfo.name;
            Log.d("PACKAGE NAME: ", "Package Name : " + packageName);
            Log.d("NAME: ", "Name : " + name);
            // An explicit component per target, each carrying the same subject and text, so every
            // listed app gets the message.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String shareSub = "Check Location on Google Maps";
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(Intent.EXTRA_TEXT, sharedLink);

            intent.setPackage(packageName);

            intentShareList.add(intent);
        }

        if (intentShareList.isEmpty()) {
            Toast.makeText(getBaseContext(), "You have No apps to share Data...", Toast.LENGTH_SHORT).show();
        } else {
            // Create Share Chooser
            Intent chooserIntent = Intent.createChooser(intentShareList.remove(0), "Share Via");
            // Add other targeted intents
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentShareList.toArray(new Parcelable[0]));
            startActivity(chooserIntent);
        }
    }

    /**
     * Matches running services by fully qualified class name; Integer.MAX_VALUE places no cap on
     * how many are listed.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            requestPermissions(permissionArrays, 2);
        } else {
            // Pre-Marshmallow
            if (!isMyServiceRunning(MainActivity.this, ManualCounterService.class)) {
                // Before M, permissions are granted at install, so the service can start at once
                // if it is not already running.
                startService(intent);
            }
        }
    }


}
