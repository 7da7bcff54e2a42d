package com.cynenix.visitor.Tenant.TenantGuestList;

import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.AddGuest.GuestList.ShowAllExpectedVisitsListAdapter;
import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.ShowAllExpectedVisitsListModel;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tenant's expected guests: the visits of the tenant's flat that are still expected, as the
 * owner's guest list shows them.
 */
public class TenantGuestListActivity extends AppCompatActivity implements ShowAllExpectedVisitsListAdapter.OnItemClickListener {

    private static final String URL_EXPECTED_VISITOR_LIST = "http://visitor-api.example/app/owner/show_all_expected_visitor_visits.php";
    private String TAG = TenantGuestListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    TextView txt_no_records;
    List<ShowAllExpectedVisitsListModel> guestList = new ArrayList<>();
    String society_id, wing_id, flat_no;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_guest_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // TenantActivity stores the tenant's society, wing and flat under the owner's names
        SharedPreferences owner = getSharedPreferences("sharedpreference_owner", 0);
        society_id = owner.getString("society_id", null);
        wing_id = owner.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", 0).getString("flat", null);

        txt_no_records = (TextView) findViewById(R.id.txt_no_records);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (AppStatus.getInstance(this).isOnline()) {
            getExpectedGuests();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getExpectedGuests() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_EXPECTED_VISITOR_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                progressDialog.dismiss();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("images");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject oneObject = array.getJSONObject(i);
                        guestList.add(new ShowAllExpectedVisitsListModel(
                                oneObject.getInt("visitor_id"),
                                oneObject.getString("visitor_profile_pic"),
                                oneObject.getString("visitor_first_name"),
                                oneObject.getString("visitor_last_name"),
                                oneObject.getString("visitor_mobile_number"),
                                oneObject.getString("visitor_vehicle_no"),
                                oneObject.getString("visitor_address"),
                                oneObject.getString("visitor_adhaar_no"),
                                oneObject.getString("visitor_email"),
                                oneObject.getString("visitor_status"),
                                oneObject.getString("flat_no"),
                                oneObject.getString("wing_id"),
                                oneObject.getString("wing_name")));
                    }
                    ShowAllExpectedVisitsListAdapter adapter = new ShowAllExpectedVisitsListAdapter(TenantGuestListActivity.this, guestList);
                    adapter.setOnItemClickListener(TenantGuestListActivity.this);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                txt_no_records.setVisibility(guestList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_no", flat_no);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** The guest's details, as a resident sees a visitor. */
    @Override
    public void ConfirmVisit(int position) {
        Intent intent = new Intent(this, VisitorDetailsNotificationActivity.class);
        intent.putExtra(VisitorDetailsNotificationActivity.VISITOR_MOBILE_NUMBER_NOTIFICATION, guestList.get(position).getMobile_number());
        intent.putExtra("type_of_visitor", "visitor");
        startActivity(intent);
    }

    /** As on the guard's list of expected visits, cancel closes the list. */
    @Override
    public void OnClickCancel(int position) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
