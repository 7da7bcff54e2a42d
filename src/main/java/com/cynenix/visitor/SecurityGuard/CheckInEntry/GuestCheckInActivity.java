/*
 * Lists the society's expected guests and passes the one the guard picks to
 * AddExpectedVisitorVisitActivity. onCreate reads the society id and, if the device is online,
 * calls getExpectedGuests, which posts that id and turns each element of the reply's 'images'
 * array into a ShowAllExpectedVisitsListModel. The adapter is created on guestList itself and
 * calls back ConfirmVisit or OnClickCancel with a row position, which indexes that same list.
 * Offline, the screen stays empty without a message.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cynenix.visitor.Owner.AddGuest.GuestList.ShowAllExpectedVisitsListAdapter;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.AddVisitor.ShowAllExpectedVisitsListActivity;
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
 * The society's expected guests: the guard confirms the one who has arrived at the gate, which
 * checks the guest in through AddExpectedVisitorVisitActivity.
 */
public class GuestCheckInActivity extends AppCompatActivity implements ShowAllExpectedVisitsListAdapter.OnItemClickListener {

    private static final String URL_SEARCH_EXPECTED_VISITOR = "https://api.example/app/security/search_all_expected_visitor_visits.php?apicall=check_expected_visitor_list";

    RecyclerView recyclerView;
    /**
     * Appended to by the reply and never cleared; it is filled once per onCreate, because only
     * onCreate calls getExpectedGuests.
     */
    List<ShowAllExpectedVisitsListModel> guestList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_check_in);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Null when the preference was never stored; sent as-is in the request.
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        guestList = new ArrayList<>();
        if (AppStatus.getInstance(this).isOnline()) {
            getExpectedGuests();
        }
    }

    private void getExpectedGuests() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SEARCH_EXPECTED_VISITOR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Guest rows come under the 'images' key, not the 'success' key the other
                    // lists here read.
                    JSONArray array = new JSONObject(response).getJSONArray("images");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // getInt and getString throw when a key is absent, so one malformed
                        // element ends parsing; the catch only logs it, and no adapter is set,
                        // which leaves the list blank.
                        guestList.add(new ShowAllExpectedVisitsListModel(
                                object.getInt("visitor_id"),
                                object.getString("visitor_profile_pic"),
                                object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"),
                                object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"),
                                object.getString("visitor_address"),
                                object.getString("visitor_adhaar_no"),
                                object.getString("visitor_email"),
                                object.getString("visitor_status"),
                                object.getString("flat_no"),
                                object.getString("wing_id"),
                                object.getString("wing_name")));
                    }
                    // The adapter shares guestList, so the positions it passes to ConfirmVisit
                    // match the indexes in it.
                    ShowAllExpectedVisitsListAdapter adapter = new ShowAllExpectedVisitsListAdapter(GuestCheckInActivity.this, guestList);
                    adapter.setOnItemClickListener(GuestCheckInActivity.this);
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
                params.put("visitor_mobile_number", "");
                params.put("society_id", society_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Assigned right after enqueuing; both listeners dismiss it, so it has to be set before
        // any reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading expected guests...");
        progressDialog.show();
    }

    @Override
    public void ConfirmVisit(int position) {
        // Six values are forwarded, under the extra keys defined by
        // ShowAllExpectedVisitsListActivity; the other parsed fields, such as visitor_id and
        // address, stay on this screen.
        ShowAllExpectedVisitsListModel guest = guestList.get(position);
        Intent intent = new Intent(this, AddExpectedVisitorVisitActivity.class);
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_URL, guest.getImage());
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_FIRSTNAME, guest.getFirst_name());
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_LASTNAME, guest.getLast_name());
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_MOBILENUMBER, guest.getMobile_number());
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_FLAT, guest.getExpected_visitor_flat_number());
        intent.putExtra(ShowAllExpectedVisitsListActivity.EXTRA_WING_ID, guest.getWing_id());
        // This screen stays on the back stack, so returning here shows the list as it was, without
        // downloading it again unless the activity is recreated.
        startActivity(intent);
    }

    @Override
    public void OnClickCancel(int position) {
        finish();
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
