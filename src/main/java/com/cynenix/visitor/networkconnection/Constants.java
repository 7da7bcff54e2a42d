package com.cynenix.visitor.networkconnection;

public class Constants {
    public final static String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    // Mobile data connection connected
    public static final String CONNECT_TO_MOBILE = "MOBILE";
    // WIFI Connection connected
    public static final String CONNECT_TO_WIFI = "WIFI";
    // Not connected to Internet
    public static final String NOT_CONNECT = "NOT_CONNECT";


}
