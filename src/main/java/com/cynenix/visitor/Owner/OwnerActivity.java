/*
 * Runs the owner's home screen. It reads the saved mobile number, society, wing and flat from
 * shared preferences, then fills a six-tile grid and a navigation drawer whose items each open
 * another owner screen. When a connection exists, onCreate does two things. It posts the profile
 * request, whose reply fills the header and drawer views and then fetches the unread-notification
 * count for the toolbar badge. It also sends the stored Firebase token to the server and asks
 * whether the drawer's switch-society item should appear. A failed profile request leads to a
 * retry dialog, and both that dialog and the network-dialog callback rerun the profile and token
 * steps. Connectivity and local push receivers are registered in onResume and removed in onPause.
 */
package com.cynenix.visitor.Owner;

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
import com.cynenix.visitor.Owner.AddGuest.AddGuestActivity;
import com.cynenix.visitor.Owner.AddGuest.Add_Tenant.TenantListActivity;
import com.cynenix.visitor.Owner.AddGuest.GuestList.GuestListActivity;
import com.cynenix.visitor.Owner.FamilyMembers.FamilyMembersListActivity;
import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;
import com.cynenix.visitor.Owner.eintercom_setting.EIntercomActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SelectFlatActivity;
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

public class OwnerActivity extends AppCompatActivity implements CustomAlertDialogNetwork.DialogClickInterface {

    /**
     * Assigned only when a drawer or toolbar logout is confirmed, and reassigned on each
     * confirmation; it then holds the default shared preferences whose login keys are removed.
     */
    private SharedPreferences savedUser;

    /**
     * URL to get soc name
     */
    private static final String URL_TO_GET_OWNER_SOCIETY_NAME = "http://visitor-api.example/app/owner/get_society_name.php";

    /**
     * Endpoint for checkUserFlats; its reply decides whether the drawer's switch-society item is
     * made visible.
     */
    private static final String URL_CHECK_USER_FLATS = "http://visitor-api.example/app/admin/login.php?apicall=check_user_flats";

    /**
     * URL to get the owner profile
     */
    private static final String URL_GET_PROFILE = "http://visitor-api.example/app/owner/get_owner_profile.php";

    /**
     * Set from the last element of the profile reply's "success" array and shown in the society
     * caption.
     */
    String get_society_name;

    /**
     * common tag used for logging
     */
    private String TAG = OwnerActivity.class.getSimpleName();

    /**
     * String for store mobilenumber in sharedpreferences
     */

    String mobile;

    /**
     * profile image url received from server
     */
    String profile_pic = "";

    /**
     * text views used for display the text on UI of home page of owner
     */
    private TextView txtRegId, society_name;
    /**
     * Badge on the toolbar notification item. It is assigned in onCreateOptionsMenu and must be
     * set before updateNotificationCount runs, because that method writes to it without a null
     * check.
     */
    TextView txtViewCount;
    ImageView home_profile_image;
    ImageView nv_owner_profile;
    LinearLayout owner_nv_ly;

    /**
     * used to display if not network connection
     */
    AlertDialog network_dialog;

    /**
     * society, wing and flat read from sharedpreferences
     */
    String soc_id;
    String wing_id, flat_no;

    /**
     * used for showing the progressdialog while fetching the data from server
     */
    public ProgressDialog dialog;

    /**
     * textviews for caption,
     */
    private TextView txtMessage, owner_flat_number, owner_wing_name;
    private TextView user_name, txtOwnerProfile;
    private TextView user_status;
    /**
     * type of user
     */
    static final String USER_TYPE = "admin";


    /**
     * intent put extra used for shared perform between activity
     */
    static final String PUT_EXTRA_WING_ID = "wing_id";
    static final String PUT_EXTRA_SOC_ID = "soc_id";
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    /**
     * used for gridview
     */
    GridView grid;
    /**
     * Tile captions. Index i pairs with imageId[i] and with the position tested in the grid click
     * listener, so reordering one means reordering the others; for example, position 4 is
     * "Resident\n Directory", its icon and OwnerResidenceDirectoryActivity.
     */
    String[] title = {"Visitors\n List", "Tenant\n List", "My\n Family", "Manage\n Visits", "Resident\n Directory", "My\n Staff"};

