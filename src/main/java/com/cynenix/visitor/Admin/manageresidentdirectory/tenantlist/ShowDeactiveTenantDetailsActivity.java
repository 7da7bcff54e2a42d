package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * A deactivated tenant: the details; Activate (the flat's other tenants are deactivated first, as
 * for an owner), or Delete, which AdminTenantListFragment does with the mobile number returned.
 */
public class ShowDeactiveTenantDetailsActivity extends AppCompatActivity {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";

    private static final String URL_UPDATE_SAME_FLAT_STATUS = "https://visitor.example/api/admin/AddNewTenant/deactivate_other_owner_tenant_same_flat_number.php";
    private static final String URL_ACTIVATE_TENANT = "https://visitor.example/api/admin/activate_owner_status.php";

    TextView name, flat_number, mobile_number, email_Id, vehicle_number, adhaar_number;
    Button btn_activate, btn_delete, btn_cancel;
    ImageView imageView;
    String user_id;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_deactive_tenant_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        user_id = intent.getStringExtra(EXTRA_USER_ID);
        String imageUrl = intent.getStringExtra(EXTRA_URL);
        imageView = (ImageView) findViewById(R.id.imgView_show_deactive_tenant_details);
        if (imageUrl.length() > ImagePath.image_length) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.progress_animation).into(imageView);
        }

        name = (TextView) findViewById(R.id.show_deactive_tenant_details_name);
        name.setText(intent.getStringExtra(EXTRA_FIRSTNAME) + " " + intent.getStringExtra(EXTRA_LASTNAME));
        flat_number = (TextView) findViewById(R.id.show_deactive_tenant_details_flatNumber);
        flat_number.setText(intent.getStringExtra(EXTRA_FLATNUMBER));
        mobile_number = (TextView) findViewById(R.id.show_deactive_tenant_details_mobileNumber);
        mobile_number.setText(intent.getStringExtra(EXTRA_MOBILENUMBER));

        String vehicleNumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        vehicle_number = (TextView) findViewById(R.id.show_deactive_tenant_details_vehicleNumber);
        vehicle_number.setText(vehicleNumber.equals("") ? "N/A" : vehicleNumber);

        String adhaarNumber = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        adhaar_number = (TextView) findViewById(R.id.show_deactive_tenant_details_adhaarCard);
        adhaar_number.setText(adhaarNumber.equals("") || adhaarNumber.equals("0") ? "N/A" : adhaarNumber);

        String email = intent.getStringExtra(EXTRA_EMAIL);
        email_Id = (TextView) findViewById(R.id.show_deactive_tenant_details_emailAddress);
        email_Id.setText(email.equals("") ? "N/A" : email);

        btn_activate = (Button) findViewById(R.id.btn_activate_tenant);
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within 7 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (AppStatus.getInstance(ShowDeactiveTenantDetailsActivity.this).isOnline()) {
                    deactiveAllSameFlatNumber();
                } else {
                    View view = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            }
        });

        btn_delete = (Button) findViewById(R.id.btn_delete_tenant);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_MOBILENUMBER, mobile_number.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        btn_cancel = (Button) findViewById(R.id.btn_cancel_tenant);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void deactiveAllSameFlatNumber() {
        final String flat_no = flat_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_SAME_FLAT_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
        Progress_Dialog.Progress_Dialog(this);
    }

    private void activateTenant() {
        final String mobile = mobile_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ACTIVATE_TENANT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Progress_Dialog.Progress_Dialog_hide();
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = (TextView) view.findViewById(R.id.text);
                        text.setText("Tenant Activated Successfully");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                        toast.show();

                        Intent i = new Intent(ShowDeactiveTenantDetailsActivity.this, AdminManageResidentDirectoryActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
