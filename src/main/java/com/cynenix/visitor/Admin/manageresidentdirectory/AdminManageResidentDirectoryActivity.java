/*
 * Shows the admin's owners, switches to the tenant list, and holds two static helpers that the
 * other admin list screens share. fetchList checks connectivity, posts society_id, clears the
 * caller's list and hands the "success" array to a ListFill callback, which fills the list and
 * sets the adapter. showToast draws the custom toast or the no internet one. Here, onResume uses
 * fetchList for owners, the tabs swap the owner RecyclerView for a container holding
 * AdminTenantListFragment, and a click routes an owner by status to a details screen.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.OwnerAdapter;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.OwnerModel;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.ShowDisableOwnerDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.ShowOwnerDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.AdminTenantListFragment;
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
 * The admin's resident directory: the society's owners (an active one opens its details, a
 * deactivated one the screen that activates it again) and, in the second tab, the tenants.
 */
public class AdminManageResidentDirectoryActivity extends AppCompatActivity implements OwnerAdapter.OnItemClickListener {

    /**
     * fetchList posts society_id here and expects the owner rows under "success".
     */
    private static final String URL_OWNER_LIST = "http://society.example/admin/owner_list.php?apicall=admin_owner_list";

    RecyclerView recyclerView;
    /**
     * Container for the tenant fragment; showTab toggles it opposite to recyclerView.
     */
    View tenant_container;
    /**
     * Cleared and refilled on each resume; OnItemClick indexes it with the adapter's position.
     */
    List<OwnerModel> ownerList;
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manage_resident_directory);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);

        ownerList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_owner);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tenant_container = findViewById(R.id.tenant_container);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Owners"));
        tabLayout.addTab(tabLayout.newTab().setText("Tenants"));
        // The listener is added after both tabs, so the automatic selection of the first tab is
        // not reported and showTab is not called at start. The initial visibilities come from the
        // layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Owners in the list, or the tenant fragment (added the first time its tab is chosen). */
    private void showTab(int position) {
        // Position 0 shows only the owner list, position 1 only the tenant container.
        recyclerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tenant_container.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        Fragment tenants = getSupportFragmentManager().findFragmentById(R.id.tenant_container);
        // The fragment is created once, on the first switch to Tenants; later switches show or
        // hide that same instance, so it is not rebuilt on each switch.
        if (position == 1 && tenants == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.tenant_container, new AdminTenantListFragment()).commit();
        } else if (tenants != null) {
            if (position == 1) {
                getSupportFragmentManager().beginTransaction().show(tenants).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(tenants).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on a details screen show when the admin
        // returns.
        fetchList(this, URL_OWNER_LIST, society_id, "Loading owner list...", ownerList, new ListFill() {
            @Override
            public void fill(JSONArray jsonArray) throws JSONException {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    // All eleven keys are required; a missing one ends the fill with
                    // JSONException, which fetchList catches, leaving the previous adapter in
                    // place.
                    ownerList.add(new OwnerModel(o.getInt("user_id"),
                            o.getString("profile_pic"),
                            o.getString("first_name"),
                            o.getString("last_name"),
                            o.getString("flat_no"),
                            o.getString("mobile_number"),
                            o.getString("vehicle_no"),
                            o.getString("adhaar_no"),
                            o.getString("email"),
                            o.getString("status"),
                            o.getString("wing_name")));
                }
                OwnerAdapter adapter = new OwnerAdapter(AdminManageResidentDirectoryActivity.this, ownerList);
                adapter.setOnItemClickListener(AdminManageResidentDirectoryActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /** The rows of a list screen's "success" array into its list, and its adapter. */
    public interface ListFill {
        /**
         * Called on a successful reply after the list is cleared, also for an empty array; it must
         * set the adapter itself, since fetchList never touches the view.
         */
        void fill(JSONArray jsonArray) throws JSONException;
    }

    /**
     * The admin's list screens: the society's rows from url into list (cleared first) through fill,
     * with the loading message meanwhile and a toast for none; offline, the no internet toast.
     */
    public static void fetchList(final AppCompatActivity activity, String url, final String society_id,
                                 String loading, final List<?> list, final ListFill fill) {
        // Offline, nothing is cleared or sent; the caller's rows stay as they were.
        if (!AppStatus.getInstance(activity).isOnline()) {
            showToast(activity, null);
            return;
        }
        // Created before the request so the callbacks capture it as a final local and can dismiss
        // it whichever way the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logged under the calling activity's class name, so each screen's replies can be
                // told apart.
                Log.e(activity.getClass().getSimpleName(), "onResponse: " + response);
                progressDialog.dismiss();
                // Cleared before parsing, even when parsing then fails, so a reply without a
                // "success" array leaves the caller's list empty.
                list.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("success");
                    // The no records toast does not skip fill, so an empty reply still replaces
                    // the screen's rows with none.
                    if (jsonArray.length() <= 0) {
                        showToast(activity, activity.getString(R.string.no_records_found));
                    }
                    fill.fill(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog goes away; the list keeps its rows and no message is
                // shown.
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
        AppSingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(request, "fetch");

        progressDialog.setMessage(loading);
        // Cancelable, unlike the notice list's dialog: back closes it, but the request keeps
        // running and its reply still fills the list.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /** The custom toast with the message, or the no internet toast for null. */
    public static void showToast(AppCompatActivity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout;
        if (message == null) {
            layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        } else {
            layout = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
            ((TextView) layout.findViewById(R.id.text)).setText(message);
        }
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void OnItemClick(int position) {
        // position comes from the adapter built on ownerList, so it indexes the same rows.
        OwnerModel clickedItem = ownerList.get(position);
        Intent intent;
        // Only "active" and "deactive" are routed; any other status value makes the click do
        // nothing.
        if (clickedItem.getStatus().equals("active")) {
            intent = new Intent(this, ShowOwnerDetailsActivity.class);
        } else if (clickedItem.getStatus().equals("deactive")) {
            intent = new Intent(this, ShowDisableOwnerDetailsActivity.class);
        } else {
            return;
        }
        // Both screens get their extras under ShowOwnerDetailsActivity's keys, so the
        // deactivated-owner screen must read the same names; the id goes as a String.
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_USER_ID, String.valueOf(clickedItem.getId()));
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_URL, clickedItem.getImage());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_FIRSTNAME, clickedItem.getFirst_name());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_LASTNAME, clickedItem.getLast_name());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_FLATNUMBER, clickedItem.getFlat_number());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_MOBILENUMBER, clickedItem.getMobile_number());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_VEHICLENUMBER, clickedItem.getVehicle_number());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_ADHAARNUMBER, clickedItem.getAdhaar_card());
        intent.putExtra(ShowOwnerDetailsActivity.EXTRA_EMAIL, clickedItem.getEmail_id());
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