    /**
     * Tile icons in the same order as title; both arrays hold six entries, and CustomGridAdapter
     * receives them together.
     */
    int[] imageId = {
            R.drawable.visitor_list_cart,
            R.drawable.tenant_list_cart,
            R.drawable.family_member_list_cart,
            R.drawable.manage_visits_cart,
            R.drawable.resident_directory_cart,
            R.drawable.my_staff_list,

    };

    /**
     * string for get the data from server
     */
    String get_wing_name, get_user_status = "", user_first_name, user_last_name;

    /**
     * Number of entries whose notify_status is "0" in the latest notification-list reply; reset to
     * zero at the start of each reply before counting.
     */
    int notificationCount;

    /**
     * Endpoint that sendRegistrationToServer posts the Firebase token and owner mobile number to.
     */
    private static final String URL_REGISTER_DEVICE = "http://visitor-api.example/app/fcm/register_device_id.php";
    /**
     * Broadcast receiver calls in two scenarios
     * 1. gcm registration is completed
     * 2. when new push notification is received
     * */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * used to check network is up and down
     * */
    IntentFilter intentFilter;
    /**
     * receiver us used to check,cancel and display alert dialog box if there is or not any network connection
     * */
    NetworkChangeReceiver receiver;

    /**
     * Links the drawer to the toolbar's home button; onOptionsItemSelected offers every toolbar
     * item to it first so the home button toggles the drawer.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Owner home page
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner);
        // The filter and receiver are only built here. onResume registers them and onPause
        // unregisters them, so connectivity changes are handled only while the screen is in the
        // foreground.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Started before anything else reads preferences or touches the network, and independent
        // of the rest of onCreate.
        VersionCheck checkVersion = new VersionCheck(OwnerActivity.this);
        checkVersion.execute();


        /**
         * get the data from sharedpreference
         */
        SharedPreferences prefs = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        mobile = prefs.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile" + mobile);

