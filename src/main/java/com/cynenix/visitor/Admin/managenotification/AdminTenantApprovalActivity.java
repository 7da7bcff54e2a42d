/*
 * Loads one tenant's registration and lets the admin decide on it. onCreate reads society_id from
 * the admin preferences and the tenant's mobile number from the intent. getTenantDetails then
 * posts both and fills the views from the reply, making approve and reject visible only for a
 * pending tenant. Either button calls changeTenantStatus, which drops repeat clicks within five
 * seconds. When online, it hands the status change to ShowTenantDetailsActivity with AdminActivity
 * as the screen to go back to.
 */
package com.cynenix.visitor.Admin.managenotification;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.ShowTenantDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one tenant whose registration waits for the admin, fetched by mobile number, and lets the
 * admin approve or reject them; the backend tells the flat's owner. The tenant twin of
 * AdminStaffApprovalActivity.
 */
public class AdminTenantApprovalActivity extends AppCompatActivity {

    /**
     * Posted with mobile and society_id; the reply's "success" array holds the tenant's rows.
     */
    private static final String URL_GET_TENANT_DETAILS = "http://backend.example/portal/admin/AddNewTenant/search_tenant.php";
    /**
     * Intent key for the tenant's mobile number, the only identifier this screen gets.
     */
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_TYPE_VISITOR = "visitorType";

    private String TAG = AdminTenantApprovalActivity.class.getSimpleName();
    String society_id, tenant_mobile_number;
    /**
     * Elapsed time of the last accepted approve or reject click. It starts at 0, so the first
     * click passes whenever the device has been up for more than five seconds.
     */
    private long mLastClickTime;

    TextView tenantName, tenantMobileNumber, tenantFlatNumber, tenantVehicleNumber, tenantEmailId, tenantAdhaarNumber;
    ImageView tenantProfilePic;
    Button btnTenantApprove, btnTenantReject, btnTenantCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tenant_approval);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences admin_shared = getSharedPreferences("sharedpreference_admin", MODE_PRIVATE);
        society_id = admin_shared.getString("society_id", null);

        // Null if the caller did not put the extra; it is then sent as it is in both requests.
        tenant_mobile_number = getIntent().getStringExtra(EXTRA_MOBILENUMBER);

        tenantProfilePic = findViewById(R.id.admin_approve_tenant_imgView);
        tenantName = findViewById(R.id.admin_approve_tenant_name);
        tenantMobileNumber = findViewById(R.id.admin_approve_tenant_mobileNumber);
        tenantFlatNumber = findViewById(R.id.admin_approve_tenant_flat_number);
        tenantVehicleNumber = findViewById(R.id.admin_approve_tenant_vehicle_number);
        tenantEmailId = findViewById(R.id.admin_approve_tenant_emailAddress);
        tenantAdhaarNumber = findViewById(R.id.admin_approve_tenant_adhaarCard);
        btnTenantApprove = findViewById(R.id.btn_admin_tenant_approval);
        btnTenantReject = findViewById(R.id.btn_admin_tenant_reject);
        btnTenantCancel = findViewById(R.id.btn_admin_tenant_cancel);

        getTenantDetails();

        btnTenantCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnTenantApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approve and reject differ only in the status string sent: "active" here,
                // "reject" below.
                changeTenantStatus("active");
            }
        });
        btnTenantReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTenantStatus("reject");
            }
        });
    }

    /**
     * The progress dialog is shown after the request is queued, and both callbacks hide it through
     * the static Progress_Dialog helper.
     */
    private void getTenantDetails() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_TENANT_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                Progress_Dialog.Progress_Dialog_hide();
                try {
                    // Each row overwrites every field, so if the array held several rows the last
                    // one would be the one shown. An empty array leaves all views as the layout
                    // set them.
                    JSONArray responseArray = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        String profile_pic = jsonObject.getString("profile_pic");
                        // A URL no longer than ImagePath.image_length is not loaded and the
                        // layout's image stays; longer ones load with the progress animation as
                        // placeholder.
                        if (profile_pic.length() > ImagePath.image_length) {
                            Picasso.with(AdminTenantApprovalActivity.this).load(profile_pic)
                                    .placeholder(R.drawable.progress_animation).into(tenantProfilePic);
                        }
                        tenantName.setText(jsonObject.getString("first_name") + " " + jsonObject.getString("last_name"));
                        tenantMobileNumber.setText(jsonObject.getString("mobile_number"));
                        // Shown as wing-flat, for example "Flat No: A-101" for wing A and flat
                        // 101.
                        tenantFlatNumber.setText("Flat No: " + jsonObject.getString("wing_name") + "-" + jsonObject.getString("flat_no"));
                        String vehicle_number = jsonObject.getString("vehicle_no");
                        // An empty value or the literal text "null" from the server shows as N/A.
                        tenantVehicleNumber.setText(vehicle_number.equals("") || vehicle_number.equals("null") ? "N/A" : vehicle_number);
                        String email = jsonObject.getString("email");
                        tenantEmailId.setText(email.equals("") || email.equals("null") ? "N/A" : email);
                        // adhaar_no is shown as sent, without the N/A replacement used for vehicle
                        // and email.
                        tenantAdhaarNumber.setText(jsonObject.getString("adhaar_no"));
                        // The buttons are only ever made visible here; for any status other than
                        // "pending" they keep the layout's visibility.
                        if (jsonObject.getString("status").equals("pending")) {
                            btnTenantApprove.setVisibility(View.VISIBLE);
                            btnTenantReject.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key stops filling at that field; the views
                    // set before it keep their values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the dialog is hidden; the views stay unfilled and
                // nothing is shown to the admin.
                Progress_Dialog.Progress_Dialog_hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", tenant_mobile_number);
                params.put("society_id", society_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        Progress_Dialog.Progress_Dialog(this);
    }

    /**
     * Sets the tenant to "active" or "reject"; the backend also tells the flat's owner. Its reply
     * is shown as the toast, then the screen returns to AdminActivity.
     */
    private void changeTenantStatus(final String tenant_status) {
        // With a click accepted at 100000 ms, another at 103000 is ignored (3000 < 5000), and one
        // at 106000 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
            return;
        }
        // Recorded before the online check, so an offline click also starts the five-second
        // window.
        mLastClickTime = SystemClock.elapsedRealtime();
        if (!AppStatus.getInstance(this).isOnline()) {
            AdminManageResidentDirectoryActivity.showToast(this, null);
            return;
        }
        // tenant_mobile_number and society_id identify the tenant here just as in
        // getTenantDetails.
        ShowTenantDetailsActivity.changeTenantStatus(this, tenant_mobile_number, tenant_status, society_id, AdminActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
