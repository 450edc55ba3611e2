/*
 * Shows a fullscreen screen of digital speed fields, each given one of two asset fonts, and starts
 * loading an interstitial ad as soon as it is created. The ad object is created, given its unit
 * id, asked to load and given a close listener, all in onCreate before init() styles the views.
 * When the ad is closed, a new ad is requested, MainActivity is started and this activity
 * finishes.
 */
package com.garrilia.studio.apps.gps.speedometer.odometer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DigitalSpeedActivity extends AppCompatActivity {

    /**
     * Created once in onCreate; requestNewInterstitial loads into it again after each close.
     */
    InterstitialAd mInterstitialAd;
    TextView deigitalMeterheader;
    TextView tvSpeed, tvSpeedShadow, tvSpeedUnit, tvMaxSpeedHeder, tvMaxSpeed, tvMaxSpeedUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digital_speed_layout);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Prepare the Interstitial Ad Activity
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        // Request for Ads
        requestNewInterstitial();

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                // MainActivity is started after the reload request, and finish() removes this
                // screen from the back stack, so Back from MainActivity does not return here.
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }
        });

        init();
    }

    /**
     * Builds a request with no extra options; loading is asynchronous, and the ad unit id must
     * already be set, as onCreate does before the first call.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder()

                .build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * an id missing from it returns null, and the setTypeface call below would throw.
     */
    private void init() {
        deigitalMeterheader = (TextView) findViewById(R.id.deigitalMeterheader);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvSpeedShadow = (TextView) findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = (TextView) findViewById(R.id.tvSpeedUnit);
        tvMaxSpeedHeder = (TextView) findViewById(R.id.tvMaxSpeedHeder);
        tvMaxSpeed = (TextView) findViewById(R.id.tvMaxSpeed);
        tvMaxSpeedUnit = (TextView) findViewById(R.id.tvMaxSpeedUnit);

        // face is used for the digit fields and labelFont for headers and units. Both font files
        // must exist under assets/font.
        Typeface face = Typeface.createFromAsset(getAssets(), "font/HEREWEGO.ttf");
        Typeface labelFont = Typeface.createFromAsset(getAssets(), "font/TickingTimebombBB.ttf");
        deigitalMeterheader.setTypeface(labelFont);
        tvSpeed.setTypeface(face);

        // The shadow field takes the same digit font as tvSpeed, so the two draw in matching
        // glyphs.
        tvSpeedShadow.setTypeface(face);
        tvSpeedUnit.setTypeface(labelFont);
        tvMaxSpeedHeder.setTypeface(labelFont);

        tvMaxSpeed.setTypeface(face);
        tvMaxSpeedUnit.setTypeface(labelFont);
    }
}
