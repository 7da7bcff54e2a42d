/*
 * Shows the society's visits with their check-in and check-out dates and times as a list with no
 * row actions. onCreate reads the society id from the guard preferences and, when online, calls
 * getCheckOutList, which posts that id to the check-out list endpoint. The reply's 'success' array
 * becomes CheckOutModel rows for a CheckOutAdapter that gets no click listener. An empty array
 * shows the custom 'no records' toast; offline, nothing is requested or shown.
 */
package com.cynenix.visitor.SecurityGuard.CheckOutEntry;

import android.app.ProgressDialog;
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

public class CheckOutActivity extends AppCompatActivity {

    /**
     * The same endpoint that ManageVisitsActivity uses for its second list.
     */
    private static final String URL_CHECK_OUT_LIST = "http://visitor-api.example/app/security/check_out_entry.php?apicall=check_out_list";

    RecyclerView recyclerView;
    /**
     * Filled once, by the only call to getCheckOutList from onCreate, and not cleared before
     * filling.
     */
    List<CheckOutModel> checkOutModelList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Null when the preference was never stored; sent as-is in the request.
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkOutModelList = new ArrayList<>();
        if (AppStatus.getInstance(this).isOnline()) {
            getCheckOutList();
        }
    }

    private void getCheckOutList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_OUT_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even when the parsing below throws.
                progressDialog.dismiss();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Arguments are positional: dates come before times, check-in before
                        // check-out in each pair, and wing_name before wing_id.
                        // ManageVisitsActivity builds the same model in the same order. A missing
                        // key throws, the catch only logs it, and no adapter is set.
                        checkOutModelList.add(new CheckOutModel(
                                object.getInt("visit_id"),
                                object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"),
                                object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"),
                                object.getString("flat_no"),
                                object.getString("check_in_date"),
                                object.getString("check_out_date"),
                                object.getString("check_in_time"),
                                object.getString("check_out_time"),
                                object.getString("wing_name"),
                                object.getString("wing_id")));
                    }
                    // Checked after the loop, so an empty 'success' array shows the toast and
                    // still installs an empty adapter below.
                    if (checkOutModelList.isEmpty()) {
                        LayoutInflater inflater = getLayoutInflater();
                        // Same custom toast as the other screens: inflated against the
                        // toast_layout_root view and centred vertically.
                        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = layout.findViewById(R.id.text);
                        text.setText(R.string.no_records_found);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                    recyclerView.setAdapter(new CheckOutAdapter(CheckOutActivity.this, checkOutModelList));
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
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Assigned right after enqueuing; both listeners dismiss it, so it has to be set before
        // any reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading check out list...");
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
