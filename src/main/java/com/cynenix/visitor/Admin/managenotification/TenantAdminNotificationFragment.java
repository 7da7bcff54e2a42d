/*
 * Shows the society admin the tenant-registration notifications fetched from the server, and sends
 * a tapped row to the tenant approval screen. loadData runs when the view is created while the
 * fragment is visible, or when the fragment becomes visible after resuming. It starts the list
 * request and re-registers the row click listener. displayNotificationList refills
 * notifiactionList, which both the adapter and the click handler read, from a JSON array and
 * orders it by status. A status "0" tap posts the notification id first and opens
 * AdminTenantApprovalActivity only from the reply; a status "1" tap opens it directly. Both paths
 * pass the visitor mobile number and the type_of_visitor field.
 */
package com.cynenix.visitor.Admin.managenotification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.R;
import com.cynenix.visitor.notification.service.RecyclerItemClickListener;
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

public class TenantAdminNotificationFragment extends Fragment {

    RecyclerView recyclerView;
    public AdminNotificationAdapter notificationAdapter;
    String mobileno, soc_id;
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    /**
     * One list object shared by the adapter and the click handler. It is cleared and refilled in
     * place, never reassigned, so the adapter always sees current rows.
     */
    public List<AdminNotificationModel> notifiactionList = new ArrayList<>();
    /**
     * Each request replaces this with a new styled dialog before showing it. The instance built in
     * onCreateView is therefore never shown, and the listeners dismiss whichever dialog the field
     * holds when their reply arrives.
     */
    public ProgressDialog dialog;
    String visitor_mobile_number = "";
    /**
     * Written for each parsed row and again on every tap. The status "0" reply reads it only when
     * that reply arrives, so it carries whatever value was written last.
     */
    String type_of_visitor;
    RecyclerItemClickListener itemClickListener;
    private String TAG = TenantAdminNotificationFragment.class.getSimpleName();
    /**
     * Intent key for the visitor type. It travels alongside EXTRA_MOBILENUMBER to
     * AdminTenantApprovalActivity on both the direct and the server-confirmed path.
     */
    private static final String EXTRA_TYPE_VISITOR = "visitorType";

    public TenantAdminNotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the list UI, reads the user's mobile number and the society id from two
        // preference files, and binds the adapter to the empty shared list. A missing society_id
        // leaves soc_id null for the list request.
        View view = inflater.inflate(R.layout.fragment_tenant_admin_notification, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        // Applies only to this first dialog, which is replaced before any show.
        dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        recyclerView.setLayoutManager(mLayoutManager);

        SharedPreferences shared = getContext().getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
        mobileno = (shared.getString("mobilenumber", null));
        Log.e(TAG, "onCreate: mobile" + mobileno);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        soc_id = (sharedPreferences.getString("society_id", null));

        Log.e(TAG, "onCreateView: soc_id" + soc_id);

        notificationAdapter = new AdminNotificationAdapter(notifiactionList, getContext());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(notificationAdapter);

        // Loads here only when the fragment is already visible as its view is created; a fragment
        // that becomes visible later loads through setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadData();
        }

