/*
 * Lists the flat owners linked to one staff member, identified by the mobile number in the
 * launching intent, and lets the guard either call an owner or open that owner's flat details.
 * onCreate reads the society id from the security shared preferences. Only when the device is
 * online does it call getStaffOwnerList, which POSTs both values and fills ownerList from the JSON
 * reply. A fresh SecurityGuardOwnerListAdapter is built over ownerList after each reply, with this
 * activity as its click listener, so both click handlers index into the same ownerList the adapter
 * shows.
 */
package com.cynenix.visitor.SecurityGuard.Staff;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.Owner.ShowTenantOwnerDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.SecurityGuardOwnerListAdapter;
import com.cynenix.visitor.SecurityGuard.SecurityGuardOwnerModel;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeStaffOwnerListActivity extends AppCompatActivity implements SecurityGuardOwnerListAdapter.OnItemClickListener {

    private String TAG = SeeStaffOwnerListActivity.class.getSimpleName();
    RecyclerView recyclerView;
    /**
     * Shared between the response handler, which clears and refills it, and the click handlers,
     * which look rows up by adapter position. It must match what the adapter displays.
     */
    List<SecurityGuardOwnerModel> ownerList;
    private String staff_mobile_number;
    private static final String STAFF_OWNER_LIST_URL = "https://visitor-api.example/security/security_guard_search_staff_record.php?apicall=security_guard_staff_owner_list";
    ProgressDialog progressDialog;
    private String society_id;
    private String wing_id;

    /**
     * Key for the staff mobile number read from the launching intent. The other three keys label
     * extras sent to ShowTenantOwnerDetailsActivity.
     */
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_FLAT_NUMBER = "flat_no";
    public static final String EXTRA_SOC_ID = "society_id";
    public static final String EXTRA_WING_ID = "wing_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_staff_owner_list);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", Context.MODE_PRIVATE);
        // Read once here and sent as a POST parameter; it is null when the preference was never
        // written.
        society_id = sharedPreferences.getString("society_id", null);
        ownerList = new ArrayList<>();
        Intent intent = getIntent();
        staff_mobile_number = intent.getStringExtra(EXTRA_MOBILENUMBER);

        if (AppStatus.getInstance(this).isOnline()) {
            getStaffOwnerList(staff_mobile_number);
        } else {
            // When offline, no request is sent and the list stays empty; only the custom
            // no-connection toast is shown.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.no_internet_connection_toast,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Sends society_id and the staff number as form parameters and rebuilds the list from the
     * reply, whose "success" key must hold a JSON array of owner objects.
     */
    private void getStaffOwnerList(final String staff_mobile_number) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, STAFF_OWNER_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so a repeated call replaces the rows instead of appending to them.
                ownerList.clear();
                progressDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray result = jObj.getJSONArray("success");
                    System.out.println(result);

                    // An empty array only adds the no-records toast. The code below still runs and
                    // installs an empty adapter.
                    if (result.length() <= 0) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView textView = layout.findViewById(R.id.text);
                        textView.setText(R.string.no_records_found);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // Every key is required. getInt or getString throws JSONException when a
                        // key is missing or has the wrong type, which jumps past the adapter setup
                        // below, so rows already added stay in ownerList but no new adapter shows
                        // them.
                        ownerList.add(new SecurityGuardOwnerModel(
                                object.getInt("user_id"),
                                object.getString("profile_pic"),
                                object.getString("first_name"),
                                object.getString("last_name"),
                                object.getString("flat_no"),
                                object.getString("mobile_number"),
                                object.getString("vehicle_no"),
                                object.getString("adhaar_no"),
                                object.getString("email"),
                                object.getString("status"),
                                object.getString("wing_name"),
                                object.getString("type"),
                                object.getString("wing_id")
                        ));
                    }
                    // A new adapter is created on every reply rather than reusing the old one. The
                    // listener is attached after setAdapter, which works because clicks read it
                    // only later.
                    SecurityGuardOwnerListAdapter adapter = new SecurityGuardOwnerListAdapter(getBaseContext(), ownerList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(SeeStaffOwnerListActivity.this);
                } catch (JSONException e) {

                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                params.put("staff_mobile_number", staff_mobile_number);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
        // Volley delivers responses on the main thread after this method returns, so the dialog is
        // assigned and shown before either callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Searching Owners Record...");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnItemClick(int pos) {
        String mobile_number = ownerList.get(pos).getMobile_number();
        Log.e(TAG, "OnItemClick:status " + mobile_number);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile_number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);
    }

    @Override
    public void OnItemClickButton(int position) {
        Log.e(TAG, "OnItemClick: " + position);
        SecurityGuardOwnerModel model = ownerList.get(position);
        Intent intent = new Intent(this, ShowTenantOwnerDetailsActivity.class);
        intent.putExtra(EXTRA_SOC_ID, society_id);
        intent.putExtra(EXTRA_WING_ID, model.getWing_id());
        intent.putExtra(EXTRA_FLAT_NUMBER, model.getFlat_number());
        startActivity(intent);
    }
}
