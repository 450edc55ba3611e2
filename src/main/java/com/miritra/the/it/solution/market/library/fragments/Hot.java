/*
 * Loads Hot_url into a WebView and intercepts every link tap on that page, opening an installed
 * app or its store listing instead of following the link. onCreateView binds the views, lets
 * Check_NetworkStatus decide between the WebView and an offline panel, configures the WebView and
 * sets its client. shouldOverrideUrlLoading stores the tapped URL and the package id parsed from
 * it in the checkurl and splitted fields. It then branches on appInstalledOrNot. All Intents go
 * through the static PromotionalApps.context and are skipped when it is null.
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
import android.util.Log;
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

public class Hot extends Fragment {
    WebView hot_webview;
    TextView tvwifi, tvCellurData;
    RelativeLayout relativeLayout_newtwork;
    Button hot_retry;
    ProgressBar pbNetWork;

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings."
            + "Settings$DataUsageSummaryActivity";
    /**
     * splitted holds the package id parsed from the most recent tap, and checkurl holds that tap's
     * raw URL; both are overwritten at the start of every interception.
     */
    String splitted;
    String checkurl;
    boolean connected = false;

    private static final String Hot_url = "";
    /**
     * The package id is appended to either prefix: market_url targets an app that handles the
     * market scheme, and playstore_url is the https fallback for the same listing.
     */
    private static String market_url = "market://details?id=";
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";

    public Hot() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_fragment, container, false);


        relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);

        hot_webview = (WebView) view.findViewById(R.id.webview_hot);

        tvwifi = (TextView) view.findViewById(R.id.textView3);
        tvCellurData = (TextView) view.findViewById(R.id.textView6);
        hot_retry = (Button) view.findViewById(R.id.retrybutton);
        pbNetWork=(ProgressBar)view.findViewById(R.id.pb_network);
       
        // Needs the views found above, because it changes their visibility and attaches listeners
        // to them. The WebView is still configured and loaded below whatever the result.
        Check_NetworkStatus();
        hot_webview.getSettings().setJavaScriptEnabled(true);
        hot_webview.getSettings().setUseWideViewPort(true);
        hot_webview.getSettings().setLoadWithOverviewMode(true);
        hot_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The WebView identifies itself with this fixed mobile browser string on every request, in
        // place of the device default.
        hot_webview.getSettings()
                .setUserAgentString(
                        "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        hot_webview.setFocusableInTouchMode(true);
        hot_webview.requestFocus();
        hot_webview.loadUrl(Hot_url);

        hot_webview.setWebViewClient(new WebViewClient() {

            // Unlike onPageFinished, this does not touch the progress bar; every branch returns
            // true, so the WebView never navigates to a tapped link itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Take the package id from the clicked link
                try {
                    checkurl = url;
                    // The text after the first "=", up to any "&", is taken as the package id, e.g.
                    // "...?id=com.a.b&hl=en" gives "com.a.b"; without "=", index 1 is out of range
                    // and the catch tries the "com." search.
                    String[] separated = checkurl.split("=");
                    splitted = separated[1].split("&")[0];

                } catch (Exception e) {

                    try {
                        // For ".../apps/com.a.b" this gives "com.a.b". If "com." is absent,
                        // lastIndexOf gives -1, substring(-1) throws, and control reaches the
                        // developer-page branch.
                        splitted = checkurl.substring(checkurl.lastIndexOf("com."));
                    } catch (Exception e1) {
                        // The developer page opens and Hot_url reloads only when a context is
                        // present. Without one, the tap is still consumed by returning true and
                        // the current page stays.
                        if (PromotionalApps.context != null) {
                            Uri urix = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                            Intent intentx = new Intent(Intent.ACTION_VIEW, urix);
                            PromotionalApps.context.startActivity(intentx);
                            hot_webview.loadUrl(Hot_url);
                        }

                        return true;
                    }
                }
                // Writes each intercepted URL and the id taken from it to logcat at info level,
                // which shows what parsing produced for a given link.
                Log.i("iaminh", " shouldOverrideUrlLoading called = check_url = " + checkurl);
                Log.i("iaminh", " splitted= " + splitted + " splitted2= " + splitted);
                // Also false when PromotionalApps.context is null; that sends the flow to the
                // store branch, where the null check skips every start.
                boolean installed = appInstalledOrNot(splitted);
                if (installed) {

                    if (PromotionalApps.context != null) {
                        // A failed launch is swallowed here, and Hot_url is not reloaded in that
                        // case because the reload follows the launch inside the try.
                        try {
                            if (PromotionalApps.context != null) {
                                Intent LaunchIntent = PromotionalApps.context
                                        .getPackageManager().getLaunchIntentForPackage(
                                                splitted);
                                // A package with no launcher activity gives a null launch intent:
                                // nothing opens, and the page still reloads.
                                if (LaunchIntent != null)
                                    PromotionalApps.context.startActivity(LaunchIntent);
                            }
                            hot_webview.loadUrl(Hot_url);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // If no activity accepts the market: URI, ActivityNotFoundException moves
                    // control to the catch, which opens the https listing for the same id.
                    try {
                        if (PromotionalApps.context != null) {
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(market_url + splitted)));
                        }
                        hot_webview.loadUrl(Hot_url);
                    } catch (ActivityNotFoundException anfe) {
                        if (PromotionalApps.context != null) {
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(playstore_url + splitted)));
                        }
                        hot_webview.loadUrl(Hot_url);
                    }
                }

                // true keeps the WebView from loading the tapped URL over the reloaded list.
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
     * An installed package returns package info normally, and a missing one throws
     * NameNotFoundException, which gives false. A null PromotionalApps.context returns false
     * without any lookup.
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
     * Online hides the offline panel and shows the WebView. Offline does the reverse and is the
     * only branch that wires up the Wi-Fi, retry and mobile-data controls.
     */
    public void Check_NetworkStatus() {
        if (NetworkStatus.isConnectingToInternet(getActivity())) {
            hot_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        } else {
            hot_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);
            tvwifi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        // Only opens the Wi-Fi settings screen; the page is not reloaded on return
                        // unless retry is pressed.
                        PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });

            hot_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-checks the connection on each press. While offline, the press does
                    // nothing; once online, it loads Hot_url and swaps the panel for the WebView.
                    if (NetworkStatus.isConnectingToInternet(getActivity())) {
                        hot_webview.loadUrl(Hot_url);
                        hot_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);
                    }
                }
            });

            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        Intent intent = new Intent();
                        // Explicit component in the Settings package; nothing opens if this
                        // activity is absent on the device.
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
