/*
 * Looks up the latest published version of the app on a background thread, then compares it on the
 * main thread with the installed versionName and offers an update dialog when the published one is
 * newer. doInBackground posts the package name as a form field and returns the trimmed response
 * body, or null on a non-200 status or any exception. onPostExecute gets that string and drops it
 * if the activity is gone or the text is empty, then compares the two versions with
 * compareVersions. The activity is held only weakly, and the package name is copied at
 * construction, so the background step never reads the activity.
 */
package com.cynenix.visitor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.app.AlertDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the store for the latest published version of this app and, when it is newer than the
 * installed versionName, offers to open the store page. Any failure is silently ignored.
 */
public class VersionCheck extends AsyncTask<Void, Void, String> {

    private static final String TAG = "VersionCheck";
    // Stand-in for the app store's "latest version" lookup.
    private static final String URL_LATEST_VERSION = "https://visitor-api.example/app/version/latest_version.php";
    /**
     * Connecting and each read wait at most this many milliseconds; a timeout lands in the catch
     * below and the lookup yields null.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Weak, so a slow lookup does not keep a closed activity alive; onPostExecute must therefore
     * expect null.
     */
    private final WeakReference<Activity> activityRef;
    private final String packageName;

    /**
     * The activity must be non-null, since its package name is read at once, on the calling
     * thread.
     */
    public VersionCheck(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.packageName = activity.getPackageName();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Declared outside the try so the finally can disconnect it even when setup or the write
        // throws.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(URL_LATEST_VERSION).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Required before getOutputStream; the body is written before the response code is
            // read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // Form-encodes the value, e.g. a package name "a.b" goes out as package_name=a.b.
            byte[] body = ("package_name=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            // Any other status, redirects included, counts as no answer, and onPostExecute then
            // does nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a body "1.2\n.3" becomes "1.2.3" before
                // the trim.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString().trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "latest version lookup failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        if (latestVersion == null || latestVersion.isEmpty()) {
            return;
        }
        String currentVersion;
        try {
            currentVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Only a strictly newer version continues: latest "2.0" against "1.9" gives 1 and shows
        // the dialog, while "1.0" against "1" gives 0 and returns.
        if (currentVersion == null || compareVersions(latestVersion, currentVersion) <= 0) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version (" + latestVersion + ") of this app is available. Please update to continue using the latest features.")
                .setCancelable(true)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // The market scheme needs an app that handles it; without one the
                            // exception is logged and the tap does nothing more.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "no store app to open: " + e);
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Compares dotted version numbers part by part ("1.10" is newer than "1.9"; "1.0" equals "1").
     * Non-numeric characters inside a part are ignored. Returns a negative number, zero or a
     * positive number like Comparator.compare.
     */
    static int compareVersions(String a, String b) {
        // split drops trailing empty strings, so "1.2." splits into the same parts as "1.2".
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Missing parts count as 0: "1.0" against "1" gives n = 2, and part 1 is 0 on both sides,
        // so the result is 0.
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parsePart(pa[i]) : 0;
            long vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                // The first differing part decides: "1.10" against "1.9" compares 10 with 9 and
                // returns 1.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        // Removes every non-digit, so "2b" reads as 2, "rc" as 0, and "1-2" as 12.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            // More digits than a long can hold throw NumberFormatException, which is read as 0.
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
