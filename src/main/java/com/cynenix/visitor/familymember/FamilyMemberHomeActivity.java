/*
 * Drives the family member's home screen. onCreate reads the mobile number and the selected flat
 * that SelectFlatActivity saved, sets up the grid, drawer and receivers and, when online, calls
 * getProfile. getProfile fills the profile views and, if its response parses, chains
 * getNotificationList for the bell count and sendRegistrationToServer for the push token. The
 * menu's badge view exists only after onCreateOptionsMenu, so the count is shown only when the
 * menu is already built. Receivers are registered in onResume and removed in onPause, so they act
 * only while this screen is in front.
 */
package com.cynenix.visitor.familymember;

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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.CustomGridAdapter;
import com.cynenix.visitor.LoginActivity;
import com.cynenix.visitor.Owner.AddGuest.GuestList.GuestListActivity;
import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardListActivity;
import com.cynenix.visitor.Owner.OwnerResidenceDirectoryActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;
import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.UserChangePasswordActivity;
import com.cynenix.visitor.networkconnection.CustomAlertDialogNetwork;
import com.cynenix.visitor.networkconnection.NetworkChangeReceiver;
import com.cynenix.visitor.notification.NotificationsActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The family member's home, like the tenant's: the profile of the flat from the backend, the
 * flat's screens in a grid and a drawer, the notification bell and logout. LoginActivity stores a
 * family member's mobile number only under "sharedpreference_family_member", so this screen also
 * stores it under "sharedpreference"/"mobilenumber", where the notice and notification screens
 * read the signed-in user. Pushed messages and the lost-network dialog are handled as on the
 * tenant's home; the dialog's Retry reloads the profile.
 */
public class FamilyMemberHomeActivity extends AppCompatActivity implements CustomAlertDialogNetwork.DialogClickInterface {

    /**
     * Extra key under which the mobile number goes to UpdateUserProfileActivity and
     * UserChangePasswordActivity.
     */
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    private static final String URL_GET_PROFILE = "https://visitor-service.example/api/owner/get_owner_tenant_family_member__profile.php";
    private static final String URL_REGISTER_DEVICE = "https://visitor-service.example/api/fcm/register_device_id.php";
    private static final String URL_NOTIFICATION_LIST = "https://visitor-service.example/api/fcm/Get_NotificationList.php";
    private String TAG = FamilyMemberHomeActivity.class.getSimpleName();

    /**
     * Read once in onCreate and sent as request parameters. Each is null if its preference was
     * never written.
     */
    String family_member_mobile, soc_id, wing_id, flat_no;
    /**
     * title, imageId and screens are parallel: index i of each describes one grid cell. The grid's
     * click uses the position to index screens, so all three must stay the same length (five) and
     * in the same order.
     */
    String[] title = {"Visitors\n List", "My\n Staff", "Manage\n Visits", "Notice\n Board", "Resident\n Directory",};
    int[] imageId = {R.drawable.visitor_list_cart, R.drawable.my_staff_list, R.drawable.manage_visits_cart, R.drawable.notice_board, R.drawable.resident_directory_cart};
    /**
     * The grid's notice cell opens ManageUserNoticeBoardActivity, while the drawer's notice item
     * opens UserNoticeBoardListActivity.
     */
    Class<?>[] screens = {GuestListActivity.class, StaffListActivity.class, OwnerManageVisitsActivity.class, ManageUserNoticeBoardActivity.class, OwnerResidenceDirectoryActivity.class};
    TextView user_name, society_name, wing_name, flat_number, txtName, txtViewCount, txtMessage;
    ImageView home_profile_image, family_member_profile;
    GridView grid;
    ProgressDialog dialog;
    IntentFilter intentFilter;
    NetworkChangeReceiver receiver;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The connectivity filter and NetworkChangeReceiver are paired here but registered only in
        // onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();

