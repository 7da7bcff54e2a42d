package com.cynenix.visitor.Admin.StaffList;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.cynenix.visitor.Admin.managenotification.AdminStaffApprovalActivity;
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
 * The society's staff with their status; a row opens the staff member's approval screen.
 */
public class AdminStaffListActivity extends AppCompatActivity implements AdminStaffAdapter.OnItemClickListener {

    private static final String URL_STAFF_LIST = "https://visitor-api.example/app/admin/staff/staff_list.php?apicall=admin_staff_list";
    private String TAG = AdminStaffListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    List<AdminStaffModel> staffList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_staff_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);

        staffList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_staff);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppStatus.getInstance(this).isOnline()) {
            getStaffList();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getStaffList() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_STAFF_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                progressDialog.dismiss();
                staffList.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("success");
                    if (jsonArray.length() <= 0) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText(R.string.no_records_found);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        staffList.add(new AdminStaffModel(o.getString("staff_profile_pic"),
                                o.getString("staff_first_name"),
                                o.getString("staff_middle_name"),
                                o.getString("staff_last_name"),
                                o.getString("staff_mobile_number"),
                                o.getString("staff_email"),
                                o.getString("staff_category"),
                                o.getString("staff_address"),
                                o.getString("staff_vehicle_no"),
                                o.getString("staff_status")));
                    }
                    AdminStaffAdapter adapter = new AdminStaffAdapter(AdminStaffListActivity.this, staffList);
                    adapter.setOnItemClickListener(AdminStaffListActivity.this);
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
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading staff list...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void OnItemClick(int position) {
        Intent intent = new Intent(this, AdminStaffApprovalActivity.class);
        intent.putExtra(AdminStaffApprovalActivity.EXTRA_MOBILENUMBER, staffList.get(position).getMobile_number());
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
