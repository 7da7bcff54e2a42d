/*
 * Shows one disabled owner's details, received as Intent extras, and lets an admin reactivate that
 * owner. Activation chains two Volley POST requests. deactiveAllSameFlatNumber sends the flat
 * number, type Tenant and the user id, and only after its response does activateOwner send the
 * mobile number and user id. A progress dialog spans both requests and is hidden on either error,
 * on a lost connection between them, or on the final response. The flat and mobile values sent are
 * read back from TextViews filled in onCreate. Cancel and a successful activation both open
 * AdminManageResidentDirectoryActivity.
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
import com.android.volley.Response;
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

public class ShowDisableOwnerDetailsActivity extends AppCompatActivity {

    /**
     * Keys the launching screen uses for the owner's fields, each read in onCreate with
     * getStringExtra.
     */
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";

    ImageView imageView;
    TextView first_name,last_name,flat_number,vehicle_number,adhaar_number,email_Id;
    TextView name,mobile_number;
    String imageUrl;
    /**
     * Set once from EXTRA_USER_ID and sent as user_id in both requests.
     */
    String user_id;
    Button btn_update_owner_details,btn_activate,btn_cancel;
    /**
     * Shared by the update and activate buttons, so a click on either blocks both for the next
     * 7000 ms. Starting at 0, the first click passes unless the device has been up for less than 7
     * seconds.
     */
    private long mLastClickTime = 0;
    private ProgressDialog progressDialog;

    private static final String URL_UPDATE_SAME_FLAT_STATUS = "https://visitor.example/api/admin/AddNewTenant/deactivate_other_owner_tenant_same_flat_number.php";
    private static final String URL_ACTIVATE_FLAT_OWNER = "https://visitor.example/api/admin/activate_owner_status.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_disable_owner_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        user_id = intent.getStringExtra(EXTRA_USER_ID);
        imageUrl = intent.getStringExtra(EXTRA_URL);
        imageView = findViewById(R.id.disable_imgView);

        // The image is loaded only when the URL is longer than ImagePath.image_length, otherwise
        // the view keeps its layout default. Both Picasso caches are bypassed, so a changed photo
        // at the same URL is fetched again.
        if(imageUrl.length() > ImagePath.image_length) {
            Picasso.with(this).load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.progress_animation).into((imageView));
        }

        String firstName = intent.getStringExtra(EXTRA_FIRSTNAME);
        first_name=findViewById(R.id.disable_owner_firstName);
        first_name.setText(firstName);

        String lastName = intent.getStringExtra(EXTRA_LASTNAME);
        last_name=findViewById(R.id.disable_owner_lastName);
        last_name.setText(lastName);

        name=findViewById(R.id.disable_owner_name);
        // Joins the two names with one space, e.g. "A" and "B" give "A B".
        name.setText(firstName+ " " +lastName);


        String flatNumber = intent.getStringExtra(EXTRA_FLATNUMBER);
        flat_number=findViewById(R.id.disable_owner_flatNumber);
        flat_number.setText(flatNumber);

        String mobileNumber = intent.getStringExtra(EXTRA_MOBILENUMBER);
        mobile_number = findViewById(R.id.disable_owner_mobileNumber);
        mobile_number.setText(mobileNumber);

        String vehicleNumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        vehicle_number = findViewById(R.id.disable_owner_vehicleNumber);
        // An empty vehicle number is shown as N/A.
        if (vehicleNumber.equals("")){
            vehicle_number.setText("N/A");
        }else {
            vehicle_number.setText(vehicleNumber);
        }

        String adhaarNumber = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        adhaar_number = findViewById(R.id.disable_owner_adhaarCard);
        // Both an empty value and "0" count as no adhaar number and show N/A.
        if (adhaarNumber.equals("")){
            adhaar_number.setText("N/A");
        }else if (adhaarNumber.equals("0")){
            adhaar_number.setText("N/A");
        }else{
            adhaar_number.setText(adhaarNumber);
        }

        String email = intent.getStringExtra(EXTRA_EMAIL);
        email_Id = findViewById(R.id.disable_owner_emailAddress);
        if (email.equals("")){
            email_Id.setText("N/A");
        }else{
            email_Id.setText(email);
        }

        btn_update_owner_details = findViewById(R.id.btn_update_owner_details);
        btn_update_owner_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computes elapsed time in milli-seconds from last click.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 7000) {
                    return;
                }
                // The time is stored only after the check passes, so ignored clicks do not extend
                // the 7000 ms window.
                mLastClickTime = SystemClock.elapsedRealtime();
            }
        });

        btn_activate = findViewById(R.id.btn_active);
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computes elapsed time in milli-seconds from last click.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 7000) {
                    return;
                }
                // The time is stamped before the online check, so an offline attempt also blocks
                // retries for 7000 ms.
                mLastClickTime = SystemClock.elapsedRealtime();

                // The request chain starts only when AppStatus reports a connection, otherwise
                // only the no-connection toast is shown and nothing is sent.
                if (AppStatus.getInstance(ShowDisableOwnerDetailsActivity.this).isOnline()){
                    deactiveAllSameFlatNumber();
                }else {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    final Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowDisableOwnerDetailsActivity.this,AdminManageResidentDirectoryActivity.class);
                // If the directory screen is already in this task, CLEAR_TOP finishes the screens
                // above it, this one included.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    /**
     * First step of activation: it posts flat_no, type Tenant and user_id. The response body is
     * not inspected, so any success response moves on to activateOwner.
     */
    private void deactiveAllSameFlatNumber() {

        // Read from the TextView filled in onCreate, so the value sent is the one displayed.
        final String flat_no = flat_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_SAME_FLAT_STATUS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // The connection is checked again between the two requests. If it was
                        // lost, the dialog is hidden and the chain stops without activating.
                        if (AppStatus.getInstance(ShowDisableOwnerDetailsActivity.this).isOnline()){
                            activateOwner();
                        }else {
                            Progress_Dialog.Progress_Dialog_hide();
                            LayoutInflater layoutInflater = getLayoutInflater();
                            View view = layoutInflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            final Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(view);
                            toast.show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the chain ends here: activateOwner is not called and the
                        // screen stays open with no message.
                        Progress_Dialog.Progress_Dialog_hide();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so it sends the captured
                // flat_no and whatever user_id holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("flat_no",flat_no);
                params.put("type","Tenant");
                params.put("user_id",user_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Volley delivers listener calls on the main thread, so neither listener can run before
        // this method returns and this call has been made.
        Progress_Dialog.Progress_Dialog(this);
    }

    /**
     * Second step: it posts mobile and user_id and shows no dialog of its own, relying on the one
     * from the first step until its response or error arrives.
     */
    private void activateOwner() {

        final String mobile = mobile_number.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ACTIVATE_FLAT_OWNER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Success is shown and the screen returns to the directory only when the
                        // server answers yes; otherwise the screen stays open, as on failure.
                        Progress_Dialog.Progress_Dialog_hide();
                        // The check uses contains, not equals, so any body with "yes" anywhere in
                        // it counts as success.
                        if (!response.contains("yes")) {
                            return;
                        }
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = view.findViewById(R.id.text);
                        text.setText("Owner Activated Successfully");
                        final Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                        toast.show();

                        Intent i = new Intent(ShowDisableOwnerDetailsActivity.this,AdminManageResidentDirectoryActivity.class);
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
                params.put("mobile",mobile);
                params.put("user_id",user_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow just finishes this screen, unlike Cancel, which starts the
        // directory screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
