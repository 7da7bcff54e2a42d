/*
 * Lists the residents of one society, fetched once when the screen opens. onCreate reads only the
 * society id from preferences and binds the list to the family-member adapter. When online, it
 * posts that id to the directory URL; the reply's entries are appended as FamilyMemberModel
 * objects and the adapter is refreshed. Unlike the flat-based screens, only the society id is
 * sent.
 */
package com.cynenix.visitor.Owner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society's residents, owners and tenants, by wing and flat (for owners and tenants alike).
 */
public class OwnerResidenceDirectoryActivity extends AppCompatActivity {

    private static final String URL_RESIDENCE_DIRECTORY = "http://visitor-api.example/app/owner/get_residence_directory.php";

    RecyclerView recyclerView;
    List<FamilyMemberModel> residentList;
    FamilyMemberAdapter adapter;
    /**
     * The only request parameter; it is null if the preference was never written.
     */
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_residence_directory);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        society_id = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).getString("society_id", null);

        recyclerView = findViewById(R.id.recyclerview_residence_directory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        residentList = new ArrayList<>();
        // Reuses the family-member adapter and model, since each directory entry is parsed from
        // the same user fields.
        adapter = new FamilyMemberAdapter(this, residentList);
        recyclerView.setAdapter(adapter);

        // Offline, nothing is requested and the directory stays empty until the screen is opened
        // again.
        if (AppStatus.getInstance(this).isOnline()) {
            getResidents();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getResidents() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_RESIDENCE_DIRECTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Entries are read from "success". A missing key or field throws and
                            // keeps only the entries parsed before it.
                            JSONArray array = new JSONObject(response).getJSONArray("success");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                residentList.add(new FamilyMemberModel(o.getInt("user_id"), o.getString("profile_pic"),
                                        o.getString("first_name"), o.getString("last_name"), o.getString("flat_no"),
                                        o.getString("mobile_number"), o.getString("vehicle_no"), o.getString("adhaar_no"),
                                        o.getString("email"), o.getString("status"), o.getString("type"), o.getString("wing_name")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so whatever was appended is shown even if
                        // parsing stopped early. An empty result shows an empty list with no
                        // message.
                        adapter.notifyDataSetChanged();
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
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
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
