/*
 * Callback for a dialog's positive action, receiving the dialog and an integer identifier.
 */
package com.cynenix.visitor.networkconnection;

import android.content.DialogInterface;

public interface DialogClickInterface {
    void onClickPositiveButton(DialogInterface mDialog, int id);
}
