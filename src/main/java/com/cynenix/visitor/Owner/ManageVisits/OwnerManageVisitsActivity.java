/*
 * Shows two lists for one flat: staff still checked in and staff already checked out, each loaded
 * from its own endpoint. onCreate reads the society, wing and flat from preferences and binds each
 * list to its adapter. When online, it starts both requests at once through getStaffVisits. The
 * replies can arrive in either order, because each callback routes its rows by the URL it was
 * started with, so neither list depends on the other's reply.
 */
package com.cynenix.visitor.Owner.ManageVisits;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * The staff check-ins (still inside) and check-outs of the signed-in owner's or tenant's flat, as
 * the security guard recorded them.
 */
public class OwnerManageVisitsActivity extends AppCompatActivity {

    /**
     * Both URLs extend this base with a different apicall value. getStaffVisits compares against
     * URL_STAFF_CHECK_IN_LIST to decide which model to build.
     */
    private static final String MANAGE_VISITS = "http://visitor-api.example/app/owner/manage_visits.php?apicall=";
    private static final String URL_STAFF_CHECK_IN_LIST = MANAGE_VISITS + "staff_check_in_list";
    private static final String URL_STAFF_CHECK_OUT_LIST = MANAGE_VISITS + "staff_check_out_list";

    /**
     * Two independent lists, each with its own adapter that wraps the list object itself.
     */
    RecyclerView checkInRecyclerView, checkOutRecyclerView;
    List<StaffCheckInModel> checkInList;
    List<StaffCheckOutModel> checkOutList;
    StaffCheckInAdapter checkInAdapter;
    StaffCheckOutAdapter checkOutAdapter;
    /**
     * Read once in onCreate and sent unchanged with both requests.
     */
    private String society_id, wing_id, flat_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_manage_visits);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        checkInRecyclerView = findViewById(R.id.recyclerview_staff_check_in);
        checkInRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkInList = new ArrayList<>();
        checkInAdapter = new StaffCheckInAdapter(this, checkInList);
        checkInRecyclerView.setAdapter(checkInAdapter);

        checkOutRecyclerView = findViewById(R.id.recyclerview_staff_check_out);
        checkOutRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkOutList = new ArrayList<>();
        checkOutAdapter = new StaffCheckOutAdapter(this, checkOutList);
        checkOutRecyclerView.setAdapter(checkOutAdapter);

        // Both lists are fetched once per creation; offline, neither is requested and both stay
        // empty.
        if (AppStatus.getInstance(this).isOnline()) {
            getStaffVisits(URL_STAFF_CHECK_IN_LIST);
            getStaffVisits(URL_STAFF_CHECK_OUT_LIST);
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Posts the flat's society, wing and flat number to url and appends the parsed rows to the
     * list that url belongs to.
     */
    private void getStaffVisits(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both endpoints put their rows under "success". A missing key or
                            // field throws and keeps only the rows appended before it.
                            JSONArray array = new JSONObject(response).getJSONArray("success");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Any URL other than the check-in one is treated as the check-out
                                // list, whose rows add a check-out date and time to the check-in
                                // fields.
                                if (url.equals(URL_STAFF_CHECK_IN_LIST)) {
                                    checkInList.add(new StaffCheckInModel(o.getInt("id"), o.getString("first_name"),
                                            o.getString("last_name"), o.getString("mobile_number"), o.getString("vehicle_number"),
                                            o.getString("check_in_date"), o.getString("check_in_time")));
                                } else {
                                    checkOutList.add(new StaffCheckOutModel(o.getInt("id"), o.getString("first_name"),
                                            o.getString("last_name"), o.getString("mobile_number"), o.getString("vehicle_number"),
                                            o.getString("check_in_date"), o.getString("check_out_date"),
                                            o.getString("check_in_time"), o.getString("check_out_time")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both adapters are notified because this callback does not track which
                        // list changed; notifying the untouched one only rebinds its current rows.
                        checkInAdapter.notifyDataSetChanged();
                        checkOutAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_number", flat_no);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