        family_member_mobile = getSharedPreferences("sharedpreference_family_member", MODE_PRIVATE).getString("family_member_mobile", null);
        // SelectFlatActivity writes these three values for non-tenant users, so the selected flat
        // is used here.
        soc_id = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).getString("society_id", null);
        wing_id = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);
        // the shared screens read the signed-in user here
        SharedPreferences.Editor editor = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
        // commit writes synchronously, so the keys are in place before any shared screen opens.
        // clearSignIn removes both keys again.
        editor.putString("mobilenumber", family_member_mobile);
        editor.putString("user_type", "Family Member");
        editor.commit();

        home_profile_image = findViewById(R.id.home_profile_image);
        user_name = findViewById(R.id.user_name);
        society_name = findViewById(R.id.family_member_society_name);
        wing_name = findViewById(R.id.family_member_wing_name);
        flat_number = findViewById(R.id.family_member_flat_number);
        txtMessage = findViewById(R.id.txt_push_message);
        // One receiver handles two local broadcast actions, each registered in onResume with its
        // own filter.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After a new token arrives, the device joins the "global" topic and sends the
                // token to the backend.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    sendRegistrationToServer();
                } else if (intent.getAction().equals("pushNotification")) {
                    // A pushed message is shown as a toast and stays in txtMessage until the next
                    // one.
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_SHORT).show();
                    txtMessage.setText(message);
                }
            }
        };

        grid = findViewById(R.id.grid);
        grid.setAdapter(new CustomGridAdapter(this, title, imageId));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes screens, so the cell order must match title and imageId.
                Intent intent = new Intent(FamilyMemberHomeActivity.this, screens[position]);
                // CLEAR_TOP with SINGLE_TOP reuses a screen already on the stack instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        drawerLayout = findViewById(R.id.activity_family_member_home);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the drawer indicator to the drawer's current state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.family_member_navigationView);
        // The drawer's header is view 0, and it holds the picture and name that getProfile fills.
        family_member_profile = navigationView.getHeaderView(0).findViewById(R.id.family_member_profile);
        txtName = navigationView.getHeaderView(0).findViewById(R.id.family_member_profile_name);
        LinearLayout nv_ly = navigationView.getHeaderView(0).findViewById(R.id.family_member_ly);
        // Tapping the header closes the drawer and opens profile editing for this mobile number.
        nv_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent update_profile_intent = new Intent(FamilyMemberHomeActivity.this, UpdateUserProfileActivity.class);
                update_profile_intent.putExtra(EXTRA_MOBILE_NUMBER, family_member_mobile);
                startActivity(update_profile_intent);
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Logout returns before the drawer is closed, and only the confirmation dialog
                // opens.
                if (id == R.id.family_member_logout) {
                    logout();
                    return true;
                }
                // An unmatched id leaves intent null, so nothing starts, but the drawer still
                // closes and the click counts as handled.
                Intent intent = null;
                if (id == R.id.family_member_visitor_list) {
                    intent = new Intent(FamilyMemberHomeActivity.this, GuestListActivity.class);
                } else if (id == R.id.family_member_staff_list) {
                    intent = new Intent(FamilyMemberHomeActivity.this, StaffListActivity.class);
                } else if (id == R.id.family_member_manage_visits) {
                    intent = new Intent(FamilyMemberHomeActivity.this, OwnerManageVisitsActivity.class);
                } else if (id == R.id.owner_notice_board_list) {
                    intent = new Intent(FamilyMemberHomeActivity.this, UserNoticeBoardListActivity.class);
                } else if (id == R.id.family_member_residence_directory) {
                    intent = new Intent(FamilyMemberHomeActivity.this, OwnerResidenceDirectoryActivity.class);
                } else if (id == R.id.family_member_change_password) {
                    intent = new Intent(FamilyMemberHomeActivity.this, UserChangePasswordActivity.class);
                    intent.putExtra(EXTRA_MOBILE_NUMBER, family_member_mobile);
                }
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // When offline the profile is not requested, so the bell count and token registration are
        // also skipped. The network dialog's Retry calls getProfile again.
        if (AppStatus.getInstance(this).isOnline()) {
            getProfile();
        }
    }

    /** The family member's profile at the flat, through the profile route of tenants and family members. */
    private void getProfile() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                dialog.dismiss();
                try {
                    // Each element writes to the same views, so if several rows come back the last
                    // one is what stays shown.
                    JSONArray JA = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < JA.length(); i++) {
                        JSONObject json = JA.getJSONObject(i);
                        String name = json.getString("first_name") + " " + json.getString("last_name");
                        String profile_pic = json.getString("profile_pic");
                        user_name.setText(name);
                        txtName.setText(name);
                        society_name.setText(json.getString("society_name"));
                        wing_name.setText(json.getString("wing_name"));
                        flat_number.setText(json.getString("flat_no"));
                        // The picture loads only when its string is longer than
                        // ImagePath.image_length; otherwise both views keep their layout images.
                        // Memory and network caching are both off, so a changed picture is fetched
                        // again.
                        if (profile_pic.length() > ImagePath.image_length) {
                            Picasso.with(FamilyMemberHomeActivity.this).load(profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.progress_animation).noFade().into(home_profile_image);
                            Picasso.with(FamilyMemberHomeActivity.this).load(profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(family_member_profile);
                        }
                        // A status containing "deactive" opens a dialog that cannot be cancelled.
                        // Its only button signs the user out through clearSignIn.
                        if (json.getString("status").contains("deactive")) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FamilyMemberHomeActivity.this);
                            builder.setTitle("Alert!!!");
                            builder.setMessage("You are not longer user.Please login again.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearSignIn();
                                }
                            });
                            builder.show();
                        }
                    }
                    // These run only after the whole response parsed. A JSONException skips both
                    // the count and the token registration.
                    getNotificationList();
                    sendRegistrationToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The route is shared with tenants, so the family member's values are sent under
                // the tenant_* names.
                params.put("tenant_mobile_no", family_member_mobile);
                params.put("tenant_soc_id", soc_id);
                params.put("tenant_wing_id", wing_id);
                params.put("tenant_flat_no", flat_no);
                return params;
            }
        };
        // The retry policy gives an initial timeout of 0 ms, at most one retry and a backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        // Created after queueing. Volley delivers on the main thread after this method returns, so
        // both listeners find dialog set.
        dialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        // Not cancellable: the user waits until the response or the error dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The unread count of the bell, as on the tenant's home. */
    private void getNotificationList() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_NOTIFICATION_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int count = 0;
                try {
                    // The body here is a bare JSON array. Rows whose notify_status is "0" count as
                    // unread; for example statuses "0", "1", "0" give 2, and the badge shows. A
                    // count of 0 hides the badge.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getJSONObject(i).getString("notify_status").equals("0")) {
                            count++;
                        }
                    }
                    // The badge is null until the options menu has been created. A count that
                    // arrives earlier is dropped.
                    if (txtViewCount != null) {
                        txtViewCount.setText(String.valueOf(count));
                        txtViewCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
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
                map.put("KEY_MOBILENO", family_member_mobile);
                // A family member is reported with the user type "owner".
                map.put("USER_TYPE", "owner");
                map.put("soc_id", soc_id);
                map.put("wing_id", wing_id);
                return map;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }

    /** The push token of this device, under the family member's mobile number. */
    private void sendRegistrationToServer() {
        // The token is read from the "ah_firebase" preferences. If it is null or empty, nothing is
        // sent. This runs after the profile loads and again when a registrationComplete broadcast
        // arrives.
        final String regId = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, URL_REGISTER_DEVICE, new Response.Listener<String>() {
            // Both the result and any error are ignored.
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", regId);
                // The token is stored under the owner's key name, with the family member's number
                // as its value.
                params.put("owner_mobile_number", family_member_mobile);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the owner's toolbar menu. The badge starts hidden until getNotificationList finds
        // unread rows.
        getMenuInflater().inflate(R.menu.owner_home_toobar, menu);
        View actionView = menu.findItem(R.id.notification).getActionView();
        txtViewCount = actionView.findViewById(R.id.txtCount);
        txtViewCount.setVisibility(View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notifications_intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                // These extras tell NotificationsActivity where the request came from and which
                // type of user is viewing.
                notifications_intent.putExtra("from", "SC");
                notifications_intent.putExtra("admin", "family_member");
                startActivity(notifications_intent);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The drawer toggle sees the item first, so the home icon opens the drawer instead of
        // going up.
        if (actionBarDrawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        if (menuItem.getItemId() == R.id.logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void logout() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_logout);
        builder.setMessage(R.string.logout_dialog_message);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSignIn();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The login screen is started before the keys are cleared and this screen finishes. The keys
     * under "sharedpreference", "sharedpreference_family_member" and the default preferences are
     * removed. The society, wing and flat keys stay in place.
     */
    private void clearSignIn() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getSharedPreferences("sharedpreference", MODE_PRIVATE).edit().remove("mobilenumber").remove("user_type").commit();
        getSharedPreferences("sharedpreference_family_member", MODE_PRIVATE).edit().remove("family_member_mobile").commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("strmobile").remove("strtype").commit();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so both receivers act only while this screen is in front.
        registerReceiver(receiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        // The same receiver is registered once for each action, and its onReceive tells them
        // apart.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        // One call removes the receiver for both filters it was registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClickPositiveButton(DialogInterface dialogInterface, int which) {
        // Retry closes any showing progress dialog before getProfile creates a new one. getProfile
        // does not check the network itself.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a progress dialog that is still showing is not left attached to a
        // destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
