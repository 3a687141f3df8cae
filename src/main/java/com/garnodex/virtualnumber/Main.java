package com.garnodex.virtualnumber;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Settings and checks shared by every screen: the server's address, the device's OneSignal ids
 * and the connectivity check.
 */
public class Main {
    /**
     * The one URL every request is posted to. It points at the server stand-in in stubs/ on this
     * machine; set it to the real server's address for a release.
     */
    public static String URL_LOGIN = "http://localhost:8080/";
    /**
     * The device's OneSignal user id and push registration id, as the SDK reports them;
     * empty until it does.
     */
    public static String UseridAPI = "";
    public static String RegIDAPI = "";
    /**
     * Built on the first call to Queue, then kept for the life of the process.
     */
    private static RequestQueue requestQueue;

    /**
     * The one request queue that every screen adds to, so its threads are started once for the
     * app instead of once per request.
     */
    public static synchronized RequestQueue Queue(Context context) {
        // Synchronized, so two screens asking at once cannot build two queues.
        if (requestQueue == null) {
            // The application context, so the queue does not keep the first asking screen alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * True when the active network is connected.
     */
    public boolean InternetCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
