/*
 * Shows a start page in a WebView when the device is online, or a panel with Wi-Fi, mobile data
 * and retry controls when it is not. Taps on links are intercepted: a package id is cut from the
 * URL, and the installed app is launched or, if the app is absent, its store page is opened; after
 * that the start page is reloaded. Every launch goes through the static PromotionalApps.context
 * and is skipped while it is null. checkurl and splitted are set on each tap and shared by the
 * whole flow.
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

public class Tool extends Fragment {
    private static final String Tool_url = "";
    WebView tool_webview;
    /**
     * checkurl is the last tapped URL; splitted is the package id cut from it, then passed to
     * appInstalledOrNot and to the store URLs.
     */
    String checkurl, splitted;
    TextView tvwifi, tvCellurData;
    RelativeLayout relativeLayout_newtwork;
    private static String playstore_url = "https://play.google.com/store/apps/details?id=";
    /**
     * Explicit component for the data usage screen in the system settings package.
     */
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static String market_url = "market://details?id=";
    ProgressBar pbNetWork;
    Button tool_retry;

    public Tool() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.tool_fragment, container, false);
        relativeLayout_newtwork = (RelativeLayout) v.findViewById(R.id.rel_network);

        tool_webview = (WebView) v.findViewById(R.id.webview_tool);
        tvwifi = (TextView) v.findViewById(R.id.textView3);
        tvCellurData = (TextView) v.findViewById(R.id.textView6);
        tool_retry = (Button) v.findViewById(R.id.retrybutton);
        pbNetWork = (ProgressBar) v.findViewById(R.id.pb_network);

        // Runs after every findViewById above, because it uses those views to choose which one is
        // visible.
        Check_NetworkStatus();

        // JavaScript is on, and the wide viewport with overview mode scales the page to the view's
        // width.
        tool_webview.getSettings().setJavaScriptEnabled(true);
        tool_webview.getSettings().setUseWideViewPort(true);
        tool_webview.getSettings().setLoadWithOverviewMode(true);
        tool_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Replaces WebView's default user agent with a fixed mobile one.
        tool_webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        tool_webview.setFocusableInTouchMode(true);
        tool_webview.requestFocus();
        // Loads even while offline; the WebView is just kept hidden then.
        tool_webview.loadUrl(Tool_url);

        tool_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The package id is the text after the first "=", up to any "&". For example,
                // "…/details?id=com.a.b&hl=en" gives "com.a.b". A URL without "=" makes separated[1]
                // throw, which moves to the fallback.
                try {
                    checkurl = url;

                    String[] separated = checkurl.split("=");
                    splitted = separated[1].split("&")[0];
                } catch (Exception e) {
                    try {
                        // Fallback for URLs without "=": takes the text from the last "com." to
                        // the end, e.g. "…/app/com.a.b" gives "com.a.b". With no "com.",
                        // lastIndexOf gives -1 and substring throws, so the developer page opens
                        // instead.
                        splitted = checkurl.substring(checkurl.lastIndexOf("com."));
                    } catch (Exception e1) {

                        if (PromotionalApps.context != null) {
                            Uri uriofdeveloper = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
                            Intent intentofdeveloper = new Intent(Intent.ACTION_VIEW,
                                    uriofdeveloper);
                            PromotionalApps.context.startActivity(intentofdeveloper);
                        }


                        tool_webview.loadUrl(Tool_url);
                        return true;
                    }
                }
                boolean package_exist;
                // Decides between launching the app and opening its store listing.
                package_exist = appInstalledOrNot(splitted);
                if (package_exist) {
                    if (PromotionalApps.context != null) {

                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity: nothing opens, and the page still reloads.
                        try {
                            if (PromotionalApps.context != null) {
                                Intent LaunchIntent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(splitted);
                                if (LaunchIntent != null)
                                    PromotionalApps.context.startActivity(LaunchIntent);
                            }

                            // Reloads the start page even when there is no launch intent; any
                            // exception in this block is ignored.
                            tool_webview.loadUrl(Tool_url);
                        } catch (final Exception ex) {

                        }

                    }
                } else {
                    // do market work
                    try {
                        if (PromotionalApps.context != null) {
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted)));
                        }
                        tool_webview.loadUrl(Tool_url);
                    } catch (ActivityNotFoundException anfe) {
                        if (PromotionalApps.context != null) {
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playstore_url + splitted)));
                        }
                        tool_webview.loadUrl(Tool_url);
                    }


                }
                // true keeps the WebView from loading the tapped URL over the reloaded start page.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("on finish");
                // Runs after every finished load, including each reload after a tap, so the
                // progress bar stays hidden once the first page is done.
                pbNetWork.setVisibility(View.GONE);
            }


        });

        return v;
    }

    /**
     * Returns true only if getPackageInfo finds the package; NameNotFoundException or a null
     * context both give false. GET_ACTIVITIES only adds detail to the returned info, which is not
     * read.
     */
    private boolean appInstalledOrNot(String uri) {
        if (PromotionalApps.context != null) {
            PackageManager pm = PromotionalApps.context.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                app_installed = false;
            }
            return app_installed;
        }
        return false;

    }

    /**
     * Checks connectivity only once, when the view is created; the click listeners are attached
     * only in the offline case.
     */
    public void Check_NetworkStatus() {

        if (NetworkStatus.isConnectingToInternet(getActivity())) {
            tool_webview.setVisibility(View.VISIBLE);
            relativeLayout_newtwork.setVisibility(View.GONE);
        } else {
            tool_webview.setVisibility(View.GONE);
            relativeLayout_newtwork.setVisibility(View.VISIBLE);

            tvwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    if (PromotionalApps.context != null) {
                        // Opens the system Wi-Fi settings screen.
                        PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                    }
                }
            });
            tool_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks again; when still offline, the tap does nothing and the panel stays.
                    if (NetworkStatus.isConnectingToInternet(getActivity())) {
                        tool_webview.loadUrl(Tool_url);
                        tool_webview.setVisibility(View.VISIBLE);
                        relativeLayout_newtwork.setVisibility(View.GONE);

                    }

                }
            });
            tvCellurData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PromotionalApps.context != null) {
                        // Opens the data usage screen by explicit class name. Where the settings
                        // package has no such activity, nothing opens.
                        ComponentName cn = new ComponentName(
                                SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS
                        );
                        Intent intent = new Intent();
                        intent.setComponent(cn);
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
