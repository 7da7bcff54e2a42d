package com.cynenix.visitor.otp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * One shared "Please wait..." dialog: Progress_Dialog(context) shows it, Progress_Dialog_hide()
 * dismisses it.
 */
public class Progress_Dialog {

    private static final String TAG = "Progress_Dialog";
    private static ProgressDialog progressDialog;

    public static void Progress_Dialog(Context context) {
        // Replace any dialog still showing so that it cannot be left on screen.
        Progress_Dialog_hide();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void Progress_Dialog_hide() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The owning activity's window is already gone.
                Log.e(TAG, "dismiss failed: " + e.getMessage());
            }
            progressDialog = null;
        }
    }
}
