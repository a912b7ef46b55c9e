package com.welderex.rad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a connected network, before the alert goes to the server.
 */
public class CheckNetwork {

    public static boolean isInternetAvailable(Context context)
    {
        // No active network gives null; a network that is only connecting also counts as
        // unavailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
