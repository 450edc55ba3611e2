package com.miritra.the.it.solution.market.library.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the tabs whether to show their web page or the offline panel.
 */
public class NetworkStatus {

    /**
     * True only when the active network is connected; no active network counts as offline.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // isConnected, not isConnectedOrConnecting, so a network that is still connecting shows
        // the offline panel.
        return info != null && info.isConnected();
    }
}
