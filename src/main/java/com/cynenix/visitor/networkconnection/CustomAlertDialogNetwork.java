/*
 * Shows a full-screen retry dialog that stays up until a network connection is back, then reports
 * to the screen that asked for it. One shared instance from getInstance keeps the last shown
 * dialog and its context, so repeated requests from the same screen show nothing new while that
 * dialog is visible. showConfirmDialog casts the given context to the nested DialogClickInterface,
 * so the caller must implement that type or the cast throws ClassCastException.
 */
package com.cynenix.visitor.networkconnection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cynenix.visitor.R;

public class CustomAlertDialogNetwork implements com.cynenix.visitor.networkconnection.DialogClickInterface, DialogInterface.OnClickListener {
    /**
     * Created on the first getInstance call and reused afterwards, so the shown-dialog fields
     * persist across calls.
     */
    public static CustomAlertDialogNetwork mDialog;
    public DialogClickInterface mDialogClickInterface;
    private Context mContext;
    private int mDialogIdentifier;
    // the retry dialog last shown, and the screen it was shown on
    private Dialog mShownDialog;
    private Context mShownContext;

    public static CustomAlertDialogNetwork getInstance() {
        if (mDialog == null) {
            mDialog = new CustomAlertDialogNetwork();
        }
        return mDialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showConfirmDialog(String msg, final Context context, int dialogIdentifier) {
        // These three fields are overwritten on every call, even when no new dialog is shown, so
        // onClick reports to the latest caller.
        mDialogClickInterface = (DialogClickInterface) context;
        mDialogIdentifier = dialogIdentifier;
        mContext = context;
        final Dialog dialog = new Dialog(context, R.style.network_full_screen_dialog);
        // A new dialog is shown only if none was shown before, the last one is no longer showing,
        // or the request comes from another context; otherwise the dialog built above is dropped
        // unshown.
        if (mShownDialog == null || !mShownDialog.isShowing() || mShownContext != context) {
            mShownDialog = dialog;
            mShownContext = context;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dialog.setContentView(R.layout.custom_aler_dialog_network);
            final Button button = dialog.findViewById(R.id.button);
            button.setText(msg);
            button.setTextColor(mContext.getResources().getColor(R.color.colorTextButtonFirst));
            button.setAllCaps(false);

            // Back presses and outside touches cannot close it; only the button path below
            // dismisses it.
            dialog.setCancelable(false);
            {

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();

            }
            // Returning true for ACTION_DOWN keeps the button receiving the matching ACTION_UP,
            // where the check runs; other actions return false.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            button.setTextColor(Color.parseColor("#696969"));
                            return true;
                        case MotionEvent.ACTION_UP: {

                            button.setTextColor(mContext.getResources().getColor(R.color.colorTextButtonFirst));

                            // Close the dialog only once a connection is available again
                            if (NetworkUtil.getConnectivityStatus(dialog.getContext()) > 0) {
                                dialog.dismiss();
                                // Passes the identifier given to this call rather than the field,
                                // which a later call may have changed.
                                mDialogClickInterface.onClickPositiveButton(dialog, dialogIdentifier);
                            } else {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClickPositiveButton(DialogInterface mDialog, int id) {

    }

    /**
     * Forwards positive-button presses with the stored identifier; the touch handler above does
     * not pass through here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mDialogClickInterface.onClickPositiveButton(dialog, mDialogIdentifier);
        }
    }

    public interface DialogClickInterface {
        void onClickPositiveButton(DialogInterface mDialog, int id);
    }
}
