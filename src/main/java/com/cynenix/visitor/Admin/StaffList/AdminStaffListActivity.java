/*
 * Lists the society's staff for the admin and opens one staff member's approval screen. Each
 * onResume passes URL_STAFF_LIST and staffList to the shared fetchList helper. Its ListFill
 * callback builds AdminStaffModel rows and sets an adapter that reports clicks back here. A click
 * identifies the staff member to AdminStaffApprovalActivity by mobile number only.
 */
package com.cynenix.visitor.Admin.StaffList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.cynenix.visitor.Admin.managenotification.AdminStaffApprovalActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society's staff with their status; a row opens the staff member's approval screen.
 */
public class AdminStaffListActivity extends AppCompatActivity implements AdminStaffAdapter.OnItemClickListener {

    /**
     * fetchList posts society_id here and reads the rows from the reply's "success" array.
     */
    private static final String URL_STAFF_LIST = "https://visitor-api.example/app/admin/staff/staff_list.php?apicall=admin_staff_list";

    RecyclerView recyclerView;
    /**
     * Cleared by fetchList before each fill; click positions index into it.
     */
    List<AdminStaffModel> staffList;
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
        // Null when missing; fetchList sends it unchanged.
        society_id = sharedPreferences.getString("society_id", null);

        staffList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_staff);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so status changes made on the approval screen show when the
        // admin returns.
        AdminManageResidentDirectoryActivity.fetchList(this, URL_STAFF_LIST, society_id,
                "Loading staff list...", staffList, new AdminManageResidentDirectoryActivity.ListFill() {
            @Override
            public void fill(JSONArray jsonArray) throws JSONException {
                // Every key is required: a missing one throws JSONException, which fetchList
                // catches, leaving the old adapter in place.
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
                // The listener is set before the adapter is attached, so rows are clickable as
                // soon as they appear.
                AdminStaffAdapter adapter = new AdminStaffAdapter(AdminStaffListActivity.this, staffList);
                adapter.setOnItemClickListener(AdminStaffListActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void OnItemClick(int position) {
        Intent intent = new Intent(this, AdminStaffApprovalActivity.class);
        // Only the mobile number is passed; the approval screen receives nothing else about the
        // row.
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
