/*
 * Keeps two lists of the society's visits side by side: checked-in visitors, each with a check-out
 * action, and visits that have checked out. getVisits fires both list requests through post
 * without waiting for either, so the replies can arrive in any order, and each reply fills only
 * its own list and RecyclerView. A tap on a checked-in row sends that visit's id to the check-out
 * endpoint, and any successful reply runs getVisits again to reload both lists. Every request
 * carries the society id read from the guard preferences in onCreate, and no progress dialog or
 * message is shown.
 */
package com.cynenix.visitor.SecurityGuard.ManageVisits;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.CheckInAdapter;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.CheckInModel;
import com.cynenix.visitor.SecurityGuard.CheckOutEntry.CheckOutAdapter;
import com.cynenix.visitor.SecurityGuard.CheckOutEntry.CheckOutModel;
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
 * The society's visits, for the guard and the admin: the visitors inside (a check-out button each)
 * and the visits that have ended.
 */
public class ManageVisitsActivity extends AppCompatActivity implements CheckInAdapter.OnItemClickListener {

    /**
     * The check-in list and the check-out action share one script and differ only by apicall. The
     * check-out list is the same endpoint that CheckOutActivity uses.
     */
    private static final String URL_CHECK_IN_LIST = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_in_list";
    private static final String URL_CHECK_OUT_LIST = "http://visitor-api.example/app/security/check_out_entry.php?apicall=check_out_list";
    private static final String URL_CHECK_OUT = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_out";

    RecyclerView recyclerViewCheckIn, recyclerViewCheckOut;
    /**
     * The check-in adapter is built on this list, so the positions reported to OnItemClick index
     * into it.
     */
    List<CheckInModel> checkInModelList;
    List<CheckOutModel> checkOutModelList;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_visits);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Null when the preference was never stored; sent as-is with all three requests.
        society_id = sharedPreferences.getString("society_id", null);
        recyclerViewCheckIn = findViewById(R.id.recyclerview_check_in);
        recyclerViewCheckIn.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCheckOut = findViewById(R.id.recyclerview_check_out);
        recyclerViewCheckOut.setLayoutManager(new LinearLayoutManager(this));
        checkInModelList = new ArrayList<>();
        checkOutModelList = new ArrayList<>();
        // Offline, nothing is requested and both lists stay empty without a message.
        if (AppStatus.getInstance(this).isOnline()) {
            getVisits();
        }
    }

    /**
     * Also called after each check out. Both lists are cleared inside their own replies, not here,
     * so the old rows stay on screen until new data arrives.
     */
    private void getVisits() {
        post(URL_CHECK_IN_LIST, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared so that a refresh after a check out replaces the rows instead of
                // appending to them.
                checkInModelList.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A missing key throws JSONException, which is only logged, and the
                        // adapter is not replaced for that reply.
                        checkInModelList.add(new CheckInModel(object.getInt("visit_id"), object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"), object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"), object.getString("flat_no"), object.getString("check_in_date"),
                                object.getString("check_in_time"), object.getString("wing_name"), object.getString("wing_id")));
                    }
                    CheckInAdapter adapter = new CheckInAdapter(ManageVisitsActivity.this, checkInModelList);
                    // Registers this screen so that the adapter's row taps call OnItemClick.
                    adapter.OnItemClickListener(ManageVisitsActivity.this);
                    recyclerViewCheckIn.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        post(URL_CHECK_OUT_LIST, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared for the same reason as the check-in list: a refresh must replace the
                // rows, not append to them.
                checkOutModelList.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        checkOutModelList.add(new CheckOutModel(object.getInt("visit_id"), object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"), object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"), object.getString("flat_no"), object.getString("check_in_date"),
                                object.getString("check_out_date"), object.getString("check_in_time"), object.getString("check_out_time"),
                                object.getString("wing_name"), object.getString("wing_id")));
                    }
                    // No listener is registered, so checked-out rows offer no action here.
                    recyclerViewCheckOut.setAdapter(new CheckOutAdapter(ManageVisitsActivity.this, checkOutModelList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared request builder: it always posts society_id and adds visit_id only when that is
     * non-null, so the list calls pass null and the check out passes an id. A failed request calls
     * no listener and shows nothing, so the lists keep their current rows.
     */
    private void post(String url, final String visit_id, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                if (visit_id != null) {
                    params.put("visit_id", visit_id);
                }
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    // check out button of a visitor inside
    @Override
    public void OnItemClick(int position) {
        // The id comes from the row at the tapped position and is turned into a string because
        // request parameters are strings.
        post(URL_CHECK_OUT, String.valueOf(checkInModelList.get(position).getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is not inspected; any successful response reloads both lists,
                // which moves the visit from the first list to the second once the server has
                // checked it out.
                getVisits();
            }
        });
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
