/*
 * Lists the admin society's pending tenants and opens one tenant's details on tap. onCreate reads
 * the society id from the admin preferences and prepares an empty list and the RecyclerView.
 * onResume asks AdminManageResidentDirectoryActivity.fetchList to load the pending list for that
 * society. Its fill callback turns each JSON object into a TenantModel and installs a new
 * TenantAdapter. The activity is the adapter's click listener, so OnItemClick reads the tapped row
 * from the same tenantList the adapter was built on and passes its fields as extras to
 * ShowTenantDetailsActivity.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.cynenix.visitor.Admin.StaffList.TenantAdapter;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society's tenants whose registration waits for the admin; a row opens the tenant's details.
 */
public class PenddingTenantListActivity extends AppCompatActivity implements TenantAdapter.OnItemClickListener {

    private static final String GET_PENDING_TENANT_DETAILS_LIST = "http://backend.example/portal/admin/AddNewTenant/filter_active_deactive_tenant_list.php?apicall=pending";

    RecyclerView recyclerView;
    /**
     * Shared by the fill callback, which appends to it, and OnItemClick, which indexes it by
     * adapter position; the adapter is given this same list object.
     */
    List<TenantModel> tenantList;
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
        // Null when the admin preferences hold no society id; it is handed as is to the fetch in
        // onResume.
        society_id = sharedPreferences.getString("society_id", null);

        tenantList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_pending_tenant);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fetching here rather than in onCreate reloads the list each time the screen comes back to
     * the foreground, for example after a tenant was approved on the details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdminManageResidentDirectoryActivity.fetchList(this, GET_PENDING_TENANT_DETAILS_LIST, society_id,
                "Loading pending tenants...", tenantList, new AdminManageResidentDirectoryActivity.ListFill() {
            @Override
            public void fill(JSONArray jsonArray) throws JSONException {
                // Every key is read with getInt or getString, so a row that lacks any of them
                // makes fill throw JSONException.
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
                // A new adapter is set on each fill, so an empty array still installs an adapter,
                // one that shows no rows.
                TenantAdapter mAdapter = new TenantAdapter(PenddingTenantListActivity.this, tenantList);
                mAdapter.setOnItemClickListener(PenddingTenantListActivity.this);
                recyclerView.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void OnItemClick(int position) {
        // position is the adapter position, and it indexes tenantList because the adapter was
        // built on that list.
        TenantModel clickedItem = tenantList.get(position);
        Intent intent = new Intent(this, ShowTenantDetailsActivity.class);
        // The id travels as a String, so 42 becomes "42" and is read back with getStringExtra.
        // Status, wing name and id proof picture are not passed on.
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
            // The Up arrow only closes this screen; the superclass is still consulted for every
            // item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
