/*
 * Lets an owner register an expected guest for their flat. onCreate reads the owner's mobile
 * number, society, wing and flat from three preference files, and the button runs validate(), then
 * the connectivity check, then addGuest(). addGuest POSTs the owner's location together with the
 * trimmed form fields and shows a progress dialog. A reply containing "yes" toasts success and
 * closes the screen, and one containing "no" toasts that the guest was added already. The
 * progressDialog field is shared between addGuest and its listeners, which dismiss it.
 */
package com.cynenix.visitor.Owner.AddGuest;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.util.HashMap;
import java.util.Map;

/**
 * The owner registers a guest expected at the flat; the guard then finds the guest among the
 * expected visitors.
 */
public class AddGuestActivity extends AppCompatActivity {

    private static final String URL_ADD_GUEST = "http://visitor-api.example/app/owner/add_guest.php";

    EditText first_name, last_name, mobile_number, vehicle_number, address;
    Button btn_add_guest;
    /**
     * Read once in onCreate from preferences; each is null when its file holds no value and is
     * sent as it is.
     */
    private String mobile, society_id, wing_id, flat_no;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The owner's mobile number comes from the general preference file, not from the owner
        // one.
        mobile = getSharedPreferences("sharedpreference", MODE_PRIVATE).getString("mobilenumber", null);
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        first_name = findViewById(R.id.guest_first_name);
        last_name = findViewById(R.id.guest_last_name);
        mobile_number = findViewById(R.id.guest_mobile_number);
        vehicle_number = findViewById(R.id.guest_vehicle_number);
        address = findViewById(R.id.guest_address);
        btn_add_guest = findViewById(R.id.btn_add_guest);
        btn_add_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // Connectivity is checked only once the form is valid, so field errors show
                    // even offline.
                    if (AppStatus.getInstance(AddGuestActivity.this).isOnline()) {
                        addGuest();
                    } else {
                        // When offline, the no-internet toast layout is shown as it is and nothing
                        // is sent.
                        View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * Checks first name, last name, mobile presence and then mobile format, in that order. The
     * first failure focuses that field, sets its error and returns false. Vehicle number and
     * address are optional.
     */
    private boolean validate() {
        if (FormValidation.isempty(first_name)) {
            first_name.requestFocus();
            first_name.setError("Please Enter First Name");
            return false;
        }
        if (FormValidation.isempty(last_name)) {
            last_name.requestFocus();
            last_name.setError("Please Enter Last Name");
            return false;
        }
        if (FormValidation.isempty(mobile_number)) {
            mobile_number.requestFocus();
            mobile_number.setError("Please Enter Mobile Number");
            return false;
        } else if (!FormValidation.isValidmobile(mobile_number.getText().toString().trim())) {
            mobile_number.requestFocus();
            mobile_number.setError("Please enter Valid Mobile Number");
            return false;
        }
        return true;
    }

    private void addGuest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADD_GUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // "yes" is tested first, so a reply containing both words counts as
                        // success. A reply with neither word only dismisses the dialog.
                        if (response.contains("yes")) {
                            showToast("Guest added successfully");
                            finish();
                        } else if (response.contains("no")) {
                            showToast("Guest already added");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only dismisses the dialog; the form stays filled for
                        // another try.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("owner_mobile", mobile);
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_number", flat_no);
                // The form fields are trimmed, and empty optional fields are sent as empty
                // strings.
                params.put("visitor_first_name", first_name.getText().toString().trim());
                params.put("visitor_last_name", last_name.getText().toString().trim());
                params.put("visitor_mobile_number", mobile_number.getText().toString().trim());
                params.put("visitor_vehicle_no", vehicle_number.getText().toString().trim());
                params.put("visitor_address", address.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Created after queuing. The listeners run on the main thread after this method returns,
        // so the field is set before they dismiss it.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Adding Guest...");
        progressDialog.show();
    }

    /**
     * Puts the message into the text view of the custom toast layout and shows it centred
     * vertically.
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
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow only closes this screen; the superclass is still consulted for every
            // item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
