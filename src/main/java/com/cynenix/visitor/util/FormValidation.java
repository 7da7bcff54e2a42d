package com.cynenix.visitor.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Small input checks shared by the login, password and notice forms.
 */
public class FormValidation {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^[0-9]{10}$");

    /**
     * True when the field holds nothing but white space. An error is set on the field in that
     * case (callers usually replace it with a more specific message).
     */
    public static boolean isempty(EditText editText) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("This field is required");
            return true;
        }
        return false;
    }

    /**
     * True for a 10-digit mobile number (digits only, no country code).
     */
    public static boolean isValidmobile(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }
}
