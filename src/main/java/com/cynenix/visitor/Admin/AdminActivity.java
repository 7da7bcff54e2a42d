/*
 * Admin home screen: it loads the admin's profile and society from the server, shows a six-tile
 * menu grid and a navigation drawer, and routes each choice to another screen. onCreate reads the
 * stored mobile number first, because toGetAdminDetails and displayFirebaseRegId both send it. A
 * successful details response stores the society and wing ids in two preference files and then
 * calls getNotificationList, which needs soc_id. That call's count reaches the toolbar badge
 * created in onCreateOptionsMenu. onResume and onPause register and unregister the connectivity
 * receiver and the local push/registration receiver as a pair.
 */
package com.cynenix.visitor.Admin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.cynenix.visitor.Admin.NoticeBoard.NoticeBoardListActivity;
import com.cynenix.visitor.Admin.SecurityList.AdminSecurityListActivity;
import com.cynenix.visitor.Admin.StaffList.AdminStaffListActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.LoginActivity;
import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.ManageVisits.ManageVisitsActivity;
import com.cynenix.visitor.UserChangePasswordActivity;
import com.cynenix.visitor.networkconnection.CustomAlertDialogNetwork;
import com.cynenix.visitor.networkconnection.NetworkChangeReceiver;
import com.cynenix.visitor.networkconnection.NetworkUtil;
import com.cynenix.visitor.notification.NotificationsActivity;
import com.cynenix.visitor.notification.utils.NotificationUtils;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.cynenix.visitor.util.VersionCheck;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener and as the click callback for the custom network dialog,
 * so the retry path in onClickPositiveButton repeats the same fetch that onCreate starts.
 */
public class AdminActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        CustomAlertDialogNetwork.DialogClickInterface {
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    private static final String MOBILE_NUMBER_CHECK_ALREADY_REGISTRETED_ADMIN = "http://api.example/app/admin/new_owner_registration.php?owner_registration=CheckMobileNumberAlreadyRegistered";
    private static final String MOBILE_NUMBER_CHECK_ALREADY_REGISTRETED_SECURITY = "http://api.example/app/admin/new_security_registration.php?apicall=check_security_assign_another_society";
    /**
     * Endpoint that sendRegistrationToServer posts the push token and the admin's mobile number
     * to.
     */
    private static final String URL_REGISTER_DEVICE = "https://api.example/app/fcm/register_device_id.php";
    /**
     * Endpoint toGetAdminDetails posts the mobile number to; its reply must be an object whose
     * "success" key holds an array of profile objects.
     */
    private static final String URL_TO_GET_ADMIN_DETAILS = "https://api.example/app/admin/get_admin_details.php";
    static final String USER_TYPE = "admin";
    GridView grid;
    ImageView home_profile_image;
    /**
     * Assigned only inside the logout handlers, where it points at the default shared preferences
     * so the saved login keys can be removed.
     */
    private SharedPreferences savedUser;
    /**
     * Created at the end of toGetAdminDetails and dismissed by that request's callbacks, by
     * onDestroy, or by the dialog retry callback.
     */
    public ProgressDialog pDialog;
    /**
     * Registered for connectivity-change broadcasts in onResume and unregistered in onPause,
     * always with intentFilter.
     */
    NetworkChangeReceiver receiver;
    IntentFilter intentFilter;
    private TextView user_name, society_name;
    LinearLayout admin_nv_ly;
    ImageView nv_admin_profile_pic;
    private TextView nv_admin_name;
    TextView txtViewCount;
    /**
     * Reset to zero on each notification-list response and then counted up, so the badge never
     * adds to an earlier total.
     */
    int notificationCount;
    /**
     * Copy of the latest badge count that the posted UI runnable reads when it runs.
     */
    private int count;
    /**
     * Starts empty so the length check before the image load works when no profile has arrived
     * yet.
     */
    String profile_pic = "";
    /**
     * Slow-network dialog; replaced by a new instance each time slowNetworkConnection runs and
     * dismissed on retry, in onDestroy or in onClickPositiveButton.
     */
    AlertDialog network_dialog;


