/*
 * Runs the tenant home screen. On creation it reads the tenant's stored mobile number, society,
 * wing and flat, fetches the profile from the server, and fills the header, drawer and grid with
 * the returned names and picture. The details response stores society, wing and flat for other
 * screens and, when online, chains the unread-notification count request and the push-token
 * upload. A shared progress dialog and a retry dialog link that request to its callbacks, and
 * every retry path calls toGetTenantDetails again. Connectivity and push receivers live only
 * between onResume and onPause, and three logout entry points clear the same stored keys before
 * opening the login screen.
 */
package com.cynenix.visitor.Tenant;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cynenix.visitor.Admin.CustomGridAdapter;
import com.cynenix.visitor.LoginActivity;
import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardListActivity;
import com.cynenix.visitor.Owner.OwnerResidenceDirectoryActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;
import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.Tenant.TenantGuestList.TenantGuestListActivity;
import com.cynenix.visitor.networkconnection.CustomAlertDialogNetwork;
import com.cynenix.visitor.UserChangePasswordActivity;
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
 * Implements the network dialog callback, so a positive click in CustomAlertDialogNetwork lands in
 * onClickPositiveButton and reissues the details request.
 */
public class TenantActivity extends AppCompatActivity implements CustomAlertDialogNetwork.DialogClickInterface {

    /**
     * Intent extra key under which the tenant mobile number is handed to the profile update screen
     * and the change password screen.
     */
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    private static final String URL_TO_GET_OWNER_SOCIETY_NAME = "https://visitor-service.example/api/owner/get_society_name.php";
    private static final String URL_GET_PROFILE = "https://visitor-service.example/api/owner/get_owner_tenant_family_member__profile.php";
    private static final String URL_REGISTER_DEVICE = "https://visitor-service.example/api/fcm/register_device_id.php";
    static final String USER_TYPE = "admin";
    /**
     * Log tag taken from the class's simple name.
     */
    private String TAG = TenantActivity.class.getSimpleName();
    String get_society_name;
    String get_wing_name;
    String get_user_status;
    /**
     * Holds the default shared preferences only during logout, when the strmobile and strtype keys
     * are removed from it.
     */
    private SharedPreferences savedUser;
    String host_name = "";
    String host_flat_no = "";
    String host_last_name = "";
    private TextView society_name;
    private TextView tenant_wing_name;
    private TextView tenant_flat_number;
    private TextView user_name;
    /**
     * tenant_soc_id through tenant_flat_no are read from the "sharedpreference" file in onCreate
     * and sent unchanged as request parameters; a key that was never stored arrives as null.
     */
    private String tenant_soc_id;
    private String tenant_wing_id;
    private String tenant_flat_no;
    private String tenant_mobile_no;
    /**
     * Progress dialog shared by toGetTenantDetails and its callbacks; onDestroy and
     * onClickPositiveButton dismiss it when it is showing.
     */
    ProgressDialog dialog;
    IntentFilter intentFilter;
    /**
     * Connectivity receiver registered against intentFilter in onResume and removed in onPause, so
     * it only listens while the screen is in the foreground.
     */
    NetworkChangeReceiver receiver;
    /**
     * Retry dialog built by slowNetworkConnection; each call replaces it with a new instance, and
     * the dismiss calls elsewhere act on whichever instance is current.
     */
    AlertDialog network_dialog;
    ImageView home_profile_image;
    ImageView tenant_profile;
    /**
     * One receiver handles both the registrationComplete and the pushNotification local broadcasts
     * and tells them apart by intent action.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView txtName;
    private TextView txtMessage;
    private TextView txtRegId;
    /**
     * Copy of the latest unread count, read by the Runnable posted in updateNotificationCount.
     */
    private int count;
    int notificationCount;
    private TextView txtViewCount;

