package com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry;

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

public class PendingGuestCheckInEntryActivity extends AppCompatActivity implements PendingGuestCheckInEntryAdapter.OnItemClickListener {

    private static final String URL_PENDING_GUEST_LIST = "http://visitor-api.example/app/security/pending_guest_check_in_entry.php?apicall=pending_guest_list";
    private static final String URL_CHECK_IN = "http://visitor-api.example/app/security/pending_guest_check_in_entry.php?apicall=check_in";

    RecyclerView recyclerView;
    List<PendingGuestCheckInEntryModel> pendingList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_guest_check_in_entry);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pendingList = new ArrayList<>();
        if (AppStatus.getInstance(this).isOnline()) {
            getPendingGuestList();
        } else {
            showToast("No internet connection");
        }
    }

    private void getPendingGuestList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PENDING_GUEST_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                pendingList.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        pendingList.add(new PendingGuestCheckInEntryModel(
                                object.getInt("visit_id"),
                                object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"),
                                object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"),
                                object.getString("flat_no"),
                                object.getString("check_in_date"),
                                object.getString("check_in_time")));
                    }
                    if (pendingList.isEmpty()) {
                        showToast(getString(R.string.no_records_found));
                    }
                    PendingGuestCheckInEntryAdapter adapter = new PendingGuestCheckInEntryAdapter(PendingGuestCheckInEntryActivity.this, pendingList);
                    adapter.OnItemClickListener(PendingGuestCheckInEntryActivity.this);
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
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading pending guest entries...");
        progressDialog.show();
    }

    // check in button of a row
    @Override
    public void OnItemClick(int position) {
        final String visit_id = String.valueOf(pendingList.get(position).getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_IN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("yes")) {
                    showToast("Visitor checked in");
                    getPendingGuestList();
                } else if (response.contains("no")) {
                    showToast("Visitor is not waiting");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("visit_id", visit_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
