/*
 * Displays one flat owner's details, taken from the launching Intent's extras, and lets an admin
 * deactivate that owner on the server. onCreate reads every extra, fills the text views and wires
 * three buttons. The deactivate button checks connectivity and then calls deactivateOwner, which
 * posts the mobile number shown on screen together with the stored user_id. A reply containing
 * "yes" sends the admin back to the resident directory screen; any other outcome only dismisses
 * the progress dialog.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist;

import android.app.ProgressDialog;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ShowOwnerDetailsActivity extends AppCompatActivity {

    /**
     * Keys the launching activity must use for the owner's data. onCreate calls length() or
     * equals() on the photo URL, vehicle, Aadhaar and email values, so each of those extras must
     * be present or onCreate throws NullPointerException.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";

    private static final String URL_DEACTIVATE_FLAT_OWNER = "https://society.example/admin/deactive_owner_status.php";

    TextView first_name, last_name, name, flat_number, mobile_number, email_Id, vehicle_number,
            adhaar_number;
    Button btn_update_owner_details, btn_cancel, btn_deactive;
    ImageView imageView;

    private ProgressDialog progressDialog;

    /**
     * Elapsed-realtime milliseconds of the last accepted click on the update button. Starting at
     * zero means the first click is accepted unless the device booted less than seven seconds ago.
     */
    private long mLastClickTime = 0;

    String user_id, imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_owner_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent intent = getIntent();

        user_id = intent.getStringExtra(EXTRA_USER_ID);
        imageUrl = intent.getStringExtra(EXTRA_URL);
        imageView = findViewById(R.id.imgView);
        // The photo loads only when the URL is longer than ImagePath.image_length. Both cache
        // policies are off, so each visit fetches the image again instead of reusing a cached
        // copy, and the progress animation shows until it arrives.
        if (imageUrl.length() > ImagePath.image_length) {
            Picasso.with(ShowOwnerDetailsActivity.this)
                    .load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.progress_animation)
                    .into(imageView);
        }

        String firstName = intent.getStringExtra(EXTRA_FIRSTNAME);
        first_name = findViewById(R.id.owner_firstName);
        first_name.setText(firstName);

        String lastName = intent.getStringExtra(EXTRA_LASTNAME);
        last_name = findViewById(R.id.owner_lastName);
        last_name.setText(lastName);

        name = findViewById(R.id.active_owner_name);
        name.setText(firstName+" "+lastName);

        String flatNumber = intent.getStringExtra(EXTRA_FLATNUMBER);
        flat_number = findViewById(R.id.owner_flatNumber);
        flat_number.setText(flatNumber);

        String mobileNumber = intent.getStringExtra(EXTRA_MOBILENUMBER);
        mobile_number = findViewById(R.id.owner_mobileNumber);
        mobile_number.setText(mobileNumber);

        String vehicleNumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        vehicle_number = findViewById(R.id.owner_vehicleNumber);
        if (vehicleNumber.equals("")) {
            vehicle_number.setText("N/A");
        } else {
            vehicle_number.setText(vehicleNumber);
        }

        String adhaarNumber = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        adhaar_number = findViewById(R.id.owner_adhaarCard);
        // Both an empty value and "0" display as N/A, so "0" is treated as no Aadhaar number on
        // record.
        if (adhaarNumber.equals("")) {
            adhaar_number.setText("N/A");
        } else if (adhaarNumber.equals("0")) {
            adhaar_number.setText("N/A");
        } else {
            adhaar_number.setText(adhaarNumber);
        }

        String email = intent.getStringExtra(EXTRA_EMAIL);
        email_Id = findViewById(R.id.owner_emailAddress);
        if (email.equals("")) {
            email_Id.setText("N/A");
        } else {
            email_Id.setText(email);
        }

        btn_update_owner_details = findViewById(R.id.btn_update_owner_details);
        btn_update_owner_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within 7 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
                    return;
                }
                // Example: an accepted click at 10000 ms stores 10000. A click at 15000 ms gives a
                // difference of 5000, which is below 7000, so it is ignored. A click at 17000 ms
                // gives 7000, so it passes and becomes the new reference time.
                mLastClickTime = SystemClock.elapsedRealtime();

            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel returns to the directory screen by starting it with clear-top and
                // clear-task flags rather than by finishing. The same navigation runs after a
                // successful deactivation.
                Intent i = new Intent(ShowOwnerDetailsActivity.this, AdminManageResidentDirectoryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btn_deactive = findViewById(R.id.btn_deactive);
        btn_deactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any request is queued. When the device is
                // offline, the no-internet toast appears and nothing is sent.
                if (AppStatus.getInstance(ShowOwnerDetailsActivity.this).isOnline()) {
                    deactivateOwner();
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View toastlayout = inflater.inflate(R.layout.no_internet_connection_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastlayout);
                    toast.show();
                }
            }
        });
    }

    private void deactivateOwner() {

        // Read from the text view that onCreate filled from the mobile-number extra. It is final
        // so getParams can use it when Volley builds the body.
        final String mobile = mobile_number.getText().toString();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_DEACTIVATE_FLAT_OWNER, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden before the body is inspected, so the dialog closes whatever the server
                // answers.
                Progress_Dialog.Progress_Dialog_hide();
                // Only a body containing "yes" anywhere counts as success. Any other reply returns
                // silently and leaves the admin on this screen.
                if (!response.contains("yes")) {
                    return;
                }

                LayoutInflater inflater = getLayoutInflater();
                View toastlayout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = toastlayout.findViewById(R.id.text);
                text.setText("Owner Deactivated Successfully");
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastlayout);
                toast.show();

                Intent i = new Intent(ShowOwnerDetailsActivity.this, AdminManageResidentDirectoryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog, so the admin can tap
                // deactivate again.
                Progress_Dialog.Progress_Dialog_hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to deactivate url
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("user_id", user_id);

                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "fetch");

        // Shown right after queueing. Volley delivers responses later on the main thread, so this
        // call runs before either callback can hide the dialog.
        Progress_Dialog.Progress_Dialog(ShowOwnerDetailsActivity.this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, and it finishes the activity. Every item still reaches the
        // superclass handler, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
