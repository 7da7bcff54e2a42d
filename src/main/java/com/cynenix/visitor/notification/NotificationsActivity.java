/*
 * Lists the signed-in user's notifications and opens the matching screen for a tapped one.
 * onCreate reads society, wing and mobile number from preferences and the user type, mapping
 * "Family Member" and "Tenant" to "Owner"; admins are forwarded to AdminNotificationActivity,
 * others fetch the list through displayNotificationList when online. Fetched rows are appended to
 * notifiactionList, which the adapter shares, then sorted with unread first. Tapping an unread row
 * posts its id through SaveStatusToserver and opens the target screen only once the server answers
 * code 1; a read row opens its target at once. Back and up navigation start the home screen for
 * the stored user type.
 */
package com.cynenix.visitor.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Admin.managenotification.AdminNotificationActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.PenddingTenantListActivity;
import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.notification.service.RecyclerItemClickListener;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    /**
     * Used only as POST parameter names in displayNotificationList; nothing here puts them into an
     * intent.
     */
    static final String PUT_EXTRA_WING_ID = "wing_id";
    static final String PUT_EXTRA_SOC_ID = "soc_id";
    /**
     * Intent extra key carrying the tapped row's visitor mobile number to the detail screens.
     */
    public static final String VISITOR_MOBILE_NUMBER_NOTIFICATION = "visitormobilenumbernotification";
    /**
     * Intent extra key for the row's visitor type, sent alongside the mobile number.
     */
    private static final String TYPE_OF_VISITOR = "type_of_visitor";
    /**
     * The same list instance is handed to the adapter, so rows appended here show after
     * notifyDataSetChanged; displayNotificationList fills it by appending without clearing.
     */
    public List<NotificationsModels> notifiactionList = new ArrayList<>();
    /**
     * Each request assigns a new dialog here before showing it, and the response listeners dismiss
     * whichever dialog the field holds when they run.
     */
    public ProgressDialog dialog;
    RecyclerView recyclerView;
    String mobileno;
    String wing_id;
    String soc_id;
    public NotificationAdapter notificationAdapter;
    String visitor_mobile_number = "";
    /**
     * Written for every parsed row and again on each tap; the unread-tap response listener reads
     * it, so its routing follows the row last tapped.
     */
    String type_of_visitor;
    private SharedPreferences saveUser;
    private String TAG = NotificationsActivity.class.getSimpleName();
    /**
     * Holds the user type after mapping, so it is "Owner" for tenants and family members; it is
     * sent as USER_TYPE and drives the title and tap routing.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Society and wing ids are null when missing and are sent as they are in the list request.
        SharedPreferences ownerPreferences = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        soc_id = ownerPreferences.getString("society_id", null);
        wing_id = ownerPreferences.getString("wing_id", null);

        // Default preferences hold the login's strtype and strmobile, read again when navigating
        // back or up.
        saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        String strtype = saveUser.getString("strtype", "");
        // Family members and tenants are treated as owners here
        if (strtype.equals("Family Member") || strtype.equals("Tenant")) {
            strtype = "Owner";
        }
        type = strtype;

        Log.e(TAG, "onCreate: User Type:" + type);

        if (type.equals("Admin")) {
            getSupportActionBar().setTitle("Task List");
        } else {
            getSupportActionBar().setTitle("Notification List");

        }
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        dialog = new ProgressDialog(this);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(false);
        recyclerView.setLayoutManager(mLayoutManager);
        SharedPreferences userPreferences = getSharedPreferences("sharedpreference", MODE_PRIVATE);
        // The user's own number, sent as KEY_MOBILENO; distinct from the row-level mobileno inside
        // the tap handler.
        mobileno = userPreferences.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: mobile" + mobileno);

        notificationAdapter = new NotificationAdapter(notifiactionList, getApplicationContext());
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(notificationAdapter);


        // Admins are forwarded at once and no list is fetched, so this screen's list stays empty
        // for them.
        if (type.equals("Admin")) {
            Intent i = new Intent(NotificationsActivity.this, AdminNotificationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Starting offline shows a toast and leaves the list empty; nothing here retries the
            // fetch later.
            if (AppStatus.getInstance(this).isOnline()) {
                displayNotificationList();


            } else {

                LayoutInflater inflater = getLayoutInflater();
                View toastLayout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastLayout);
                toast.show();

            }
        }
        // Taps arrive with the adapter position, which indexes notifiactionList directly because
        // the adapter binds from that same list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                String notificaionid = notifiactionList.get(position).getNotificationId();
                String status = notifiactionList.get(position).getStatus();
                // This local shadows the user's number field; it holds the visitor number of the
                // tapped row.
                final String mobileno = notifiactionList.get(position).getVisitor_mobile_number();
                // Saved to the field so SaveStatusToserver's response listener can route by it.
                type_of_visitor = notifiactionList.get(position).getType_of_visitor();


                // Unread notifications are marked as read on the server first
                if (status.equals("0")) {
                    if (AppStatus.getInstance(NotificationsActivity.this).isOnline()) {
                        // Navigation waits for the server's reply; the row's status stays "0" in
                        // the list, so another tap posts again.
                        SaveStatusToserver(notificaionid, mobileno);

                    } else {
                        LayoutInflater inflater = getLayoutInflater();
                        View toastLayout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastLayout);
                        toast.show();
                    }
                } else if (status.equals("1")) {
                    if (type.equals("Admin")) {

                        Intent i = new Intent(NotificationsActivity.this, PenddingTenantListActivity.class);
                        i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                        startActivity(i);

                    } else if (type.equals("Owner") || type.equals("Family Member")) {
                        // type_of_visitor comes from JSONObject.getString, which returns a string
                        // or throws, so contains always runs on a real value.
                        if (type_of_visitor.contains("notice")) {
                            Intent i = new Intent(NotificationsActivity.this, ManageUserNoticeBoardActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        } else {
                            Intent i = new Intent(NotificationsActivity.this, VisitorDetailsNotificationActivity.class);
                            i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                            i.putExtra(TYPE_OF_VISITOR, type_of_visitor);
                            startActivity(i);
                        }
                    } else if (type.equals("Tenant")) {
                        if (type_of_visitor.contains("notice")) {
                            Intent i = new Intent(NotificationsActivity.this, ManageUserNoticeBoardActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        } else {
                            Intent i = new Intent(NotificationsActivity.this, VisitorDetailsNotificationActivity.class);
                            i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                            i.putExtra(TYPE_OF_VISITOR, type_of_visitor);
                            startActivity(i);
                        }
                    }

                }


            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Marks one notification read on the server, then opens the same screen a read row would. Only
     * the id is sent; mobileno is passed on to the detail screen. A cancelable progress dialog
     * shows until a response arrives or the user closes it.
     */
    private void SaveStatusToserver(final String notificaionid, final String mobileno) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://visitor-api.example/fcm/Update_NotificationStatus.php",
               new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Closed before parsing so it goes away even when the reply is not valid
                        // JSON.
                        dialog.dismiss();
                        try {

                            JSONObject jobject = new JSONObject(response);

                            // A missing or non-numeric "code" throws JSONException; it is only
                            // printed and no screen opens.
                            int code = jobject.getInt("code");

                            // Any code other than 1 ends here silently, and the row stays unread.
                            if (code == 1) {

                                if (type.equals("Admin")) {
                                    Intent i = new Intent(NotificationsActivity.this, PenddingTenantListActivity.class);
                                    i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                                    startActivity(i);

                                } else if (type.equals("Owner")) {
                                    if (type_of_visitor.contains("notice")) {
                                        Intent i = new Intent(NotificationsActivity.this, ManageUserNoticeBoardActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    } else {
                                        Intent i = new Intent(NotificationsActivity.this, VisitorDetailsNotificationActivity.class);
                                        i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                                        i.putExtra(TYPE_OF_VISITOR, type_of_visitor);
                                        startActivity(i);
                                    }
                                } else if (type.equals("Tenant")) {
                                    if (type_of_visitor.contains("notice")) {
                                        Intent i = new Intent(NotificationsActivity.this, ManageUserNoticeBoardActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    } else {
                                        Intent i = new Intent(NotificationsActivity.this, VisitorDetailsNotificationActivity.class);
                                        i.putExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION, mobileno);
                                        i.putExtra(TYPE_OF_VISITOR, type_of_visitor);
                                        startActivity(i);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: response", error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The server receives just the notification id; the user's number and type are not
                // sent.
                Map<String, String> params = new HashMap<>();
                params.put("KEY_NOTIFICATIONID", notificaionid);


                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Replaces the field's dialog, so the response listener above dismisses this one.
        dialog = new ProgressDialog(NotificationsActivity.this, R.style.MyAlertDialogStyle);

        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(true);
        dialog.show();

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Fetches the notification list for this user, society and wing, appends each returned row to
     * notifiactionList, and sorts unread rows first.
     */
    private void displayNotificationList() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visitor-api.example/fcm/Get_NotificationList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {
                            // The reply must be a top-level JSON array; an object or plain error
                            // text throws JSONException, caught below, and the list stays as it
                            // was.
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array only shows the no-records toast; the loop then runs
                            // zero times and the sort has nothing to reorder.
                            if (jsonArray.length() <= 0) {
                                LayoutInflater inflater = getLayoutInflater();
                                View toastLayout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = toastLayout.findViewById(R.id.text);
                                text.setText(R.string.no_records_found);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(toastLayout);
                                toast.show();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jo = jsonArray.getJSONObject(i);


                                // getString throws when a key is missing: if row 2 of 3 lacks
                                // "notify_status", row 1 stays in the list, rows 2 and 3 are
                                // skipped and the sort does not run.
                                String ID = jo.getString("notify_id");
                                String Notification_Status = jo.getString("notify_status");
                                String Date = jo.getString("notification_sent_date_time");
                                // These two fields are overwritten per row, so after the loop they
                                // hold the last row's values.
                                type_of_visitor = jo.getString("type_of_visitor");
                                String message = jo.getString("notification_msg");
                                visitor_mobile_number = jo.getString("visitor_mobile_no");

                                NotificationsModels notificationsModel = new NotificationsModels();
                                notificationsModel.setNotificationId(ID);
                                notificationsModel.setDate(Date);
                                notificationsModel.setMessage(message);
                                notificationsModel.setStatus(Notification_Status);
                                notificationsModel.setVisitor_mobile_number(visitor_mobile_number);
                                notificationsModel.setType_of_visitor(type_of_visitor);
                                notifiactionList.add(notificationsModel);
                                // Called once per appended row.
                                notificationAdapter.notifyDataSetChanged();
                            }
                            // Unread notifications ("0") come first
                            Collections.sort(notifiactionList, new Comparator<NotificationsModels>() {
                                @Override
                                public int compare(NotificationsModels x, NotificationsModels y) {
                                    // Compares status text: "0" sorts before "1", so statuses
                                    // 1,0,1 become 0,1,1; Collections.sort is stable, so rows with
                                    // equal status keep the server's order.
                                    return x.getStatus().compareToIgnoreCase(y.getStatus());
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These values may be null when the preferences lack them; type is the mapped user
                // type.
                params.put("KEY_MOBILENO", mobileno);
                params.put("USER_TYPE", type);
                params.put(PUT_EXTRA_SOC_ID, soc_id);
                params.put(PUT_EXTRA_WING_ID, wing_id);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Cancelable so the user can dismiss it if no reply arrives.
        dialog = new ProgressDialog(NotificationsActivity.this, R.style.MyAlertDialogStyle);

        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(true);
        dialog.show();

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        }
        String strmobile = saveUser.getString("strmobile", "");

        String strtype = saveUser.getString("strtype", "");
        // With no stored mobile number nothing is started and only the superclass handles the
        // item.
        if (!strmobile.isEmpty()) {
            // Uses the unmapped strtype, so tenants and family members go to their own home
            // screens rather than the Owner one.
            if (strtype.equals("Admin")) {
                Intent intent = new Intent(NotificationsActivity.this, AdminActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if(strtype.equals("Security Guard"))
            {
                Intent intent = new Intent(NotificationsActivity.this, SecurityGuardLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if (strtype.equals("Owner")) {
                Intent intent = new Intent(NotificationsActivity.this, OwnerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (strtype.equals("Tenant")) {
                Intent intent = new Intent(NotificationsActivity.this, TenantActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (strtype.equals("Family Member")) {
                Intent intent = new Intent(NotificationsActivity.this, FamilyMemberHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

        // Returns the superclass result whether or not a home screen was started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; the home screen for the stored type is then
        // started, without the mobile-number check the up button makes.
        super.onBackPressed();

        saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        String strmobile = saveUser.getString("strmobile", "");

        String strtype = saveUser.getString("strtype", "");

        // Types other than the five listed start nothing, leaving only the default back behavior.
        if (strtype.equals("Admin")) {
            Intent intent = new Intent(NotificationsActivity.this, AdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if(strtype.equals("Security Guard"))
        {
            Intent intent = new Intent(NotificationsActivity.this, SecurityGuardLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (strtype.equals("Owner")) {
            Intent intent = new Intent(NotificationsActivity.this, OwnerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (strtype.equals("Tenant")) {
            Intent intent = new Intent(NotificationsActivity.this, TenantActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (strtype.equals("Family Member")) {
            Intent intent = new Intent(NotificationsActivity.this, FamilyMemberHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

}
