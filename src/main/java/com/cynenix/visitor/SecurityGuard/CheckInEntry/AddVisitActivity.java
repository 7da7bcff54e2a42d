/*
 * Checks a known visitor in to a flat. The visitor comes from intent extras, the guard picks the
 * wing and types the flat, and addVisit posts these with the society id from the guard's
 * preferences. The endpoint and both toast messages come from addVisitUrl, checkedInText and
 * refusedText, which AddExpectedVisitorVisitActivity overrides while keeping the same request
 * flow. A "yes" reply opens the check-in list and closes this screen; "no" keeps the form.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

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
import com.cynenix.visitor.SecurityGuard.AddVisitor.ShowVisitorDetailsActivity;
import com.cynenix.visitor.SecurityGuard.AddVisitor.SpinnerWingModel;
import com.cynenix.visitor.SecurityGuard.AddVisitor.WingSpinnerActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.FormValidation;

import java.util.HashMap;
import java.util.Map;

public class AddVisitActivity extends WingSpinnerActivity {

    private static final String URL_ADD_VISIT = "http://visitor-api.example/app/security/add_visit.php?apicall=add_visit";

    TextView txt_visitor_name, txt_visitor_mobile_number;
    EditText edt_flat_number;
    Button btn_check_in;
    ProgressDialog progressDialog;
    /**
     * Identifies the visitor in the request; it is taken only from the intent and never edited
     * here.
     */
    private String visitor_mobile_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        // Read before getWingName below, whose request posts it.
        society_id = sharedPreferences.getString("society_id", null);

        txt_visitor_name = findViewById(R.id.txt_visitor_name);
        txt_visitor_mobile_number = findViewById(R.id.txt_visitor_mobile_number);
        spinner_wing = findViewById(R.id.spinner_wing);
        edt_flat_number = findViewById(R.id.edt_host_flat_number);
        btn_check_in = findViewById(R.id.btn_check_in);

        Intent intent = getIntent();
        visitor_mobile_number = intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_MOBILENUMBER);
        // First and last name are joined with a space for display only; neither is sent with the
        // visit.
        txt_visitor_name.setText(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_FIRSTNAME) + " " + intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_LASTNAME));
        txt_visitor_mobile_number.setText(visitor_mobile_number);

        // No online check is made here; if the request fails, the spinner stays empty and the
        // button below does nothing.
        getWingName();

        btn_check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a selected wing and a flat that passes FormValidation; otherwise
                // the tap is ignored without a message.
                if (spinner_wing.getSelectedItem() != null && !FormValidation.isempty(edt_flat_number)) {
                    addVisit();
                }
            }
        });
    }

    private void addVisit() {
        // Captured when the request is built, so later spinner changes do not affect this
        // check-in.
        final String wing_id = String.valueOf(((SpinnerWingModel) spinner_wing.getSelectedItem()).getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, addVisitUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                // "yes" is tested first, so a reply holding both words counts as success; a reply
                // holding neither only closes the dialog.
                if (response.contains("yes")) {
                    text.setText(checkedInText());
                    toast.show();
                    Intent intent = new Intent(AddVisitActivity.this, CheckInActivity.class);
                    // CLEAR_TOP without SINGLE_TOP: if a check-in list is already on the back
                    // stack, it and every screen above it are finished and a new instance is
                    // created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.contains("no")) {
                    text.setText(refusedText());
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog; the form stays for another try.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("visitor_mobile_number", visitor_mobile_number);
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_no", edt_flat_number.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Both listeners dismiss this dialog, so it must be set before a reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Checking in...");
        progressDialog.show();
    }

    // what AddExpectedVisitorVisitActivity changes
    protected String addVisitUrl() {
        return URL_ADD_VISIT;
    }

    /**
     * Toast text after a "yes" reply.
     */
    protected String checkedInText() {
        return "Visitor checked in";
    }

    /**
     * Toast text after a "no" reply.
     */
    protected String refusedText() {
        return "No resident found in this flat";
    }
}
