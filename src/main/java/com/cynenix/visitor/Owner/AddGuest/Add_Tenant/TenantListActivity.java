/*
 * Shows a server-fetched list of a flat's users and lets the owner add another user by mobile
 * number. onCreate reads the society, wing and flat from two preference files and binds an empty
 * list to the adapter. onResume posts those three values to the list URL and replaces the rows
 * with the parsed reply, so returning from the add screen reloads the list. The add button opens a
 * dialog; a validated number is posted to the user-details URL, and a non-empty reply starts the
 * intent from addExistingUser, the hook a subclass overrides along with the six constructor
 * values.
 */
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
 * AddExistingTenantActivity for it. FamilyMembersListActivity is the same screen for the flat's family
 * members: it passes its own layout, views, URLs and title, and opens its own screen.
 */
public class TenantListActivity extends AppCompatActivity {

    private static final String URL_TENANT_LIST = "http://society-api.example/app/owner/new_tenant_registration.php?apicall=show_tenant_list";
    private static final String URL_TO_GET_USER_DETAILS = "http://society-api.example/app/admin/show_existing_user_details.php";

    RecyclerView recyclerView;
    List<FamilyMemberModel> memberList;
    FamilyMemberAdapter adapter;
    /**
     * Read once in onCreate and sent as POST parameters with every list request; each is null if
     * its preference key was never written.
     */
    private String society_id, wing_id, flat_no;
    /**
     * Fixed per instance by the constructor, so the same list and look-up code serves any screen
     * that passes its own layout, view ids, URLs and dialog title.
     */
    private final int layout_id, list_id, btn_add_id;
    private final String url_list, url_user_details, add_title;

    /**
     * The system creates activities through a public no-argument constructor, so this one supplies
     * the tenant screen's values. A subclass needs its own public no-argument constructor that
     * calls the protected one, as FamilyMembersListActivity does.
     */
    public TenantListActivity() {
        this(R.layout.activity_tenant_list, R.id.recyclerview_tenant_list, R.id.btn_add_tenant, URL_TENANT_LIST,
                URL_TO_GET_USER_DETAILS, "Add Tenant");
    }

    protected TenantListActivity(int layout_id, int list_id, int btn_add_id, String url_list, String url_user_details, String add_title) {
        this.layout_id = layout_id;
        this.list_id = list_id;
        this.btn_add_id = btn_add_id;
        this.url_list = url_list;
        this.url_user_details = url_user_details;
        this.add_title = add_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout_id);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Society and wing come from the owner preferences, but the flat number comes from a
        // separate preference file.
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        recyclerView = findViewById(list_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberList = new ArrayList<>();
        // The adapter holds this same list object, so the screen changes through clear/add calls
        // on memberList followed by a notify call.
        adapter = new FamilyMemberAdapter(this, memberList);
        recyclerView.setAdapter(adapter);

        findViewById(btn_add_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askMobileNumber();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the list whenever the activity returns to
        // the foreground, for example after the screen started by searchUser finishes.
        if (AppStatus.getInstance(this).isOnline()) {
            getMemberList();
        } else {
            // Offline, nothing is requested and the list keeps whatever it last showed.
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getMemberList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first keeps repeated onResume fetches from appending copies of
                        // rows already shown.
                        memberList.clear();
                        try {
                            // Rows are read from the "success" key. A missing key or field throws
                            // JSONException and keeps only the rows parsed before it: if the third
                            // object lacks "email", the first two stay and the rest are dropped.
                            JSONArray array = new JSONObject(response).getJSONArray("success");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                memberList.add(new FamilyMemberModel(o.getInt("user_id"), o.getString("profile_pic"),
                                        o.getString("first_name"), o.getString("last_name"), o.getString("flat_no"),
                                        o.getString("mobile_number"), o.getString("vehicle_no"), o.getString("adhaar_no"),
                                        o.getString("email"), o.getString("status"), o.getString("type"), o.getString("wing_name")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch, so the adapter is refreshed even when parsing
                        // stopped early. An empty result, including a reply that failed before its
                        // first row, shows the no-records toast.
                        adapter.notifyDataSetChanged();
                        if (memberList.isEmpty()) {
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
        // The request runs asynchronously; the listeners above are called on the main thread once
        // the reply arrives.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    private void askMobileNumber() {
        final EditText mobile = new EditText(this);
        mobile.setHint("Mobile number");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both buttons get null listeners here, so Cancel simply dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(add_title)
                .setView(mobile)
                .setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null)
                .create();
        // getButton returns the button only after show(), so the positive listener is replaced
        // afterwards. Replacing it keeps the dialog open when validation fails, instead of the
        // automatic dismiss the builder's button would do.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input and an invalid number each put an error on the field. Only a number
                // passing both checks closes the dialog and starts the search, with surrounding
                // spaces trimmed.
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

    /**
     * Posts the number as user_mobile and treats any non-empty "success" array in the reply as a
     * registered user.
     */
    private void searchUser(final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_user_details,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (new JSONObject(response).getJSONArray("success").length() > 0) {
                                // The intent comes from the overridable addExistingUser, so a
                                // subclass decides which screen opens with the same number.
                                startActivity(addExistingUser(mobile));
                            } else {
                                showToast("Mobile number is not registered");
                            }
                        } catch (JSONException e) {
                            // A reply without a parsable "success" array shows no message.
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

    /** The screen that adds the registered user with this mobile number. */
    protected Intent addExistingUser(String mobile) {
        Intent intent = new Intent(this, AddExistingTenantActivity.class);
        intent.putExtra(AddExistingTenantActivity.EXTRA_MOBILENUMBER, mobile);
        return intent;
    }

    /**
     * Inflates the custom toast layout, sets its text and shows it centred vertically for a short
     * duration.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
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
