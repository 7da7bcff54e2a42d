/*
 * Shows a deactivated tenant's details with Activate and Delete in place of Approve, reusing
 * ShowTenantDetailsActivity's onCreate through its layout() and setButtons() hooks. Activate first
 * passes the shared double-click and online check, then chains two POSTs. The first deactivates
 * the other tenants of the same flat, and only its response listener starts the second, which
 * activates this tenant by mobile and user id. One progress dialog spans both requests and is
 * hidden by the second reply or by either error. Delete sends nothing here: it returns the mobile
 * number as the activity result.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * A deactivated tenant: the details (as ShowTenantDetailsActivity shows them); Activate (the flat's
 * other tenants are deactivated first, as for an owner), or Delete, which AdminTenantListFragment
 * does with the mobile number returned.
 */
public class ShowDeactiveTenantDetailsActivity extends ShowTenantDetailsActivity {

    private static final String URL_UPDATE_SAME_FLAT_STATUS = "https://visitor.example/api/admin/AddNewTenant/deactivate_other_owner_tenant_same_flat_number.php";
    private static final String URL_ACTIVATE_TENANT = "https://visitor.example/api/admin/activate_owner_status.php";

    Button btn_activate, btn_delete;
    /**
     * Read from the intent in setButtons and sent with both requests.
     */
    String user_id;

    @Override
    protected int layout() {
        return R.layout.activity_show_deactive_tenant_details;
    }

    @Override
    protected void setButtons(Intent intent) {
        // setButtons runs from the base onCreate after the detail views are filled, so flat_number
        // and mobile_number already hold their text when the buttons are used.
        user_id = intent.getStringExtra(EXTRA_USER_ID);

        btn_activate = findViewById(R.id.btn_activate_tenant);
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedOnline()) {
                    deactiveAllSameFlatNumber();
                }
            }
        });

        btn_delete = findViewById(R.id.btn_delete_tenant);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK with the mobile number under EXTRA_MOBILENUMBER.
                // Cancel in the base class finishes without setting a result.
                Intent data = new Intent();
                data.putExtra(EXTRA_MOBILENUMBER, mobile_number.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void deactiveAllSameFlatNumber() {
        // The flat number is captured now, on the main thread, and getParams uses it later when
        // Volley builds the body.
        final String flat_no = flat_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_SAME_FLAT_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply body is not checked: any successful response moves on to
                        // activation. An error instead hides the dialog and ends the chain.
                        activateTenant();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress_Dialog.Progress_Dialog_hide();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("flat_no", flat_no);
                params.put("type", "Tenant");
                params.put("user_id", user_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Shown after queuing. Volley delivers responses on the main thread, so this runs before
        // any listener can hide it.
        Progress_Dialog.Progress_Dialog(this);
    }

    private void activateTenant() {
        final String mobile = mobile_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ACTIVATE_TENANT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Progress_Dialog.Progress_Dialog_hide();
                        // Only a reply containing "yes" leads on. Otherwise the dialog is already
                        // hidden and the screen stays as it was, with no message.
                        if (!response.contains("yes")) {
                            return;
                        }
                        // Reopens the resident directory after the activation toast.
                        toastAndShow(ShowDeactiveTenantDetailsActivity.this, "Tenant Activated Successfully", AdminManageResidentDirectoryActivity.class);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress_Dialog.Progress_Dialog_hide();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("user_id", user_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }
}
