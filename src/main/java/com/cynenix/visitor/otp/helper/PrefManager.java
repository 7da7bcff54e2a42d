/*
 * Stores one flag, whether an SMS code is awaited, in the private "visitor_otp" preferences.
 */
package com.cynenix.visitor.otp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preferences of the OTP/SMS flow.
 */
public class PrefManager {

    private static final String PREF_NAME = "visitor_otp";
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setIsWaitingForSms(boolean isWaiting) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        pref.edit().putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting).apply();
    }
}
