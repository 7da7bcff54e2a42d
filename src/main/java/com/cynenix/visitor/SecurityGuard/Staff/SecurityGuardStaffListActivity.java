/*
 * Shows the security guard the society's staff and lets the guard check a member in or out, see
 * the flats the member serves, or open the member's details. onCreate reads the society id from
 * the guard's preferences. When the device is online, getStaffList posts that id, fills staffList
 * from the response and only then builds the adapter, with this activity as its listener. The
 * adapter's callbacks pass a row position that indexes staffList, so positions and list order must
 * agree. Every request goes through the shared AppSingleton queue under the tag "fetch".
 */
package com.cynenix.visitor.SecurityGuard.Staff;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cynenix.visitor.Owner.Staff.ShowStaffDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityGuardStaffListActivity extends AppCompatActivity implements Staff_security_guard_adapter.OnItemClickListener {

    private static final String URL_STAFF_LIST = "http://visitor-api.example/security/security_guard_search_staff_record.php?apicall=security_guard_staff_list";
    private static final String URL_ADD_STAFF_VISIT = "http://visitor-api.example/security/security_guard_search_staff_record.php?apicall=add_staff_visit";

    RecyclerView recyclerView;
    List<Staff_security_guard_model> staffList;
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate and sent with both requests. It is null if the guard's preferences
     * hold no society id.
     */
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_guard_staff_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        staffList = new ArrayList<>();
        // When offline, nothing is fetched, so no adapter is set and the list stays empty until
        // the screen is opened again.
        if (AppStatus.getInstance(this).isOnline()) {
            getStaffList();
        }
    }

    private void getStaffList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_STAFF_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The body must be a JSON object whose "success" key holds an array. Anything
                    // else throws, and the list is left without an adapter.
                    JSONArray result = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // staffList is never cleared. getStaffList runs only once, from onCreate,
                        // so rows are not added twice.
                        staffList.add(new Staff_security_guard_model(
                                object.getInt("staff_id"),
                                object.getString("staff_status"),
                                object.getString("staff_profile_pic"),
                                object.getString("staff_first_name"),
                                object.getString("staff_middle_name"),
                                object.getString("staff_last_name"),
                                object.getString("staff_mobile_number"),
                                object.getString("staff_email"),
                                object.getString("staff_category"),
                                object.getString("staff_address"),
                                object.getString("staff_vehicle_no")));
                    }
                    // The adapter is built only after every row has parsed. A bad row stops the
                    // loop, and no adapter is shown even for the rows already added.
                    Staff_security_guard_adapter adapter = new Staff_security_guard_adapter(SecurityGuardStaffListActivity.this, staffList);
                    adapter.setOnItemClickListener(SecurityGuardStaffListActivity.this);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
                return params;
            }
        };
        // The progress dialog is assigned after the request is queued. Volley delivers both
        // listeners on the main thread, so they can run only after this method returns, and by
        // then progressDialog is set.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading staff list...");
        progressDialog.show();
    }

    // check the staff member in, or out when already in
    @Override
    public void AddStaffVisit(int position) {
        // The staff member is sent by mobile number and society, not by staff_id. The value is
        // taken now, because getParams runs later on Volley's thread.
        final String staff_mobile_number = staffList.get(position).getMobile_number();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADD_STAFF_VISIT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);
                // The first match wins, so "out" is tested before "in". If none of the three words
                // appears, the text view keeps whatever the toast layout gives it.
                if (response.contains("out")) {
                    text.setText("Staff checked out");
                } else if (response.contains("in")) {
                    text.setText("Staff checked in");
                } else if (response.contains("no")) {
                    text.setText("Staff is not approved by the admin");
                }
                // A Toast with a custom view: the inflated layout replaces the default text.
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }, new Response.ErrorListener() {
            // A failed request shows nothing and changes nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staff_mobile_number", staff_mobile_number);
                params.put("society_id", society_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public void ShowOwerList(int position) {
        Intent intent = new Intent(this, SeeStaffOwnerListActivity.class);
        // The owner list is found by the staff member's mobile number.
        intent.putExtra(SeeStaffOwnerListActivity.EXTRA_MOBILENUMBER, staffList.get(position).getMobile_number());
        startActivity(intent);
    }

    @Override
    public void ShowStaffDetails(int position) {
        Staff_security_guard_model staff = staffList.get(position);
        Intent intent = new Intent(this, ShowStaffDetailsActivity.class);
        // The details screen gets each field as an extra. The id is sent as a String, and the
        // status under the society-wise status key.
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ID, String.valueOf(staff.getStaff_id()));
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_URL, staff.getStaff_profile_pic());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_FIRSTNAME, staff.getFirst_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_MIDDLENAME, staff.getMiddle_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_LASTNAME, staff.getLast_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_MOBILENUMBER, staff.getMobile_number());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_EMAIL, staff.getEmail());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_STAFFCATEGORY, staff.getStaff_category());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ADDRESS, staff.getAddress());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_VEHICLENUMBER, staff.getVehicle_number());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ADMIN_STAFF_STATUS_SOCIETY_WISE, staff.getStaff_status());
        startActivity(intent);
    }

    // no row click in the adapter
    @Override
    public void OnItemClick(int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen. super still runs, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