        return view;


    }

    @Override

    public void setUserVisibleHint(boolean isFragmentVisibleToUser) {
        super.setUserVisibleHint(isFragmentVisibleToUser);

        // isResumed keeps loadData from running on a hint set before onCreateView, when
        // recyclerView is still null.
        if (isFragmentVisibleToUser && isResumed()) {

            loadData();
        }
    }

    /**
     * Each call replaces the click listener that the previous call registered, so a tap fires
     * once.
     */
    private void loadData() {
        if (AppStatus.getInstance(getContext()).isOnline()) {

            displayNotificationList();


        } else {
            // Offline, no request is made and the current rows stay. The click listener below is
            // still re-registered.
            LayoutInflater inflater1 = getLayoutInflater();
            View layout = inflater1.inflate(R.layout.no_internet_connection_toast,
                    (ViewGroup) recyclerView.findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }

        recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The row is read from the shared list at tap time. type_of_visitor is set from it
                // because both launch paths read that field.
                String notificationid = notifiactionList.get(position).getNotify_id();
                String status = notifiactionList.get(position).getNotify_status();
                final String visitor_mobileno = notifiactionList.get(position).getVisitor_mobile_no();
                type_of_visitor = notifiactionList.get(position).getType_of_visitor();

                // Status "0": the server status is updated first, then the approval screen opens
                if (status.equals("0")) {

                    if (AppStatus.getInstance(getContext()).isOnline()) {

                        SaveStatusToserver(notificationid, visitor_mobileno);


                    } else {
                        LayoutInflater inflater1 = getLayoutInflater();
                        View layout = inflater1.inflate(R.layout.no_internet_connection_toast,
                                (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }


                } else if (status.equals("1")) {
                    Intent intent = new Intent(getContext(), AdminTenantApprovalActivity.class);
                    intent.putExtra(EXTRA_MOBILENUMBER, visitor_mobileno);
                    intent.putExtra(EXTRA_TYPE_VISITOR, type_of_visitor);

                    startActivity(intent);

                }

            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));
    }


    /**
     * Posts soc_id, USER_TYPE "Admin" and TYPE_OF_VISITOR "tenant_registration", and reads the
     * reply as a JSON array of notification objects.
     */
    private void displayNotificationList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://notify.example/visitor/fcm/Get_NotificationList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {
                            // The clear happens before parsing, so a reply that is not an array
                            // ends with an empty list.
                            notifiactionList.clear();
                            notificationAdapter.notifyDataSetChanged();
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // A missing key makes getString throw. The rows added before
                                    // it remain, unsorted, because the exception skips the sort.
                                    String notify_id = object.getString("notify_id");
                                    String notify_status = object.getString("notify_status");
                                    String notification_sent_date_time = object.getString("notification_sent_date_time");
                                    type_of_visitor = object.getString("type_of_visitor");

                                    String notification_msg = object.getString("notification_msg");
                                    visitor_mobile_number = object.getString("visitor_mobile_no");

                                    AdminNotificationModel model = new AdminNotificationModel();
                                    model.setNotify_id(notify_id);
                                    model.setNotify_status(notify_status);
                                    model.setNotification_sent_date_time(notification_sent_date_time);
                                    model.setType_of_visitor(type_of_visitor);
                                    model.setNotification_msg(notification_msg);
                                    model.setVisitor_mobile_no(visitor_mobile_number);
                                    notifiactionList.add(model);
                                    notificationAdapter.notifyDataSetChanged();

                                }
                                // Case-insensitive text comparison of notify_status puts "0" rows
                                // ahead of "1" rows. The stable sort keeps server order within
                                // each status, so statuses 1,0,0 become 0,0,1.
                                Collections.sort(notifiactionList, new Comparator<AdminNotificationModel>() {

                                    @Override
                                    public int compare(AdminNotificationModel lhs, AdminNotificationModel rhs) {
                                        return lhs.getNotify_status().compareToIgnoreCase(rhs.getNotify_status());
                                    }
                                });
                            } else if (getView() != null) {
                                // With an empty array, the already-cleared list stays empty. A "no
                                // records" toast shows only while the fragment still has a view to
                                // inflate against.
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast,
                                        (ViewGroup) getView().findViewById(R.id.toast_layout_root));
                                TextView text = layout.findViewById(R.id.text);
                                text.setText(R.string.no_records_found);
                                Toast toast = new Toast(getContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();

                    }
                }

                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error closes the dialog and leaves the previous rows untouched, with
                        // no message.
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("soc_id", soc_id);
                params.put("USER_TYPE", "Admin");
                params.put("TYPE_OF_VISITOR", "tenant_registration");
                return params;
            }
        };

        // A zero timeout is handed to the connection as no time limit, so a timeout never uses up
        // the single retry. The dialog stays until a reply or an error arrives, or the user
        // cancels it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        // A fresh request queue is built on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        dialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);

        dialog.setTitle("Loading");

        dialog.setMessage("Please Wait");

        // Lets the back key close this dialog. Doing so does not cancel the request, and its
        // listener still runs later.
        dialog.setCancelable(true);

        dialog.show();
        requestQueue.add(stringRequest);
    }


    /**
     * The status-"0" path: the server must return code 1, with the fragment still added, before the
     * approval screen opens with the tapped row's mobile number and visitor type.
     */
    private void SaveStatusToserver(final String notificationid, final String visitor_mobile_number) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://notify.example/visitor/fcm/Update_NotificationStatus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes whatever the
                        // reply's code.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            int success = object.getInt("code");
                            if (success == 1 && isAdded()) {
                                Intent intent = new Intent(getContext(), AdminTenantApprovalActivity.class);
                                intent.putExtra(EXTRA_MOBILENUMBER, visitor_mobile_number);
                                // type_of_visitor is read from the field now, when the reply
                                // arrives, not captured at the time of the tap.
                                intent.putExtra(EXTRA_TYPE_VISITOR, type_of_visitor);

                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: response", error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field is the tapped row's notification id. The reply is parsed as
                // a JSON object with an integer "code".
                params.put("KEY_NOTIFICATIONID", notificationid);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        dialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);

        dialog.setTitle("Loading");

        dialog.setMessage("Please Wait");

        dialog.setCancelable(true);

        dialog.show();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog the field last received, if it is still showing, so it is not left
        // on screen once the fragment is destroyed.
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
