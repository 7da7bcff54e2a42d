/*
 * Click handler that keeps the dialog open while the OTP field is empty, showing an error on it
 * instead.
 */
package com.cynenix.visitor.otp.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public class CustomListener implements View.OnClickListener {
    private final Dialog dialog;
    private EditText edtOtp;

    public CustomListener(Dialog dialog, EditText edtOtp) {
        this.dialog = dialog;
        this.edtOtp = edtOtp;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so a field holding only spaces still dismisses the dialog.
        if(edtOtp.getText().toString().isEmpty())
        {
            edtOtp.requestFocus();
            edtOtp.setError("Fild Not  Empty");
        }
        else
        {
            dialog.dismiss();


        }

    }
}
