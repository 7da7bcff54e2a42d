/*
 * Lists the staff linked to the signed-in user's flat and opens a detail screen for a tapped row.
 * onCreate reads the mobile number, society, wing and flat from three SharedPreferences files and
 * attaches Owner_staff_adapter over staffList. onResume calls getStaffList when online, which
 * posts those values, rebuilds staffList from the JSON reply and notifies the adapter. A tap
 * reaches OnItemClick, which copies the row's fields and the stored owner_status into extras for
 * ShowStaffDetailsActivity.
 */
package com.cynenix.visitor.Owner.Staff;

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

/**
 * The staff who work at the signed-in owner's or tenant's flat, with their status at the flat and
 * in the society; a click opens ShowStaffDetailsActivity.
 */
public class StaffListActivity extends AppCompatActivity implements Owner_staff_adapter.OnItemClickListener {

    private static final String URL_STAFF_LIST = "http://visitor-api.example/bhagwan/owner/show_staff_list.php?apicall=get_staff_list";

    RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in onCreate; getStaffList clears and refills
     * it in place and then notifies the adapter.
     */
    List<Owner_staff_model> staffList;
    Owner_staff_adapter adapter;
    /**
     * The first four are read from SharedPreferences in onCreate; owner_status is set while the
     * reply is parsed.
     */
    private String mobile, society_id, wing_id, flat_no, owner_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The mobile number, the society and wing, and the flat each come from a different
        // preferences file; a key never written gives null, which then goes into the request
        // params.
        mobile = getSharedPreferences("sharedpreference", MODE_PRIVATE).getString("mobilenumber", null);
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        recyclerView = findViewById(R.id.recyclerview_staff_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        staffList = new ArrayList<>();
        adapter = new Owner_staff_adapter(this, staffList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen reloads the list from the
        // server.
        if (AppStatus.getInstance(this).isOnline()) {
            getStaffList();
        } else {
            // Offline, a toast with the no-connection layout is shown and the list keeps its
            // previous rows.
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getStaffList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_STAFF_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so that repeated loads replace rows instead of
                        // appending to them.
                        staffList.clear();
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("success");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Overwritten by each row, so the value kept is the last row's;
                                // OnItemClick passes that same value for whichever row is tapped.
                                owner_status = o.getString("owner_status");
                                // Rows are added one at a time, so if a JSONException is thrown on
                                // a later row, the rows parsed before it stay in the list.
                                staffList.add(new Owner_staff_model(o.getInt("staff_flat_id"), o.getString("staff_status_flat_wise"),
                                        o.getString("admin_status_society_wise"), o.getString("staff_profile_pic"),
                                        o.getString("staff_first_name"), o.getString("staff_middle_name"), o.getString("staff_last_name"),
                                        o.getString("staff_mobile_number"), o.getString("staff_email"), o.getString("staff_category"),
                                        o.getString("staff_address"), o.getString("staff_vehicle_no"), o.getString("staff_id_proof_number"),
                                        o.getString("staff_document_pic")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called even after a parse error, so the list shows whatever was added
                        // before the error.
                        adapter.notifyDataSetChanged();
                        // An empty list, from an empty array or a reply that fails before its
                        // first row, brings up a no-records toast.
                        if (staffList.isEmpty()) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView text = layout.findViewById(R.id.text);
                            text.setText(R.string.no_records_found);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // The error listener does nothing: the list keeps its previous rows and no
                    // message appears.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                // The flat is sent under "flat_number" here, alongside the user's mobile number.
                params.put("flat_number", flat_no);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public void OnItemClick(int position) {
        // position is used as an index into staffList, the list given to the adapter, so it must
        // fall within the current rows.
        Owner_staff_model staff = staffList.get(position);
        Intent intent = new Intent(this, ShowStaffDetailsActivity.class);
        // The staff id is sent as a String, like every other extra here.
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ID, String.valueOf(staff.getStaff_id()));
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_URL, staff.getStaff_profile_pic());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_DOC_URL, staff.getDocument_pic());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_FIRSTNAME, staff.getFirst_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_MIDDLENAME, staff.getMiddle_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_LASTNAME, staff.getLast_name());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_MOBILENUMBER, staff.getMobile_number());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_EMAIL, staff.getEmail());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_STAFFCATEGORY, staff.getStaff_category());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ADDRESS, staff.getAddress());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_VEHICLENUMBER, staff.getVehicle_number());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ID_PROOF_NUMBER, staff.getId_proof_no());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_USER_STAFF_STATUS_FLAT_WISE, staff.getStaff_status_flat_wise());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_ADMIN_STAFF_STATUS_SOCIETY_WISE, staff.getAdmin_status_society_wise());
        intent.putExtra(ShowStaffDetailsActivity.EXTRA_OWNER_STATUS, owner_status);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