    String get_society_name;
    /**
     * Filled from the admin-details response; soc_id is the only parameter getNotificationList
     * sends.
     */
    String soc_id, wing_id;
    /**
     * First and last name, joined with a space for both the home header and the drawer header.
     */
    String host_name = "", host_last_name;
    /**
     * Handles both the "registrationComplete" and the "pushNotification" local broadcasts; it is
     * registered under both actions in onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView txtRegId, txtMessage;
    private String TAG = AdminActivity.class.getSimpleName();
    /**
     * Login mobile number read in onCreate; it is the key parameter for the details request, the
     * token registration and the profile and password screens.
     */
    private String mobile = "";

    /**
     * Grid labels, read in parallel with imageId by index: tile i shows title[i] with imageId[i],
     * and the click handler switches on that same index, so all three must keep the same order.
     */
    String[] title = {"Resident\n Directory", "Security\n Guard", "Pending\n Task List", "Staff\n List", "Manage\n Visits", "Notice\n Board"
    };

    /**
     * Icon for each grid tile, in the same order as title; both arrays hold six entries.
     */
    int[] imageId = {

            R.drawable.resident_directory_cart,
            R.drawable.resident_directory_cart,
            R.drawable.pending_task_list,
            R.drawable.my_staff_list,
            R.drawable.manage_visits_cart,
            R.drawable.notice_board
    };

