/*
 * Shows a full-screen digital speed screen. It looks up the speed, shadow, unit and maximum-speed
 * text views and gives numbers and labels two different asset fonts. It also preloads an
 * interstitial; when that ad is closed, another is requested, MainActivity is opened and this
 * screen finishes.
 */
package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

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

    TextView tvSpeed, tvSpeedShadow, tvSpeedUnit,
            tvMaxSpeedHeder, tvMaxSpeed, tvMaxSpeedUnit,
            deigitalMeterheader;

    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digital_speed_layout);
        // Hides the status bar so the readout fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestNewInterstitial();


        // Requesting again on close keeps a fresh ad loading for later shows before leaving for
        // MainActivity.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivity(new Intent(getBaseContext(), MainActivity.class));

                finish();

            }
        });


        init();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mInterstitialAd.loadAd(adRequest);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after setContentView, since it looks up views in the layout set there.
     */
    private void init() {

        deigitalMeterheader = (TextView) findViewById(R.id.deigitalMeterheader);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvSpeedShadow = (TextView) findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = (TextView) findViewById(R.id.tvSpeedUnit);

        tvMaxSpeedHeder = (TextView) findViewById(R.id.tvMaxSpeedHeder);
        tvMaxSpeed = (TextView) findViewById(R.id.tvMaxSpeed);
        tvMaxSpeedUnit = (TextView) findViewById(R.id.tvMaxSpeedUnit);

        // tf goes to the numeric views (speed, its shadow, maximum speed), and typeface goes to
        // the header and unit labels.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "font/HEREWEGO.ttf");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/TickingTimebombBB.ttf");
        deigitalMeterheader.setTypeface(typeface);
        tvSpeed.setTypeface(tf);

        tvSpeedShadow.setTypeface(tf);
        tvSpeedUnit.setTypeface(typeface);

        tvMaxSpeedHeder.setTypeface(typeface);
        tvMaxSpeed.setTypeface(tf);

        tvMaxSpeedUnit.setTypeface(typeface);

    }
}
