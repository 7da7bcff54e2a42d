/*
 * Lets an admin add an already registered user as a security guard of the admin's society. On
 * creation it reads the society id from shared preferences and the mobile number from the
 * launching intent. It then posts that number to load the user's name, contact details, photo and
 * password, shows them, and keeps them in fields. The add button first posts the number and
 * society id to check whether the guard is already assigned. On a "no" answer while online, it
 * posts the kept name, password and number with the user type, then closes the screen on success.
 * All three requests go through the shared AppSingleton queue under the same "fetch" tag.
 */
package com.cynenix.visitor.Admin.SecurityList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.helper.PrefManager;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExistingSecurityGuardActivity extends AppCompatActivity {
 /**
  * Log tag taken from the simple class name.
  */
 private String TAG = AddExistingSecurityGuardActivity.class.getSimpleName();
    private String security_guard_mobile_number;
    /**
     * Posted with a single user_mobile parameter; its reply fills the views and the cached detail
     * fields below.
     */
    private static final String URL_TO_GET_SECURITY_GUARD_DETAILS = "https://visitor-backend.example/api/admin/show_existing_user_details.php";
    /**
     * Intent extra key that callers must fill with the guard's mobile number; onCreate shows the
     * value as-is and uses it for every request this screen sends.
     */
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    private PrefManager pref;
    TextView name, emailAddress, aadharCard, vehicleNumber, mobileNumber;
    ImageView security_image;
    Button btn_add_security_guard, btn_cancel;
    private String society_id;
    /**
     * Endpoint that answers whether this mobile number is already assigned; its reply is only
     * scanned for the substrings "yes" and "no", not parsed.
     */
    private static final String CHECK_SECURITY_GUARD_ASSIGNED_SAME_SOCIETY = "http://visitor-backend.example/api/admin/new_security_registration.php?apicall=check_security_guard_assign_same_society";
    /**
     * Cached details from the details response; the names start null and the optional fields start
     * empty, and requestForSMS later reads first_name, last_name and password from here.
     */
    String first_name = null;
    String last_name = null;
    String profile_pic = "";
    String aadhar_number = "";
    String vehicle_number = "";
    String email_address = "";
    String password;
    /**
     * Elapsed-realtime milliseconds of the last accepted add click; 0 until the first one.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_existing_security_guard);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pref = new PrefManager(this);
        // Society id from the admin's private preferences file; null if it was never stored, and
        // it is sent unchanged as society_id in the assignment check.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        Log.e(TAG, "onCreate: society_id"+society_id );

        name = this.findViewById(R.id.security_txt_name);
        emailAddress = this.findViewById(R.id.security_emailAddress);
        aadharCard = this.findViewById(R.id.security_adhaarCard);
        vehicleNumber = this.findViewById(R.id.security_vehicleNumber);
        security_image = this.findViewById(R.id.security_imgView);
        Intent intent = getIntent();
        security_guard_mobile_number = intent.getStringExtra(EXTRA_MOBILENUMBER);

        mobileNumber = findViewById(R.id.security_mobileNumber);
        mobileNumber.setText(security_guard_mobile_number);
        // The details request is asynchronous, so the views are filled later and the cached fields
        // stay at their initial values until its reply arrives.
        getSecurityGuardDetails(security_guard_mobile_number);

        btn_add_security_guard = findViewById(R.id.btn_add_security_guard);
        btn_add_security_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 7000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000){
                    return;
                }
                // The time is stored before the request is queued, so repeated taps while the
                // check is still on the network are dropped.
                mLastClickTime = SystemClock.elapsedRealtime();
                addSecurityGuard();
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; nothing is sent.
                finish();
            }
        });
    }


    /**
     * Fetches the existing user's details for the given mobile number
     * and shows them in the text views and image view.
     */
    private void getSecurityGuardDetails(final String security_guard_mobile_number1) {
        StringRequest request = new StringRequest(Request.Method.POST,
                URL_TO_GET_SECURITY_GUARD_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: received security guard details");
                JSONArray jsonarray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonarray = jsonObject.getJSONArray("success");
                    // Every element overwrites the same fields, so the last element wins; an empty
                    // array leaves the fields at their earlier values.
                    for (int i = 0, size = jsonarray.length(); i < size; i++) {
                        try {
                            JSONObject jO = jsonarray.getJSONObject(i);
                            first_name = jO.getString("first_name");
                            last_name = jO.getString("last_name");
                            profile_pic = jO.getString("profile_pic");
                            aadhar_number = jO.getString("aadhar_no");
                            email_address = jO.getString("email");
                            vehicle_number = jO.getString("vehicle_number");
                            password = jO.getString("password");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Leading space is kept from the layout text; a name still null at this point
                    // is printed as the text "null".
                    name.setText(" " + first_name + " " + last_name);

                    // An empty value shows "N/A"; the same rule is applied to the vehicle number
                    // and email below.
                    if (aadhar_number.equals("")) {
                        aadharCard.setText("N/A");
                    } else {
                        aadharCard.setText(aadhar_number);
                    }
                    if (vehicle_number.equals("")) {
                        vehicleNumber.setText("N/A");
                    } else {
                        vehicleNumber.setText(vehicle_number);
                    }
                    if (email_address.equals("")) {
                        emailAddress.setText("N/A");
                    } else {
                        emailAddress.setText(email_address);
                    }

                    // Only picture strings longer than ImagePath.image_length are loaded through
                    // Picasso; shorter ones, including the initial empty string, get the default
                    // profile icon.
                    int image_length = profile_pic.length();
                    if (image_length > ImagePath.image_length) {
                        Picasso.with(AddExistingSecurityGuardActivity.this).load(profile_pic).into(security_image);
                    } else
                        security_image.setImageResource(R.drawable.profile_icon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures show the error message in a short system toast.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_mobile", security_guard_mobile_number1);
                return map;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }

    /**
     * First step of adding: asks the server whether this number is already assigned, and only on a
     * "no" reply moves on to requestForSMS.
     */
    private void addSecurityGuard() {
        StringRequest request = new StringRequest(Request.Method.POST, CHECK_SECURITY_GUARD_ASSIGNED_SAME_SOCIETY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print(response);
                Log.e(TAG, "response :check security" + response);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);
                // "yes" is tested first, so a reply holding both substrings counts as already
                // assigned; a reply holding neither does nothing at all.
                if (response.contains("yes")) {
                    text.setText("Security guard already assign another society.");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else if (response.contains("no")) {
                    // The second request is sent only when AppStatus reports the device online;
                    // otherwise a toast and a verbose log are the only effect.
                    if (AppStatus.getInstance(AddExistingSecurityGuardActivity.this).isOnline()) {
                        requestForSMS();
                    } else {
                        Toast.makeText(AddExistingSecurityGuardActivity.this, "You are not online!!!!", Toast.LENGTH_SHORT).show();
                        Log.v("Home", "You are not online!!!!");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddExistingSecurityGuardActivity.this, "Server down", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile_number", security_guard_mobile_number);
                // society_id may be null here if preferences had no value.
                map.put("society_id", society_id);
                map.put("type","Security Guard");
                return map;
            }
        };
        // Volley gets an initial timeout of 0 ms together with its default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }
    /**
     * Posts the guard's number, full name, password and user type. It depends on
     * getSecurityGuardDetails having already filled first_name, last_name and password, or the
     * cached initial values are sent.
     */
    private void requestForSMS() {
        // Creating volley request obj
        StringRequest jsonReq = new StringRequest(Request.Method.POST,
                "https://visitor-backend.example/api/otp/send_user_name_password.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "error" or "message" key throws JSONException and lands in the
                    // empty catch, so no toast is shown and the screen stays open.
                    boolean error = jsonObject.getBoolean("error");
                    jsonObject.getString("message");
                    // checking for error, if not error SMS is initiated
                    // device should receive it shortly
                    if (!error) {
                        // Sets the waiting-for-SMS flag in PrefManager before the success toast
                        // and finish.
                        pref.setIsWaitingForSms(true);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = layout.findViewById(R.id.text);
                        text.setText("Security added successfully.");
                        // The toast is built on the application context, so finishing the activity
                        // right after does not tie it to the closed screen.
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                        // Closes the screen only on success; the error branch keeps it open so the
                        // admin can try again.
                        finish();
                    } else {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = layout.findViewById(R.id.text);
                        text.setText("Error");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_mobile_number", security_guard_mobile_number);
                // First and last name are joined by a single space into one user_name value.
                params.put("user_name", first_name + " " + last_name);
                params.put("user_password", password);
                params.put("user_type", "Security Guard");

                Log.e(TAG, "Posting params for: " + security_guard_mobile_number);
                return params;
            }

        };
        // Retry request if timed out
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonReq, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
