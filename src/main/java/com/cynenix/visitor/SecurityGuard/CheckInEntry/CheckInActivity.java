package com.cynenix.visitor.SecurityGuard.CheckInEntry;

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

public class CheckInActivity extends AppCompatActivity implements CheckInAdapter.OnItemClickListener {

    private static final String URL_CHECK_IN_LIST = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_in_list";
    private static final String URL_CHECK_OUT = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_out";

    RecyclerView recyclerView;
    List<CheckInModel> checkInModelList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkInModelList = new ArrayList<>();
        if (AppStatus.getInstance(this).isOnline()) {
            getCheckInList();
        } else {
            showToast("No internet connection");
        }
    }

    private void getCheckInList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_IN_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                checkInModelList.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        checkInModelList.add(new CheckInModel(
                                object.getInt("visit_id"),
                                object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"),
                                object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"),
                                object.getString("flat_no"),
                                object.getString("check_in_date"),
                                object.getString("check_in_time"),
                                object.getString("wing_name"),
                                object.getString("wing_id")));
                    }
                    if (checkInModelList.isEmpty()) {
                        showToast(getString(R.string.no_records_found));
                    }
                    CheckInAdapter adapter = new CheckInAdapter(CheckInActivity.this, checkInModelList);
                    adapter.OnItemClickListener(CheckInActivity.this);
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
        progressDialog.setMessage("Downloading check in list...");
        progressDialog.show();
    }

    // check out button of a row
    @Override
    public void OnItemClick(int position) {
        final String visit_id = String.valueOf(checkInModelList.get(position).getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_OUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("yes")) {
                    showToast("Visitor checked out");
                    getCheckInList();
                } else if (response.contains("no")) {
                    showToast("Visitor is not checked in");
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
