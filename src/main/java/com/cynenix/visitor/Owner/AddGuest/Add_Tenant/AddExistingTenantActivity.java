/*
 * Shows an existing user's profile, looked up by the mobile number in the launching intent, and
 * lets the flat owner add that user as tenant of the owner's flat. onCreate reads the owner's
 * mobile, society id, wing id and flat number from three SharedPreferences files and starts
 * getTenantDetails, whose Volley response fills the text views and the profile image. The add
 * button posts tenant, society, wing and flat to a check endpoint. A reply containing "yes" closes
 * the screen, while one containing "no" goes on, when online, to sendNotificationToAdmin, whose
 * response shows a toast and finishes. The progressDialog field is shared: the check call creates
 * it and the callbacks of both calls dismiss it.
 */
package com.cynenix.visitor.Owner.AddGuest.Add_Tenant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExistingTenantActivity extends AppCompatActivity {
    private String TAG = AddExistingTenantActivity.class.getSimpleName();
    /**
     * Set from the EXTRA_MOBILENUMBER extra in onCreate. It is the lookup key for
     * getTenantDetails, is sent as "mobile" to the flat check and is sent as
     * "tenant_mobile_number" to the admin notification.
     */
    String tenant_mobile_number;
    TextView name, emailAddress, aadharCard, vehicleNumber, flat, mobileNumber;
    Button btn_add_tenant, btn_cancel;
    ImageView tenant_image;
    /**
     * society_id and wing_id come from "sharedpreference_owner" and mobile from
     * "sharedpreference". Each stays null when its key is absent from that file.
     */
    private String society_id, wing_id, mobile;
    /**
     * Read from "sharedpreferencesflat" under key "flat". It is shown in the flat view and posted
     * as flat_number by the flat check.
     */
    private String owner_flat_number = null;
    private static final String URL_TO_GET_USER_DETAILS = "https://society-api.example/app/admin/show_existing_user_details.php";
    private static final String URL_TO_SEND_NOTIFICATION_TO_ADMIN = "https://society-api.example/app/fcm/send_tenant_registration_notification_message_to_admin_stored_in_table.php";
    private static final String CHECK_TENANT_ALLOCATED_SAME_FLAT = "https://society-api.example/app/owner/new_tenant_registration.php?apicall=checkTenantAllocatedSameFlat";
    private ProgressDialog progressDialog;
    /**
     * Intent extra key under which callers must put the tenant's mobile number. If the extra is
     * missing, tenant_mobile_number is null.
     */
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    /**
     * elapsedRealtime of the last accepted add-button press. It starts at 0, so the first press
     * passes unless the device booted less than 7000 ms earlier.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_existing_tenant);
        // The same prefs variable is reassigned to read three different preference files in turn.
        SharedPreferences prefs = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        mobile = prefs.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile" + mobile);
        prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        Log.e(TAG, "onCreate: Society id :" + society_id);
        Log.e(TAG, "onCreate: Wing id :" + wing_id);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        name = findViewById(R.id.txt_name);
        emailAddress = findViewById(R.id.owner_emailAddress);
        aadharCard = findViewById(R.id.owner_adhaarCard);
        vehicleNumber = findViewById(R.id.owner_vehicleNumber);
        tenant_image = findViewById(R.id.imgView);
        flat = findViewById(R.id.flat_number);
        prefs = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE);
        owner_flat_number = prefs.getString("flat", null);
        flat.setText(owner_flat_number);

        Intent intent = getIntent();
        tenant_mobile_number = intent.getStringExtra(EXTRA_MOBILENUMBER);
        mobileNumber = findViewById(R.id.owner_mobileNumber);
        mobileNumber.setText(tenant_mobile_number);

        // The lookup runs before the buttons are wired, and its callback fills the views later, so
        // the add button can be pressed before the details arrive.
        getTenantDetails(tenant_mobile_number);
        btn_add_tenant = findViewById(R.id.btn_add_tenant);
        btn_add_tenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mis-clicking prevention, using threshold of 7000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
                    return;
                }
                // The timestamp is recorded before the request is sent, so presses stay blocked
                // even if the request fails fast. For example, after an accepted press at 10000
                // ms, a press at 16999 ms returns early and one at 17000 ms goes through.
                mLastClickTime = SystemClock.elapsedRealtime();
                checkTenantAlreadyAllocatedSameFlatOrNot(society_id, wing_id, owner_flat_number);
            }
        });
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The reply is matched by substring, and "yes" is tested first, so a body containing both
     * words takes the "yes" path. A body containing neither is only logged, and the cancelable
     * dialog stays until the user dismisses it.
     */
    private void checkTenantAlreadyAllocatedSameFlatOrNot(final String society_id, final String wing_id, final String owner_flat_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CHECK_TENANT_ALLOCATED_SAME_FLAT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.print(response);
                        Log.e(TAG, "response flat: inside after " + response);
                        // By its toast text, "yes" means the flat already has a tenant, so the
                        // screen closes without adding anyone.
                        if (response.contains("yes")) {
                            progressDialog.dismiss();
                            LayoutInflater inflater = getLayoutInflater();
                            // Custom toast built from R.layout.toast, with the message written
                            // into its R.id.text view.
                            View customToastroot = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView text = customToastroot.findViewById(R.id.text);
                            text.setText("This flat already assign to tenant");
                            Toast customtoast = new Toast(getApplicationContext());
                            customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            customtoast.setDuration(Toast.LENGTH_SHORT);
                            customtoast.setView(customToastroot);
                            customtoast.show();
                            finish();
                        } else if (response.contains("no")) {
                            progressDialog.dismiss();
                            LayoutInflater inflater = getLayoutInflater();
                            View customToastroot = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView text = customToastroot.findViewById(R.id.text);
                            text.setText("Tenant added successfully");
                            Toast customtoast = new Toast(getApplicationContext());
                            customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            customtoast.setDuration(Toast.LENGTH_SHORT);
                            customtoast.setView(customToastroot);
                            customtoast.show();

                            // The "no" path leaves the screen open here; sendNotificationToAdmin's
                            // response is what finishes it. When offline, nothing is sent and the
                            // same toast is shown again.
                            boolean isConnected = AppStatus.getInstance(AddExistingTenantActivity.this).isOnline();
                            if (isConnected)
                                sendNotificationToAdmin(mobile, tenant_mobile_number);
                                else {
                                customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                customtoast.setDuration(Toast.LENGTH_SHORT);
                                customtoast.setView(customToastroot);
                                customtoast.show();
                                }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog is dismissed with no message, the screen stays open,
                        // and mLastClickTime still blocks a retry for the rest of the 7 s.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // tenant_mobile_number here is the field, while the other three values are this
                // method's parameters, which onCreate passes from the fields of the same names.
                params.put("mobile", tenant_mobile_number);
                params.put("wing_id", wing_id);
                params.put("society_id", society_id);
                params.put("flat_number", owner_flat_number);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // The dialog is created after the request is queued. Volley delivers responses on the main
        // thread, which is still running this method, so no callback can reach progressDialog
        // before it is assigned.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Creating Tenant Profile...");
        progressDialog.show();
        // Being cancelable, the dialog can be closed with back while the request keeps running.
        // The callbacks still call dismiss on it.
        progressDialog.setCancelable(true);

    }

    /**
     * Posts the tenant's mobile and the society id. Any response body counts as success and
     * finishes the screen, while an error is only logged, dismisses the dialog and leaves the
     * screen open.
     */
    private void sendNotificationToAdmin(final String mobile, final String tenant_mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_SEND_NOTIFICATION_TO_ADMIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        progressDialog.dismiss();
                        LayoutInflater inflater = getLayoutInflater();
                        View customToastroot = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = customToastroot.findViewById(R.id.text);
                        text.setText("Tenant added successfully");
                        Toast customtoast = new Toast(getApplicationContext());
                        customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        customtoast.setDuration(Toast.LENGTH_SHORT);
                        customtoast.setView(customToastroot);
                        customtoast.show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Login Error: " + error.getMessage());
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tenant_mobile_number", tenant_mobile_number);
                // society_id is the field, because this method has no parameter of that name.
                params.put("soc_id", society_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Posts "user_mobile" and expects a JSON object holding a "success" array. Each element
     * overwrites the locals, so the last element is what gets shown. An empty array leaves every
     * local at "", which shows the name as blank, the other fields as "N/A" and the default icon.
     */
    private void getTenantDetails(final String tenant_mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_GET_USER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        JSONArray j;
                        try {
                            //Parsing the fetched Json String to JSON Object
                            JSONObject jsonObject = new JSONObject(response);
                            // The locals vehicleNumber and emailAddress shadow the fields of the
                            // same names, which is why the setText calls below go through
                            // AddExistingTenantActivity.this.
                            String first_name = "", last_name = "", aadharNumber = "", vehicleNumber = "", emailAddress = "", profileImage = "";
                            //Storing the Array of JSON String to our JSON Array
                            j = jsonObject.getJSONArray("success");

                            for (int i = 0; i < j.length(); i++) {
                                //Getting json object
                                JSONObject jo;
                                // The inner catch stops reading one element at its first missing
                                // key but keeps the loop going. Keys read before the gap keep
                                // their new values. For example, a missing "aadhar_no" leaves
                                // email and vehicle at the previous element's values or "".
                                try {
                                    jo = j.getJSONObject(i);
                                    //Reading the user's details
                                    first_name = jo.getString("first_name");
                                    last_name = jo.getString("last_name");
                                    profileImage = jo.getString("profile_pic");
                                    aadharNumber = jo.getString("aadhar_no");
                                    emailAddress = jo.getString("email");
                                    vehicleNumber = jo.getString("vehicle_number");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            name.setText(" " + first_name + " " + last_name);
                            if (aadharNumber.equals("")) {
                                aadharCard.setText("N/A");
                            } else
                                aadharCard.setText(aadharNumber);

                            if (vehicleNumber.equals("")) {
                                AddExistingTenantActivity.this.vehicleNumber.setText("N/A");
                            } else
                                AddExistingTenantActivity.this.vehicleNumber.setText(vehicleNumber);

                            if (emailAddress.equals("")) {
                                AddExistingTenantActivity.this.emailAddress.setText("N/A");
                            } else
                                AddExistingTenantActivity.this.emailAddress.setText(emailAddress);

                            // Only a string longer than ImagePath.image_length is loaded by
                            // Picasso as an image URL. A shorter one, including "", shows
                            // R.drawable.profile_icon instead.
                            if (profileImage.length() > ImagePath.image_length) {
                                Picasso.with(AddExistingTenantActivity.this).load(profileImage).into(tenant_image);
                            } else {
                                tenant_image.setImageResource(R.drawable.profile_icon);
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object or has no "success"
                            // array. No profile view is updated, and only the flat and mobile set
                            // in onCreate stay shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Login Error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_mobile", tenant_mobile_number);
                return params;
            }
        };
        // No retry policy is set, so Volley's default timeout and retry count apply to this
        // lookup.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