    /**
     * Filled by the details response; soc_id and wing_id are later sent with the notification list
     * request, so that request carries values from the most recent details response.
     */
    String soc_id, wing_id, user_first_name;
    String user_last_name, flat_no;
    String profile_pic = "";
    /**
     * Grid labels; entry i here must match imageId[i] and the position branches in the grid click
     * handler, so reordering one means reordering all three.
     */
    String[] title = {"Visitors\n List", "My\n Staff", "Manage\n Visits", "Notice\n Board", "Resident\n Directory",};
    /**
     * Icons parallel to title, with the same length and order.
     */
    int[] imageId = {R.drawable.visitor_list_cart, R.drawable.my_staff_list, R.drawable.manage_visits_cart, R.drawable.notice_board, R.drawable.resident_directory_cart};
    LinearLayout nv_tenant_ly;
    GridView grid;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView navigationView;


    /**
     * Builds the screen in a fixed order: the receivers and filter are prepared but not
     * registered, the stored tenant keys are read, the grid and header views are bound, the
     * details request is sent only when connected, and then the drawer toggle and navigation
     * listeners are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant);


        // The action is the system connectivity broadcast; the filter is registered together with
        // receiver only in onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new VersionCheck(TenantActivity.this).execute();

        // All four reads use the same "sharedpreference" file, and each yields
        // null for a missing key.
        SharedPreferences tenant_mobile_pref = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        tenant_mobile_no = tenant_mobile_pref.getString("mobilenumber", null);

        SharedPreferences tenant_soc_pref = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        tenant_soc_id = tenant_soc_pref.getString("tenant_soc_id", null);

        SharedPreferences tenant_wing_pref = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        tenant_wing_id = tenant_wing_pref.getString("tenant_wing_id", null);

        SharedPreferences tenant_flat_pref = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        tenant_flat_no = tenant_flat_pref.getString("tenant_flat_no", null);

        Log.e(TAG, "onCreate: tenant_mobile_no: " + tenant_mobile_no + "tenant_soc_id: " + tenant_soc_id + "tenant_wing_id: " + tenant_wing_id + "tenant_flat_no: " + tenant_flat_no);

        txtRegId = findViewById(R.id.txt_reg_id);
        txtMessage = findViewById(R.id.txt_push_message);

        // The same two arrays drive the labels, the icons and the click positions handled below.
        CustomGridAdapter adapter = new CustomGridAdapter(TenantActivity.this, title, imageId);
        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the title array: 0 visitor list, 1 staff, 2 manage visits, 3
                // notice board management, 4 resident directory. A position outside 0 to 4 does
                // nothing.
                if (position == 0) {
                    Intent visitor_list_intent = new Intent(TenantActivity.this, TenantGuestListActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the
                    // task instead of stacking a duplicate, and finishes any activities above it.
                    visitor_list_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(visitor_list_intent);
                } else if (position == 1) {
                    Intent staff_list_intent = new Intent(TenantActivity.this, StaffListActivity.class);
                    staff_list_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(staff_list_intent);
                } else if (position == 2) {
                    Intent manage_visits_intent = new Intent(TenantActivity.this, OwnerManageVisitsActivity.class);
                    manage_visits_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(manage_visits_intent);
                } else if (position == 3) {
                    Intent noticeboard_intent = new Intent(TenantActivity.this, ManageUserNoticeBoardActivity.class);
                    noticeboard_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(noticeboard_intent);
                } else if (position == 4) {
                    Intent directory_intent = new Intent(TenantActivity.this, OwnerResidenceDirectoryActivity.class);
                    directory_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(directory_intent);

                }

            }
        });

        // These views are filled only when the details response arrives; until then they show
        // their layout text.
        home_profile_image = findViewById(R.id.home_profile_image);
        user_name = findViewById(R.id.user_name);
        society_name = findViewById(R.id.tenant_society_name);
        tenant_flat_number = findViewById(R.id.tenant_flat_number);
        tenant_wing_name = findViewById(R.id.tenant_wing_name);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete
                    // now subscribe to `global` topic to receive app wide notifications
                    if (AppStatus.getInstance(TenantActivity.this).isOnline()) {
                        // Subscribing to the global topic, then showing and uploading the stored
                        // token, both need a connection, which is why the offline branch only
                        // shows a centered custom toast.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                        displayFirebaseRegId();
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

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // The message also replaces the text of txtMessage, so it stays visible after
                    // the toast fades.
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_SHORT).show();
                    txtMessage.setText(message);
                }
            }
        };


        // A status above zero counts as connected. When offline, nothing is requested here and the
        // header keeps its layout text.
        if (NetworkUtil.getConnectivityStatus(TenantActivity.this) > 0) {
            toGetTenantDetails(tenant_mobile_no);
        }


        // The root DrawerLayout has the id activity_tenant; the click handlers look up the same id
        // again to close it.
        drawerLayout = findViewById(R.id.activity_tenant);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The up button is enabled so the toolbar shows the drawer toggle; syncState then matches
        // the icon to the drawer's current open or closed state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView = findViewById(R.id.tenant_navigationView);

        // Header 0 is the drawer's inflated header; the profile image, the name label and the
        // clickable block are all taken from it.
        tenant_profile = navigationView.getHeaderView(0).findViewById(R.id.tenant_profile);
        nv_tenant_ly = navigationView.getHeaderView(0).findViewById(R.id.tenant_ly);
        // Tapping the header block first closes the drawer, then opens the profile editor with the
        // tenant mobile number under EXTRA_MOBILE_NUMBER.
        nv_tenant_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DrawerLayout drawer = findViewById(R.id.activity_tenant);
                drawer.closeDrawer(GravityCompat.START);
                Intent update_profile_intent = new Intent(TenantActivity.this, UpdateUserProfileActivity.class);
                update_profile_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                update_profile_intent.putExtra(EXTRA_MOBILE_NUMBER, tenant_mobile_no);
                startActivity(update_profile_intent);

            }
        });
        // The drawer header's name label is filled together with user_name once the details
        // response arrives.
        txtName = navigationView.getHeaderView(0).findViewById(R.id.tenant_profile_name);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                // Every case except logout breaks out to the shared drawer-close step after the
                // switch.
                switch (menuItem.getItemId()) {
                    case R.id.tenant_visitor_list:
                        Intent tenant_visitors_intent = new Intent(TenantActivity.this, TenantGuestListActivity.class);
                        tenant_visitors_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(tenant_visitors_intent);


                        break;

                    case R.id.tenant_manage_visits:
                        // Unlike the other entries, this intent carries no CLEAR_TOP or SINGLE_TOP
                        // flags.
                        Intent manage_intent = new Intent(TenantActivity.this, OwnerManageVisitsActivity.class);
                        startActivity(manage_intent);

                        break;

                    case R.id.tenant_residence_directory:
                        Intent resident_directory_intent = new Intent(TenantActivity.this, OwnerResidenceDirectoryActivity.class);
                        resident_directory_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(resident_directory_intent);

                        break;
                    case R.id.owner_notice_board_list:
                        Intent notice_board_intent = new Intent(TenantActivity.this, UserNoticeBoardListActivity.class);
                        notice_board_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(notice_board_intent);


                        break;

                    case R.id.tenant_staff_list:
                        Intent staff_intent = new Intent(TenantActivity.this, StaffListActivity.class);
                        staff_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(staff_intent);


                        break;
                    case R.id.tenant_change_password:
                        Intent change_tenant_pwd_intent = new Intent(TenantActivity.this, UserChangePasswordActivity.class);
                        change_tenant_pwd_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The change password screen receives the mobile number under the same
                        // extra key as the profile screen.
                        change_tenant_pwd_intent.putExtra(EXTRA_MOBILE_NUMBER, tenant_mobile_no);
                        startActivity(change_tenant_pwd_intent);
                        break;
                    case R.id.tenant_logout:

                        // Only YES logs out. It removes mobilenumber and user_type from
                        // "sharedpreference" and strmobile and strtype from the default
                        // preferences. NO just cancels the dialog.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TenantActivity.this);
                        builder.setTitle(R.string.dialog_logout);
                        builder.setMessage(R.string.logout_dialog_message);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The login screen is started before the keys are removed; commit
                                // writes synchronously, so the keys are gone by the time this
                                // click handler returns.
                                Intent intent = new Intent(TenantActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                                SharedPreferences.Editor spref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                spref.remove("mobilenumber");
                                spref.remove("user_type");
                                spref.commit();
                                // clear the shared pref
                                savedUser = PreferenceManager
                                        .getDefaultSharedPreferences(TenantActivity.this);
                                SharedPreferences.Editor ed = savedUser.edit();
                                ed.remove("strmobile");
                                ed.remove("strtype");
                                ed.commit();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        // the drawer stays open behind the logout dialog
                        return true;

                }
                // Reached by every case except logout, including an item id not listed in the
                // switch, which is still reported as handled.
                DrawerLayout drawer = findViewById(R.id.activity_tenant);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }


    /**
     * Posts the stored tenant keys to the profile endpoint through the shared AppSingleton queue
     * under the tag "fetch", then shows a non-cancelable progress dialog. The response path fills
     * the views, stores society, wing and flat, and chains the notification count and token
     * upload. The error path, when connected, swaps the progress dialog for the retry dialog, and
     * both retry paths call back into this method.
     */
    private void toGetTenantDetails(final String tenant_mobile_no) {

        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);

