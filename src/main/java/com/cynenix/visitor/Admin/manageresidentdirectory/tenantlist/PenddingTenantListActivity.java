package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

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
import com.cynenix.visitor.Admin.StaffList.TenantAdapter;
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
 * The society's tenants whose registration waits for the admin; a row opens the tenant's details.
 */
public class PenddingTenantListActivity extends AppCompatActivity implements TenantAdapter.OnItemClickListener {

    private static final String GET_PENDING_TENANT_DETAILS_LIST = "http://backend.example/portal/admin/AddNewTenant/filter_active_deactive_tenant_list.php?apicall=pending";
    private String TAG = PenddingTenantListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    List<TenantModel> tenantList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendding_tenant_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);

        tenantList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_pending_tenant);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppStatus.getInstance(this).isOnline()) {
            pendingTenant();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void pendingTenant() {
        StringRequest request = new StringRequest(Request.Method.POST, GET_PENDING_TENANT_DETAILS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                progressDialog.dismiss();
                tenantList.clear();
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
                        tenantList.add(new TenantModel(o.getInt("user_id"),
                                o.getString("profile_pic"),
                                o.getString("first_name"),
                                o.getString("last_name"),
                                o.getString("flat_no"),
                                o.getString("mobile_number"),
                                o.getString("vehicle_no"),
                                o.getString("adhaar_no"),
                                o.getString("email"),
                                o.getString("status"),
                                o.getString("wing_name"),
                                o.getString("document_pic")));
                    }
                    TenantAdapter mAdapter = new TenantAdapter(PenddingTenantListActivity.this, tenantList);
                    mAdapter.setOnItemClickListener(PenddingTenantListActivity.this);
                    recyclerView.setAdapter(mAdapter);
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
        progressDialog.setMessage("Loading pending tenants...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void OnItemClick(int position) {
        TenantModel clickedItem = tenantList.get(position);
        Intent intent = new Intent(this, ShowTenantDetailsActivity.class);
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_USER_ID, String.valueOf(clickedItem.getId()));
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_URL, clickedItem.getImage());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_FIRSTNAME, clickedItem.getFirst_name());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_LASTNAME, clickedItem.getLast_name());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_FLATNUMBER, clickedItem.getFlat_number());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_MOBILENUMBER, clickedItem.getMobile_number());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_VEHICLENUMBER, clickedItem.getVehicle_number());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_ADHAARNUMBER, clickedItem.getAdhaar_card());
        intent.putExtra(ShowTenantDetailsActivity.EXTRA_EMAIL, clickedItem.getEmail_id());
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
