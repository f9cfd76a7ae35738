package com.lorvevia.ergedd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    public static boolean isConnected(Context context) {
        return isConnected(context, -1);
    }

    /**
     * Whether the active network is connected and, unless type is -1, of that type.
     */
    static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && (type == -1 || info.getType() == type);
    }
}
