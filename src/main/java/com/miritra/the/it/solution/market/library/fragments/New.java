/*
 * Hosts a WebView that loads New_url and replaces navigation on that page with app handling: each
 * tapped link is parsed for a package id, which is then either launched or opened in the store.
 * onCreateView wires the views, runs Check_NetworkStatus to show the WebView or an offline panel,
 * sets up the WebView and attaches the client. The parsed id and the raw URL live in the splitted
 * and checkurl fields between steps of a tap. Every Intent is started through the static
 * PromotionalApps.context and is skipped when it is null.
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

public class New extends Fragment {

    WebView new_webview;
    TextView tvwifi, tvCellurData;
    RelativeLayout relativeLayout_newtwork;
    Button new_retry;
    ProgressBar pbNetWork;

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings."
            + "Settings$DataUsageSummaryActivity";
    String splitted;
    String checkurl;

    private static final String New_url ="";
    private static String market_url = "market://details?id=";
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates new_fragment, whose WebView, offline panel, two text controls, retry button and
        // progress bar are read by ID below.
        View view = inflater.inflate(R.layout.new_fragment, container, false);

        relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);

        new_webview = (WebView) view.findViewById(R.id.webview_new);
        tvwifi = (TextView) view.findViewById(R.id.textView3);
        tvCellurData = (TextView) view.findViewById(R.id.textView6);
        new_retry = (Button) view.findViewById(R.id.retrybutton);

        pbNetWork=(ProgressBar)view.findViewById(R.id.pb_network);

        // Runs after the lookups because it uses those fields. The WebView is loaded below whether
        // or not the check passed; only visibility differs.
        Check_NetworkStatus();
        new_webview.getSettings().setJavaScriptEnabled(true);
        new_webview.getSettings().setUseWideViewPort(true);
        new_webview.getSettings().setLoadWithOverviewMode(true);
        new_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Replaces the device's default user agent with this fixed mobile browser string for every
        // request.
        new_webview.getSettings()
                .setUserAgentString(
                        "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        new_webview.setFocusableInTouchMode(true);
        new_webview.requestFocus();
        new_webview.loadUrl(New_url);
        new_webview.setWebViewClient(new WebViewClient() {

            // This client's onPageFinished hides the progress bar, but nothing here shows it.
            // Every branch returns true, so the tapped link itself never loads.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Take the package id from the clicked link
            try {
                checkurl = url;

                String[] separated = checkurl.split("=");
                // Takes the text after the first "=", up to any "&", as the package id, e.g.
                // "...?id=com.a.b&hl=en" gives "com.a.b"; no "=" throws into the fallback.
                splitted = separated[1].split("&")[0];

            } catch (Exception e) {
                try{                      
                // Keeps the text from the last "com." to the end, so ".../x/com.a.b" gives
                // "com.a.b". Without "com.", substring(-1) throws, and the developer page below is
                // the last resort.
                splitted = checkurl.substring(checkurl.lastIndexOf("com."));
            } catch (Exception e1) {               
                // The developer page opens only with a context present, but New_url reloads either
                // way before the tap is consumed.
                if (PromotionalApps.context != null) {
                    Uri urix = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                    Intent intentx = new Intent(Intent.ACTION_VIEW, urix);
                    PromotionalApps.context.startActivity(intentx);
                }                  
                new_webview.loadUrl(New_url);
                return true;
            }
            }

              // A null PromotionalApps.context also yields false, routing to the store branch,
              // where that same null check skips everything.
              boolean installed = appInstalledOrNot(splitted);
              if (installed) {
                  if (PromotionalApps.context != null) {
                      // Any exception from getting or starting the launch intent is dropped, which
                      // also skips the reload of New_url that follows it.
                      try {
                          if (PromotionalApps.context != null) {
                              Intent LaunchIntent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(
                                      splitted);
                              // A package with no launcher activity gives a null intent: nothing
                              // opens, and the page still reloads.
                              if (LaunchIntent != null)
                                  PromotionalApps.context.startActivity(LaunchIntent);
                          }
                          new_webview.loadUrl(New_url);
                      } catch (Exception e) {
                      }
                  }
              } else {
                  // Here the reload sits inside the context check, so with a null context neither
                  // a store page opens nor the list reloads.
                  try {
                      if (PromotionalApps.context != null) {
                          PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                  Uri.parse(market_url + splitted)));
                          new_webview.loadUrl(New_url);
                      }
                  } catch (ActivityNotFoundException anfe) {
                      if (PromotionalApps.context != null) {
                          PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                  .parse(playstore_url + splitted)));
                          new_webview.loadUrl(New_url);
                      }
                  }
              }
                // Returning true keeps the WebView from loading the tapped URL itself.
                return true;

              
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Hides the progress bar after each load completes, including the first load of
                // New_url.
                System.out.println("on finish");
                pbNetWork.setVisibility(View.GONE);
            }

        });
        return view;

    }

    /**
     * getPackageInfo serves only as a presence test: NameNotFoundException means the package is
     * not installed and gives false. A null PromotionalApps.context gives false without a lookup.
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
     * With a connection, the WebView is shown and the offline panel hidden. Without one, the panel
     * is shown, and only then do its Wi-Fi, retry and mobile-data controls get listeners.
     */
    public void Check_NetworkStatus() {
        if (NetworkStatus.isConnectingToInternet(getActivity())) {
            new_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        } else {
            new_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);
            tvwifi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        // Opens the Wi-Fi settings screen; returning from it leaves the panel
                        // showing until retry succeeds.
                        PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });

            new_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A press while still offline does nothing. Once connected, it loads New_url
                    // and shows the WebView in place of the panel.
                    if (NetworkStatus.isConnectingToInternet(getActivity())) {
                        new_webview.loadUrl(New_url);
                        new_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);
                    }
                }
            });

            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PromotionalApps.context != null) {
                        Intent intent = new Intent();
                        // Explicit Settings component; nothing opens if it does not exist on the
                        // device.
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

}
