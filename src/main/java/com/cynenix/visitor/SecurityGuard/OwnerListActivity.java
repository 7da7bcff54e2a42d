/*
 * Lists the society's residents for the guard, with one action to phone a resident and another to
 * open the owner details of that resident's flat. onCreate reads the society id and, when online,
 * calls getOwnerList, which posts that id and builds one SecurityGuardOwnerModel per element of
 * the reply's 'success' array while a progress dialog shows. The adapter shares ownerList and
 * reports row positions back to OnItemClick, which places a phone call, and to OnItemClickButton,
 * which opens ShowTenantOwnerDetailsActivity for that row's society, wing and flat.
 */
package com.cynenix.visitor.SecurityGuard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.ShowTenantOwnerDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.Staff.SeeStaffOwnerListActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerListActivity extends AppCompatActivity implements SecurityGuardOwnerListAdapter.OnItemClickListener {

    private static final String URL_OWNER_LIST = "http://visitor-api.example/app/security/security_guard_owner_list.php";

    RecyclerView recyclerView;
    /**
     * Filled once, from onCreate's request, and never cleared; both click handlers index it by the
     * adapter's position.
     */
    List<SecurityGuardOwnerModel> ownerList;
    ProgressDialog progressDialog;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Null when the preference was never stored; sent as-is in the request and passed on by
        // OnItemClickButton.
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ownerList = new ArrayList<>();
        if (AppStatus.getInstance(this).isOnline()) {
            getOwnerList();
        }
    }

    private void getOwnerList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_OWNER_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even when the parsing below throws.
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // Thirteen positional arguments, with flat_no before mobile_number and
                        // wing_id last. A missing key throws, the catch only logs it, and no
                        // adapter is set.
                        ownerList.add(new SecurityGuardOwnerModel(
                                object.getInt("user_id"),
                                object.getString("profile_pic"),
                                object.getString("first_name"),
                                object.getString("last_name"),
                                object.getString("flat_no"),
                                object.getString("mobile_number"),
                                object.getString("vehicle_no"),
                                object.getString("adhaar_no"),
                                object.getString("email"),
                                object.getString("status"),
                                object.getString("wing_name"),
                                object.getString("type"),
                                object.getString("wing_id")));
                    }
                    SecurityGuardOwnerListAdapter adapter = new SecurityGuardOwnerListAdapter(OwnerListActivity.this, ownerList);
                    // One registration serves both callbacks, the row tap and the row button.
                    adapter.setOnItemClickListener(OwnerListActivity.this);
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
        // Assigned right after enqueuing; both listeners dismiss it, so it has to be set before
        // any reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading residents...");
        progressDialog.show();
    }

    // call the resident
    @Override
    public void OnItemClick(int position) {
        // ACTION_CALL dials at once instead of opening the dialer, which is why the CALL_PHONE
        // permission is checked before starting it.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + ownerList.get(position).getMobile_number()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, it is requested with code 1 and the method returns,
            // so this tap places no call even if the guard then grants it; a later tap does.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);
    }

    // the owner of a tenant's flat
    @Override
    public void OnItemClickButton(int position) {
        // The society id comes from this screen's preferences, while the wing id and flat number
        // come from the tapped row; all three travel under SeeStaffOwnerListActivity's extra keys.
        SecurityGuardOwnerModel model = ownerList.get(position);
        Intent intent = new Intent(this, ShowTenantOwnerDetailsActivity.class);
        intent.putExtra(SeeStaffOwnerListActivity.EXTRA_SOC_ID, society_id);
        intent.putExtra(SeeStaffOwnerListActivity.EXTRA_WING_ID, model.getWing_id());
        intent.putExtra(SeeStaffOwnerListActivity.EXTRA_FLAT_NUMBER, model.getFlat_number());
        startActivity(intent);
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
