/*
 * Home screen for a logged-in security guard. On creation it reads the guard's stored mobile
 * number, fetches the guard's profile by POST, fills the header and drawer views with it, and
 * saves the society id for other screens. It then loads the visitor autocomplete suggestions. The
 * floating button and the search view both send a visitor number to the same lookup endpoint, and
 * the reply text decides whether to show a toast, open the visitor list, or offer the add-visitor
 * form. Drawer items, toolbar items and layout click methods start other guard screens. Logout
 * removes the stored login keys and returns to the login screen. A network-change receiver is
 * registered only while the activity is resumed.
 */
package com.cynenix.visitor.SecurityGuard.SecurityHome;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.LoginActivity;
import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.AddVisitor.AddNewVisitor;
import com.cynenix.visitor.SecurityGuard.AddVisitor.VisitorListActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.CheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.GuestCheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckOutEntry.CheckOutActivity;
import com.cynenix.visitor.SecurityGuard.ManageVisits.ManageVisitsActivity;
import com.cynenix.visitor.SecurityGuard.OwnerListActivity;
import com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry.PendingGuestCheckInEntryActivity;
import com.cynenix.visitor.SecurityGuard.Staff.SecurityGuardStaffListActivity;
import com.cynenix.visitor.UserChangePasswordActivity;
import com.cynenix.visitor.networkconnection.CustomAlertDialogNetwork;
import com.cynenix.visitor.networkconnection.NetworkChangeReceiver;
import com.cynenix.visitor.networkconnection.NetworkUtil;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;
import com.cynenix.visitor.util.ImagePath;
import com.cynenix.visitor.util.VersionCheck;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityGuardLoginActivity extends AppCompatActivity implements CustomAlertDialogNetwork.DialogClickInterface{

    /**
     * Header text views and the drawer-header name, filled from the profile response in
     * toGetSecurityDetails.
     */
    private TextView user_name,society_name,nv_user_name;
    /**
     * Shared by every request method; each one replaces it with a new dialog when it queues its
     * request, and the response or error callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the default shared preferences only during logout, when "strmobile" and "strtype" are
     * removed.
     */
    private SharedPreferences savedUser;
    private String TAG = SecurityGuardLoginActivity.class.getSimpleName();
    ImageView home_profile_image,nv_security_guard_pic;
    /**
     * Reassigned each time a mobile-entry dialog is built, so validation() always reads the field
     * of the most recently built dialog.
     */
    EditText editTextMobile;
    /**
     * profile_pic starts empty, so the picture-length checks in toGetSecurityDetails fail and no
     * image loads if the response array has no elements.
     */
    String soc_id,wing_id,profile_pic = "";
    String security_first_name="";
    String security_last_name;
    /**
     * Built in onCreate and registered together with receiver in onResume, then unregistered in
     * onPause.
     */
    IntentFilter intentFilter;
    NetworkChangeReceiver receiver;
    FloatingActionButton fab;
    /**
     * Intent extra key used to pass a mobile number to the profile, change-password and
     * add-visitor screens.
     */
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    private ActionBarDrawerToggle actionBarDrawerToggle;
    LinearLayout profile_layout,card_layout,linear_layout_search,ly_security_guard;
    SearchView searchView;
    /**
     * Flat list with four strings per visitor record, appended by getSuggestionList and read by
     * the adapter that searchViewQuery builds.
     */
    List<String> suggestionList;
    /**
     * mobile is the guard's own number, read from the "sharedpreference" file under "mobilenumber"
     * and null if none was stored; get_society_name comes from the profile response.
     */
    private String mobile, get_society_name;
    /**
     * Lookup endpoint used by both checkMobileNumberRegistered and SearchMobileNumber; its reply
     * text is checked for "yes" before "no".
     */
    private static final String MOBILE_NUMBER_CHECK_REGISTRETED = "https://visitor-api.example/app/security/search_visitor_mobile_available.php";

    //AutoSearch
    public static final String AUTOSEARCH_URL = "https://visitor-api.example/app/security/visitor_mobile_autoSuggestion.php";
    /**
     * Retry dialog built by slowNetworkConnection; onClickPositiveButton dismisses it if it is
     * showing.
     */
    AlertDialog network_dialog;
    //Get owner name and society name
    private static final String URL_TO_GET_OWNER_SOCIETY_NAME = "https://visitor-api.example/app/owner/get_society_name.php";
    /**
     * Profile endpoint; it expects a "mobile" form field and returns an object holding a "success"
     * array.
     */
    private static final String URL_TO_GET_SECURITY_GUARD_DETAILS = "https://visitor-api.example/app/security/get_security_guard_profile.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_guard_login);

        // Connectivity broadcasts are watched only while resumed; see onResume and onPause.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs VersionCheck each time this activity is created.
        VersionCheck check = new VersionCheck(SecurityGuardLoginActivity.this);
        check.execute();

        // Same file and key that both logout handlers remove, so after a logout this reads null.
        SharedPreferences sharedPref_mobileNumber = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        mobile = sharedPref_mobileNumber.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile"+mobile );

        home_profile_image = findViewById(R.id.home_profile_image);
        user_name = findViewById(R.id.user_name);
        society_name = findViewById(R.id.security_society_name);

        fab = findViewById(R.id.fab_security_guard);
        // The floating button asks for a visitor mobile number; OK validates it and then checks
        // with the server whether the visitor is already registered.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SecurityGuardLoginActivity.this);

                // Get the layout inflater
                LayoutInflater inflater = getLayoutInflater();

                // Pass null as the parent view because its going in the dialog layout
                final View dialog_view = inflater.inflate(R.layout.yes_no_dialogfragment1, null);
                // Not cancelable, so only the OK and Cancel buttons can close this dialog.
                builder.setCancelable(false);
                builder.setView(dialog_view);
                // Set up the buttons
                Button button_ok = dialog_view.findViewById(R.id.btnOk);
                Button button_cancel = dialog_view.findViewById(R.id.btnCancel);
                // Stored in the field so that validation() can read this dialog's input.
                editTextMobile = dialog_view.findViewById(R.id.edt_mobile_number);
                final AlertDialog dialog = builder.create();
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed only after valid input, so an invalid number
                        // keeps it open with the error shown.
                        if (validation()) {
                            String str_visitor_mobile_number = editTextMobile.getText().toString();

                            checkMobileNumberRegistered(str_visitor_mobile_number);
                            dialog.dismiss();
                        }
                    }
                });
                button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        final DrawerLayout drawerLayout = findViewById(R.id.activity_security_guard);
        // The toggle links the toolbar home icon to the drawer; syncState after adding the
        // listener makes the icon match the drawer's current state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.security_guard_nv);
        // Header views come from header index 0 of the navigation view.
        nv_security_guard_pic=navigationView.getHeaderView(0).findViewById(R.id.security_guard_profile);
        ly_security_guard=navigationView.getHeaderView(0).findViewById(R.id.ly_security_guard);
        // Tapping the drawer header closes the drawer and opens profile editing for the guard's
        // own number.
        ly_security_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DrawerLayout drawerLayout = findViewById(R.id.activity_security_guard);
                drawerLayout.closeDrawer(Gravity.START);

                Intent i = new Intent(SecurityGuardLoginActivity.this, UpdateUserProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(EXTRA_MOBILE_NUMBER,mobile);
                startActivity(i);
            }
        });
        nv_user_name=navigationView.getHeaderView(0).findViewById(R.id.security_guard_profile_name);
        // Each drawer item starts its screen and then falls through to close the drawer below.
        // Logout instead returns early and shows a confirmation first.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.manage_visits:
                        Intent intentManageVisits = new Intent(SecurityGuardLoginActivity.this, ManageVisitsActivity.class);
                        intentManageVisits.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentManageVisits);
                        break;

                    case R.id.residence_directory:
                        Intent intentOwnerList = new Intent(SecurityGuardLoginActivity.this, OwnerListActivity.class);
                        intentOwnerList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentOwnerList);
                        break;

                    case R.id.security_guard_staff_list:
                        Intent intentStaffList = new Intent(SecurityGuardLoginActivity.this, SecurityGuardStaffListActivity.class);
                        intentStaffList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentStaffList);
                        break;

                    case R.id.security_change_password:
                        Intent intentChangePassword = new Intent(SecurityGuardLoginActivity.this, UserChangePasswordActivity.class);
                        intentChangePassword.putExtra(EXTRA_MOBILE_NUMBER, mobile);
                        // Unlike the other items, this one uses NEW_TASK with CLEAR_TOP and passes
                        // the guard's mobile number.
                        intentChangePassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentChangePassword);
                        break;

                    // Logout returns true right after showing its dialog, so the drawer-closing
                    // code below is skipped for this item.
                    case R.id.security_guard_logout:
                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SecurityGuardLoginActivity.this);
                        // set title
                        alertDialogBuilder.setTitle(R.string.dialog_logout );
                        // set dialog message
                        alertDialogBuilder
                                .setMessage(R.string.logout_dialog_message)
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //delete preference value
                                        SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                        sharedPref.remove("mobilenumber");
                                        sharedPref.remove("user_type");
                                        sharedPref.commit();

                                        savedUser = PreferenceManager.getDefaultSharedPreferences(SecurityGuardLoginActivity.this);
                                        SharedPreferences.Editor editor = savedUser.edit();
                                        editor.remove("strmobile");
                                        editor.remove("strtype");
                                        editor.commit();

                                        SharedPreferences.Editor sharedPref_society_wing_id = getSharedPreferences("sharedpreference_security", MODE_PRIVATE).edit();
                                        sharedPref_society_wing_id.remove("society_id");
                                        sharedPref_society_wing_id.remove("wing_id");
                                        sharedPref_society_wing_id.commit();

                                        Intent intentLogin = new Intent(SecurityGuardLoginActivity.this, LoginActivity.class);
                                        // NEW_TASK with CLEAR_TASK starts login in a fresh task,
                                        // which removes this screen from the back stack.
                                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intentLogin);
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        // create alert dialog
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                        return true;
                }
                // Reached by every item except logout; items with ids not listed here just close
                // the drawer.
                DrawerLayout drawerLayout = findViewById(R.id.activity_security_guard);
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });

        // Runs only when NetworkUtil reports a status above zero. Offline, the views keep their
        // layout defaults, and suggestions are never fetched because only this request's success
        // triggers getSuggestionData.
        if (NetworkUtil.getConnectivityStatus(SecurityGuardLoginActivity.this) > 0) {
            toGetSecurityDetails(mobile);
        }
        // Volley delivers responses on the main thread after onCreate returns, so this list exists
        // before getSuggestionList can append to it.
        suggestionList = new ArrayList<>();

        searchView = findViewById(R.id.search_visitor1);
        // Opening the search hides the profile, the cards and the button, then attaches the
        // suggestion adapter and query listeners. profile_layout is assigned below, but clicks can
        // only arrive after onCreate ends.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profile_layout.setVisibility(View.GONE);
                card_layout.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                searchViewQuery();
            }
        });

        profile_layout = findViewById(R.id.profile_layout);
        card_layout = findViewById(R.id.card_layout);

        // Both sections start visible; the search listeners hide them and the close listener
        // restores them.
        profile_layout.setVisibility(View.VISIBLE);
        card_layout.setVisibility(View.VISIBLE);

        linear_layout_search = findViewById(R.id.linear_layout_search);
        // Tapping the search bar area does the same as the search icon, and also expands the
        // SearchView and gives it focus so typing can begin at once.
        linear_layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profile_layout.setVisibility(View.GONE);
                card_layout.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                searchViewQuery();
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();

            }
        });
    }

    /**
     * POSTs the number as "mobile". A reply containing "yes" shows an "already registered" toast;
     * a reply containing "no" opens the add-visitor form with that number.
     */
    private void checkMobileNumberRegistered(final String mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MOBILE_NUMBER_CHECK_REGISTRETED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.print(s);
                        // The toast layout is inflated before the branch so the "yes" path can set
                        // its text.
                        Log.e(TAG, "response flat: inside after " + s);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView toast_textview = layout.findViewById(R.id.text);
                        // check user already registered
                        if (s.contains("yes")) {
                            progressDialog.dismiss();
                            toast_textview.setText("Visitor Already Registered");

                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();

                        } else if (s.contains("no")) {
                            progressDialog.dismiss();
                            Intent intentAddNewVisitor = new Intent(SecurityGuardLoginActivity.this, AddNewVisitor.class);
                            intentAddNewVisitor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The new-visitor form receives the checked number under
                            // EXTRA_MOBILE_NUMBER.
                            intentAddNewVisitor.putExtra(EXTRA_MOBILE_NUMBER, mobile_number);
                            startActivity(intentAddNewVisitor);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The retry dialog appears only while connected; with no connection the
                        // error just closes the progress dialog. Its Retry reloads the profile,
                        // not this check.
                        progressDialog.dismiss();
                        if (NetworkUtil.getConnectivityStatus(SecurityGuardLoginActivity.this) > 0) {
                            slowNetworkConnection();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile_number);
                return params;
            }
        };
        int MY_SOCKET_TIMEOUT_MS = 0;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the app-wide queue from AppSingleton with the tag "fetch".
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Created after the request is queued but before any response, because the main thread is
        // still in this method. Not cancelable, so the guard waits for the reply.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Checking user already registered or not");
        progressDialog.show();
        progressDialog.setCancelable(false);

    }

    /**
     * Trims the dialog's input and checks it with FormValidation.isValidmobile. On failure it
     * focuses the field, shows an inline error and returns false, which keeps the calling dialog
     * open.
     */
    private boolean validation() {
        String mobile = editTextMobile.getText().toString().trim();
        if (!FormValidation.isValidmobile(mobile)) {
            editTextMobile.requestFocus();
            editTextMobile.setError("Please enter valid mobile number");
            return false;
        }
        return true;
    }

    /**
     * Loads the guard's profile for the given number. It fills the name, society and picture
     * views, stores the society id, and then requests autocomplete suggestions.
     */
    private void toGetSecurityDetails(final String mobile){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_GET_SECURITY_GUARD_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Log.e(TAG, "onResponse: "+response );
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without a "success" array throws here and reaches the outer
                    // catch, which only closes the progress dialog.
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    progressDialog.dismiss();
                    // Every element overwrites the same fields, so with two elements the second
                    // one's values are shown. An element missing a key keeps the earlier values
                    // for that key and for the keys read after it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {

                            JSONObject object = jsonArray.getJSONObject(i);
                            soc_id = object.getString("soc_id");
                            security_first_name = object.getString("first_name");
                            security_last_name = object.getString("last_name");
                            profile_pic = object.getString("profile_pic");
                            get_society_name = object.getString("soc_name");

                        } catch (JSONException e) {}
                    }

                    // Other guard screens can read the society id from
                    // "sharedpreference_security"; the drawer logout removes these keys.
                    SharedPreferences.Editor sharedPref_society_wing_id = getSharedPreferences("sharedpreference_security", MODE_PRIVATE).edit();
                    sharedPref_society_wing_id.putString("society_id", soc_id);
                    sharedPref_society_wing_id.putString("wing_id", wing_id);
                    sharedPref_society_wing_id.commit();

                    Log.e(TAG, "onResponse:society_id "+ soc_id);
                    Log.e(TAG, "onResponse:wing_id "+ wing_id);

                    user_name.setText(security_first_name+" "+security_last_name);
                    society_name.setText(get_society_name);

                    // A picture is loaded only when the URL is longer than ImagePath.image_length.
                    // Both memory and network caching are disabled, so a changed picture at the
                    // same URL still shows.
                    if (profile_pic.length() > ImagePath.image_length) {
                        Picasso.with(SecurityGuardLoginActivity.this).load(profile_pic)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.progress_animation)
                                .noFade()
                                .into(home_profile_image);
                    }
                    nv_user_name.setText(security_first_name+" "+security_last_name);
                    // Same check and load for the drawer header image.
                    if (profile_pic.length() > ImagePath.image_length) {
                        Picasso.with(SecurityGuardLoginActivity.this).load(profile_pic)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.progress_animation)
                                .noFade()
                                .into(nv_security_guard_pic);
                    }
                    //Auto search api
                    if (AppStatus.getInstance(SecurityGuardLoginActivity.this).isOnline()) {

                        getSuggestionData(AUTOSEARCH_URL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling matches checkMobileNumberRegistered: close the progress dialog
                // and offer a retry only while connected.
                progressDialog.dismiss();
                Log.e(TAG, "Login Error: " + error.getMessage());
                if (NetworkUtil.getConnectivityStatus(SecurityGuardLoginActivity.this) > 0) {
                    slowNetworkConnection();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                return params;
            }
        };
        // Same retry policy and queue tag as the other lookup requests.
        int MY_SOCKET_TIMEOUT_MS = 0;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * Builds a new, non-cancelable retry dialog on each call and keeps it in network_dialog for
     * onClickPositiveButton.
     */
    private void slowNetworkConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialog_view = inflater.inflate(R.layout.slow_network_connection_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialog_view);
        Button btn_retry = dialog_view.findViewById(R.id.btn_retry);
        network_dialog = builder.create();
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while offline, so the dialog stays up until a tap happens
                // with a connection. It then reloads the guard's profile.
                if (NetworkUtil.getConnectivityStatus(SecurityGuardLoginActivity.this) > 0) {
                    network_dialog.dismiss();
                    toGetSecurityDetails(mobile);
                }
            }
        });
        if (!network_dialog.isShowing()) {
            network_dialog.show();
        }
    }


    //Add new visitor
    public void AddNewVisitor(View view)
    {
        Intent intentAddNewVisitor = new Intent(SecurityGuardLoginActivity.this, AddNewVisitor.class);
        intentAddNewVisitor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentAddNewVisitor);
    }

    //Owners directory
    public void OwnerList(View view)
    {
        Intent intentOwnerList = new Intent(SecurityGuardLoginActivity.this, OwnerListActivity.class);
        intentOwnerList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentOwnerList);
    }
    //Staff list
    public void StaffList(View view)
    {
        Intent intentStaffList = new Intent(SecurityGuardLoginActivity.this, SecurityGuardStaffListActivity.class);
        intentStaffList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentStaffList);
    }

    //Manage visits option
    public void ManageVisits(View view)
    {
        Intent intentManageVisits = new Intent(SecurityGuardLoginActivity.this, ManageVisitsActivity.class);
        intentManageVisits.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentManageVisits);
    }

    //Manage visitor details
    public void ShowVisitorDetails(View view)
    {
        Intent intentVisitorList= new Intent(SecurityGuardLoginActivity.this, VisitorListActivity.class);
        intentVisitorList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentVisitorList);
    }

    //Manage checkin entry
    public void VisitorCheckIn(View view)
    {
        Intent intentCheckIn= new Intent(SecurityGuardLoginActivity.this, CheckInActivity.class);
        intentCheckIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentCheckIn);
    }

    //Manage checkout entry
    public void CheckOut(View view)
    {
        Intent intentCheckOut= new Intent(SecurityGuardLoginActivity.this, CheckOutActivity.class);
        intentCheckOut.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentCheckOut);
    }

    //Pending Guest check in entry
    public void PendingGuestCheckIn(View view)
    {
        Intent intentPendingCheckIn= new Intent(SecurityGuardLoginActivity.this, PendingGuestCheckInEntryActivity.class);
        intentPendingCheckIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentPendingCheckIn);
    }

    //GuestCheckIn
    public void GuestCheckIn(View view)
    {
        Intent intentGuestCheckIn= new Intent(SecurityGuardLoginActivity.this, GuestCheckInActivity.class);
        intentGuestCheckIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentGuestCheckIn);
    }

    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this)
                .setTitle("Visitor App!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SecurityGuardLoginActivity.this.finish();
                    }
                }).setNegativeButton("No", null).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logout, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The drawer toggle handles the home icon first, so tapping it opens or closes the drawer
        // instead of reaching the logout check.
        if (actionBarDrawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }

        int id = menuItem.getItemId();
        // Toolbar logout removes the same login keys as the drawer logout. The ids in
        // "sharedpreference_security" are left in place here.
        if (id == R.id.logout) {
            // Handle Action bar item clicks
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SecurityGuardLoginActivity.this);
            // set title
            alertDialogBuilder.setTitle(R.string.dialog_logout );
            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.logout_dialog_message)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //delete preference value
                            SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                            sharedPref.remove("mobilenumber");
                            sharedPref.remove("user_type");
                            sharedPref.commit();

                            savedUser = PreferenceManager.getDefaultSharedPreferences(SecurityGuardLoginActivity.this);
                            SharedPreferences.Editor editor = savedUser.edit();
                            editor.remove("strmobile");
                            editor.remove("strtype");
                            editor.commit();
                            Intent intentLogin = new Intent(SecurityGuardLoginActivity.this, LoginActivity.class);
                            // Login starts in a cleared task, so back cannot return to this
                            // screen.
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentLogin);
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * POSTs to the given URL with no form fields and expects a JSON array. Parse errors are
     * ignored and network errors are only logged, so the suggestion list stays as it was.
     */
    private void getSuggestionData(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse:visitor details auto suggestion  " + response);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    getSuggestionList(jsonArray);

                } catch (JSONException e) { }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {};
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,"fetch");
    }

    /**
     * Appends four strings per record: mobile, first name, last name and vehicle number. Two
     * records give eight entries. A record missing a key keeps the strings added before the
     * failing key and skips the rest. The list is not cleared first.
     */
    private void getSuggestionList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                suggestionList.add(jsonObject.getString("visitor_mobile_number"));
                suggestionList.add(jsonObject.getString("visitor_first_name"));
                suggestionList.add(jsonObject.getString("visitor_last_name"));
                suggestionList.add(jsonObject.getString("visitor_vehicle_no"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Suppresses the lint warning for using SearchView.SearchAutoComplete, a restricted
     * support-library class.
     */
    @SuppressLint("RestrictedApi")
    private void searchViewQuery() {
        // Finds the SearchView's inner text field by the support library's own id, so the dropdown
        // and adapter can be set on it.
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint("Search by name,mobile number,vehicle");
        if (searchAutoComplete != null) {
            searchAutoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        }
        Log.e(TAG, "onCreateOptionsMenu: " + suggestionList);
        // The adapter wraps suggestionList as it stands when search is opened. Threshold 1 shows
        // matches after the first typed character.
        ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, suggestionList);
        searchAutoComplete.setAdapter(suggestionAdapter);
        searchAutoComplete.setThreshold(1);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // The chosen suggestion can be a name or vehicle number as well as a mobile
                // number; it is sent as the "mobile" field either way.
                String queryString = (String) adapterView.getItemAtPosition(itemIndex);
                searchAutoComplete.setText("" + queryString);
                if (AppStatus.getInstance(SecurityGuardLoginActivity.this).isOnline()) {
                    SearchMobileNumber(queryString);
                } else {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

            }
        });
        // Submitting typed text runs the same lookup as picking a suggestion, or shows the offline
        // toast when AppStatus reports no connection.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppStatus.getInstance(SecurityGuardLoginActivity.this).isOnline()) {
                    SearchMobileNumber(query);
                } else {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
                // Returning false lets the SearchView carry out its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Closing the search restores the home views. Returning false lets the SearchView finish
        // its own close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                profile_layout.setVisibility(View.VISIBLE);
                card_layout.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }


    /**
     * Looks up a search term on the registration endpoint. A match stores the term and opens the
     * visitor list; no match offers to add a new visitor through the same mobile dialog the
     * floating button uses.
     */
    private void SearchMobileNumber(final String queryString) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MOBILE_NUMBER_CHECK_REGISTRETED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.print(s);

                        Log.e(TAG, "response flat: inside after " + s);
                        if (s.contains("yes")) {
                            // The term is saved under "visitor_search" in
                            // "sharedpreference_search_visitor" before the list screen is opened.
                            SharedPreferences.Editor sharedPref_visitorSearch = getSharedPreferences("sharedpreference_search_visitor", MODE_PRIVATE).edit();
                            sharedPref_visitorSearch.putString("visitor_search", queryString);
                            sharedPref_visitorSearch.commit();

                            // No clear flags are set here, so this screen stays below the visitor
                            // list and back returns to it.
                            Intent intentVisitorList = new Intent(SecurityGuardLoginActivity.this, VisitorListActivity.class);
                           startActivity(intentVisitorList);


                        } else if (s.contains("no")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SecurityGuardLoginActivity.this);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setTitle("Visitor doesn't exits");
                            alertDialogBuilder.setMessage("Do you want to add as 'New Visitor' ?");
                            alertDialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Builds the same mobile-entry dialog as the floating button,
                                    // and reassigns editTextMobile so validation() checks this
                                    // dialog's field.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SecurityGuardLoginActivity.this);

                                    // Get the layout inflater
                                    LayoutInflater inflater = getLayoutInflater();

                                    // Pass null as the parent view because its going in the dialog layout
                                    final View dialog_view = inflater.inflate(R.layout.yes_no_dialogfragment1, null);

                                    builder.setCancelable(false);
                                    builder.setView(dialog_view);
                                    // Set up the buttons
                                    Button button_ok = dialog_view.findViewById(R.id.btnOk);
                                    Button button_cancel = dialog_view.findViewById(R.id.btnCancel);
                                    editTextMobile = dialog_view.findViewById(R.id.edt_mobile_number);
                                    final AlertDialog dialog = builder.create();
                                    button_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (validation()) {
                                                String str_visitor_mobile_number = editTextMobile.getText().toString();

                                                checkMobileNumberRegistered(str_visitor_mobile_number);
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    button_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                }
                            })

                                    .setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Canceled.
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures give no feedback, and this lookup shows no progress dialog.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", queryString);
                return params;
            }
        };
        int MY_SOCKET_TIMEOUT_MS = 0;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so the two calls always run in pairs.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClickPositiveButton(DialogInterface dialog, int id) {
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        toGetSecurityDetails(mobile);
    }




}
