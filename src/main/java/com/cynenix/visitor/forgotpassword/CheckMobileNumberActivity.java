/*
 * Runs the forgotten-password flow as three server round trips that must happen in order. The send
 * button posts the trimmed mobile number to the SMS route, and a successful answer opens the code
 * dialog. Closing that dialog posts the number and code for verification, and success there
 * reveals the password fields, whose button posts number, code and new password. Every request
 * goes through post, which shows the wait dialog, toasts the server's message and hands the
 * answer's error flag to a callback for that step. The fields user_mobile_number and otp carry
 * values from one step to the next.
 */
package com.cynenix.visitor.forgotpassword;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.LoginActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.helper.PrefManager;
import com.cynenix.visitor.otp.util.CustomListener;
import com.cynenix.visitor.otp.util.GlobalLinks;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgotten password: the registered mobile number gets a one-time code by SMS, the code is
 * entered in a dialog and checked, then a new password is set.
 */
public class CheckMobileNumberActivity extends AppCompatActivity {

    private static final String URL_SET_NEW_PASSWORD = "https://otp-server.example/app/otp/set_new_password.php";
    private String TAG = CheckMobileNumberActivity.class.getSimpleName();

    EditText edt_mobile_number, password, confirm_password, edt_otp;
    Button btn_send_otp, btn_set_password;
    LinearLayout set_password_layout;
    /**
     * user_mobile_number is set only when the send button passes validation while online; otp is
     * set each time the code dialog closes, and both are sent again with the new password.
     */
    String user_mobile_number, otp;
    private ProgressDialog pDialog;
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile_number);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pref = new PrefManager(this);
        // Not cancelable, so the wait dialog stays up until post's response or error listener
        // dismisses it.
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setMessage("Please Wait");
        pDialog.setCancelable(false);

        edt_mobile_number = findViewById(R.id.mobile_number);
        set_password_layout = findViewById(R.id.set_password_layout);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);

        btn_send_otp = findViewById(R.id.btn_send_otp);
        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed both before the ten-digit check and before it is stored,
                // so " 9876543210 " passes and is stored without the spaces; invalid input never
                // reaches the network check.
                if (!FormValidation.isValidmobile(edt_mobile_number.getText().toString().trim())) {
                    edt_mobile_number.requestFocus();
                    edt_mobile_number.setError("Please enter Valid Mobile Number");
                } else if (AppStatus.getInstance(CheckMobileNumberActivity.this).isOnline()) {
                    user_mobile_number = edt_mobile_number.getText().toString().trim();
                    requestForSMS();
                } else {
                    // A null message keeps the no-internet layout's own text.
                    showToast(CheckMobileNumberActivity.this, R.layout.no_internet_connection_toast, null);
                }
            }
        });

        btn_set_password = findViewById(R.id.btn_set_password);
        btn_set_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation puts an error on the first failing field, and nothing is posted in
                // that case.
                if (validation()) {
                    setNewPassword();
                }
            }
        });
    }

    /** The OTP route that sends the code; the new tenant's screen asks its own. */
    protected String requestSmsUrl() {
        return GlobalLinks.URL_LOGIN_REQUEST_SMS;
    }

    private void requestForSMS() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile_number", user_mobile_number);
        // requestSmsUrl is protected, so a subclass can point this same flow at another route.
        post(requestSmsUrl(), params, new Answer() {
            @Override
            public void onAnswer(boolean error) {
                // no error: the SMS is on its way and the code is asked for
                if (!error) {
                    // The flag is cleared again in verifyOtp once a code is accepted; a rejected
                    // code leaves it set.
                    pref.setIsWaitingForSms(true);
                    otpDialog();
                }
            }
        });
    }

    /** Asks for the code; CustomListener keeps the dialog open while the field is blank. */
    private void otpDialog() {
        // Each call inflates a fresh view and rebinds edt_otp, so the dismiss listener reads the
        // field of the dialog that was just closed.
        View dialogView = getLayoutInflater().inflate(R.layout.otp_dialog, null);
        edt_otp = dialogView.findViewById(R.id.otp);
        final AlertDialog otp_dialog = new AlertDialog.Builder(this)
                .setTitle("Enter OTP")
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("Verify", null)
                .create();
        // Verification starts on dismissal rather than on the button; with setCancelable(false),
        // back presses and outside taps cannot close the dialog, so dismissal normally follows a
        // press of Verify.
        otp_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                otp = edt_otp.getText().toString().trim();
                verifyOtp();
            }
        });
        otp_dialog.show();
        // The button exists only after show(), and replacing its listener at that point stops
        // AlertDialog from dismissing on every press, leaving that decision to CustomListener.
        otp_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CustomListener(otp_dialog, edt_otp));
    }

    private void verifyOtp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile_number", user_mobile_number);
        params.put("otp", otp);
        post(GlobalLinks.URL_VERIFY_OTP, params, new Answer() {
            @Override
            public void onAnswer(boolean error) {
                // On success the number is locked and the send button removed, so the number and
                // otp later sent with the password are the ones that were verified.
                if (!error) {
                    pref.setIsWaitingForSms(false);
                    edt_mobile_number.setEnabled(false);
                    btn_send_otp.setVisibility(View.GONE);
                    set_password_layout.setVisibility(View.VISIBLE);
                } else {
                    // A rejected code opens a new dialog, so the user retries until the server
                    // accepts one; post has already toasted the server's message.
                    otpDialog();
                }
            }
        });
    }

    /**
     * Reuses the verified code; the password is trimmed the same way validation compared it.
     */
    private void setNewPassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile_number", user_mobile_number);
        params.put("otp", otp);
        params.put("password", password.getText().toString().trim());
        post(URL_SET_NEW_PASSWORD, params, new Answer() {
            @Override
            public void onAnswer(boolean error) {
                if (!error) {
                    Intent i = new Intent(CheckMobileNumberActivity.this, LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back a login screen already in the back
                    // stack instead of stacking a new one, and finish removes this screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /** What follows an answer {"error":..,"message":..} once its message is shown. */
    private interface Answer {
        /**
         * error is the answer's "error" boolean; callbacks run only when the answer parses and has
         * both keys, and not on network failure.
         */
        void onAnswer(boolean error);
    }

    /** Posts the params to url with the wait dialog; the answer's message in a toast, then answer. */
    private void post(String url, final Map<String, String> params, final Answer answer) {
        // Volley calls both listeners on the main thread, so they can touch views and pDialog
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "error" or "message" key, or a body that isn't JSON, throws
                    // JSONException: the wait dialog is already gone, but no toast appears and the
                    // callback is skipped, so the flow stays at its current step.
                    boolean error = jsonObject.getBoolean("error");
                    showToast(CheckMobileNumberActivity.this, R.layout.toast, jsonObject.getString("message"));
                    answer.onAnswer(error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the wait dialog; no message is shown and
                // the callback is not called.
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // The arguments are an initial timeout of 0 ms, at most one retry and a backoff multiplier
        // of 1; the retry's timeout grows by 0 × 1, so it stays 0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        // Showing the dialog after queueing is still in time, because the response is delivered on
        // the main thread, which is busy until this method returns.
        pDialog.show();
    }

    /**
     * Checks in order that the password is present, the confirmation is present, and both are
     * equal after trimming, so "abc " and "abc" match; the first failing field gets focus, and its
     * message replaces the generic one that isempty sets.
     */
    private boolean validation() {
        if (FormValidation.isempty(password)) {
            password.requestFocus();
            password.setError("Please Enter password");
            return false;
        } else if (FormValidation.isempty(confirm_password)) {
            confirm_password.requestFocus();
            confirm_password.setError("Please Enter password");
            return false;
        } else if (!password.getText().toString().trim().equals(confirm_password.getText().toString().trim())) {
            password.requestFocus();
            password.setError("Password not match");
            return false;
        }
        return true;
    }

    /** The toast layout, with the message in its text view unless null (UpdateUserProfileActivity too). */
    public static void showToast(AppCompatActivity activity, int layoutId, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(layoutId, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        if (message != null) {
            ((TextView) layout.findViewById(R.id.text)).setText(message);
        }
        Toast toast = new Toast(activity.getApplicationContext());
        // Centred vertically with no offsets; the inflated layout is used as the toast's whole
        // view.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this screen; the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
