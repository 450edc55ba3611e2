package com.garrilia.studio.apps.gps.speedometer.odometer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Small helpers shared by the screens and the service: a short toast and a log line.
 */
public class Utility {

    /**
     * Every message goes out under this one tag, so filtering logcat on it shows them all.
     */
    private static final String TAG = "Speedometer";

    /**
     * Toast needs a thread with a Looper, so call this from the main thread.
     */
    public static void Toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void logCatMsg(String message) {
        Log.d(TAG, message);
    }
}
