package com.cynenix.visitor.otp.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps the dialog open while the field is blank; only non-empty text, which includes whitespace,
 * dismisses it.
 */
public class CustomListener implements View.OnClickListener {
    private final Dialog dialog;
    private EditText edtPrice;

    public CustomListener(Dialog dialog, EditText edtPrice) {
        this.dialog = dialog;
        this.edtPrice = edtPrice;
    }

    @Override
    public void onClick(View v) {
        if(edtPrice.getText().toString().isEmpty())
        {
            edtPrice.requestFocus();
            edtPrice.setError("Fild Not  Empty");
        }
        else
        {
            dialog.dismiss();


        }

    }
}
