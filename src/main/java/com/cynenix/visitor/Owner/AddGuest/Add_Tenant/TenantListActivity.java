package com.cynenix.visitor.Owner.AddGuest.Add_Tenant;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.FamilyMembers.FamilyMemberAdapter;
import com.cynenix.visitor.Owner.FamilyMembers.FamilyMemberModel;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tenants of the owner's flat; "Add Tenant" looks a registered mobile number up and opens
 * AddExistingTenantActivity for it.
 */
public class TenantListActivity extends AppCompatActivity {

    private static final String URL_TENANT_LIST = "http://society-api.example/app/owner/new_tenant_registration.php?apicall=show_tenant_list";
    private static final String URL_TO_GET_USER_DETAILS = "http://society-api.example/app/admin/show_existing_user_details.php";

    RecyclerView recyclerView;
    List<FamilyMemberModel> tenantList;
    FamilyMemberAdapter adapter;
    private String society_id, wing_id, flat_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_tenant_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tenantList = new ArrayList<>();
        adapter = new FamilyMemberAdapter(this, tenantList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_add_tenant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askMobileNumber();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppStatus.getInstance(this).isOnline()) {
            getTenantList();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getTenantList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TENANT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tenantList.clear();
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("success");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                tenantList.add(new FamilyMemberModel(o.getInt("user_id"), o.getString("profile_pic"),
                                        o.getString("first_name"), o.getString("last_name"), o.getString("flat_no"),
                                        o.getString("mobile_number"), o.getString("vehicle_no"), o.getString("adhaar_no"),
                                        o.getString("email"), o.getString("status"), o.getString("type"), o.getString("wing_name")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        if (tenantList.isEmpty()) {
                            showToast(getString(R.string.no_records_found));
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
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_number", flat_no);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    private void askMobileNumber() {
        final EditText mobile = new EditText(this);
        mobile.setHint("Mobile number");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Add Tenant")
                .setView(mobile)
                .setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FormValidation.isempty(mobile)) {
                    mobile.setError("Please Enter Mobile Number");
                } else if (!FormValidation.isValidmobile(mobile.getText().toString().trim())) {
                    mobile.setError("Please enter Valid Mobile Number");
                } else {
                    dialog.dismiss();
                    searchUser(mobile.getText().toString().trim());
                }
            }
        });
    }

    private void searchUser(final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_GET_USER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (new JSONObject(response).getJSONArray("success").length() > 0) {
                                Intent intent = new Intent(TenantListActivity.this, AddExistingTenantActivity.class);
                                intent.putExtra(AddExistingTenantActivity.EXTRA_MOBILENUMBER, mobile);
                                startActivity(intent);
                            } else {
                                showToast("Mobile number is not registered");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                params.put("user_mobile", mobile);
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
