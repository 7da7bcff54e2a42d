/*
 * Shows an already registered user, found by the mobile number passed in the EXTRA_MOBILENUMBER
 * intent extra, and lets the logged-in owner add that user as a family member of their flat. On
 * creation it reads the owner's mobile, society, wing and flat from three preference files, then
 * requests the user's details to fill the screen. The add button runs two POST requests in turn: a
 * check whether the number is already on the owner's family list, then the registration, which is
 * sent only on a "no" answer while online. A progress dialog covers both requests and is dismissed
 * on the check's "yes" answer, on either request's error, or on the registration response. A
 * successful registration closes the activity.
 */
package com.cynenix.visitor.Owner.FamilyMembers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExistingFamilyMemberActivity extends AppCompatActivity {

    private String TAG = AddExistingFamilyMemberActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private String owner_mobile;
    private String society_id;
    private String wing_id;
    /**
     * Read from the flat preference file in onCreate and sent as flat_number in both add requests.
     */
    private String owner_flat_number = null;
    TextView name, emailAddress, aadharCard, vehicleNumber, flat;
    ImageView family_member_image;
    /**
     * Base endpoint. Each action URL below appends its apicall name as the query value.
     */
    private static final String URL_FAMILY = "https://visitor-api.example/bhagwan/owner/family_members/family_members_registration.php?apicall=";
    private static final String URL_ADD_OWNER_AND_FAMILY_MOBILE_NUMBER = URL_FAMILY + "already_registered_owner_family_member_registration";
    private static final String URL_CHECK_FAMILY_MEMBER_ADDED_IN_OWNER_LIST_OR_NOT = URL_FAMILY + "check_family_member_owner_registered_or_not";
    private static final String URL_TO_GET_USER_DETAILS = "https://visitor-api.example/bhagwan/admin/show_existing_user_details.php";
    TextView mobileNumber;
    String family_member_mobile_number;
    Button btn_add_family_member, btn_cancel;
    /**
     * The intent extra key under which the caller passes the mobile number of the user to add.
     */
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_existing_family_member);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The owner's mobile number. It is null if the key was never written.
        SharedPreferences sharedPreference = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        owner_mobile = sharedPreference.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile" + owner_mobile);

        // The society and wing ids come from a separate owner preference file, and each is null
        // when its key is missing.
        SharedPreferences ownerSharedPreference = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = ownerSharedPreference.getString("society_id", null);
        wing_id = ownerSharedPreference.getString("wing_id", null);
        Log.e(TAG, "onCreate: Society id :" + society_id);
        Log.e(TAG, "onCreate: Wing id :" + wing_id);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        name = findViewById(R.id.txt_name);
        emailAddress = findViewById(R.id.owner_emailAddress);
        aadharCard = findViewById(R.id.owner_adhaarCard);
        vehicleNumber = findViewById(R.id.owner_vehicleNumber);
        family_member_image = findViewById(R.id.imgView);

        flat = findViewById(R.id.flat_number);
        // The owner's flat number is shown on screen and reused in both add requests.
        SharedPreferences sharedPreferencesFlat = getSharedPreferences("sharedpreferencesflat", Context.MODE_PRIVATE);
        owner_flat_number = sharedPreferencesFlat.getString("flat", null);
        flat.setText(owner_flat_number);

        family_member_mobile_number = getIntent().getStringExtra(EXTRA_MOBILENUMBER);
        mobileNumber = findViewById(R.id.owner_mobileNumber);
        mobileNumber.setText(family_member_mobile_number);
        // Details are fetched as soon as the screen opens. The add button uses only the mobile
        // number, so it does not wait for this reply.
        getFamilyMemberDetails(family_member_mobile_number);
        btn_add_family_member = findViewById(R.id.btn_add_tenant);
        btn_add_family_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the two-step add: the check request first, and registration only if the
                // check allows it.
                checkFamilyMobileNumberAlreadyExits(family_member_mobile_number, owner_mobile);
            }
        });
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * POSTs user_mobile, then fills the name, email, Aadhaar, vehicle and photo views from the
     * "success" array of the reply.
     */
    private void getFamilyMemberDetails(final String family_member_mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_GET_USER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    // Every field starts empty, so an empty array or a missing key ends up showing
                    // N/A and the placeholder image.
                    String firstName = "", lastName = "", email = "", vehicle_number = "", aadhaarCard = "", profile_pic = "";
                    // Each element overwrites the earlier values, so with several entries the last
                    // one wins. If a key is missing, the fields read before it in that element are
                    // kept and the rest keep earlier values.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            firstName = object.getString("first_name");
                            lastName = object.getString("last_name");
                            profile_pic = object.getString("profile_pic");
                            aadhaarCard = object.getString("aadhar_no");
                            email = object.getString("email");
                            vehicle_number = object.getString("vehicle_number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With no data this sets the text to just two spaces.
                    name.setText(" " + firstName + " " + lastName);
                    if (aadhaarCard.equals("")) {
                        aadharCard.setText("N/A");
                    } else {
                        aadharCard.setText(aadhaarCard);
                    }
                    if (vehicle_number.equals("")) {
                        vehicleNumber.setText("N/A");
                    } else {
                        vehicleNumber.setText(vehicle_number);
                    }
                    if (email.equals("")) {
                        emailAddress.setText("N/A");
                    } else {
                        emailAddress.setText(email);
                    }
                    // Paths no longer than ImagePath.image_length are treated as having no
                    // picture, and profile_icon is shown instead.
                    if (profile_pic.length() > ImagePath.image_length) {
                        Picasso.with(AddExistingFamilyMemberActivity.this).load(profile_pic).into(family_member_image);
                    } else {
                        family_member_image.setImageResource(R.drawable.profile_icon);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or has no "success" array, leaves the views
                    // as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_mobile", family_member_mobile_number);
                return params;
            }
        };
        // Queued on the app-wide request queue under the tag "fetch", the same tag the add
        // requests use.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }


    /**
     * First step of adding: asks the server whether this number is already a family member for
     * this owner, society, wing and flat.
     */
    private void checkFamilyMobileNumberAlreadyExits(final String family_member_mobile_number, final String owner_mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_FAMILY_MEMBER_ADDED_IN_OWNER_LIST_OR_NOT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print(response);
                Log.e(TAG, "response flat: inside after " + response);

                LayoutInflater layoutInflater = getLayoutInflater();
                // This custom toast layout is used only in the "yes" branch.
                View layout = layoutInflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);

                // The reply is matched by substring, and "yes" is tested first, so a reply that
                // contains both words counts as already registered.
                if (response.contains("yes")) {
                    progressDialog.dismiss();

                    // Whether the device is online only decides which message appears here; the
                    // number is treated as taken either way.
                    if (AppStatus.getInstance(AddExistingFamilyMemberActivity.this).isOnline()) {
                        text.setText("Mobile number already registered with family member");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    } else {
                        View toastlayout = layoutInflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastlayout);
                        toast.show();
                    }

                } else if (response.contains("no")) {
                    if (AppStatus.getInstance(AddExistingFamilyMemberActivity.this).isOnline()) {
                        // The progress dialog stays up during registration, and the registration
                        // callbacks dismiss it.
                        addFamilyMemebrOwnerMobileNumber(owner_mobile, family_member_mobile_number);
                    } else {
                        // When offline, the registration is not sent.
                        View toastlayout = AddExistingFamilyMemberActivity.this.getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastlayout);
                        toast.show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Society, wing and flat are the values read from preferences in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("family_member_mobile_number", family_member_mobile_number);
                params.put("owner_mobile", owner_mobile);
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("flat_number", owner_flat_number);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");

        // The dialog is created after the request is queued. Volley delivers callbacks on the main
        // thread only after this click handler returns, so progressDialog is already set when they
        // run.
        progressDialog = new ProgressDialog(this,
                R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Creating Family Member Profile...");
        progressDialog.show();
        // Being cancelable lets the back button close the dialog, but nothing here cancels the
        // queued requests.
        progressDialog.setCancelable(true);

    }

    /**
     * Second step, reached only after the check answered "no" while online. It registers the
     * number against the owner's flat, society and wing.
     */
    private void addFamilyMemebrOwnerMobileNumber(final String owner_mobile, final String family_member_mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADD_OWNER_AND_FAMILY_MOBILE_NUMBER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.print(response);
                progressDialog.dismiss();
                Log.e(TAG, "response flat: inside after " + response);
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);

                // Uses the application's inflater with no parent, so the toast layout gets no
                // parent layout params.
                LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.toast, null);

                TextView text = layout.findViewById(R.id.text);
                // Success means any reply containing "yes". Only then does the activity close;
                // otherwise it stays open so the owner can try again or cancel.
                boolean added = response.contains("yes");
                text.setText(added ? "Family Member Added In Your List" : "Family Member not added");
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                if (added) {
                    finish();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sends the same five values as the check request, this time to the registration
                // endpoint.
                Map<String, String> params = new HashMap<String, String>();
                params.put("family_member_mobile_number", family_member_mobile_number);
                params.put("owner_mobile", owner_mobile);
                params.put("flat_number", owner_flat_number);
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                return params;
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action bar's up arrow closes this screen rather than navigating to a parent screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