    /**
     * Builds the screen, wires the drawer and grid, and starts the first network fetch only when
     * NetworkUtil reports a positive connectivity status; otherwise the screen stays without
     * profile data until a retry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        // The filter and receiver are only built here; registration happens in onResume so it is
        // undone in onPause.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs the version check task as soon as the toolbar exists, independent of the
        // admin-details fetch.
        new VersionCheck(AdminActivity.this).execute();

        home_profile_image = findViewById(R.id.home_profile_image);

        user_name = findViewById(R.id.user_name);
        society_name = findViewById(R.id.owner_society_name);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's menu button; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views come from header index 0 of the drawer; the details response later fills
        // the picture and name found here.
        nv_admin_profile_pic = navigationView.getHeaderView(0).findViewById(R.id.nv_admin_profile);

        admin_nv_ly = navigationView.getHeaderView(0).findViewById(R.id.admin_ly);
        // Tapping the drawer header closes the drawer and opens the profile editor, passing the
        // mobile number read further down, since the click can only happen after onCreate
        // finishes.
        admin_nv_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                mDrawerLayout.closeDrawer(GravityCompat.START);

                Intent i = new Intent(AdminActivity.this, UpdateUserProfileActivity.class);
                // CLEAR_TOP with CLEAR_TASK clears the existing stack only when combined with
                // NEW_TASK; here the flags are set without it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra(EXTRA_MOBILE_NUMBER, mobile);
                startActivity(i);
            }
        });
        nv_admin_name = navigationView.getHeaderView(0).findViewById(R.id.nv_admin_name);

        // Reads the mobile number before any request below is queued, because toGetAdminDetails
        // and sendRegistrationToServer both put it in their POST parameters; it is null if the key
        // was never saved.
        SharedPreferences prefs1 = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        mobile = prefs1.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile" + mobile);

        txtRegId = findViewById(R.id.txt_reg_id);
        txtMessage = findViewById(R.id.txt_push_message);

        // Both calls run only when the connectivity status is positive; otherwise the details stay
        // blank until the network dialog retry calls them.
        if (NetworkUtil.getConnectivityStatus(this) > 0) {
            toGetAdminDetails(mobile);
            displayFirebaseRegId();
        }
        // On "registrationComplete" it subscribes to the "global" topic and, if online, sends the
        // stored token; on "pushNotification" it shows the "message" extra in a toast and in
        // txtMessage.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getAction is compared with equals on the action itself, so an intent without an
                // action would throw; only the two actions registered in onResume reach this
                // receiver.
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    if (AppStatus.getInstance(AdminActivity.this).isOnline()) {
                        displayFirebaseRegId();
                    } else {
                        View toastLayout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));

                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastLayout);
                        toast.show();
                    }


                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_SHORT).show();
                    txtMessage.setText(message);
                }
            }
        };

        // The adapter receives the same title and imageId arrays that the click handler's position
        // checks depend on.
        CustomGridAdapter adapter = new CustomGridAdapter(this, title, imageId);
        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);

        // Each position opens one screen; for example, tapping the fifth tile gives position 4 and
        // opens ManageVisitsActivity. Positions outside 0 to 5 do nothing.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                if (position == 0) {
                    Intent i = new Intent(AdminActivity.this, AdminManageResidentDirectoryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(i);
                } else if (position == 1) {
                    Intent i = new Intent(AdminActivity.this, AdminSecurityListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(i);
                } else if (position == 2) {
                    // The pending-task tile opens the notifications screen with from=SC and
                    // admin=admin and no flags, the same intent the toolbar bell and the drawer's
                    // pending task item send.
                    Intent i = new Intent(getApplicationContext(), NotificationsActivity.class);
                    i.putExtra("from", "SC");
                    i.putExtra("admin", "admin");
                    AdminActivity.this.startActivity(i);
                } else if (position == 3) {
                    Intent i = new Intent(AdminActivity.this, AdminStaffListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(i);
                } else if (position == 4) {
                    Intent i = new Intent(AdminActivity.this, ManageVisitsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(i);
                } else if (position == 5) {
                    Intent i = new Intent(AdminActivity.this, NoticeBoardListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(i);
                }
            }
        });

    }

    /**
     * Posts the mobile number, shows a blocking progress dialog, and on success fills the profile
     * views, saves society and wing ids, and chains into getNotificationList; on a network error
     * it dismisses the dialog and shows the slow-network dialog.
     */
    private void toGetAdminDetails(final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_GET_ADMIN_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            // A reply that is not a JSON object, or one with no "success" array,
                            // jumps to the outer catch, which only closes the progress dialog.
                            JSONObject jsonRootObject = new JSONObject(response);
                            //Get the instance of JSONArray that contains JSONObjects
                            JSONArray jsonArray = jsonRootObject.getJSONArray("success");

                            // Every entry overwrites the same fields, so with several entries the
                            // last one wins; with an empty array the fields keep their earlier
                            // values.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    soc_id = jsonObject.getString("soc_id");
                                    wing_id = jsonObject.getString("wing_id");
                                    host_name = jsonObject.getString("first_name");
                                    host_last_name = jsonObject.getString("last_name");
                                    profile_pic = jsonObject.getString("profile_pic");
                                    get_society_name = jsonObject.getString("society_name");
                                } catch (JSONException e) {
                                    pDialog.dismiss();
                                }
                            }
                            // The same society and wing ids go into both the security and the
                            // admin preference files; logout removes them only from the security
                            // file.
                            SharedPreferences pref = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("society_id", soc_id);
                            editor.putString("wing_id", wing_id);
                            editor.commit();

                            // commit writes synchronously on the main thread, so other screens
                            // opened later can read these ids at once.
                            SharedPreferences pref1 = getSharedPreferences("sharedpreference_admin", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.putString("society_id", soc_id);
                            editor1.putString("wing_id", wing_id);
                            editor1.commit();

                            Log.e(TAG, "onResponse:society_id " + soc_id);
                            Log.e(TAG, "onResponse:wing_id " + wing_id);

                            // If the response lacked a last name, host_last_name is still null and
                            // the label reads "First null".
                            user_name.setText(host_name + " " + host_last_name);
                            society_name.setText(get_society_name);
                            // Picasso is skipped unless the URL is longer than
                            // ImagePath.image_length; both caches are bypassed so a changed
                            // profile picture is fetched again each time.
                            if(profile_pic.length()>ImagePath.image_length ) {
                                Picasso.with(AdminActivity.this).load(profile_pic)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.progress_animation)
                                        .noFade().into(home_profile_image);
                            }

                            nv_admin_name.setText(host_name + " " + host_last_name);

                            if(profile_pic.length()>ImagePath.image_length ) {
                                Picasso.with(AdminActivity.this).load(profile_pic)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.progress_animation)
                                        .noFade().into(nv_admin_profile_pic);
                            }
                            // The notification count is fetched only after soc_id is set by this
                            // response, since getNotificationList sends it.
                            if (AppStatus.getInstance(AdminActivity.this).isOnline()) {
                                getNotificationList();
                            } else {
                                View toastLayout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast,
                                        (ViewGroup) findViewById(R.id.toast_layout_root));

                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(toastLayout);
                                toast.show();
                            }

                            // Reached after a fully parsed response; each other exit path of the
                            // callback dismisses the dialog on its own.
                            pDialog.dismiss();

                        } catch (JSONException e) {
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is closed before the slow-network dialog appears so
                        // the two never stack.
                        pDialog.dismiss();
                        Log.e(TAG, "Login Error: " + error.getMessage());
                        slowNetworkConnection();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The mobile parameter is the method argument captured by the anonymous request,
                // not the field, though callers pass the field.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                return params;
            }
        };
        // Initial timeout of 0 ms, one retry and a backoff multiplier of 1.0; the same policy is
        // used for the notification request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");

        // The dialog is created after the request is queued; Volley delivers callbacks on the main
        // thread after this method returns, so they find pDialog already set.
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setTitle("Loading");
        pDialog.setMessage("Please Wait");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    // show slow network dialog
    private void slowNetworkConnection() {

        // Builds a non-cancelable dialog from a custom layout whose only exit is the retry button.
        AlertDialog.Builder alert_network = new AlertDialog.Builder(AdminActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.slow_network_connection_dialog, null);
        alert_network.setCancelable(false);
        alert_network.setView(convertView);
        // The retry button is looked up in the inflated view before create so its listener can
        // dismiss the dialog built from that view.
        final Button btn_retry = convertView.findViewById(R.id.btn_retry);

        network_dialog = alert_network.create();

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while the connectivity status is zero or lower, so the dialog
                // stays up; with a connection it dismisses and re-runs both startup requests.
                if (NetworkUtil.getConnectivityStatus(AdminActivity.this) > 0) {
                    network_dialog.dismiss();
                    toGetAdminDetails(mobile);
                    displayFirebaseRegId();
                }
            }
        });

        // Shows the freshly created dialog unless it is already visible.
        if (!network_dialog.isShowing()) {
            network_dialog.show();
        }
    }


    /**
     * Back asks for confirmation and then sends the user to the home screen instead of finishing,
     * so this activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Visitor App!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK is needed to start the launcher's home activity as its own
                        // task.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Reads the push token saved under "regId" in the "ah_firebase" preferences and, when it is
     * non-empty and the device is online, sends it to the server; an absent token only updates the
     * status text.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        // TextUtils.isEmpty treats both null and "" as missing, so an empty token never reaches
        // sendRegistrationToServer.
        if (!TextUtils.isEmpty(regId)) {
            txtRegId.setText("Firebase Reg Id: " + regId);

            if (AppStatus.getInstance(AdminActivity.this).isOnline()) {
                sendRegistrationToServer(regId);
            } else {
                View toastLayout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastLayout);
                toast.show();
            }
        } else
            txtRegId.setText("Firebase Reg Id is not received yet!");
    }

    /**
     * Posts the token with the admin's mobile number under "owner_mobile_number"; only a body of
     * exactly "yes" produces a success toast, and errors are ignored.
     */
    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
        // Guards direct calls with a null token; the displayFirebaseRegId path has already
        // filtered null and empty values.
        if(token==null){
            Toast.makeText(AdminActivity.this, "Token not generated", Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_REGISTER_DEVICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Exact string match, so a reply such as "yes\n" or "YES" shows no toast.
                        if (response.equals("yes")) {
                            Toast.makeText(AdminActivity.this, "Token Updated Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("owner_mobile_number", mobile);
                return params;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Posts soc_id and counts unread pending notifications from a reply that must be a top-level
     * JSON array; a parse failure only prints the stack trace and leaves the badge unchanged.
     */
    private void getNotificationList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/app/fcm/Get_NotificationListAdmin.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reset before parsing so a repeated call, from both the details response
                        // and onCreateOptionsMenu, does not double the count.
                        notificationCount = 0;
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String notify_status = jsonObject.getString("notify_status");
                                String approve_reject_status = jsonObject.getString("approve_reject_status");

                                // An entry counts only when its approve_reject_status is not
                                // "active" and its notify_status is "0". For example, entries
                                // (pending, "0"), (active, "0") and (pending, "1") give a count of
                                // 1.
                                if (!approve_reject_status.equals("active")) {
                                    if (notify_status.equals("0")) {
                                        notificationCount++;
                                    }
                                }

                            }
                            // Runs only if every entry parsed; a missing key in any entry throws
                            // before this line and skips the badge update.
                            updateNotificationCount(notificationCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("soc_id", soc_id);
                return params;
            }
        };

        // Same retry settings as the admin-details request: a 0 ms initial timeout, one retry,
        // multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Shows the badge with the number when the count is above zero and hides it at zero;
     * txtViewCount exists only after onCreateOptionsMenu has run.
     */
    private void updateNotificationCount(final int count) {
        // Stored in the field because the runnable reads the field, not the parameter, when it
        // later runs on the UI thread.
        this.count = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdminActivity.this.count > 0) {
                    String counting = String.valueOf(AdminActivity.this.count);
                    txtViewCount.setVisibility(View.VISIBLE);
                    txtViewCount.setText(counting);
                } else {
                    String counting = String.valueOf(AdminActivity.this.count);
                    txtViewCount.setVisibility(View.GONE);
                    txtViewCount.setText(counting);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.owner_home_toobar, menu);
        // The notification item uses a custom action view, and the badge text and click target
        // both live inside that view.
        MenuItem item = menu.findItem(R.id.notification);

        View notificationView = item.getActionView();

        // Requests the count as soon as the menu exists; the response arrives asynchronously,
        // after txtViewCount below has been assigned.
        if (AppStatus.getInstance(this).isOnline())
            getNotificationList();

        // Badge starts hidden until updateNotificationCount sees a count above zero.
        txtViewCount = notificationView.findViewById(R.id.txtCount);
        txtViewCount.setVisibility(View.GONE);

        // The click listener is set on the action view because a custom action view receives the
        // taps, not the menu item.
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), NotificationsActivity.class);
                i.putExtra("from", "SC");
                i.putExtra("admin", "admin");
                AdminActivity.this.startActivity(i);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the logout item is handled here; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout asks for confirmation; the same clearing steps are repeated in the drawer
        // handler, so a change to one must be made in both.
        if (item.getItemId() == R.id.logout) {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(AdminActivity.this);
            alert.setTitle(R.string.dialog_logout);
            alert.setMessage(R.string.logout_dialog_message);
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Removes the saved mobile number and user type from the "sharedpreference"
                    // file that onCreate reads at startup.
                    SharedPreferences prefs1 = getSharedPreferences("sharedpreference", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = prefs1.edit();
                    editor1.remove("mobilenumber");
                    editor1.remove("user_type");
                    editor1.commit();

                    // Also removes the login keys kept in the default preferences.
                    savedUser = PreferenceManager.getDefaultSharedPreferences(AdminActivity.this);
                    SharedPreferences.Editor editor = savedUser.edit();
                    editor.remove("strmobile");
                    editor.remove("strtype");
                    editor.commit();

                    // Clears the society and wing ids written by toGetAdminDetails in the security
                    // preferences file.
                    SharedPreferences pref = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.remove("society_id");
                    editor2.remove("wing_id");
                    editor2.commit();

                    Intent mainIntent = new Intent(AdminActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot return to this activity.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(mainIntent);
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer entry opens its screen and then falls through to close the drawer; logout
     * returns early with the drawer still open behind its confirmation dialog.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.manage_visits) {
            Intent i = new Intent(AdminActivity.this, ManageVisitsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.list_owner) {
            Intent i = new Intent(AdminActivity.this, AdminManageResidentDirectoryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.admin_change_password) {
            // Password change passes the mobile number and uses NEW_TASK with CLEAR_TOP, unlike
            // the other entries, which set CLEAR_TOP with CLEAR_TASK.
            Intent i = new Intent(AdminActivity.this, UserChangePasswordActivity.class);
            i.putExtra(EXTRA_MOBILE_NUMBER, mobile);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.list_security) {
            Intent i = new Intent(AdminActivity.this, AdminSecurityListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.staff_list) {
            Intent i = new Intent(AdminActivity.this, AdminStaffListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.notice_board) {
            Intent i = new Intent(AdminActivity.this, NoticeBoardListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.pending_task_list) {
            Intent i = new Intent(getApplicationContext(), NotificationsActivity.class);
            i.putExtra("from", "SC");
            i.putExtra("admin", "admin");
            AdminActivity.this.startActivity(i);
        } else if (id == R.id.logout) {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(AdminActivity.this);
            alert.setTitle(R.string.dialog_logout);
            alert.setMessage(R.string.logout_dialog_message);
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    SharedPreferences prefs1 = getSharedPreferences("sharedpreference", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = prefs1.edit();
                    editor1.remove("mobilenumber");
                    editor1.remove("user_type");
                    editor1.commit();

                    savedUser = PreferenceManager.getDefaultSharedPreferences(AdminActivity.this);
                    SharedPreferences.Editor editor = savedUser.edit();
                    editor.remove("strmobile");
                    editor.remove("strtype");
                    editor.commit();

                    SharedPreferences pref = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.remove("society_id");
                    editor2.remove("wing_id");
                    editor2.commit();

                    Intent mainIntent = new Intent(AdminActivity.this, LoginActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AdminActivity.this.startActivity(mainIntent);
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
            return true;
        }

        // Closing the drawer here runs for every entry except logout, which has already returned.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Public with a View parameter, the signature a layout's onClick attribute needs; it opens the
     * resident directory the same way grid position 0 does.
     */
    public void OwnerList(View view) {
        Intent i = new Intent(AdminActivity.this, AdminManageResidentDirectoryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AdminActivity.this.startActivity(i);
    }

    /**
     * Registers the system connectivity receiver and the local receiver under two actions each
     * time the screen comes to the front, then clears shown notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with unregisterReceiver in onPause; registering again without that would leave a
        // duplicate registration.
        registerReceiver(receiver, intentFilter);

        // The same receiver object is registered for two actions; a single unregisterReceiver call
        // in onPause removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Undoes both registrations made in onResume so no broadcast reaches the activity while it is
     * paused.
     */
    @Override
    protected void onPause() {
        // One call removes every filter the local receiver was registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this relies on onResume
        // having run before each onPause.
        unregisterReceiver(receiver);
    }

    /**
     * Dismisses any dialog still showing so none remains attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is checked for null because either may never have been created, for example
        // when onCreate found no connection.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        }
    }

    /**
     * Callback from the custom network dialog: it closes whichever dialog is showing, the network
     * dialog first, and then repeats both startup requests.
     */
    @Override
    public void onClickPositiveButton(DialogInterface dialog, int which) {
        // Only one dialog is dismissed per call; if neither is showing, the requests below still
        // run.
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        } else if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // toGetAdminDetails shows a new progress dialog, so the dismissal above keeps dialogs from
        // stacking.
        toGetAdminDetails(mobile);
        displayFirebaseRegId();
    }
}
