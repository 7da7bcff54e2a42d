/*
 * Registers a new visitor from a guard's form. onCreate reads the society id from the guard's
 * shared preferences and pre-fills the mobile number when the caller passes one. If the device is
 * online, it also has the inherited getWingName fill the wing spinner. A tap on the button runs
 * validation, and addNewVisitor posts the form only when every required field passes. A reply
 * containing "yes" returns to the guard's home screen and closes this one, while "no" keeps the
 * form open with a hint; the inherited onOptionsItemSelected closes the screen on the up arrow.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.util.HashMap;
import java.util.Map;

public class AddNewVisitor extends WingSpinnerActivity {

    private static final String URL_ADD_NEW_VISITOR = "http://visitor-api.example/app/security/add_new_visitor.php";

    EditText edt_first_name, edt_last_name, edt_mobile_number, edt_vehicle_number, edt_address, edt_adhaar_number, edt_email, edt_flat_number;
    Button btn_add_visitor;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_visitor);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Must be set before getWingName runs, because that request posts society_id; with no
        // saved value it stays null. It is posted again with the new visitor.
        society_id = sharedPreferences.getString("society_id", null);

        edt_first_name = findViewById(R.id.edt_visitor_first_name);
        edt_last_name = findViewById(R.id.edt_visitor_last_name);
        edt_mobile_number = findViewById(R.id.edt_visitor_mobile_number);
        edt_vehicle_number = findViewById(R.id.edt_visitor_vehicle_number);
        edt_address = findViewById(R.id.edt_visitor_address);
        edt_adhaar_number = findViewById(R.id.edt_visitor_adhaar_number);
        edt_email = findViewById(R.id.edt_visitor_email);
        edt_flat_number = findViewById(R.id.edt_host_flat_number);
        // Bound before getWingName so the inherited reply handler has a spinner to fill.
        spinner_wing = findViewById(R.id.spinner_wing);
        btn_add_visitor = findViewById(R.id.btn_add_visitor);

        String mobile = getIntent().getStringExtra(SecurityGuardLoginActivity.EXTRA_MOBILE_NUMBER);
        if (mobile != null) {
            edt_mobile_number.setText(mobile);
        }

        // Offline, the spinner stays empty and validation stops at the wing check, so no visitor
        // can be added until the screen is created again.
        if (AppStatus.getInstance(this).isOnline()) {
            getWingName();
        } else {
            showToast("No internet connection");
        }

        btn_add_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    addNewVisitor();
                }
            }
        });
    }

    /**
     * Stops at the first failure and focuses that field. Vehicle, address, adhaar and email are
     * not checked here and may be sent empty.
     */
    private boolean validation() {
        if (FormValidation.isempty(edt_first_name)) {
            edt_first_name.requestFocus();
            return false;
        }
        if (FormValidation.isempty(edt_last_name)) {
            edt_last_name.requestFocus();
            return false;
        }
        if (!FormValidation.isValidmobile(edt_mobile_number.getText().toString().trim())) {
            edt_mobile_number.requestFocus();
            edt_mobile_number.setError("Please enter valid mobile number");
            return false;
        }
        // A null selection means the spinner has no items, as when the wing list never loaded.
        if (spinner_wing.getSelectedItem() == null) {
            showToast("Please select the wing");
            return false;
        }
        if (FormValidation.isempty(edt_flat_number)) {
            edt_flat_number.requestFocus();
            return false;
        }
        return true;
    }

    private void addNewVisitor() {
        // Taken once, when the request is built, so a later spinner change does not alter this
        // request.
        final String wing_id = String.valueOf(((SpinnerWingModel) spinner_wing.getSelectedItem()).getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADD_NEW_VISITOR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // "yes" is tested first, so a reply holding both words counts as success; a reply
                // holding neither only closes the dialog.
                if (response.contains("yes")) {
                    showToast("Visitor added successfully");
                    Intent intent = new Intent(AddNewVisitor.this, SecurityGuardLoginActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing home screen on the back stack is
                    // reused and the screens above it are removed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.contains("no")) {
                    showToast("Visitor not added: check the mobile number, wing and flat");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog; the form stays filled for another tap.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Called when Volley builds the body, so the fields are read, trimmed, at send
                // time.
                Map<String, String> params = new HashMap<>();
                params.put("first_name", edt_first_name.getText().toString().trim());
                params.put("last_name", edt_last_name.getText().toString().trim());
                params.put("visitor_mobile_number", edt_mobile_number.getText().toString().trim());
                params.put("vehicle_no", edt_vehicle_number.getText().toString().trim());
                params.put("address", edt_address.getText().toString().trim());
                params.put("adhaar_no", edt_adhaar_number.getText().toString().trim());
                params.put("email", edt_email.getText().toString().trim());
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_no", edt_flat_number.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Both listeners dismiss this dialog, so it must be set before a reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Adding visitor...");
        progressDialog.show();
    }

    /**
     * Uses the app's toast layout, centered vertically, for the short duration.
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
}