        SharedPreferences sp1 = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE);
        flat_no = sp1.getString("flat", null);

        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
        soc_id = sharedPreferences.getString("society_id", null);
        wing_id = sharedPreferences.getString("wing_id", null);
        Log.e(TAG, "onResponse:society_id " + soc_id);
        Log.e(TAG, "onResponse:wing_id " + wing_id);

        // The adapter receives the parallel title and imageId arrays; grid positions therefore run
        // 0 to 5 in array order.
        CustomGridAdapter adapter = new CustomGridAdapter(OwnerActivity.this, title, imageId);
        grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Each position opens the screen matching title[position]; a position outside 0 to
                // 5 falls through every test and does nothing.
                if (position == 0) {
                    Intent intent = new Intent(OwnerActivity.this, GuestListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(OwnerActivity.this, TenantListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(OwnerActivity.this, FamilyMembersListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(OwnerActivity.this, OwnerManageVisitsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(OwnerActivity.this, OwnerResidenceDirectoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 5) {
                    Intent intent = new Intent(OwnerActivity.this, StaffListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        /**
         * used to match the UI id from layout
         */
        home_profile_image = findViewById(R.id.home_profile_image);
        user_name = findViewById(R.id.user_name);
        owner_flat_number = findViewById(R.id.owner_flat_number);
        society_name = findViewById(R.id.owner_society_name);
        owner_wing_name = findViewById(R.id.owner_wing_name);
        user_status = findViewById(R.id.user_status);
        // txtRegId must be assigned before displayFirebaseRegId is first called below, because
        // that method always writes to it on either branch.
        txtRegId = findViewById(R.id.txt_reg_id);
        txtMessage = findViewById(R.id.txt_push_message);



        /**
         * Broadcast Receiver subscribes to the topic called global when registration completes, checks the internet connection and shows push notifications
         * */
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // The token is shown and sent only when AppStatus also reports the device
                    // online; subscribing to the topic happens regardless.
                    AppStatus status = AppStatus.getInstance(OwnerActivity.this);
                    // displaying the firebase reg id
                    if (status.isOnline()) {
                        displayFirebaseRegId();
                    }
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_SHORT).show();
                    // Replaces any earlier message; only the latest push text stays on screen.
                    txtMessage.setText(message);
                }
            }
        };
        // Both calls run only when NetworkUtil reports a status above zero. Otherwise the header
        // is left unfilled, no token is sent and no notification count is fetched from this path.
        if (NetworkUtil.getConnectivityStatus(this) > 0) {
            toGetOwnerDetails(mobile);
            // register the firebase token
            displayFirebaseRegId();

        }


        // getSupportActionBar is non-null here because setSupportActionBar was called with the
        // toolbar earlier in onCreate; syncState sets the toggle icon to match the drawer's
        // current state.
        DrawerLayout drawer = findViewById(R.id.activity_owner);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        NavigationView nv = findViewById(R.id.nv);
        // nv_owner_profile and txtOwnerProfile are looked up after the profile request was queued.
        // This still works because Volley delivers replies on the main thread, which cannot run
        // the listener until onCreate returns.
        nv_owner_profile = nv.getHeaderView(0).findViewById(R.id.nv_owner_profile);

        owner_nv_ly = nv.getHeaderView(0).findViewById(R.id.owner_ly);
        //Make call to listening for profile update and view profile details

        owner_nv_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.activity_owner);
                drawer.closeDrawer(Gravity.START);
                Intent update = new Intent(OwnerActivity.this, UpdateUserProfileActivity.class);
                update.putExtra(EXTRA_MOBILE_NUMBER, mobile);
                update.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(update);
            }
        });

        txtOwnerProfile = nv.getHeaderView(0).findViewById(R.id.owner_profile_name);
        Menu menu = nv.getMenu();
        // The e-intercom item is always made visible for owners; no condition is checked.
        MenuItem e_intercom = menu.findItem(R.id.e_intercom);
        e_intercom.setVisible(true);
        // This handler only ever turns the switch-society item on, when checkUserFlats gets "yes".
        // That check needs both a NetworkUtil connection and AppStatus reporting online.
        MenuItem switch_society = menu.findItem(R.id.owner_switch_society);
        if (NetworkUtil.getConnectivityStatus(this) > 0) {
            AppStatus status = AppStatus.getInstance(this);
            if (status.isOnline()) {
                checkUserFlats(switch_society);
            }
        }


        nv.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Every item except logout breaks out to the code below, which closes the
                        // drawer. Logout returns early, so the drawer stays open behind its
                        // confirmation dialog.
                        switch (item.getItemId()) {
                            case R.id.owner_visitor_list:
                                Intent visitor_list = new Intent(OwnerActivity.this, GuestListActivity.class);
                                visitor_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(visitor_list);
                                break;
                            case R.id.owner_tenant_list:
                                Intent owner_new_tenant_list = new Intent(OwnerActivity.this, TenantListActivity.class);
                                owner_new_tenant_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(owner_new_tenant_list);
                                break;
                            case R.id.owner_manage_visits:
                                Intent manage_visits = new Intent(OwnerActivity.this, OwnerManageVisitsActivity.class);
                                manage_visits.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(manage_visits);
                                break;

                            case R.id.owner_residence_directory:
                                Intent directory = new Intent(OwnerActivity.this, OwnerResidenceDirectoryActivity.class);
                                directory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(directory);
                                break;
                            case R.id.owner_staff_list:
                                Intent staff_list = new Intent(OwnerActivity.this, StaffListActivity.class);
                                staff_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(staff_list);
                                break;
                            case R.id.owner_family_members:
                                Intent familymembers = new Intent(OwnerActivity.this, FamilyMembersListActivity.class);
                                familymembers.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(familymembers);
                                break;
                            case R.id.e_intercom:
                                Intent e_intercom = new Intent(OwnerActivity.this, EIntercomActivity.class);
                                e_intercom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(e_intercom);
                                break;
                            case R.id.owner_notice_board_list:
                                Intent notice_board = new Intent(OwnerActivity.this, ManageUserNoticeBoardActivity.class);
                                notice_board.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(notice_board);
                                break;
                            case R.id.owner_switch_society:
                                Intent Switch_flat = new Intent(OwnerActivity.this, SelectFlatActivity.class);
                                Switch_flat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(Switch_flat);
                                break;
                            // The mobile number is passed so the password screen can identify the
                            // user; this is the only drawer item that adds an extra.
                            case R.id.owner_change_password:
                                Intent change_password = new Intent(OwnerActivity.this, UserChangePasswordActivity.class);
                                change_password.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                change_password.putExtra(EXTRA_MOBILE_NUMBER, mobile);
                                startActivity(change_password);
                                break;
                            case R.id.owner_logout:
                                android.app.AlertDialog.Builder alertdDialog = new android.app.AlertDialog.Builder(OwnerActivity.this);
                                alertdDialog.setTitle(R.string.dialog_logout);
                                alertdDialog.setMessage(R.string.logout_dialog_message);
                                // The login screen is started first. CLEAR_TASK together with
                                // NEW_TASK replaces the current task, and the saved login keys are
                                // then removed from three preference files.
                                alertdDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent t = new Intent(OwnerActivity.this, LoginActivity.class);
                                        t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(t);

                                        // Removes the keys onCreate reads for mobile, plus the
                                        // stored user type; commit writes synchronously.
                                        SharedPreferences.Editor prefsEditor = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                        prefsEditor.remove("mobilenumber");
                                        prefsEditor.remove("user_type");
                                        prefsEditor.commit();


                                        // The default preferences hold a second copy of the login
                                        // under strmobile and strtype, and both are removed here.
                                        savedUser = PreferenceManager.getDefaultSharedPreferences(OwnerActivity.this);
                                        SharedPreferences.Editor editor = savedUser.edit();
                                        editor.remove("strmobile");
                                        editor.remove("strtype");
                                        editor.commit();

                                        // Clears the society and wing ids used by every request on
                                        // this screen; the saved flat in sharedpreferencesflat is
                                        // left in place by this drawer path.
                                        SharedPreferences.Editor editor2 = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).edit();
                                        editor2.remove("society_id");
                                        editor2.remove("wing_id");

                                        editor2.commit();

                                    }
                                });

                                // Cancelling leaves all preferences untouched and keeps the user
                                // on this screen.
                                alertdDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                alertdDialog.show();
                                return true;
                        }

                        DrawerLayout drawer = findViewById(R.id.activity_owner);
                        drawer.closeDrawer(Gravity.START);
                        return true;
                    }
                });


    }

    /**
     * checks whether the owner has flats to switch between and shows the switch item if so
     *
     * @param navigationItem
     */
    private void checkUserFlats(final MenuItem navigationItem) {

        // Posts the mobile number with user type "Owner". The reply is plain text, not JSON, and
        // is checked only for the words yes and no.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHECK_USER_FLATS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.print(response);
                        Log.e(TAG, "response :" + response);

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup) findViewById(R.id.toast_layout_root));

                        TextView text = layout.findViewById(R.id.text);
                        // "yes" is tested first, so a reply containing both words counts as yes.
                        // The "no" branch changes nothing, so the item keeps the visibility it
                        // already had.
                        if (response.contains("yes")) {
                            navigationItem.setVisible(true);
                        } else if (response.contains("no")) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the switch-society item keeps its current
                        // visibility.
                        Log.e(TAG, "onErrorResponse: VolleyError" + error);
                    }
                }


        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_mobile_number", mobile);
                params.put("user_type", "Owner");

                return params;
            }
        };

        // Sets an initial timeout of 0 milliseconds with Volley's default retry count and backoff
        // multiplier; the profile and notification requests use the same values.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared queue from AppSingleton with the tag "fetch", which the profile request
        // also uses.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");

    }

    /**
     * used for getting owner details login
     *
     * @param mobile
     */
    private void toGetOwnerDetails(final String mobile) {
        // Posts mobile, soc_id, wing_id and flat_no, and expects a JSON object holding a "success"
        // array of profile records. Success fills the header and drawer and then fetches
        // notifications; failure may open the retry dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        // The loading dialog is dismissed before parsing, so it closes even when
                        // the JSON turns out to be malformed.
                        dialog.dismiss();

                        //Parsing the owner profile from the JSONArray with key success
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // fetching the data from jsonarray
                            JSONArray jsonArray = jsonObject.getJSONArray("success");
                            // Each pass overwrites the same fields, so the last element wins. With
                            // two records, the second record's wing and society are the ones
                            // shown. With an empty array, the fields keep earlier values, so a
                            // first load shows the names as the text null null.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    // converted jsonarray str into jsonObject
                                    JSONObject mainObject = jsonArray.getJSONObject(i);

                                    user_first_name = mainObject.getString("first_name");
                                    user_last_name = mainObject.getString("last_name");
                                    profile_pic = mainObject.getString("profile_pic");

                                    get_wing_name = mainObject.getString("wing_name");
                                    get_society_name = mainObject.getString("society_name");
                                    get_user_status = mainObject.getString("user_status");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            /*
                              set text from JSON data to textview using setText()
                             */
                            owner_wing_name.setText(get_wing_name);
                            owner_flat_number.setText(flat_no);
                            society_name.setText(get_society_name);
                            user_name.setText(user_first_name + " " + user_last_name);

                            // get_user_status starts as "", so these equals calls cannot fail on a
                            // first load. Any status other than "active" or "deactive" leaves the
                            // caption's earlier text.
                            if (get_user_status.equals("active")) {
                                user_status.setText(" (Active)");
                            } else if (get_user_status.equals("deactive")) {
                                user_status.setText(" (Deactive)");
                            }

                            /*
                              using text length(condition) profile default imag will display or fron server which is get in response(imag is visble)
                             */
                            if (profile_pic.length() > ImagePath.image_length) {
                                Picasso.with(OwnerActivity.this).load(profile_pic)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(home_profile_image);
                            } else {
                                home_profile_image.setImageResource(R.drawable.profile_icon);
                            }

                            txtOwnerProfile.setText(user_first_name + " " + user_last_name);

                            // The same length test drives the drawer header picture. noFade draws
                            // it without the fade-in used on the home image.
                            if (profile_pic.length() > ImagePath.image_length) {
                                Picasso.with(OwnerActivity.this).load(profile_pic)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(R.drawable.progress_animation)
                                        .noFade()
                                        .into(nv_owner_profile);
                            } else {
                                nv_owner_profile.setImageResource(R.drawable.profile_icon);
                            }

                            // The notification count is fetched only after a successful profile
                            // parse and only when online. The badge is therefore not refreshed
                            // when the profile request fails.
                            AppStatus status = AppStatus.getInstance(OwnerActivity.this);
                            if (status.isOnline()) {
                                getNotificationList();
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
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismisses the loading dialog. The retry dialog is shown only when
                        // AppStatus still reports online, so a fully offline failure just logs.
                        dialog.dismiss();
                        Log.e(TAG, "Login Error: " + error.getMessage());
                        AppStatus status = AppStatus.getInstance(OwnerActivity.this);
                        if (status.isOnline()) {
                            //check the condition slow network here
                            slowNetworkConnection();
                        }

                    }
                }) {
            // Built when the request is sent, so it reads the current soc_id, wing_id and flat_no
            // fields rather than values captured when this method was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("soc_id", soc_id);
                params.put("wing_id", wing_id);
                params.put("flat_no", flat_no);
                //returning parameters
                return params;
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");

        // The dialog is created after the request is queued. The listeners still find it in the
        // field because replies arrive on the main thread only after this method returns. Each
        // call replaces the field with a new non-cancelable dialog that stays up until a reply or
        // error.
        dialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * this method used to show dialog box if result of network onnection is slow
     */
    private void slowNetworkConnection() {
        // The dialog is non-cancelable, so Retry is the only way out; each call builds a new
        // dialog and stores it in network_dialog, where onClickPositiveButton can also dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(OwnerActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.slow_network_connection_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialogLayout);
        Button btn_retry = dialogLayout.findViewById(R.id.btn_retry);

        network_dialog = builder.create();

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // retry only when a connection is available
                if (NetworkUtil.getConnectivityStatus(OwnerActivity.this) > 0) {
                    network_dialog.dismiss();
                    toGetOwnerDetails(mobile);
                    displayFirebaseRegId();
                }

            }
        });
        // network_dialog was just created, so this checks the new instance, not any dialog from an
        // earlier failure.
        if (!network_dialog.isShowing()) {
            network_dialog.show();
        }

    }

    /**
     * Opens the Add Guest page
     *
     * @param view
     */
    public void AddGuest(View view) {
        // Takes a View argument it never uses; it opens the add-guest screen with the same flags
        // as the other navigation calls.
        Intent add_guest = new Intent(OwnerActivity.this, AddGuestActivity.class);
        add_guest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(add_guest);
    }

    /**
     * Guest List page come for display guestlist created by owner
     *
     * @param view
     */
    public void ShowGuestList(View view) {
        Intent show_guest = new Intent(OwnerActivity.this, GuestListActivity.class);
        show_guest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(show_guest);
    }

    /**
     * Owner Tenant List page come for display  owner under there tenantlist
     *
     * @param view
     */
    public void OwnerTenantList(View view) {
        Intent tenant_list = new Intent(OwnerActivity.this, TenantListActivity.class);
        tenant_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(tenant_list);
    }

    /**
     * Opens the staff list, the same screen as grid position 5 and the drawer's staff item.
     */
    public void Staff(View view) {
        Intent staff_list = new Intent(OwnerActivity.this, StaffListActivity.class);
        staff_list.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(staff_list);
    }

    /**
     * on back press override to application asked you to exit
     */

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Confirming sends a home-screen intent, so the app
        // goes to the background without finishing this activity; "No" just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Visitor App!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * this method displays the firebase token and sends it to server
     */
    private void displayFirebaseRegId() {
        // The token is read from the "ah_firebase" preferences under "regId"; this method only
        // reads it and never writes it.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        // TextUtils.isEmpty treats null and "" alike, so both show the "not received" text and
        // send nothing.
        if (!TextUtils.isEmpty(regId)) {
            txtRegId.setText("Firebase Reg Id: " + regId);
            AppStatus status = AppStatus.getInstance(this);

            if (status.isOnline()) {
                sendRegistrationToServer(regId);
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
        } else {
            txtRegId.setText("Firebase Reg Id is not received yet!");
        }
    }

    /* sending the fcm token to the server*/
    private void sendRegistrationToServer(final String token) {
        // sending fcm tokeng to server
        Log.e(TAG, "sendRegistrationToServer: " + token);
        // Callers pass only non-empty tokens, so this guard matters only for direct calls with
        // null.
        if (token != null) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_REGISTER_DEVICE, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Needs an exact "yes" reply, unlike the contains test in checkUserFlats; any
                    // other reply is ignored silently.
                    if (s.equals("yes")) {
                        Toast.makeText(OwnerActivity.this, "Token Updated Successfully", Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: error" + error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("token", token);
                    map.put("owner_mobile_number", mobile);

                    return map;
                }
            };

            // Builds a new request queue on each call instead of using AppSingleton. No retry
            // policy is set, so Volley's defaults apply.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }


    }

    private void getNotificationList() {

        // Posts the owner's mobile number, user type "owner", soc_id and wing_id, and expects a
        // top-level JSON array of notifications.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://visitor-api.example/app/fcm/Get_NotificationList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: get notification list" + response);

                        notificationCount = 0;

                        try {
                            // For example, entries with statuses "0", "1" and "0" give a count of
                            // 2 and a badge reading 2.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mainObject = jsonArray.getJSONObject(i);

                                // unread notifications have status "0"
                                String status = mainObject.getString("notify_status");
                                if (status.equals("0")) {
                                    notificationCount++;
                                }
                            }
                            // Called only after the whole array parses; a failure partway leaves
                            // the badge as it was.
                            updateNotificationCount(notificationCount);
                        } catch (JSONException e) {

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
                params.put("KEY_MOBILENO", mobile);
                params.put("USER_TYPE", "owner");
                params.put("soc_id", soc_id);
                params.put("wing_id", wing_id);


                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the toolbar menu; the notification item uses a custom action view that holds
        // the count badge.
        getMenuInflater().inflate(R.menu.owner_home_toobar, menu);
        View view = menu.findItem(R.id.notification).getActionView();

        txtViewCount = view.findViewById(R.id.txtCount);

        // Hidden until updateNotificationCount receives a count above zero.
        txtViewCount.setVisibility(View.GONE);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes "SC" under "from", "owner" under "admin", and the society and wing ids,
                // which the notifications screen reads under PUT_EXTRA_SOC_ID and
                // PUT_EXTRA_WING_ID.
                Intent notifications = new Intent(getApplicationContext(), NotificationsActivity.class);
                notifications.putExtra("from", "SC");
                notifications.putExtra("admin", "owner");
                notifications.putExtra(PUT_EXTRA_SOC_ID, soc_id);
                notifications.putExtra(PUT_EXTRA_WING_ID, wing_id);
                startActivity(notifications);

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copy of the latest unread count, read by the Runnable in updateNotificationCount.
     */
    private int count;

    /**
     * Stores the count and updates the badge on the UI thread; runOnUiThread runs the Runnable at
     * once when already on the main thread, which is where Volley delivers the reply.
     */
    private void updateNotificationCount(final int new_count) {
        count = new_count;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A count of 3 shows the badge with "3"; 0 hides it, and its text is still set to
                // "0".
                if (count > 0) {
                    String txt = String.valueOf(count);
                    txtViewCount.setVisibility(View.VISIBLE);
                    txtViewCount.setText(txt);


                } else {
                    String txt = String.valueOf(count);
                    txtViewCount.setVisibility(View.GONE);
                    txtViewCount.setText(txt);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, so the home button opens or closes the drawer
        // before the logout test.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Performs the same logout as the drawer item; the confirm button's removals differ as
        // noted below.
        if (item.getItemId() == R.id.logout) {

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_logout)
                    .setMessage(R.string.logout_dialog_message);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent t = new Intent(OwnerActivity.this, LoginActivity.class);
                    t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(t);

                    SharedPreferences.Editor prefsEditor = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                    prefsEditor.remove("mobilenumber");
                    prefsEditor.remove("user_type");
                    prefsEditor.commit();


                    savedUser = PreferenceManager.getDefaultSharedPreferences(OwnerActivity.this);
                    SharedPreferences.Editor editor = savedUser.edit();
                    editor.remove("strmobile");
                    editor.remove("strtype");
                    editor.commit();

                    SharedPreferences.Editor editor2 = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).edit();
                    editor2.remove("society_id");
                    editor2.remove("wing_id");

                    editor2.commit();

                    // Unlike the drawer logout, this path also removes the saved flat from
                    // sharedpreferencesflat.
                    getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).edit().remove("flat").commit();
                    prefsEditor.commit();

                    SharedPreferences.Editor editor3 = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).edit();
                    editor3.remove("society_id");
                    editor3.remove("wing_id");
                    editor3.commit();

                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister calls in onPause. Registering here and removing there keeps
        // the receivers off while the screen is paused and avoids registering twice on repeated
        // resumes.
        registerReceiver(receiver, intentFilter);
        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so the
        // loading dialog is closed here if present.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both unregister calls must match the registrations in onResume; removing a receiver that
        // was never registered would throw.
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onClickPositiveButton(DialogInterface dialogInterface, int which) {
        // Closes the retry dialog if it is showing; otherwise it closes the loading dialog, which
        // toGetOwnerDetails replaces with a new one anyway.
        if (network_dialog != null && network_dialog.isShowing()) {
            network_dialog.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reruns the same two steps as the Retry button, but without checking connectivity first.
        toGetOwnerDetails(mobile);
        displayFirebaseRegId();
    }
}
