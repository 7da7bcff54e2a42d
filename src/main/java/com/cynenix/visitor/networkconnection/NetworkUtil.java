/*
 * Maps the active network to one of three int codes and then to a status string from Constants,
 * for callers that want a label rather than a plain online check.
 */
package com.cynenix.visitor.networkconnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * TYPE_WIFI or TYPE_MOBILE for the active connection, TYPE_NOT_CONNECTED when there is none.
     */
    public static int getConnectivityStatus(Context context) {
        // A missing connectivity service counts as no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_NOT_CONNECTED;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts; any other type, such as Ethernet,
        // falls through to TYPE_NOT_CONNECTED.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Every code other than Wi-Fi and mobile gives Constants.NOT_CONNECT.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        if (conn == TYPE_WIFI) {
            return Constants.CONNECT_TO_WIFI;
        } else if (conn == TYPE_MOBILE) {
            return Constants.CONNECT_TO_MOBILE;
        }
        return Constants.NOT_CONNECT;
    }
}
