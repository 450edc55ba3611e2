/*
 * Runs the main speedometer screen: it shows speed on either an analog dial or a digital readout,
 * lets the user pick units (km/h, mph, knot) and a car or cycle dial range, and starts or stops
 * ManualCounterService. The current unit lives in the static ManualCounterService.unitType, and
 * every unit change goes through kmphClicked, mphClicked or knotClicked, which update the buttons
 * and then call setSpeedoMeterForCar or setSpeedoMeterForCycle depending on isCarSelected.
 * onCreate binds views, ads and listeners and asks for location permission. onResume starts the
 * service once permission and GPS are both present, and reapplies the saved layout and unit.
 * onDestroy may stop the service and resets the display.
 */
package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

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
import android.provider.Settings;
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

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Not passed to any permission request here; checkRunTimePermission uses request code 2
     * instead.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Static, so these view references outlive any one activity instance and can be reached
     * through the class name; onCreate reassigns them each time the activity is built.
     */
    static SpeedView SpeedView;
    static RelativeLayout layoutDigitalMeter, layoutAnalogMeter;
    public static TextView tvSpeed, tvSpeedShadow, tvMaxSpeed, tvSpeedUnit, tvMaxSpeedUnit;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    LinearLayout mAdLayoutAnalogMeter;
    NativeExpressAdView adViewAnalogMeter;
    AlertDialog alertdialog;
    /**
     * Static flags shared by every instance. isDigitalMeterSelected picks which meter layout
     * onResume and the ad close listener show, and isCarSelected picks which dial-range method the
     * unit handlers call.
     */
    static boolean isStopActive = false,isDigitalMeterSelected=false,isCarSelected = true;
    /**
     * Two interstitials with the same ad unit id; each reloads itself when closed, and their close
     * listeners restore different parts of the UI.
     */
    InterstitialAd mInterstitialAdRequest, mInterstitialAdForUnitChange;
    LocationManager locationManager;
    Intent intent;
    ImageView btn_mph,btn_kmph,btn_knot,iv_cycle,iv_car,iv_rate_us,iv_more_apps;
    Animation animpulseAnalog;
    TextView deigitalMeterheader, tvMaxSpeedHeder;
    ImageView discoverAnalog;

    private static final String TAG = MainActivity.class.getSimpleName();

    public static final String appPackageName = "com.mimerix.speedo.hud.speedometer.odometer.tripmeter";

    @Override
    protected void onResume() {
        // The service is started here rather than in onCreate, so it also starts after the user
        // returns from the permission dialog or the GPS settings screen.
        super.onResume();
            //Start the service only if the location permissions are granted and GPS is on
            String[] PERMISSIONS = {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // The && short-circuits, so checkGps, and the GPS dialog it may show, only runs once
            // both location permissions are granted.
            if (hasPermissions(this, PERMISSIONS) && checkGps()) {
                // The running check keeps startService from being repeated on every resume.
                if (!isMyServiceRunning(this,ManualCounterService.class)) {
                    startService(intent);
                }
            }
            // The saved flag decides the meter layout; each branch only touches visibility when
            // the current state disagrees, so a matching layout is left alone.
            if(isDigitalMeterSelected){
                if (layoutDigitalMeter.getVisibility() == View.GONE) {
                    layoutDigitalMeter.setVisibility(View.VISIBLE);
                    layoutAnalogMeter.setVisibility(View.GONE);
                }
            }
            else{
                if (layoutDigitalMeter.getVisibility() == View.VISIBLE) {
                    layoutDigitalMeter.setVisibility(View.GONE);
                    layoutAnalogMeter.setVisibility(View.VISIBLE);
                }
            }

            // Replays the stored unit through its click handler so the unit buttons, dial range
            // and unit labels match the service after a resume. An unknown unitType string changes
            // nothing.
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
                default:
                    break;
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isPermitted is overwritten on each pass, so it ends up holding the result of the last
        // entry in grantResults. With an empty array it stays false and the toast is shown.
        boolean isPermitted = false;
        switch (requestCode)
        {
            // Code 2 is the request code used by checkRunTimePermission.
            case 2: {
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        isPermitted = true;
                     } else {
                        isPermitted = false;
                     }
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                    }
                }
                if (!isPermitted)
                {
                    Utility.Toast(this, "Some Features may not work properly");
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The service keeps running after the activity is destroyed only when it is set to show
        // speed in a notification; otherwise it is stopped here.
        if(!ManualCounterService.isShowSpeedInNotification)
        {
            if (isMyServiceRunning(this, ManualCounterService.class)) {
                stopService(intent);
            }
        }
        // Static views are reset so a later instance does not start from a stale reading.
        tvSpeed.setText("00");
        SpeedView.speedTo(0);
        //Stop keeping the screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press with the drawer closed finishes
        // the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_first);

        layoutDigitalMeter = (RelativeLayout) findViewById(R.id.layoutDigitalMeter);
        layoutAnalogMeter = (RelativeLayout) findViewById(R.id.layoutAnalogMeter);

        // The same intent is used to start the service in onResume and checkRunTimePermission and
        // to stop it in onDestroy.
        intent = new Intent(this, ManualCounterService.class);


        mAdLayoutAnalogMeter = (LinearLayout) findViewById(R.id.adlayoutAnalogMeter);
        adViewAnalogMeter = (NativeExpressAdView) findViewById(R.id.adViewAnalogMeter);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewAnalogMeter.loadAd(adRequest);

        adViewAnalogMeter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {



            }
        });


        // Both interstitials are created with the base context and given the same ad unit id
        // before their first load.
        mInterstitialAdRequest = new InterstitialAd(getBaseContext()); // This is Interstitial Ad
        mInterstitialAdForUnitChange = new InterstitialAd(getBaseContext()); // This is Interstitial Ad
        mInterstitialAdRequest.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAdForUnitChange.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestInterstitial();
        requestInterstitialForUnitChange();

        // After this ad is closed, a fresh ad is requested so one is ready for next time, and the
        // meter layout chosen by isDigitalMeterSelected is shown again.
        mInterstitialAdRequest.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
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

        // After this ad is closed, a fresh ad is requested and the stored unit is replayed through
        // its click handler, the same switch onResume uses.
        mInterstitialAdForUnitChange.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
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
                    default:
                        break;
                }
            }
        });

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 50);
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4000);
        discoverAnalog = (ImageView)findViewById(R.id.btn_discoverAnalog);
        // The pulse runs forward and then in reverse, once a second, forever; the end listener
        // starts it again if it ever stops.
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

        discoverAnalog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button opens the promotional-apps screen from the market library.
                startActivity(new Intent(getBaseContext(),PromotionalApps.class));
            }
        });

        /**************Typeface for Digital Meter Layout*******************/
        deigitalMeterheader = (TextView)findViewById(R.id.deigitalMeterheader);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvSpeedShadow = (TextView) findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = (TextView) findViewById(R.id.tvSpeedUnit);
        tvMaxSpeedHeder = (TextView) findViewById(R.id.tvMaxSpeedHeder);
        tvMaxSpeed = (TextView) findViewById(R.id.tvMaxSpeed);
        tvMaxSpeedUnit = (TextView) findViewById(R.id.tvMaxSpeedUnit);

        Typeface speed_font = Typeface.createFromAsset(getAssets(), "font/HEREWEGO.ttf");
        Typeface other_font = Typeface.createFromAsset(getAssets(), "font/TickingTimebombBB.ttf");
        deigitalMeterheader.setTypeface(other_font);
        tvSpeed.setTypeface(speed_font);
        tvSpeedShadow.setTypeface(speed_font);
        tvSpeedUnit.setTypeface(other_font);
        tvMaxSpeedHeder.setTypeface(other_font);
        tvMaxSpeed.setTypeface(speed_font);
        tvMaxSpeedUnit.setTypeface(other_font);
        // Builds a shadow string of '8' characters as long as the current speed text. For example,
        // a two-character text such as "00" gives "88", which sits behind the real digits in the
        // same font.
        String text = "";
        for(int i=0;i<tvSpeed.getText().length();i++){
            text+="8";
        }
        tvSpeedShadow.setText(text);

        // The dial starts at 280, which matches setSpeedoMeterForCar for km/h, the default car and
        // km/h state.
        SpeedView = (SpeedView)findViewById(R.id.deluxeSpeedView);
        SpeedView.setMaxSpeed(280);
        SpeedView.setSpeedTextTypeface(other_font);

        // The analog meter is always shown first on creation; onResume then switches it if
        // isDigitalMeterSelected is set.
        layoutDigitalMeter.setVisibility(View.GONE);
        layoutAnalogMeter.setVisibility(View.VISIBLE);


        /***********************Cycle Car Selection*****************************/
        iv_cycle = (ImageView) findViewById(R.id.btn_cycle);
        iv_car = (ImageView) findViewById(R.id.btn_car);
        iv_rate_us = (ImageView) findViewById(R.id.btn_rate_us);
        iv_more_apps = (ImageView) findViewById(R.id.btn_more_apps);
        // Opens the app's store page. If no activity handles the first view intent, the catch
        // falls back to the web page built from appPackageName.
        iv_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(""));
                    Log.e("Try App Pakage Name",appPackageName);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
                    Log.e("Catch App Pakage Name",appPackageName);
                    startActivity(intent);
                }
            }
        });
        // Same fallback pattern as rate-us, but the web page lists the developer's apps.
        iv_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(""));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=exampledeveloper"));
                    startActivity(intent);
                }
            }
        });
        // Highlights the cycle button and dims the car one, then rescales the dial for cycle
        // speeds in the current unit. The API check chooses the getDrawable overload that takes a
        // theme, which exists from Lollipop on.
        iv_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_active, getApplicationContext().getTheme()));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_inactive, getApplicationContext().getTheme()));
                } else {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_active));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_inactive));
                }
                isCarSelected = false;
                setSpeedoMeterForCycle(ManualCounterService.unitType);
            }
        });

        // The reverse of the cycle handler: highlights car, dims cycle, and applies the car ranges
        // for the current unit.
        iv_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_inactive, getApplicationContext().getTheme()));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_active, getApplicationContext().getTheme()));
                } else {
                    iv_cycle.setImageDrawable(getResources().getDrawable(R.drawable.btn_cycle_inactive));
                    iv_car.setImageDrawable(getResources().getDrawable(R.drawable.btn_car_active));
                }
                isCarSelected = true;
                setSpeedoMeterForCar(ManualCounterService.unitType);
            }
        });

        /****************ImageViews**********************************/
        btn_kmph = (ImageView) findViewById(R.id.btn_kmph);
        btn_knot = (ImageView) findViewById(R.id.btn_knot);
        btn_mph = (ImageView) findViewById(R.id.btn_mph);

        // The three unit buttons only delegate; the handlers are public so onResume and the ad
        // listener can call the same code.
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



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home button, and syncState sets its icon to
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Disable scrollbars for navigation view
        disableNavigationViewScrollbars(mNavigationView);

        //To get permission for ACCESS_FINE_LOCATION & ACCESS_COARSE_LOCATION
        checkRunTimePermission();


    }

    /**
     * Builds a new AdRequest each time; the close listener calls this so the next interstitial is
     * loaded while the user is still on the screen.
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
    public boolean onNavigationItemSelected(MenuItem item) {

        // Drawers are closed before any target activity starts.
        mDrawerLayout.closeDrawers();
        item.setChecked(true);
        switch (item.getItemId()) {

            case R.id.nav_settings:
                Intent intent;
                try {
                    intent = new Intent(getBaseContext(), SettingActivity.class);
                    startActivity(intent);
                    // Finishing here runs onDestroy, which may stop the service unless it shows
                    // speed in a notification.
                    finish();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.nav_rate_us:
                try {
                    Intent a = new Intent(Intent.ACTION_VIEW);
                    a.setData(Uri.parse(""));
                    startActivity(a);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent a = new Intent(Intent.ACTION_VIEW);
                    a.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
                    startActivity(a);
                }
                break;

            case R.id.nav_share:
                // The share text ends with the store link built from appPackageName and goes to
                // shareIntentSpecificApps, which builds the chooser.
                String shareBody = "Hi, Try this new app. It's awesome!\n" +
                        "Check Area and displacement on Google Maps.\n" +
                        " Download this app today from:\n\n"+"https://play.google.com/store/apps/details?id="+appPackageName+"";

                shareIntentSpecificApps(shareBody);
                break;
            case R.id.nav_more_apps:
                try
                {
                    Intent a = new Intent(Intent.ACTION_VIEW);
                    a.setData(Uri.parse(""));
                    startActivity(a);
                } catch (android.content.ActivityNotFoundException anfe)
                {
                    Intent a = new Intent(Intent.ACTION_VIEW);
                    a.setData(Uri.parse("https://play.google.com/store/apps/developer?id=exampledeveloper"));
                    startActivity(a);
                }
                break;

            case R.id.nav_privacy_policy:
                {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy.html"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    /**
     * Returns true only when the GPS provider is enabled. Otherwise it shows the enable-GPS dialog
     * and returns false, so each call has a visible effect when GPS is off.
     */
    boolean checkGps() {

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        } else {
            return true;
        }

        return false;
    }

    /**
     * The dialog can't be cancelled from outside its buttons; Enable GPS opens the system location
     * settings, and onResume checks again when the user comes back.
     */
    private void showGPSDisabledAlertToUser() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
     * Sets the shared unit to "mph", highlights only the mph button, then rescales the dial for
     * the selected vehicle. The string must match the case labels in both setSpeedoMeter methods
     * and the switch in onResume.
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

        if(isCarSelected){
            setSpeedoMeterForCar(ManualCounterService.unitType);
        }
        else{
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }



    }

    /**
     * Same steps as mphClicked with "km/h" as the unit and the kmph button highlighted.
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

        if(isCarSelected){
            setSpeedoMeterForCar(ManualCounterService.unitType);
        }
        else{
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }
    }

    /**
     * Same steps as mphClicked with "knot" as the unit and the knot button highlighted.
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

        if(isCarSelected){
            setSpeedoMeterForCar(ManualCounterService.unitType);
        }
        else{
            setSpeedoMeterForCycle(ManualCounterService.unitType);
        }
    }

    /**
     * Cycle ranges are exactly 40 percent of the car ranges: 112 of 280 km/h, 56 of 140 mph, about
     * 42 of 98 knot (39.2, rounded up). Each maximum is paired with a background drawable whose
     * markings must agree with it, so change both together. Both unit labels and the dial's own
     * unit text are set; any other string leaves the dial as it was.
     */
    public void setSpeedoMeterForCycle(String units){

        switch (units) {
            case "km/h":
                SpeedView.setMaxSpeed(112);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_kmph_cycle);
                tvSpeedUnit.setText("km/h");
                tvMaxSpeedUnit.setText("km/h");
                SpeedView.setUnit("km/h");
                break;
            case "mph":
                SpeedView.setMaxSpeed(56);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_miles_cycle);
                tvSpeedUnit.setText("mph");
                tvMaxSpeedUnit.setText("mph");
                SpeedView.setUnit("mph");
                break;

            case "knot":
                SpeedView.setMaxSpeed(42);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_knot_cycle);
                tvSpeedUnit.setText("knot");
                tvMaxSpeedUnit.setText("knot");
                SpeedView.setUnit("knot");
                break;
            default:
                break;
        }
    }

    /**
     * Car ranges: 280 km/h, 140 mph (half the km/h value) and 98 knot. Each maximum is paired with
     * its matching background drawable, as in the cycle method.
     */
    public void setSpeedoMeterForCar(String units){

        switch (units) {
            case "km/h":
                SpeedView.setMaxSpeed(280);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_kmph_car);
                tvSpeedUnit.setText("km/h");
                tvMaxSpeedUnit.setText("km/h");
                SpeedView.setUnit("km/h");
                break;
            case "mph":
                SpeedView.setMaxSpeed(140);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_miles_car);
                tvSpeedUnit.setText("mph");
                tvMaxSpeedUnit.setText("mph");
                SpeedView.setUnit("mph");
                break;

            case "knot":
                SpeedView.setMaxSpeed(98);
                SpeedView.setBackgroundResource(R.drawable.speedo_meter_knot_car);
                tvSpeedUnit.setText("knot");
                tvMaxSpeedUnit.setText("knot");
                SpeedView.setUnit("knot");
                break;
            default:
                break;
        }


    }

    /**
     * Returns true without checking below Marshmallow, and also when context or permissions is
     * null. Otherwise it returns false at the first permission not granted, so every one listed
     * must be granted.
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
            // Expects the NavigationView's first child to be its NavigationMenuView; the cast
            // throws ClassCastException if that child is another type.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Builds one explicit ACTION_SEND intent per activity that can take plain text, each carrying
     * the same subject and body.
     */
    public void shareIntentSpecificApps(String sharedLink) {

        List<Intent> intentShareList = new ArrayList<Intent>();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resInfo : resolveInfoList) {

            String packageName = resInfo.activityInfo.packageName;
            String name = resInfo.activityInfo.name;
            Log.d("PACKAGE NAME: ",  "Package Name : "+packageName);
            Log.d("NAME: ", "Name : "+name);
            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(packageName, name));
            appIntent.setAction(Intent.ACTION_SEND);
            appIntent.setType("text/plain");
            String shareSub = "Check Location on Google Maps";
            appIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            appIntent.putExtra(Intent.EXTRA_TEXT, sharedLink);
            appIntent.setPackage(packageName);
            intentShareList.add(appIntent);
        }
        // No matching activities gives a toast instead of a chooser.
        if(intentShareList.isEmpty())
        {
            Toast.makeText(getBaseContext(),"You have No apps to share Data...",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The first intent is removed and becomes the chooser's base, and the rest are added
            // as initial intents, so no target is listed twice.
            Intent chooserIntent = Intent.createChooser(intentShareList.remove(0), "Share Via");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentShareList.toArray(new Parcelable[] { }));
            startActivity(chooserIntent);
        }
    }


    /**
     * Checks by comparing the service's full class name with each running service's class name.
     * Integer.MAX_VALUE leaves the returned list uncapped.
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

    /**
     * From Marshmallow on, it only asks for permission with request code 2, and onResume starts
     * the service once the grant shows up. Below Marshmallow, permissions are granted at install,
     * so the service is started at once if it isn't running.
     */
    private void checkRunTimePermission()
    {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            // if we are here, we are running in Marshmallow, and we have to ask runtimePermission
            requestPermissions(permissionArrays,2);

        } else {
            if(!isMyServiceRunning(this,ManualCounterService.class))
            {
                startService(intent);
            }
        }
    }

}
