/*
 * On each broadcast, reads the connectivity status string and, when it equals
 * Constants.NOT_CONNECT, asks the shared retry dialog to show with identifier 1.
 */
package com.cynenix.visitor.networkconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// Shows a retry dialog whenever the device loses its network connection.

public class NetworkChangeReceiver extends BroadcastReceiver {
    Context mContext;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        mContext = context;
        String status = NetworkUtil.getConnectivityStatusString(context);
        Log.e("Receiver ", "" + status);

        // Any other status does nothing; an open dialog closes only through its own button.
        if (status.trim().equals(Constants.NOT_CONNECT)) {


            CustomAlertDialogNetwork.getInstance().showConfirmDialog("Retry", mContext, 1);

        }
    }
}
