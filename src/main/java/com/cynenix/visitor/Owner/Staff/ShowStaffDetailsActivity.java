/*
 * Shows one staff member's details, taken entirely from intent extras, and lets the viewer act on
 * them according to the user type stored in preferences. onCreate reads the society id from the
 * owner preferences, falling back to the security preferences, then fills the views and decides
 * which action buttons to reveal. It also starts a request that fills the flat number text. The
 * activate and deactivate handlers set the field user_staff_status_change, and changeStaffStatus
 * then sends it from getParams. The resend and update buttons call sendStaffApprovalAgain or
 * updateStaffVehicleNumber, and each of these requests closes the screen when it gets a reply it
 * accepts.
 */
package com.cynenix.visitor.Owner.Staff;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.chrisbanes.photoview.PhotoView;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.otp.Progress_Dialog;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowStaffDetailsActivity extends AppCompatActivity {
    /**
     * Assigned by the Picasso target callback in onCreate when the profile photo finishes loading,
     * and null until then.
     */
    Bitmap bitmap;
    /**
     * Copied from intent extras in onCreate. mobilenumber is the key sent with the flat-list,
     * approval, vehicle and notification requests, and doc_imageUrl drives the id-proof viewer.
     */
    String id_proof_number, doc_imageUrl, mobilenumber, emailid, category, staffaddress;

    ImageView imageView;
    EditText vehicle_number;
    /**
     * user_staff_status_change holds the status asked for by the last activate or deactivate
     * press. changeStaffStatus sends this field rather than taking it as an argument, so it must
     * be set before that request is queued.
     */
    String firstname, lastname, staff_id, imageUrl, middlename, user_staff_status_change, staff_user_status_flat_wise
            , staff_admin_status_society_wise;

    TextView idProof_number;

    /**
     * onCreate reveals at most one of the activate, deactivate and resend buttons, based on the
     * two status extras. Any button it does not touch keeps the visibility the layout gives it.
     */
    Button btn_deactivate_staff, btn_activate_staff, btn_staff_cancel, btn_send_approval_request_again,
            btn_update_vehicle_number;

    TextView staff_category, email_id, mobile_number, first_name, last_name, middle_name, address, admin_approval_status, viewIdProof;

    public ProgressDialog dialog;

    /**
     * The apicall query parameter selects the server action, and the two URLs below append an
     * action name to this base.
     */
    private static final String STAFF_LIST = "https://visitor-api.example/bhagwan/owner/show_staff_list.php?apicall=";
    private static final String URL_CHANGE_STAFF_STATUS = STAFF_LIST + "change_staff_status_user_wise";
    private static final String URL_LOAD_STAFF_FLAT_LIST = STAFF_LIST + "get_staff_flat_list";
    private static final String URL_TO_SEND_STAFF_NOTIFICATION_TO_ADMIN = "https://visitor-api.example/bhagwan/fcm/send_staff_registration_notification_message_to_admin_stored_in_table.php";
    private static final String URL_STAFF_SEND_NOTIFICATION_TO_USER = "https://visitor-api.example/bhagwan/fcm/staff_send_notification_message_store_in_table_check_in_entry.php";
    private static final String URL_UPDATE_STAFF_VEHICLE_NUMBER = "https://visitor-api.example/bhagwan/security/update_staff_vehicle_number.php";
    private String TAG = ShowStaffDetailsActivity.class.getSimpleName();
    /**
     * These are the extra keys the launching screen must use. The image URL, email and both status
     * extras have a method called on them, as does owner_status for owners and tenants, and the
     * document URL does too once it is clicked, so callers need to supply them.
     */
    public static final String EXTRA_ID = "staff_id";
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_DOC_URL = "docimageUrl";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_MIDDLENAME = "middleName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_STAFFCATEGORY = "staffCategory";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_ID_PROOF_NUMBER = "idProodNumber";
    public static final String EXTRA_USER_STAFF_STATUS_FLAT_WISE = "staff_user_status_flat_wise";
    public static final String EXTRA_ADMIN_STAFF_STATUS_SOCIETY_WISE = "staff_admin_status_society_wise";
    public static final String EXTRA_OWNER_STATUS = "owner_status";

    /**
     * Flat numbers parsed from the flat-list reply, kept in reply order. getFlatNumber appends to
     * this list and reads entries back by the same index.
     */
    ArrayList<String> flat;
    TextView flat_number;
    /**
     * society_id and wing_id come from preferences in onCreate. society_id is sent with the
     * flat-list and approval requests.
     */
    private String owner_status, society_id, wing_id;
    private SharedPreferences saveUser;
    /**
     * Created in updateStaffVehicleNumber just before that request is queued, and dismissed by its
     * callbacks and by sendNotificationToUser's success callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_staff_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The default preferences hold the logged-in user type, which decides what this screen
        // allows. A missing value becomes an empty string, which matches none of the branches
        // below.
        saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        String userType = saveUser.getString("strtype", "");
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        wing_id = sharedPreferences.getString("wing_id", null);

        // When no society_id is stored under the owner file, the security guard's file is read
        // instead, so both kinds of session get a society id. wing_id has no such fallback.
        if (society_id == null) {
            SharedPreferences sharedPreferencesSec = getSharedPreferences("sharedpreference_security", Context.MODE_PRIVATE);
            society_id = sharedPreferencesSec.getString("society_id", null);
        }

        btn_update_vehicle_number = findViewById(R.id.btn_update_vehicle_number);

        viewIdProof = findViewById(R.id.view_id_proof);
        viewIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL no longer than the ImagePath threshold counts as having no document
                // picture. In that case a custom toast is shown instead of the zoom dialog.
                if (doc_imageUrl.length() > ImagePath.image_length) {
                    showImage();
                } else {
                    LayoutInflater li = getLayoutInflater();
                    View layout = li.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText("Document Pic Not Available");

                    Toast mytoast = new Toast(getApplicationContext());
                    mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.setView(layout);
                    mytoast.show();
                }
            }
        });
        btn_send_approval_request_again = findViewById(R.id.btn_send_staff_request_again);
        btn_activate_staff = findViewById(R.id.btn_activate_staff);
        btn_deactivate_staff = findViewById(R.id.btn_deactivate_staff);
        flat = new ArrayList<>();

        Intent intent = getIntent();
        owner_status = intent.getStringExtra(EXTRA_OWNER_STATUS);
        staff_id = intent.getStringExtra(EXTRA_ID);
        staff_user_status_flat_wise = intent.getStringExtra(EXTRA_USER_STAFF_STATUS_FLAT_WISE);
        staff_admin_status_society_wise = intent.getStringExtra(EXTRA_ADMIN_STAFF_STATUS_SOCIETY_WISE);

        imageView = findViewById(R.id.show_staff_details_imgView);
        imageUrl = intent.getStringExtra(EXTRA_URL);
        doc_imageUrl = intent.getStringExtra(EXTRA_DOC_URL);
        // Same length test as for the document image: a short URL falls back to the bundled
        // profile icon.
        if (imageUrl.length() > ImagePath.image_length) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.progress_animation).into(imageView);
            // The photo is requested a second time, here into an anonymous Target, so the decoded
            // Bitmap can be kept in the bitmap field.
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.progress_animation).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap1, Picasso.LoadedFrom from) {
                    // Keep the loaded bitmap
                    bitmap = bitmap1;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
            // This line runs right after both loads are queued, so it uses whatever bitmap holds
            // at this moment, not the value set later by the callback.
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.profile_icon);
        }

        firstname = intent.getStringExtra(EXTRA_FIRSTNAME);
        first_name = findViewById(R.id.staff_details_first_name);
        middlename = intent.getStringExtra(EXTRA_MIDDLENAME);
        middle_name = findViewById(R.id.staff_details_middle_name);
        lastname = intent.getStringExtra(EXTRA_LASTNAME);
        last_name = findViewById(R.id.staff_details_lastName);

        // The middle and last name views are looked up, but all three name parts, joined by single
        // spaces, go into first_name alone.
        first_name.setText(firstname + " " + middlename + " " + lastname);

        mobilenumber = intent.getStringExtra(EXTRA_MOBILENUMBER);
        mobile_number = findViewById(R.id.staff_details_mobileNumber);

        mobile_number.setText(mobilenumber);

        emailid = intent.getStringExtra(EXTRA_EMAIL);
        email_id = findViewById(R.id.staff_details_emailAddress);

        // An empty email is shown as N/A. equals is called on the extra itself, so the caller must
        // pass a string here, even an empty one.
        if (emailid.equals("")) {
            email_id.setText("N/A");
        } else {
            email_id.setText(emailid);
        }


        category = intent.getStringExtra(EXTRA_STAFFCATEGORY);
        staff_category = findViewById(R.id.staff_details_category);
        staff_category.setText(category);

        staffaddress = intent.getStringExtra(EXTRA_ADDRESS);
        address = findViewById(R.id.staff_details_address);

        address.setText(staffaddress);

        String vehiclenumber = intent.getStringExtra(EXTRA_VEHICLENUMBER);

        vehicle_number = findViewById(R.id.staff_details_vehicle_number);
        // The field starts read-only, and only the Security Guard branch below makes it editable.
        vehicle_number.setEnabled(false);
        vehicle_number.setText(vehiclenumber);

        id_proof_number = intent.getStringExtra(EXTRA_ID_PROOF_NUMBER);
        idProof_number = findViewById(R.id.id_proof_number);
        idProof_number.setText(id_proof_number);


        admin_approval_status = findViewById(R.id.admin_approval_status);
        // Shows the society-wise status string exactly as it came in the extra, for example
        // pending or reject.
        admin_approval_status.setText(staff_admin_status_society_wise);

        btn_staff_cancel = findViewById(R.id.btn_staff_details_cancel);

        btn_staff_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // For a Security Guard, the vehicle number becomes editable, the cancel button is hidden
        // and the update button is shown. That button sends the edited text, keyed by the staff
        // mobile number.
        if (userType.equals("Security Guard")) {
            vehicle_number.setEnabled(true);
            btn_staff_cancel.setVisibility(View.GONE);
            btn_update_vehicle_number.setVisibility(View.VISIBLE);

            btn_update_vehicle_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateStaffVehicleNumber(mobilenumber);
                }
            });

        } else if (userType.equals("Owner") && owner_status.equals("active") || userType.equals("Tenant") && owner_status.equals("active")) {
            // The condition just above groups as (Owner and active) or (Tenant and active),
            // because && binds tighter than ||. These users see the id-proof link and at most one
            // action button. A pending or rejected society approval offers a resend and takes
            // priority over the flat-wise status. Otherwise active offers deactivate and deactive
            // offers activate, and any other value shows no button.
            viewIdProof.setVisibility(View.VISIBLE);
            if (staff_admin_status_society_wise.equals("pending") || staff_admin_status_society_wise.equals("reject")) {
                btn_send_approval_request_again.setVisibility(View.VISIBLE);
            } else if (staff_user_status_flat_wise.equals("active")) {
                btn_deactivate_staff.setVisibility(View.VISIBLE);
            } else if (staff_user_status_flat_wise.equals("deactive")) {
                btn_activate_staff.setVisibility(View.VISIBLE);
            }
        } else if (userType.equals("Family Member")) {
            // Family members get only the id-proof link, with no status buttons.
            viewIdProof.setVisibility(View.VISIBLE);
        }

        // Listeners are attached to all three status buttons whether or not they are visible. Each
        // one checks connectivity first and, when offline, shows the no-internet toast instead of
        // sending.
        btn_deactivate_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This must be set before changeStaffStatus runs, because its getParams reads the
                // field when Volley builds the request body.
                user_staff_status_change = "deactive";
                if (AppStatus.getInstance(ShowStaffDetailsActivity.this).isOnline()) {
                    changeStaffStatus(staff_id);
                } else {
                    LayoutInflater li = getLayoutInflater();
                    View layout = li.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast mytoast = new Toast(getApplicationContext());
                    mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.setView(layout);
                    mytoast.show();
                }
            }
        });

        btn_activate_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same flow as deactivate, with the opposite status value.
                user_staff_status_change = "active";
                if (AppStatus.getInstance(ShowStaffDetailsActivity.this).isOnline()) {
                    changeStaffStatus(staff_id);
                } else {
                    LayoutInflater li = getLayoutInflater();
                    View layout = li.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast mytoast = new Toast(getApplicationContext());
                    mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.setView(layout);
                    mytoast.show();
                }
            }
        });

        btn_send_approval_request_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(ShowStaffDetailsActivity.this).isOnline()) {
                    sendStaffApprovalAgain();
                } else {
                    LayoutInflater li = getLayoutInflater();
                    View layout = li.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast mytoast = new Toast(getApplicationContext());
                    mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.setView(layout);
                    mytoast.show();
                }
            }
        });


        flat_number = findViewById(R.id.staff_details_flat_number);

        // The flat list is fetched once, at creation. When offline, the flat number text stays as
        // the layout left it.
        if (AppStatus.getInstance(this).isOnline()) {
            getStaffUserFlatNumber(mobilenumber);
        } else {
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast mytoast = new Toast(getApplicationContext());
            mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mytoast.setDuration(Toast.LENGTH_SHORT);
            mytoast.setView(layout);
            mytoast.show();
        }
    }


    /**
     * Posts the staff id and the chosen status to the change-status action. The reply is parsed as
     * a JSON object whose images field is shown in a custom toast, after which the screen closes.
     * On a parse failure or a network error, only the progress dialog is hidden and the screen
     * stays open.
     */
    private void changeStaffStatus(final String staff_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHANGE_STAFF_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: User Staff Status" + response);
                        // The dialog is hidden before parsing, so the spinner goes away whether or
                        // not the JSON is valid.
                        Progress_Dialog.Progress_Dialog_hide();
                        try {
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("images");

                            Toast toast = new Toast(ShowStaffDetailsActivity.this.getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);

                            //To show Custom Toast
                            LayoutInflater inflater = (LayoutInflater) ShowStaffDetailsActivity.this.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = inflater.inflate(R.layout.toast, null);
                            TextView tv = v.findViewById(R.id.text);
                            tv.setText(message);
                            toast.setView(v);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                            // The screen closes only after a reply that parses and has an images
                            // field.
                            finish();
                        } catch (JSONException e) {

                            Progress_Dialog.Progress_Dialog_hide();

                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Progress_Dialog.Progress_Dialog_hide();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This staff_id is the method parameter, which shadows the field of the same name;
                // onCreate passes the field in, so both hold the same value.
                params.put("staff_id", staff_id);
                params.put("staff_status", user_staff_status_change);
                return params;
            }
        };


        // The dialog is shown after queueing. Volley delivers responses on the main thread, so the
        // hide in the callbacks cannot run before this show.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        Progress_Dialog.Progress_Dialog(ShowStaffDetailsActivity.this);

    }

    /**
     * Asks the server to notify the society admin again about this staff member, identified by
     * mobile number and society id. Any successful HTTP reply, whatever its body, shows a fixed
     * success toast and closes the screen. An error only hides the progress dialog.
     */
    private void sendStaffApprovalAgain() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_SEND_STAFF_NOTIFICATION_TO_ADMIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG, "onResponse: " + response);
                        Progress_Dialog.Progress_Dialog_hide();

                        LayoutInflater li = getLayoutInflater();
                        //Getting the view from the layout
                        View layout = li.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        //Setting the text
                        TextView text = layout.findViewById(R.id.text);
                        text.setText("Staff Approval Send Successfully");

                        Toast mytoast = new Toast(ShowStaffDetailsActivity.this.getApplicationContext());
                        mytoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        mytoast.setDuration(Toast.LENGTH_SHORT);
                        mytoast.setView(layout);
                        mytoast.show();
                        finish();

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress_Dialog.Progress_Dialog_hide();

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staff_mobile_number", mobilenumber);
                params.put("soc_id", society_id);
                return params;
            }
        };
        // Sets a zero initial timeout, at most one retry and a backoff multiplier of 1.0. This
        // replaces Volley's default retry policy for this request only.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        Progress_Dialog.Progress_Dialog(ShowStaffDetailsActivity.this);

    }

    /**
     * Opens a dialog with a zoomable PhotoView loaded from doc_imageUrl, and the layout's close
     * button dismisses it. It is only reached when the URL passed the length test in the click
     * handler.
     */
    private void showImage() {
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zoom_in_image_custom_dialog, null);
        PhotoView imageView = dialogView.findViewById(R.id.imageView);

        Picasso.with(ShowStaffDetailsActivity.this).load(doc_imageUrl).into(imageView);

        dialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog mDialog = dialogBuilder.create();
        // The window exists once create has run, so it is stretched here to fill the screen in
        // both directions before show.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.show();

        Button btnColseImage = dialogView.findViewById(R.id.btnColseImageView);
        btnColseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
            }
        });
    }

    /**
     * Posts the edited vehicle number for the staff member found by mobile number. This request
     * uses its own new RequestQueue rather than the shared AppSingleton queue. It shows a
     * non-cancelable ProgressDialog kept in the progressDialog field.
     */
    private void updateStaffVehicleNumber(final String mobilenumber) {

        // The text is read once, when the button is pressed, so edits made after that are not part
        // of this request.
        final String vehiclenumber = vehicle_number.getText().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_STAFF_VEHICLE_NUMBER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e(TAG, "onResponse: response" + response);
                        JSONObject obj = null;
                        try {

                            // finish runs before parsing, so any successful reply closes the
                            // screen. If the reply has a response field, its value is then shown
                            // as a toast.
                            finish();

                            obj = new JSONObject(response);
                            String responses = obj.getString("response");

                            Toast.makeText(ShowStaffDetailsActivity.this, responses, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("staff_mobile", mobilenumber);
                map.put("staff_vehicle_number", vehiclenumber);

                return map;
            }
        };
        // The progress dialog is created and shown before the request is added, so the dismiss in
        // the callbacks always has a dialog to act on.
        RequestQueue requestQueue = Volley.newRequestQueue(ShowStaffDetailsActivity.this);
        progressDialog = new ProgressDialog(ShowStaffDetailsActivity.this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Updating vehicle number");
        progressDialog.show();
        progressDialog.setCancelable(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the flats this staff member serves in the current society, found by mobile number.
     * The reply must be a JSON array, which getFlatNumber renders. A reply that is not an array is
     * only logged, and a network error shows Volley's message as a toast.
     */
    private void getStaffUserFlatNumber(final String staff_mobile_number) {

        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, URL_LOAD_STAFF_FLAT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {

                        Log.e(TAG, "onResponse: " + response2);

                        try {
                            JSONArray jsonArray = new JSONArray(response2);
                            getFlatNumber(jsonArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staff_mobile_number", staff_mobile_number);
                params.put("society_id", society_id);
                return params;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest2, "fetch");
    }

    /**
     * Appends each flat_no to both the flat list and the flat number text, separated by slashes.
     * For example, entries 101, 102 and 203 give 101 / 102 / 203. Here j is always length minus 1,
     * which is 2, so a separator follows i = 0 and i = 1 but not the last entry.
     */
    private void getFlatNumber(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {


            JSONObject json1 = null;
            try {
                json1 = jsonArray.getJSONObject(i);
                String flat1 = json1.getString("flat_no");
                flat.add(flat1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // flat starts empty in onCreate, so index i is the entry added in this same iteration.
            flat_number.append(flat.get(i));
            int j = jsonArray.length() - 1;

            boolean check = j > i;

            if (check) {
                flat_number.append(" / ");
            }
        }
    }

    /**
     * Posts the staff mobile number to the check-in notification endpoint. On success it dismisses
     * progressDialog and opens the security guard login screen with clear-top and clear-task
     * flags. This method shows no dialog of its own, so progressDialog must already exist when its
     * success callback runs.
     */
    private void sendNotificationToUser() {
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, URL_STAFF_SEND_NOTIFICATION_TO_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {
                        Log.e(TAG, "onResponse: " + response2);

                        progressDialog.dismiss();
                        Intent intent1 = new Intent(ShowStaffDetailsActivity.this, SecurityGuardLoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Start New Activity
                        startActivity(intent1);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staff_mobile_number", mobilenumber);
                return params;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest2, "fetch");
    }


    /**
     * Encodes the bitmap as a PNG byte array. PNG is lossless, so the quality value of 100 is
     * ignored. The bitmap passed in must not be null.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();

    }

    /**
     * The toolbar Up arrow closes this screen, just like the cancel button, and the call still
     * passes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The superclass handling already finishes the activity, so the finish call that follows only
     * repeats that request.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
