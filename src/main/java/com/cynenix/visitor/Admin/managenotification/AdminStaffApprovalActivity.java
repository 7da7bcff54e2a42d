/*
 * Lets an admin review one staff member, whose mobile number arrives as an intent extra, and
 * approve or reject them. onCreate reads society_id from shared preferences, wires the views and
 * starts getStaffDetails. That request's reply fills the staff fields and views, and shows the
 * approve and reject buttons only for a "pending" status. Approve and reject each post a status
 * change and then chain sendNotificationToOwner, which uses staff_user_id from the details reply
 * and the status word set by the clicked button. On success it returns to AdminActivity.
 */
package com.cynenix.visitor.Admin.managenotification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.chrisbanes.photoview.PhotoView;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.otp.Progress_Dialog;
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

public class AdminStaffApprovalActivity extends AppCompatActivity {

    private static final  String URL_GET_STAFF_APPROVAL_DETAILS = "https://visitor-api.example/app/admin/get_admin_staff_details_for_approval.php";
    /**
     * society_id comes from the "sharedpreference_admin" preferences and is posted by every
     * request; id_proof_pic_type is filled from the details reply.
     */
    String society_id,id_proof_pic_type;

    // check double-tap on activity screen
    private long mLastClickTime;

    //INTENTS VALUES
   public static  final String EXTRA_MOBILENUMBER="mobileNumber";
    /**
     * Read once from the EXTRA_MOBILENUMBER extra in onCreate; it identifies the staff member in
     * the details request and in both status-change requests.
     */
    String staff_mobile_number;

    //Final String Values
    private  static  final String URL_CHANG_STAFF_STATUS = "https://visitor-api.example/app/admin/staff/change_staff_status_pending_to_active.php";
    private  static  final String URL_TO_STAFF_SEND_APPROVED_REJECTED_NOTIFICATION_STATUS_TO_OWNER= "https://visitor-api.example/app/fcm/send_staff_approved_rejected_notification_status_message_to_owner_stored_in_table.php";
    /**
     * Set to "approved" or "rejected" by the button handlers and read only when
     * sendNotificationToOwner builds its parameters, so the value from the last accepted tap is
     * the one sent.
     */
    private String admin_staff_approval_rejection_status;


    //TextView and ImageView
    TextView staffMobileNumber,staffName,staffViewIdProof,staffAddress,staffEmailId,staffVehicleNumber,staffCategory,staffFlatNumber,staffDocumentType,staffIdProofNumber;
    ImageView staffProfilePic;

    // button
    Button  btnStaffApprove,btnStaffReject,btnStaffCancel;


    private String TAG=AdminStaffApprovalActivity.class.getSimpleName();
    /**
     * The empty-string defaults let the length and equals checks run before any data arrives;
     * staff_user_id stays null until the details reply fills it.
     */
    String staff_user_id,staff_profile_pic="",staff_document_pic="",staff_first_name,staff_middle_name,staff_last_name,staff_vehicle_number="",staff_email_id="",staff_status="",staff_address="",staff_category,staff_soc_name,staff_flat_number,staff_id_proof_number;

