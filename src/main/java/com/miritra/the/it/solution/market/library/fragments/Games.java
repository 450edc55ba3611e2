/*
 * Shows a web page of promoted apps in a WebView and turns each tapped link into an app launch or
 * a store visit instead of in-page navigation. onCreateView finds the views, calls
 * Check_NetworkStatus to choose between the WebView and an offline panel, sets up the WebView and
 * loads Game_url. The anonymous WebViewClient pulls a package id out of each tapped URL into the
 * splitted field and asks appInstalledOrNot whether that package is present. It then opens the app
 * or sends ACTION_VIEW to the store, and reloads Game_url. Every Intent is started through the
 * static PromotionalApps.context, and each start is skipped when that field is null.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import java.io.File;

public class Games extends Fragment {

    WebView games_webview;
    TextView tvwifi, tvCellurData;
    Button games_retry;
    ProgressBar pbNetWork;
    RelativeLayout relativeLayout_newtwork;

    private static final String Game_url = "";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings."
            + "Settings$DataUsageSummaryActivity";
    View view;
    /**
     * Both are written by shouldOverrideUrlLoading on each tap and read later in the same call; a
     * value from an earlier tap stays until the next tap overwrites it.
     */
    String splitted, checkurl;
    /**
     * The package id is appended to this store-app URI; playstore_url is the web form of the same
     * listing, used when no installed app handles the market scheme.
     */
    private static String market_url = "market://details?id=";
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";

    File lFile;

    public Games() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.games_fragment, container, false);

        relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);

        games_webview = (WebView) view.findViewById(R.id.webview_games);
        tvwifi = (TextView) view.findViewById(R.id.textView3);
        tvCellurData = (TextView) view.findViewById(R.id.textView6);
        games_retry = (Button) view.findViewById(R.id.retrybutton);
        pbNetWork=(ProgressBar)view.findViewById(R.id.pb_network);

        // Must run after the findViewById calls above, because it reads the WebView, the offline
        // layout and the three controls through these fields. The settings and loadUrl below run
        // whatever it decides; only what is visible changes.
        Check_NetworkStatus();
        games_webview.getSettings().setJavaScriptEnabled(true);
        games_webview.getSettings().setUseWideViewPort(true);
        games_webview.getSettings().setLoadWithOverviewMode(true);
        games_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Every request from this WebView carries this fixed mobile browser user-agent string
        // instead of the device's own.
        games_webview.getSettings()
                .setUserAgentString(
                        "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        games_webview.setFocusableInTouchMode(true);
        games_webview.requestFocus();
        games_webview.loadUrl(Game_url);
        games_webview.setWebViewClient(new WebViewClient() {

            // Runs for each navigation the page starts. The progress bar shown here is hidden
            // again by onPageFinished once the reloaded start page finishes.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pbNetWork.setVisibility(View.VISIBLE);
                // Take the package id from the clicked link
                try {
                    checkurl = url;

                    // For "...details?id=com.a.b&hl=en", split("=") gives three parts, the second
                    // is "com.a.b&hl", and cutting at "&" leaves "com.a.b". A URL with no "=", or
                    // with nothing after it, makes separated[1] throw, which moves control to the
                    // fallback.
                    String[] separated = checkurl.split("=");
                    splitted = separated[1].split("&")[0];

                } catch (Exception e) {
                    try{                      
                    // Takes everything from the last "com." onward, so ".../apps/com.a.b" gives
                    // "com.a.b". With no "com.", lastIndexOf returns -1 and substring(-1) throws,
                    // so the inner catch runs.
                    splitted = checkurl.substring(checkurl.lastIndexOf("com."));
                } catch (Exception e1) {               
                    if (PromotionalApps.context != null) {
                        // Neither rule found an id, so a fixed developer page opens in whatever
                        // handles ACTION_VIEW, the start page reloads, and the tap is consumed.
                        Uri urix = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                        Intent intentx = new Intent(Intent.ACTION_VIEW, urix);
                        PromotionalApps.context.startActivity(intentx);
                    }                  
                    games_webview.loadUrl(Game_url);
                    return true;
                }
                }
                
                  // This is false both for a missing package and for a null
                  // PromotionalApps.context; with a null context the store branch runs, and its
                  // starts are skipped as well.
                  boolean installed = appInstalledOrNot(splitted);

                
                  if (installed) {
                  if (PromotionalApps.context != null) {
                      // Any exception from the launch is swallowed here, and the reload at the end
                      // of this try then does not run.
                      try {
                          if (PromotionalApps.context != null) {
                              Intent LaunchIntent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(splitted);
                              // getLaunchIntentForPackage returns null for a package with no
                              // launcher activity: nothing opens, and the page still reloads.
                              if (LaunchIntent != null)
                                  PromotionalApps.context.startActivity(LaunchIntent);
                          }
                          games_webview.loadUrl(Game_url);
                      } catch (Exception e) {
                      }
                  }
              } else {
                  // The market: URI needs an app that handles that scheme. If there is none,
                  // startActivity throws ActivityNotFoundException and the same id is opened as a
                  // web URL instead.
                  try {
                      if (PromotionalApps.context != null) {
                          PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                  Uri.parse(market_url + splitted)));
                      }
                      games_webview.loadUrl(Game_url);
                  } catch (ActivityNotFoundException anfe) {
                      if (PromotionalApps.context != null) {
                          PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                  .parse(playstore_url + splitted)));
                      }
                      games_webview.loadUrl(Game_url);
                  }
              }

              // Returning true keeps the WebView on the reloaded start page instead of the
              // tapped URL.
              return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                System.out.println("on finish");
                pbNetWork.setVisibility(View.GONE);
            }
        });
        return view;

    }

    /**
     * Uses getPackageInfo only as an existence test: it returns normally for an installed package
     * and throws NameNotFoundException otherwise. With no PromotionalApps.context there is no
     * lookup and the result is false.
     */
    private boolean appInstalledOrNot(String uri) {
        if (PromotionalApps.context != null)
            try {
                PromotionalApps.context.getPackageManager().getPackageInfo(uri,
                        PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Online shows the WebView and hides the offline panel; offline does the reverse. Only the
     * offline branch attaches the panel's click listeners, so a fragment created while online
     * leaves those controls without listeners.
     */
    public void Check_NetworkStatus() {
        if (NetworkStatus.isConnectingToInternet(getActivity())) {
            games_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        } else {
            games_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);
            tvwifi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        // Opens the system Wi-Fi settings. Coming back does not reload anything by
                        // itself; the retry button does that.
                        PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });

            games_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The connection is checked again on each press. If it is still down, nothing
                    // changes; otherwise the start page loads and the WebView takes the panel's
                    // place.
                    if (NetworkStatus.isConnectingToInternet(getActivity())) {
                        games_webview.loadUrl(Game_url);
                        games_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);
                    }
                }
            });

            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PromotionalApps.context != null) {
                        Intent intent = new Intent();
                        // Opens the data usage screen by explicit component name in the system
                        // Settings package; where the device has no such screen, nothing opens.
                        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
                        try {
                            PromotionalApps.context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                }
            });

        }
    }

    /**
     * A separate client class. After a page finishes, it shows the WebView and hides the offline
     * panel, rather than hiding the progress bar as the anonymous client does.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            games_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        }
    }
}
