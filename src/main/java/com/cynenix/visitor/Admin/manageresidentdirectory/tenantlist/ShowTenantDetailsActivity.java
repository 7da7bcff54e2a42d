/*
 * Shows one pending tenant's details from intent extras and lets the admin approve the tenant.
 * onCreate fills the text views and the photo from the extras, then calls the setButtons hook and
 * wires Cancel. The layout() and setButtons() hooks let ShowDeactiveTenantDetailsActivity reuse
 * the same screen with other buttons. Approve first passes the shared double-click and
 * connectivity check. changeTenantStatus then POSTs the mobile number, the new status and the
 * society id, shows the server reply as a toast and relaunches the given screen. The EXTRA_ keys
 * are the contract with the screens that start this activity.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * A tenant whose registration waits for the admin: the details, and Approve, after which the
 * pending tenants are shown again.
 */
public class ShowTenantDetailsActivity extends AppCompatActivity {

    /**
     * The pending list puts the user id as a String, so it is read back with getStringExtra like
     * every other extra here.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";

    private static final String URL_CHANGE_TENANT_STATUS = "http://backend.example/portal/admin/AddNewTenant/change_tenant_status_pending_to_active.php";

    private static final String TAG = ShowTenantDetailsActivity.class.getSimpleName();
    TextView name, flat_number, mobile_number, email_Id, vehicle_number, adhaar_number;
    Button btn_approve, btn_cancel;
    ImageView imageView;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;
    String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overridable so that the subclass supplies its own layout; it must use the same view ids
        // for the details.
        setContentView(layout());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra(EXTRA_URL);
        imageView = findViewById(R.id.imgView_show_tenant_details);
        // Only a URL longer than ImagePath.image_length is loaded with Picasso; otherwise the
        // ImageView keeps the image its layout gives it.
        if (imageUrl.length() > ImagePath.image_length) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.progress_animation).into(imageView);
        }

        name = findViewById(R.id.show_tenant_details_name);
        // First and last name are joined with a single space.
        name.setText(intent.getStringExtra(EXTRA_FIRSTNAME) + " " + intent.getStringExtra(EXTRA_LASTNAME));
        flat_number = findViewById(R.id.show_tenant_details_flatNumber);
        flat_number.setText(intent.getStringExtra(EXTRA_FLATNUMBER));
        mobile_number = findViewById(R.id.show_tenant_details_mobileNumber);
        mobile_number.setText(intent.getStringExtra(EXTRA_MOBILENUMBER));

        String vehicleNumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        vehicle_number = findViewById(R.id.show_tenant_details_vehicleNumber);
        // An empty vehicle number is shown as N/A.
        vehicle_number.setText(vehicleNumber.equals("") ? "N/A" : vehicleNumber);

        String adhaarNumber = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        adhaar_number = findViewById(R.id.show_tenant_details_adhaarCard);
        // Both an empty value and "0" are shown as N/A.
        adhaar_number.setText(adhaarNumber.equals("") || adhaarNumber.equals("0") ? "N/A" : adhaarNumber);

        String email = intent.getStringExtra(EXTRA_EMAIL);
        email_Id = findViewById(R.id.show_tenant_details_emailAddress);
        email_Id.setText(email.equals("") ? "N/A" : email);

        // Called after setContentView, so findViewById finds the buttons, and after the text views
        // are filled, because the button handlers read their text.
        setButtons(intent);

        btn_cancel = findViewById(R.id.btn_cancel_tenant);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The layout: ShowDeactiveTenantDetailsActivity shows the same details with other buttons. */
    protected int layout() {
        return R.layout.activity_show_tenant_details;
    }

    /** The buttons above Cancel. */
    protected void setButtons(Intent intent) {
        SharedPreferences admin_shared = getSharedPreferences("sharedpreference_admin", MODE_PRIVATE);
        // Null when the admin preferences hold no society id; it is sent as soc_id.
        society_id = admin_shared.getString("society_id", null);

        btn_approve = findViewById(R.id.btn_approve_tenant);
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedOnline()) {
                    // The mobile number comes from the displayed text, which came from
                    // EXTRA_MOBILENUMBER. After the reply the pending list is opened afresh.
                    changeTenantStatus(ShowTenantDetailsActivity.this, mobile_number.getText().toString(), "active",
                            society_id, PenddingTenantListActivity.class);
                }
            }
        });
    }

    /** False for a repeated click within 7 seconds, and when offline (with the no internet toast). */
    protected boolean clickedOnline() {
        // With the last accepted click at 10000 ms, a click at 15000 ms is dropped because 5000 <
        // 7000, and one at 17000 ms passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
            return false;
        }
        // The time is stamped before the connectivity check, so an offline click also blocks
        // further clicks for 7 seconds.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (AppStatus.getInstance(this).isOnline()) {
            return true;
        }
        AdminManageResidentDirectoryActivity.showToast(this, null);
        return false;
    }

    /** The custom toast with this text, then the given screen afresh. */
    static void toastAndShow(AppCompatActivity activity, String message, Class<?> next) {
        AdminManageResidentDirectoryActivity.showToast(activity, message);
        Intent i = new Intent(activity, next);
        // With CLEAR_TOP, when the target already runs in the task, the activities above it are
        // finished, so the details screen leaves the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }

    /**
     * Sets the pending tenant to "active" or "reject" (AdminTenantApprovalActivity too); the reply
     * is shown as the toast, then the next screen.
     */
    public static void changeTenantStatus(final AppCompatActivity activity, final String mobile, final String tenant_status,
                                          final String society_id, final Class<?> next) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_CHANGE_TENANT_STATUS, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Progress_Dialog.Progress_Dialog_hide();
                // The whole reply body becomes the toast text, and the next screen opens whatever
                // the reply says; only a network error keeps the user on this screen.
                toastAndShow(activity, response, next);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Progress_Dialog.Progress_Dialog_hide();
                // After the dialog is hidden the error is only logged, and the user sees no
                // message.
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body; every value is a final parameter
                // captured at the call.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tenant_mobile", mobile);
                params.put("tenant_status", tenant_status);
                params.put("soc_id", society_id);
                return params;
            }
        };
        AppSingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(strReq, "fetch");
        // Shown after queuing. Responses reach the main thread only after this method returns, so
        // the hide in the listeners comes after this.
        Progress_Dialog.Progress_Dialog(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only closes this screen; the superclass is still consulted for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
