/*
 * Shows an active tenant's details from the launching Intent's extras and lets the admin view the
 * tenant's ID-proof image in a zoomable full-screen dialog. It also holds a deactivate path that
 * posts the tenant's mobile number and user_id to the server. onCreate reads the extras, loads the
 * profile photo asynchronously through a Picasso Target, and wires the address-proof link, the
 * deactivate button and the cancel button. The link calls showImage only when a long enough
 * ID-proof URL exists. The deactivate button calls deactivateTenant only after a debounce and a
 * connectivity check.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.github.chrisbanes.photoview.PhotoView;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.helper.PrefManager;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

public class ShowActiveTenantDetailsActivity extends AppCompatActivity {

    /**
     * Keys the launching activity must use. The photo URL, vehicle, Aadhaar and email extras are
     * dereferenced in onCreate, and the ID-proof URL on each address-proof tap, so a missing one
     * throws NullPointerException.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_URL_ID_PROOF = "imageUrlIdProof";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";

    private static final String URL_DEACTIVATE_TENANT = "http://society.example/admin/deactive_owner_status.php";

    private String TAG = ShowActiveTenantDetailsActivity.class.getSimpleName();
    TextView first_name, last_name, flat_number, mobile_number, email_Id, vehicle_number,
            adhaar_number, viewAddressProof;
    Button  btn_cancel, btn_deactive;
    ImageView imageView;

    /**
     * Elapsed-realtime milliseconds of the last accepted deactivate tap. Taps arriving less than
     * 7000 ms after it are ignored.
     */
    private long mLastClickTime = 0;

    private PrefManager pref;
    String user_id, imageUrl, idProofImageUrl;
    /**
     * Holds the photo Picasso delivers through the Target below. It stays null until that load
     * succeeds.
     */
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_active_tenant_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pref = new PrefManager(this);
        Intent intent = getIntent();

        user_id = intent.getStringExtra(EXTRA_USER_ID);
        imageUrl = intent.getStringExtra(EXTRA_URL);
        // imageView is looked up only inside this branch. When the URL is not longer than
        // ImagePath.image_length, the field stays null and no photo is requested.
        if (imageUrl.length() > ImagePath.image_length) {
            imageView = findViewById(R.id.imgView_show_active_tenant_details);
            Picasso.with(ShowActiveTenantDetailsActivity.this)
                    .load(imageUrl)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                            bitmap = b;
                            imageView.setImageBitmap(b);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
            imageView.setImageBitmap(bitmap);
        }

        // Only stored here. The ID-proof image is fetched only when the admin taps the
        // address-proof link.
        idProofImageUrl = intent.getStringExtra(EXTRA_URL_ID_PROOF);

        String firstName = intent.getStringExtra(EXTRA_FIRSTNAME);
        first_name = findViewById(R.id.show_active_tenant_details_firstName);

        String lastName = intent.getStringExtra(EXTRA_LASTNAME);
        last_name = findViewById(R.id.show_active_tenant_details_lastName);

        // The first-name view shows the full name, joined from both extras with a space.
        first_name.setText(firstName+" "+lastName);

        String flatNumber = intent.getStringExtra(EXTRA_FLATNUMBER);
        flat_number = findViewById(R.id.show_active_tenant_details_flatNumber);
        flat_number.setText(flatNumber);

        String mobileNumber = intent.getStringExtra(EXTRA_MOBILENUMBER);
        mobile_number = findViewById(R.id.show_active_tenant_details_mobileNumber);
        mobile_number.setText(mobileNumber);

        String vehicleNumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        vehicle_number = findViewById(R.id.show_active_tenant_details_vehicleNumber);
        if (vehicleNumber.equals("")) {
            vehicle_number.setText("N/A");
        } else {
            vehicle_number.setText(vehicleNumber);
        }

        String adhaarNumber = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        adhaar_number = findViewById(R.id.show_active_tenant_details_adhaarCard);
        // An empty value and "0" both display as N/A.
        if (adhaarNumber.equals("")) {
            adhaar_number.setText("N/A");
        } else if (adhaarNumber.equals("0")) {
            adhaar_number.setText("N/A");
        } else {
            adhaar_number.setText(adhaarNumber);
        }


        String email = intent.getStringExtra(EXTRA_EMAIL);
        email_Id = findViewById(R.id.show_active_tenant_details_emailAddress);
        if (email.equals("")) {
            email_Id.setText("N/A");
        } else {
            email_Id.setText(email);
        }

        viewAddressProof = findViewById(R.id.txt_view_address_proof);
        viewAddressProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom dialog opens only for a URL longer than ImagePath.image_length. A
                // shorter URL gets a toast saying the document picture is not available.
                if (idProofImageUrl.length() > ImagePath.image_length) {
                    showImage();
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View toastlayout = inflater.inflate(R.layout.toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = toastlayout.findViewById(R.id.text);
                    text.setText("Document Pic Not Available");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastlayout);
                    toast.show();
                }
            }
        });

        btn_deactive = findViewById(R.id.btn_deactive_tenant);
        // The button is hidden as soon as it is found, so the listener below fires only if the
        // button becomes visible again.
        btn_deactive.setVisibility(View.GONE);
        btn_deactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within 7 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
                    return;
                }
                // Example: an accepted tap at 20000 ms stores 20000. A tap at 25000 ms (difference
                // 5000) is dropped, and one at 27000 ms (difference 7000) goes through. The time
                // is recorded before the connectivity check, so an offline tap also starts the
                // seven-second wait.
                mLastClickTime = SystemClock.elapsedRealtime();

                if (AppStatus.getInstance(ShowActiveTenantDetailsActivity.this).isOnline()) {
                    deactivateTenant();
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

        btn_cancel = findViewById(R.id.btn_cancel_visitor);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just finishes, returning to whichever activity launched this screen.
                finish();
            }
        });
    }

    /**
     * Builds a dialog around a PhotoView, which supports pinch zoom, and loads idProofImageUrl
     * into it. The window is sized to match the parent in both directions, and a close button
     * inside the layout dismisses the dialog.
     */
    public void showImage(){
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(ShowActiveTenantDetailsActivity.this);
        View viewlayout = getLayoutInflater().inflate(R.layout.zoom_in_image_custom_dialog, null);
        PhotoView photoView = viewlayout.findViewById(R.id.imageView);
        Picasso.with(ShowActiveTenantDetailsActivity.this).load(idProofImageUrl).into(photoView);
        builder.setView(viewlayout);
        // Final so that the close button's listener, attached after show, dismisses this same
        // dialog instance.
        final AlertDialog mDialog = builder.create();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.show();

        Button btnColseImageView = viewlayout.findViewById(R.id.btnColseImageView);
        btnColseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private void deactivateTenant() {

        // Read back from the text view that onCreate filled from the mobile-number extra, and
        // captured as final for getParams.
        final String mobile = mobile_number.getText().toString();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_DEACTIVATE_TENANT, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                    // Any successful HTTP response counts as success, because the body is not
                    // inspected. It triggers the toast and then opens the pending tenant list with
                    // clear-top and clear-task flags.
                    LayoutInflater inflater = getLayoutInflater();
                    View toastlayout = inflater.inflate(R.layout.toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = toastlayout.findViewById(R.id.text);
                    text.setText("Tenant Deactivated Successfully");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastlayout);
                    toast.show();

                    Intent i = new Intent(ShowActiveTenantDetailsActivity.this, PenddingTenantListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged under this class's tag. The admin sees no message, and no
                // progress dialog is involved in this request.
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to deactivate url
                Map<String, String> params = new HashMap<String, String>();
                // The two form fields sent are "mobile" from the displayed number and "user_id"
                // from the launching extra.
                params.put("mobile", mobile);
                params.put("user_id", user_id);

                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "fetch");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes this activity. The method then still returns the
                // superclass result for every item.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
