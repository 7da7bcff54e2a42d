/*
 * Loads the guests expected at one flat, lets each guest be cancelled, and opens the visitor
 * details screen to confirm one. onCreate reads the society, wing and flat from preferences and
 * binds the list to the adapter. When online, it starts one fetch while a progress dialog is
 * shown. The adapter reports Cancel and Confirm clicks back through the two interface methods. A
 * cancel posts the visit id with the flat's identifiers and removes the row only when the reply
 * contains "yes".
 */
package com.cynenix.visitor.Owner.AddGuest.GuestList;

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
import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.ShowAllExpectedVisitsListModel;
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
 * The guests expected at the signed-in user's flat (society, wing and flat from the preferences, so
 * the tenant's list is this screen); cancelling one removes it, Confirm Visit opens its details.
 */
public class GuestListActivity extends AppCompatActivity implements ShowAllExpectedVisitsListAdapter.OnItemClickListener {

    /**
     * Both endpoints share this base and differ only by the apicall value appended to it.
     */
    private static final String GUEST_LIST = "http://visitor-api.example/app/owner/guest_list.php?apicall=";
    private static final String URL_GUEST_LIST = GUEST_LIST + "show_guest_list";
    private static final String URL_CANCEL_GUEST = GUEST_LIST + "cancel_guest";

    RecyclerView recyclerView;
    List<ShowAllExpectedVisitsListModel> guestList;
    ShowAllExpectedVisitsListAdapter adapter;
    /**
     * Read once in onCreate and sent with both the list and the cancel requests.
     */
    private String society_id, wing_id, flat_no;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        recyclerView = findViewById(R.id.recyclerview_guest_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        guestList = new ArrayList<>();
        // The adapter holds guestList itself, so add/remove calls plus notify calls update the
        // rows. Registering this activity routes the row buttons to OnClickCancel and
        // ConfirmVisit.
        adapter = new ShowAllExpectedVisitsListAdapter(this, guestList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The list is fetched once per creation, so it is not reloaded when the user comes back
        // from the details screen.
        if (AppStatus.getInstance(this).isOnline()) {
            getGuestList();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getGuestList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GUEST_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first on both success and error, so the dialog closes once a
                        // reply or failure is delivered.
                        progressDialog.dismiss();
                        try {
                            // Rows are read from the "images" key. A missing key or field jumps to
                            // the catch, so neither the notify nor the empty-list toast below
                            // runs.
                            JSONArray array = new JSONObject(response).getJSONArray("images");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                guestList.add(new ShowAllExpectedVisitsListModel(o.getInt("visit_id"),
                                        o.getString("visitor_profile_pic"), o.getString("visitor_first_name"),
                                        o.getString("visitor_last_name"), o.getString("visitor_mobile_number"),
                                        o.getString("visitor_vehicle_no"), o.getString("visitor_address"),
                                        o.getString("visitor_adhaar_no"), o.getString("visitor_email"),
                                        o.getString("visitor_status"), o.getString("flat_no"), o.getString("wing_id"),
                                        o.getString("wing_name")));
                            }
                            adapter.notifyDataSetChanged();
                            // Only a reply with an empty "images" array reaches this toast.
                            if (guestList.isEmpty()) {
                                showToast(getString(R.string.no_records_found));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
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
        // The dialog is created just after queuing. The reply is delivered later on the main
        // thread, so progressDialog is assigned before either listener dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading guest list...");
        progressDialog.show();
    }

    @Override
    public void OnClickCancel(final int position) {
        // The guest object is captured now, because the list may change before the reply arrives.
        final ShowAllExpectedVisitsListModel guest = guestList.get(position);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CANCEL_GUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply containing "yes" counts as success; any other reply leaves the
                        // row in place and shows nothing.
                        if (response.contains("yes")) {
                            // The index is looked up again at reply time rather than reusing
                            // position, because earlier cancellations may have shifted the rows.
                            // For example, cancelling rows 1 and 2 back to back leaves the second
                            // guest at index 1 once the first is removed.
                            int index = guestList.indexOf(guest);
                            guestList.remove(index);
                            adapter.notifyItemRemoved(index);
                            showToast("Guest cancelled");
                        }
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
                // The visit id identifies the guest; society, wing and flat are the same values
                // the list request sends.
                params.put("visit_id", String.valueOf(guest.getId()));
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_number", flat_no);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public void ConfirmVisit(int position) {
        Intent intent = new Intent(this, VisitorDetailsNotificationActivity.class);
        intent.putExtra(VisitorDetailsNotificationActivity.VISITOR_MOBILE_NUMBER_NOTIFICATION, guestList.get(position).getMobile_number());
        intent.putExtra("type_of_visitor", "visitor");
        startActivity(intent);
    }

    /**
     * Inflates the custom toast layout, sets its text and shows it centred vertically for a short
     * duration.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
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
