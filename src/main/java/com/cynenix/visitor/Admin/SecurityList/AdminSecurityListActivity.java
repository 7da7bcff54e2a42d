/*
 * Lists the society's security guards and starts adding an existing user as a guard. onResume
 * hands URL_SECURITY_LIST, the stored society_id and securityList to the shared fetchList helper.
 * Its ListFill callback turns each row into a SecurityModel and sets a new SecurityAdapter. The
 * add button validates the typed mobile number, checks connectivity, then posts the number to the
 * registration check. Only a reply containing "yes" moves on to AddExistingSecurityGuardActivity
 * with that number.
 */
package com.cynenix.visitor.Admin.SecurityList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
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
 * The society's security guards, and the way to add an existing user as a guard: the mobile
 * number is looked up first, then AddExistingSecurityGuardActivity shows the person.
 */
public class AdminSecurityListActivity extends AppCompatActivity {

    /**
     * fetchList reads its reply's "success" array, so this endpoint's rows must sit under that
     * key.
     */
    private static final String URL_SECURITY_LIST = "http://api.example/app/admin/security_list.php?apicall=admin_security_list";
    /**
     * Posted with user_mobile_number; the reply is matched as plain text for "yes" or "no", not
     * parsed as JSON.
     */
    private static final String MOBILE_NUMBER_CHECK_ALREADY_REGISTRETED = "http://api.example/app/admin/new_owner_registration.php?owner_registration=CheckMobileNumberAlreadyRegistered";
    private String TAG = AdminSecurityListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    /**
     * fetchList clears this list before calling fill, so each resume rebuilds it from scratch.
     */
    List<SecurityModel> securityList;
    EditText edt_security_mobile_number;
    Button btn_add_security_guard;
    /**
     * Null when the admin preferences hold no society_id; passed unchanged to fetchList.
     */
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_security_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);

        securityList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_security);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        edt_security_mobile_number = findViewById(R.id.edt_security_mobile_number);
        btn_add_security_guard = findViewById(R.id.btn_add_security_guard);
        btn_add_security_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces are neither validated nor sent.
                String mobile = edt_security_mobile_number.getText().toString().trim();
                // An invalid number only marks the field with an error; no request is made.
                if (!FormValidation.isValidmobile(mobile)) {
                    edt_security_mobile_number.setError("Please enter valid mobile number");
                } else if (AppStatus.getInstance(AdminSecurityListActivity.this).isOnline()) {
                    checkMobileNumber(mobile);
                } else {
                    // Passing null selects the no internet toast in showToast.
                    AdminManageResidentDirectoryActivity.showToast(AdminSecurityListActivity.this, null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the screen returns to the front;
        // fetchList itself handles being offline.
        AdminManageResidentDirectoryActivity.fetchList(this, URL_SECURITY_LIST, society_id,
                "Loading security guards...", securityList, new AdminManageResidentDirectoryActivity.ListFill() {
            @Override
            public void fill(JSONArray jsonArray) throws JSONException {
                // A row missing any of these keys, or a non-numeric user_id, throws JSONException.
                // fetchList catches it, so the adapter is not replaced and the rows parsed so far
                // stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    securityList.add(new SecurityModel(o.getInt("user_id"),
                            o.getString("profile_pic"),
                            o.getString("first_name"),
                            o.getString("last_name"),
                            o.getString("address"),
                            o.getString("mobile_number"),
                            o.getString("adhaar_no"),
                            o.getString("vehicle_no"),
                            o.getString("email"),
                            o.getString("status")));
                }
                // A new adapter is set after every fill, also for zero rows, which empties the
                // view.
                recyclerView.setAdapter(new SecurityAdapter(AdminSecurityListActivity.this, securityList));
            }
        });
    }

    /**
     * Opens AddExistingSecurityGuardActivity for a registered user; an unknown number gets a toast.
     */
    private void checkMobileNumber(final String mobile) {
        StringRequest request = new StringRequest(Request.Method.POST, MOBILE_NUMBER_CHECK_ALREADY_REGISTRETED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "yes" is checked first, so a reply containing both words counts as registered; a
                // reply with neither word does nothing at all.
                if (response.contains("yes")) {
                    // The field is emptied before leaving, so the number is not left in it when
                    // the admin returns.
                    edt_security_mobile_number.setText("");
                    Intent intent = new Intent(AdminSecurityListActivity.this, AddExistingSecurityGuardActivity.class);
                    intent.putExtra(AddExistingSecurityGuardActivity.EXTRA_MOBILENUMBER, mobile);
                    startActivity(intent);
                } else if (response.contains("no")) {
                    AdminManageResidentDirectoryActivity.showToast(AdminSecurityListActivity.this, "Mobile number is not registered");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the admin gets no message and can press the button
                // again.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_mobile_number", mobile);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