    /**
     * Created at the end of getStaffDetails and dismissed by that request's success or error
     * callback.
     */
    private ProgressDialog progressDialog;
    private PrefManager pref;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_staff_approval);

        // Action Bar code
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        pref = new PrefManager(this);

        //STEP 1: SHARED PREFERENCES
        SharedPreferences admin_shared = getSharedPreferences("sharedpreference_admin", MODE_PRIVATE);

        // STEP 2: FETCH THE VALUE CORRESPONDING TO KEY
        society_id = admin_shared.getString("society_id",null);


        //INTENTS VALUES
        Intent staffapporveIntent=getIntent();
        // getStringExtra returns null if the launching intent did not carry the extra.
        staff_mobile_number=staffapporveIntent.getStringExtra(EXTRA_MOBILENUMBER);

        staffProfilePic=findViewById(R.id.admin_approve_staff_imgView);

        staffName=findViewById(R.id.admin_approve_staff_name);
        staffMobileNumber=findViewById(R.id.admin_approve_staff_mobileNumber);
        staffFlatNumber=findViewById(R.id.admin_approve_staff_flat_number);
        staffCategory=findViewById(R.id.admin_approve_staff_category);
        staffVehicleNumber=findViewById(R.id.admin_approve_staff_vehicle_number);
        staffEmailId=findViewById(R.id.admin_approve_staff_emailAddress);
        staffAddress=findViewById(R.id.admin_approve_staff_address);
        staffDocumentType=findViewById(R.id.admin_approve_staff_document_type);
        staffViewIdProof=findViewById(R.id.admin_approve_staff_view_id_proof);
        staffIdProofNumber=findViewById(R.id.admin_approve_staff_id_proof_number);

        // The details request is queued before the buttons are looked up; its callbacks run later
        // on the main thread, after onCreate has returned, so every view field is assigned by
        // then.
        getStaffDetails(staff_mobile_number);

        btnStaffApprove=findViewById(R.id.btn_admin_staff_approval);
        btnStaffReject=findViewById(R.id.btn_admin_staff_reject);
        btnStaffCancel=findViewById(R.id.btn_admin_staff_cancel);

        //CANCEL BUTTON FUNCTIONALITY

        btnStaffCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without sending anything.
                finish();
            }
        });

        staffViewIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // staff_document_pic is empty until the details response fills it. Only strings
                // longer than ImagePath.image_length are treated as a real image.
                if (staff_document_pic.length()>ImagePath.image_length) {
                    showImage();
                }else{
                    //Creating the LayoutInflater instance
                    LayoutInflater inflater = getLayoutInflater();

                    // The custom toast layout is inflated with toast_layout_root as its root and
                    // handed to the Toast through setView.
                    View layout = inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = layout.findViewById(R.id.text);
                    text.setText("Document Pic Not Available");

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        // BUTTON APPROVE BY ADMIN OF STAFF

        btnStaffApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // preventing double, using threshold of 5000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Set after the debounce check, so a debounced tap leaves the status alone.
                admin_staff_approval_rejection_status="approved";

                // call of method
                // Checking the internet connection
                if (AppStatus.getInstance(AdminStaffApprovalActivity.this).isOnline()){

                    // Starts the two-step chain: the status change to "active", then the owner
                    // notification.
                    activateStaffStatus();

                }else {
                    // Creating the LayoutInflater instance
                    LayoutInflater inflater = getLayoutInflater();

                    // When offline nothing is sent, but mLastClickTime has already been updated,
                    // so another tap within 5000 ms is still ignored.
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast,(ViewGroup) findViewById(R.id.toast_layout_root));


                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        //BUTTON FOR REJECT BY ADMIN OF STAFF

        btnStaffReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // preventing double, using threshold of 5000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                admin_staff_approval_rejection_status="rejected";
                // call of method
                // Checking the internet connection
                if (AppStatus.getInstance(AdminStaffApprovalActivity.this).isOnline()){

                  // Posts the status "reject"; the notification that follows carries "rejected".
                  rejectStaffStatus();
                }else {
                    // Creating the LayoutInflater instance
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast,(ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

    }

    // Method of show image view document staff

    public void showImage() {
        // Shows staff_document_pic, loaded by Picasso, in a zoomable PhotoView inside a dialog;
        // the window is set to full width after create and before show, and the close button in
        // the layout dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View v = getLayoutInflater().inflate(R.layout.zoom_in_image_custom_dialog, null);
        final PhotoView imgImage = v.findViewById(R.id.imageView);
        Picasso.with(this)
                .load(staff_document_pic)
                .into(imgImage);


        builder.setView(v);
        final AlertDialog mDialog = builder.create();
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        Button btnImage = v.findViewById(R.id.btnColseImageView);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

    }

    /**
     * Posts the mobile number, user type "Staff" and society_id, then fills the staff fields and
     * views from the reply, which must be a JSON object whose "success" key holds an array of
     * staff objects.
     */
    private void getStaffDetails(final String staff_mobile_number) {

            // making string request.
            StringRequest request = new StringRequest(Request.Method.POST, URL_GET_STAFF_APPROVAL_DETAILS, new Response.Listener<String>() {

                // Kept on the listener but only used inside onResponse.
                private JSONArray responseArray = null;

                @Override
                public void onResponse(String response) {

                    Log.e(TAG, "onResponse: "+response );
                        try {
                           // The dialog is dismissed before parsing, so it closes even when the
                           // reply is not valid JSON.
                           progressDialog.dismiss();
                                JSONObject responseObject = new JSONObject(response);
                            responseArray = responseObject.getJSONArray("success");
                            Log.e(TAG, "onResponse:response " + response);

                            System.out.println(responseArray);

                            // With more than one entry, only the last one's values are kept. With
                            // an empty array, the fields keep their initial values: no buttons,
                            // no pictures, and "N/A" for the vehicle number, address and email.
                            for (int i = 0; i < responseArray.length(); i++) {

                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                // getString throws JSONException for any missing key, and the
                                // catch then skips every view update below; Android's
                                // JSONObject.getString also turns a JSON null into the text
                                // "null", which the N/A checks below look for.
                                staff_user_id=jsonObject.getString("staff_id");
                                staff_profile_pic=jsonObject.getString("staff_profile_pic");
                                staff_first_name=jsonObject.getString("staff_first_name");
                                staff_middle_name=jsonObject.getString("staff_middle_name");
                                staff_last_name=jsonObject.getString("staff_last_name");
                                staff_vehicle_number=jsonObject.getString("staff_vehicle_no");
                                id_proof_pic_type=jsonObject.getString("staff_id_proof_pic_type");
                                staff_email_id=jsonObject.getString("staff_email");
                                staff_status=jsonObject.getString("staff_status");
                                staff_address=jsonObject.getString("staff_address");
                                staff_category=jsonObject.getString("staff_category");
                                staff_document_pic=jsonObject.getString("staff_document_pic");
                                staff_soc_name=jsonObject.getString("staff_soc_name");
                                staff_flat_number=jsonObject.getString("staff_flat_number");
                                staff_id_proof_number=jsonObject.getString("staff_id_proof_number");


                            }

                            // The buttons become visible only for "pending"; for any other status
                            // their visibility stays as the layout sets it.
                            if (staff_status.equals("pending")){
                                btnStaffApprove.setVisibility(View.VISIBLE);

                                btnStaffReject.setVisibility(View.VISIBLE);

                            }



                            // Only strings longer than ImagePath.image_length are loaded as a
                            // picture; a shorter value leaves staffProfilePic unchanged.
                            if (staff_profile_pic.length() > ImagePath.image_length) {
                                Picasso.with(  AdminStaffApprovalActivity.this)
                                        .load(staff_profile_pic)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(staffProfilePic);
                            }


                            // The shown name joins first and last name with one space.
                            staffName.setText(staff_first_name+" "+staff_last_name);
                            // Shows the number that was requested, not a value from the reply.
                            staffMobileNumber.setText(staff_mobile_number);

                            staffFlatNumber.setText("Society: "+staff_soc_name+" Flat No: "+staff_flat_number);
                            staffCategory.setText(staff_category);
                            staffDocumentType.setText(id_proof_pic_type);
                            staffIdProofNumber.setText(staff_id_proof_number);
                        // Both the text "null" and an empty string show "N/A"; for example,
                        // staff_vehicle_no sent as JSON null arrives as "null" and displays "N/A".
                        // The address and email below follow the same rule.
                        if (staff_vehicle_number.equals("null")) {
                            staffVehicleNumber.setText("N/A");
                        } else if (staff_vehicle_number.equals("")) {
                            staffVehicleNumber.setText("N/A");
                        } else {
                            staffVehicleNumber.setText(staff_vehicle_number);
                        }
                        if (staff_address.equals("null")) {
                            staffAddress.setText("N/A");
                        }
                        else if (staff_address.equals("")){
                            staffAddress.setText("N/A");
                        }
                        else {
                            staffAddress.setText(staff_address);
                        }
                        if (staff_email_id.equals("null")) {
                            staffEmailId.setText("N/A");
                        } else if (staff_email_id.equals("")) {
                            staffEmailId.setText("N/A");
                        } else {
                            staffEmailId.setText(staff_email_id);
                        }


                    } catch (JSONException e) {
                        // Any parse error leaves the screen with the values set so far and gives
                        // the user no message.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; the screen stays without
                    // staff details, and the buttons keep their layout visibility.
                    progressDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    //Posted parameters
                    params.put("mobile_number", staff_mobile_number);
                    // The server is told the record is a staff member; society_id limits the
                    // lookup to the admin's society.
                    params.put("user_type", "Staff");
                    params.put("society_id", society_id);

                    return params;
                }
            };
            // This request uses a new queue from Volley.newRequestQueue, while the status and
            // notification requests go through the shared AppSingleton queue.
            Volley.newRequestQueue(this).add(request);


            // The dialog is created after the request is queued; this works because Volley posts
            // the reply to the main thread, which cannot run it until this method returns.
            progressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading Staff Details...");
            progressDialog.show();
        // Cancelable, so the admin can close the dialog with back while the request keeps running.
        progressDialog.setCancelable(true);
    }

    /**
     * Posts staff_status "active" for this mobile number and society, with the shared
     * Progress_Dialog shown until the chain ends or fails.
     */
    private void activateStaffStatus() {

        /**
         * Volley Listener
         */
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply text of the status change becomes the toast message shown after
                // the notification succeeds; staff_user_id must already hold the id from the
                // details reply.
                sendNotificationToOwner(staff_user_id,response);
            }

        };

        /**
         * Volley Listener Error
         */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress dialog is hidden and no notification is sent.
                Progress_Dialog.Progress_Dialog_hide();
            }
        };

        /**
         * Volley Parameters
         */
        StringRequest request = new StringRequest(Request.Method.POST, URL_CHANG_STAFF_STATUS, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                param.put("staff_mobile",staff_mobile_number);
                param.put("staff_status","active");
                param.put("soc_id",society_id);

                return param;
            }
        };
        // Queued with the tag "fetch" on the app-wide queue; the progress dialog is shown right
        // after queuing.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        Progress_Dialog.Progress_Dialog(this);

    }


    /**
     * Sends the same request as activateStaffStatus but with status "reject"; on success the reply
     * is only logged, and a fixed message is passed on for the toast.
     */
    private void rejectStaffStatus() {
        /**
         *   Volley Listener
         */
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: response"+response );
                sendNotificationToOwner(staff_user_id,"Staff Rejected Successfully.");
            }

        };

        /**
         * Volley Listener Error
         */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress_Dialog.Progress_Dialog_hide();
            }
        };

        /**
         * Volley Parameters
         */
        StringRequest request = new StringRequest(Request.Method.POST, URL_CHANG_STAFF_STATUS, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();


                param.put("staff_mobile",staff_mobile_number);
                param.put("staff_status","reject");
                param.put("soc_id",society_id);


                return param;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        Progress_Dialog.Progress_Dialog(this);
    }

    /*
     *   Send Message
     */
    private void sendNotificationToOwner(final String staff_user_id,final String response_status) {


        /**
         *   Volley Listener
         */
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: "+response );
                // Success closes the progress dialog opened by the status-change call, shows
                // response_status as a toast, and opens AdminActivity.
                Progress_Dialog.Progress_Dialog_hide();

                //Creating the LayoutInflater instance
                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));

                TextView text = layout.findViewById(R.id.text);
                text.setText(response_status);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
                Intent in=new Intent(AdminStaffApprovalActivity.this,AdminActivity.class);
                // With CLEAR_TOP, an AdminActivity already in the task is brought forward and the
                // activities above it, including this one, are finished.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);

            }

        };

        /**
         * Volley Listener Error
         */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress dialog is hidden; the status change has already
                // been sent, and the screen stays open.
                Progress_Dialog.Progress_Dialog_hide();
            }
        };

        /**
         * Volley Parameters
         */
        StringRequest request = new StringRequest(Request.Method.POST, URL_TO_STAFF_SEND_APPROVED_REJECTED_NOTIFICATION_STATUS_TO_OWNER, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // staff_user_id is the value passed in, which both callers take from the details
                // reply; admin_staff_approval_rejection_status is read when the request body is
                // built.
                param.put("staff_id",staff_user_id);
                param.put("admin_staff_approval_rejection_status",admin_staff_approval_rejection_status);

                param.put("soc_id",society_id);
                return param;
            }
        };
        // The policy sets an initial timeout of 0 ms, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }

    //  ActionBar
    //BACK ARROW ACTION ON ACTION BAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up arrow closes this screen, as the cancel button does.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