                try {
                    JSONArray JA = new JSONArray();
                    // The response must be an object whose "success" key holds an array; any other
                    // shape throws into the outer catch, which skips every step below.
                    JSONObject JO = new JSONObject(response);
                    JA = JO.getJSONArray("success");

                    // Each entry overwrites the same fields, so with several entries the last one
                    // wins. An entry missing a key throws and is skipped by the inner catch,
                    // keeping whatever fields were already read from it.
                    for (int i = 0; i < JA.length(); i++) {

                        try {

                            JSONObject json = JA.getJSONObject(i);
                            soc_id = json.getString("soc_id");
                            wing_id = json.getString("wing_id");
                            user_first_name = json.getString("first_name");
                            user_last_name = json.getString("last_name");
                            flat_no = json.getString("flat_no");
                            profile_pic = json.getString("profile_pic");
                            get_wing_name = json.getString("wing_name");
                            get_society_name = json.getString("society_name");
                            get_user_status = json.getString("status");
                            // contains is a substring test, so any status text that includes
                            // "deactive" raises the alert; the loop still goes on to store the
                            // preferences and fill the views behind it.
                            if (get_user_status.contains("deactive")) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TenantActivity.this);
                                builder.setTitle("Alert!!!");
                                builder.setMessage("You are not longer user.Please login again.");
                                // Only a YES button is set, and it runs the same logout steps as
                                // the drawer entry and the toolbar item.
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(TenantActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                        SharedPreferences.Editor spref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                        spref.remove("mobilenumber");
                                        spref.remove("user_type");
                                        spref.commit();
                                        // clear the shared pref
                                        savedUser = PreferenceManager
                                                .getDefaultSharedPreferences(TenantActivity.this);
                                        SharedPreferences.Editor ed = savedUser.edit();
                                        ed.remove("strmobile");
                                        ed.remove("strtype");
                                        ed.commit();
                                    }
                                });
                                builder.show();

                            }
                            // store flat, society and wing for the other screens
                            SharedPreferences sharedPreferencesflat = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferencesflat.edit();
                            editor.putString("flat", flat_no);
                            editor.commit();

                            SharedPreferences preferences = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
                            SharedPreferences.Editor editor_soc_wing = preferences.edit();
                            editor_soc_wing.putString("society_id", soc_id);
                            editor_soc_wing.putString("wing_id", wing_id);
                            editor_soc_wing.commit();

                            Log.e(TAG, "onResponse:society_id " + soc_id);
                            Log.e(TAG, "onResponse:wing_id " + wing_id);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The views are filled once after the loop, from the values left by the last
                    // parsed entry.
                    tenant_wing_name.setText(get_wing_name);
                    tenant_flat_number.setText(flat_no);
                    society_name.setText(get_society_name);
                    user_name.setText(user_first_name + " " + user_last_name);
                    // The picture is loaded only when the string is longer than
                    // ImagePath.image_length. Both caches are bypassed, so a replaced picture at
                    // the same address is fetched again.
                    if (profile_pic.length() > ImagePath.image_length) {
                        Picasso.with(TenantActivity.this).load(profile_pic).
                                memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .placeholder(R.drawable.progress_animation)
                                .noFade().into(home_profile_image);
                    }


                    txtName.setText(user_first_name + " " + user_last_name);
                    // The drawer header image uses the same length check and cache settings, but
                    // no placeholder.
                    if (profile_pic.length() > ImagePath.image_length) {
                        Picasso.with(TenantActivity.this).load(profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(tenant_profile);
                    }


                    // The progress dialog is dismissed in the online branch. The notification
                    // request then sends the soc_id and wing_id just parsed, and the token upload
                    // sends the tenant mobile number.
                    if (AppStatus.getInstance(TenantActivity.this).isOnline()) {

                        dialog.dismiss();
                        getNotificationList();
                        displayFirebaseRegId();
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

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is acted on only while a connection is reported; in that case the
                // progress dialog gives way to the retry dialog.
                Log.e(TAG, "Login Error: " + error.getMessage());
                if (NetworkUtil.getConnectivityStatus(TenantActivity.this) > 0) {
                    dialog.dismiss();
                    slowNetworkConnection();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tenant_mobile_no", tenant_mobile_no);
                params.put("tenant_soc_id", tenant_soc_id);
                params.put("tenant_wing_id", tenant_wing_id);
                params.put("tenant_flat_no", tenant_flat_no);
                return params;
            }
        };

        // Zero initial timeout, one retry and a backoff multiplier of 1, so the retry keeps the
        // same timeout instead of growing it.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");


        // The dialog is created after the request is queued. Volley posts the response to the main
        // thread only after this method returns, so the dialog is assigned and shown before any
        // callback dismisses it.
        dialog = new ProgressDialog(TenantActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Shows a non-cancelable retry dialog. Retry dismisses it and reissues the request only when a
     * connection is reported; otherwise the tap does nothing and the dialog stays.
     */
    private void slowNetworkConnection() {

        AlertDialog.Builder builder = new AlertDialog.Builder(TenantActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.slow_network_connection_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialogView);

        final Button btn_Retry = dialogView.findViewById(R.id.btn_retry);
        network_dialog = builder.create();
        btn_Retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getConnectivityStatus(TenantActivity.this) > 0) {
                    network_dialog.dismiss();
                    toGetTenantDetails(tenant_mobile_no);
                }
            }
        });

        if (!network_dialog.isShowing()) network_dialog.show();

    }


    /**
     * Asks before leaving. Yes launches the home screen with NEW_TASK instead of finishing, so
     * this activity remains in its task. setCancelable(false) means only the buttons close the
     * dialog, and No just closes it.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this).setTitle("Visitor App!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("No", null).show();

    }

    //Method to display the firebase id
    private void displayFirebaseRegId() {
        // Reads the token from the "ah_firebase" preferences. A missing or empty value only
        // updates the label, and nothing is sent.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id received: " + !TextUtils.isEmpty(regId));
        if (!TextUtils.isEmpty(regId)) {
            txtRegId.setText("Firebase Reg Id: " + regId);
            sendRegistrationToServer(regId);

        } else
            txtRegId.setText("Firebase Reg Id is not received yet!");


    }

    //Method to send firebase id to server
    private void sendRegistrationToServer(final String regId) {

        // Posts the token, with the tenant mobile number under "owner_mobile_number", on a request
        // queue created for this call rather than the AppSingleton queue. The reply and any error
        // are received, but neither changes anything.
        Log.e(TAG, "sendRegistrationToServer: token present: " + (regId != null));
        if (regId == null) {
            Toast.makeText(this, "Token not generated", Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, URL_REGISTER_DEVICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("yes")) {

                } else {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", regId);
                params.put("owner_mobile_number", tenant_mobile_no);

                return params;
            }
        };

        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.add(request);

    }

    /*get notification list*/
    private void getNotificationList() {
        // Requests the tenant's notifications while sending USER_TYPE "owner" and the soc_id and
        // wing_id from the last details response; before that response arrives, those two are
        // null.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visitor-service.example/api/fcm/Get_NotificationList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The count is reset for each response and counts entries whose
                        // notify_status is exactly "0". For statuses "0", "1", "0" it reaches 2
                        // and the badge shows "2". A reply that is not an array throws and leaves
                        // the badge as it was.
                        notificationCount = 0;
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject data = array.getJSONObject(i);
                                String status = data.getString("notify_status");
                                if (status.equals("0")) {

                                    notificationCount++;
                                }


                            }
                            updateNotificationCount(notificationCount);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: notification_error" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("KEY_MOBILENO", tenant_mobile_no);
                map.put("USER_TYPE", "owner");
                map.put("soc_id", soc_id);
                map.put("wing_id", wing_id);
                return map;


            }

        };
        // Same single-retry policy as the details request, sent on a request queue created for
        // this call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the count in a field for the Runnable. Volley already delivers on the main thread, so
     * runOnUiThread runs it at once. A positive count shows the badge with the number; zero hides
     * the badge but still sets its text.
     */
    private void updateNotificationCount(final int new_notification_count) {
        count = new_notification_count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    String strnumber = String.valueOf(count);
                    txtViewCount.setVisibility(View.VISIBLE);
                    txtViewCount.setText(strnumber);

                } else {

                    String strnumber = String.valueOf(count);
                    txtViewCount.setVisibility(View.GONE);
                    txtViewCount.setText(strnumber);

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notification item uses a custom action view, which gets its own click listener below
        // because taps on it do not reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.owner_home_toobar, menu);
        MenuItem item = menu.findItem(R.id.notification);
        View actionView = item.getActionView();
        // The count request starts before txtViewCount is looked up. This works because its
        // response is delivered on the main thread after this method has returned, by which time
        // the field is set.
        if (NetworkUtil.getConnectivityStatus(TenantActivity.this) > 0) {
            getNotificationList();
        }

        txtViewCount = actionView.findViewById(R.id.txtCount);
        // The badge starts hidden until a positive count arrives.
        txtViewCount.setVisibility(View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NotificationsActivity receives the extras "from" = "SC" and "admin" = "tenant"
                // exactly as given.
                Intent noitications_intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                noitications_intent.putExtra("from", "SC");
                noitications_intent.putExtra("admin", "tenant");
                startActivity(noitications_intent);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The drawer toggle sees the item first, so the home button opens or closes the drawer;
        // only after that is the logout item checked.
        if (actionBarDrawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }

        // Runs the same logout steps as the drawer entry and the deactivated-account alert.
        if (menuItem.getItemId() == R.id.logout) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TenantActivity.this);
            builder.setTitle(R.string.dialog_logout);
            builder.setMessage(R.string.logout_dialog_message);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    {
                        Intent intent = new Intent(TenantActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        SharedPreferences.Editor spref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                        spref.remove("mobilenumber");
                        spref.remove("user_type");
                        spref.commit();
                        // clear the shared pref
                        savedUser = PreferenceManager
                                .getDefaultSharedPreferences(TenantActivity.this);
                        SharedPreferences.Editor ed = savedUser.edit();
                        ed.remove("strmobile");
                        ed.remove("strtype");
                        ed.commit();
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: the system connectivity receiver and the local receiver for both
        // actions are registered each time the screen returns to the foreground. Registering one
        // receiver under two filters lets it handle both actions, and the single unregister in
        // onPause removes both.
        registerReceiver(receiver, intentFilter);

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Both receivers are removed before super.onPause, so no broadcast reaches the activity
        // while it is paused.
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing any dialog still showing before the window goes away avoids a leaked-window
        // error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        }

    }

    /**
     * Dismisses the retry dialog if it is showing, otherwise the progress dialog, then always
     * reissues the details request, which builds and shows a fresh progress dialog.
     */
    @Override
    public void onClickPositiveButton(DialogInterface dialogInterface, int which) {
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        toGetTenantDetails(tenant_mobile_no);
    }
}
