/*
 * Edits an existing visitor's details. onCreate fills the form from the extras that
 * VisitorListActivity puts on its intent, and it shows the mobile number read-only because that
 * number is the key the update request sends. A tap posts the update only when both names pass
 * FormValidation. A "yes" reply returns to the visitor list, whose onResume searches again so the
 * edit appears; "no" keeps the form open.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.FormValidation;

import java.util.HashMap;
import java.util.Map;

public class EditDetailsActivity extends AppCompatActivity {

    private static final String URL_UPDATE_VISITOR_DETAILS = "http://visitor-api.example/app/security/update_visitor_details.php";

    EditText edt_first_name, edt_last_name, edt_vehicle_number, edt_address, edt_adhaar_number, edt_email;
    TextView txt_mobile_number;
    Button btn_update;
    ProgressDialog progressDialog;
    /**
     * Set once from the intent and posted as the update key; it is never read back from the
     * screen.
     */
    private String mobile_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edt_first_name = findViewById(R.id.edt_visitor_first_name);
        edt_last_name = findViewById(R.id.edt_visitor_last_name);
        txt_mobile_number = findViewById(R.id.txt_visitor_mobile_number);
        edt_vehicle_number = findViewById(R.id.edt_visitor_vehicle_number);
        edt_address = findViewById(R.id.edt_visitor_address);
        edt_adhaar_number = findViewById(R.id.edt_visitor_adhaar_number);
        edt_email = findViewById(R.id.edt_visitor_email);
        btn_update = findViewById(R.id.btn_update_visitor);

        Intent intent = getIntent();
        mobile_number = intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_MOBILENUMBER);
        // Shown in a TextView rather than an EditText, so the guard cannot change which visitor
        // gets updated.
        txt_mobile_number.setText(mobile_number);
        edt_first_name.setText(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_FIRSTNAME));
        edt_last_name.setText(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_LASTNAME));
        edt_address.setText(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_ADDRESS));
        // These three go through shown: an extra of "N/A" becomes "", so an untouched field is
        // posted empty instead of with the placeholder text.
        edt_vehicle_number.setText(shown(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_VEHICLENUMBER)));
        edt_adhaar_number.setText(shown(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_ADHAARNUMBER)));
        edt_email.setText(shown(intent.getStringExtra(ShowVisitorDetailsActivity.EXTRA_EMAIL)));

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vehicle, address, adhaar and email may be empty; a failed name check does
                // nothing further here.
                if (!FormValidation.isempty(edt_first_name) && !FormValidation.isempty(edt_last_name)) {
                    updateVisitorDetails();
                }
            }
        });
    }

    // the details screen shows N/A for an empty value
    private String shown(String value) {
        // Only null or exactly "N/A" becomes "". Any other text, such as "n/a" or " N/A ", passes
        // through unchanged.
        return value == null || value.equals("N/A") ? "" : value;
    }

    private void updateVisitorDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_VISITOR_DETAILS, new Response.Listener<String>() {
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
                // "yes" is tested before "no", so a reply holding both counts as success; a reply
                // holding neither shows no toast.
                if (response.contains("yes")) {
                    text.setText("Visitor details updated successfully");
                    toast.show();
                    Intent intent = new Intent(EditDetailsActivity.this, VisitorListActivity.class);
                    // Brings back the list screen already on the back stack instead of stacking a
                    // new copy; its onResume then reloads the rows.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.contains("no")) {
                    text.setText("Visitor details not updated");
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog, leaving the edits in place for another try.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The mobile number from the intent identifies the visitor; the other values are
                // read from the fields when Volley builds the body.
                params.put("visitor_mobile_number", mobile_number);
                params.put("first_name", edt_first_name.getText().toString().trim());
                params.put("last_name", edt_last_name.getText().toString().trim());
                params.put("vehicle_no", edt_vehicle_number.getText().toString().trim());
                params.put("address", edt_address.getText().toString().trim());
                params.put("adhaar_no", edt_adhaar_number.getText().toString().trim());
                params.put("email", edt_email.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Both listeners dismiss this dialog, so it has to exist before a reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Updating visitor details...");
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen, dropping any unsaved edits.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
