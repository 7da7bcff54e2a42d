/*
 * Fetches and shows the contact details of a flat's owner for the society, wing and flat passed in
 * the launching intent's extras. onCreate reads the extras into fields and calls getOwnerDetails
 * only when AppStatus reports the device online. getOwnerDetails posts those three values, shows a
 * progress dialog, and fills the text views and picture from the JSON reply.
 */
package com.cynenix.visitor.Owner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.Staff.SeeStaffOwnerListActivity;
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
 * The owner of a tenant's flat (society, wing and flat from the extras), as the guard sees it.
 */
public class ShowTenantOwnerDetailsActivity extends AppCompatActivity {

    private static final String URL_TENANT_OWNER_DETAILS = "http://visitor-api.example/security/security_guard_search_staff_record.php?apicall=tenant_owner_details";

    TextView txt_name, txt_mobile_number, txt_email, txt_wing_flat;
    ImageView img_profile_pic;
    ProgressDialog progressDialog;
    /**
     * Set once in onCreate from the extras and read by getParams when the request body is built; a
     * missing extra leaves the field null.
     */
    private String society_id, wing_id, flat_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tenant_owner_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        img_profile_pic = findViewById(R.id.owner_profile_pic);
        txt_name = findViewById(R.id.owner_name);
        txt_mobile_number = findViewById(R.id.owner_mobile_number);
        txt_email = findViewById(R.id.owner_email);
        txt_wing_flat = findViewById(R.id.owner_wing_flat);

        Intent intent = getIntent();
        society_id = intent.getStringExtra(SeeStaffOwnerListActivity.EXTRA_SOC_ID);
        wing_id = intent.getStringExtra(SeeStaffOwnerListActivity.EXTRA_WING_ID);
        flat_no = intent.getStringExtra(SeeStaffOwnerListActivity.EXTRA_FLAT_NUMBER);
        // Offline, no request is sent and no dialog appears, so the views keep their layout text.
        if (AppStatus.getInstance(this).isOnline()) {
            getOwnerDetails();
        }
    }

    private void getOwnerDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TENANT_OWNER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing so the dialog goes away even when the reply is not valid
                // JSON.
                progressDialog.dismiss();
                try {
                    // The reply must be an object whose "success" key holds an array; otherwise
                    // JSONException is caught below and the views stay unchanged.
                    JSONArray result = new JSONObject(response).getJSONArray("success");
                    // An empty array means no owner: only the name view shows the no-records text.
                    if (result.length() == 0) {
                        txt_name.setText(R.string.no_records_found);
                    }
                    // Each entry writes over the same views, so with several entries the last one
                    // stays on screen.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        txt_name.setText(object.getString("first_name") + " " + object.getString("last_name"));
                        txt_mobile_number.setText(object.getString("mobile_number"));
                        txt_email.setText(object.getString("email"));
                        txt_wing_flat.setText(object.getString("wing_name") + "-" + object.getString("flat_no"));
                        String profile_pic = object.getString("profile_pic");
                        // Only a picture string longer than ImagePath.image_length is loaded, with
                        // profile_icon shown while Picasso loads it; shorter values leave the
                        // current image.
                        if (profile_pic.length() > ImagePath.image_length) {
                            Picasso.with(ShowTenantOwnerDetailsActivity.this).load(profile_pic)
                                    .placeholder(R.drawable.profile_icon).into(img_profile_pic);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog and leaves the views as they
                // were.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                // The flat is sent under "flat_no", with society_id and wing_id beside it.
                params.put("flat_no", flat_no);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
