/*
 * Shows the society admin the staff-registration notifications fetched from the server, and sends
 * a tapped row to the staff approval screen. loadData runs when the view is created while the
 * fragment is visible, or when the fragment becomes visible after it has resumed. It starts the
 * list request and re-registers the row click listener. displayNotificationList rebuilds
 * notifiactionList from a JSON array and sorts it by status; the adapter and the click handler
 * both read that one list. A status "0" tap posts the notification id first and opens
 * AdminStaffApprovalActivity only from the reply, while a status "1" tap opens it directly.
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

public class StaffAdminNotificationFragment extends Fragment {

    RecyclerView recyclerView;
    public AdminNotificationAdapter notificationAdapter;
    String mobileno, soc_id;
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    /**
     * The adapter and the click handler share this one list object. displayNotificationList clears
     * and refills it in place rather than assigning a new list, so the adapter keeps pointing at
     * the live data.
     */
    public List<AdminNotificationModel> notifiactionList = new ArrayList<>();
    /**
     * Built in onCreateView as non-cancelable. Both request methods set it cancelable before
     * showing it, so the back key can close it while a request runs.
     */
    public ProgressDialog dialog;
    /**
     * Overwritten for each parsed row, so after a reply these fields hold the last row's values;
     * type_of_visitor is also set on each tap.
     */
    String visitor_mobile_number = "";
    String type_of_visitor;
    /**
     * Holds the listener loadData added last time, so that the next call can remove it; it is null
     * before the first call.
     */
    RecyclerItemClickListener itemClickListener;
    private String TAG = TenantAdminNotificationFragment.class.getSimpleName();

    public StaffAdminNotificationFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the list UI and the dialog, and reads the user's mobile number and the society id
        // from two preference files. It binds the adapter to the still-empty notifiactionList
        // before any data arrives.
        View view = inflater.inflate(R.layout.fragment_staff_admin_notification, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        dialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait");
        dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        recyclerView.setLayoutManager(mLayoutManager);

        SharedPreferences shared = getContext().getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
        mobileno = (shared.getString("mobilenumber", null));
        Log.e(TAG, "onCreate: mobile" + mobileno);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sharedpreference_admin", Context.MODE_PRIVATE);
        // A missing society_id leaves soc_id null, and the list request posts that value as it is.
        soc_id = (sharedPreferences.getString("society_id", null));

        Log.e(TAG, "onCreateView: soc_id" + soc_id);

        notificationAdapter = new AdminNotificationAdapter(notifiactionList, getContext());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(notificationAdapter);

        // Covers a fragment that is already the visible one when its view is made; one that
        // becomes visible later loads through setUserVisibleHint instead.
        if (getUserVisibleHint()) {
            loadData();
        }

        return view;


    }

    @Override

    public void setUserVisibleHint(boolean isFragmentVisibleToUser) {
        super.setUserVisibleHint(isFragmentVisibleToUser);

        // The hint can be set before onCreateView, while recyclerView and dialog are still null.
        // The isResumed check defers that case to the load in onCreateView.
        if (isFragmentVisibleToUser && isResumed()) {

            loadData();
        }
    }

    /**
     * Each call replaces the item touch listener that the previous call added, so the RecyclerView
     * keeps one.
     */
    private void loadData() {
        if (AppStatus.getInstance(getContext()).isOnline()) {

            displayNotificationList();


        } else {
            // Offline, no request is sent and the list keeps its previous rows, but the click
            // listener below is still registered so those rows remain tappable.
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

                // The row is looked up in notifiactionList at tap time, so it reflects the list's
                // contents after the most recent refill.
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
                    Intent intent = new Intent(getContext(), AdminStaffApprovalActivity.class);
                    intent.putExtra(EXTRA_MOBILENUMBER, visitor_mobileno);
                    startActivity(intent);

                }

            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));
    }


    /**
     * Posts soc_id, USER_TYPE "Admin" and TYPE_OF_VISITOR "staff_registration" as form fields, and
     * reads the reply as a JSON array of notification objects.
     */
    private void displayNotificationList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://notify.example/visitor/fcm/Get_NotificationList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {
                            // The list is cleared before parsing. A reply that is not a JSON array
                            // therefore also leaves the list empty once the exception is caught.
                            notifiactionList.clear();
                            notificationAdapter.notifyDataSetChanged();
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // getString throws when a key is missing. The catch below then
                                    // leaves the rows added so far in place, and the sort is
                                    // skipped.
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
                                // Orders rows by notify_status text, ignoring case.
                                // Collections.sort is stable, so rows with the same status keep
                                // the server's order. For statuses 1,0,1,0 the result is 0,0,1,1,
                                // and the first "0" row stays ahead of the second.
                                Collections.sort(notifiactionList, new Comparator<AdminNotificationModel>() {

                                    @Override
                                    public int compare(AdminNotificationModel lhs, AdminNotificationModel rhs) {
                                        return lhs.getNotify_status().compareToIgnoreCase(rhs.getNotify_status());
                                    }
                                });
                            } else if (getView() != null) {
                                // Empty array: the list is already cleared, and a "no records"
                                // toast appears instead while the view is there.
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
                        // On a network or HTTP error only the dialog closes. The list keeps its
                        // previous rows and no message is shown.
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("soc_id", soc_id);
                params.put("USER_TYPE", "Admin");
                params.put("TYPE_OF_VISITOR", "staff_registration");
                return params;
            }
        };

        // A timeout of 0 with 1 retry. The request is not resent by a later timeout, so the dialog
        // persists until the response or an error arrives, or the user cancels.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        // A new request queue is created on every call rather than shared between requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        dialog.setTitle("Loading");

        dialog.setMessage("Please Wait");

        // Replaces the non-cancelable setting from onCreateView. Cancelling the dialog only closes
        // it; the request still runs, and its listener still fires.
        dialog.setCancelable(true);

        dialog.show();
        requestQueue.add(stringRequest);
    }


    /**
     * Marks the notification as seen on the server, then opens the approval screen only when the
     * reply's code is 1 and the fragment is still added. Any other code, or an unparseable reply,
     * stays on this list.
     */
    private void SaveStatusToserver(final String notificationid, final String visitor_mobile_number) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://notify.example/visitor/fcm/Update_NotificationStatus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog closes before the reply is parsed, so it goes away whatever
                        // the code turns out to be.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            int success = object.getInt("code");
                            if (success == 1 && isAdded()) {
                                Intent intent = new Intent(getContext(), AdminStaffApprovalActivity.class);
                                // This is the mobile number captured from the tapped row as the
                                // parameter, not the field of the same name that parsing
                                // overwrites.
                                intent.putExtra(EXTRA_MOBILENUMBER, visitor_mobile_number);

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
                // Only the notification id is sent; the reply is read as a JSON object carrying an
                // integer "code".
                params.put("KEY_NOTIFICATIONID", notificationid);
                return params;
            }
        };

        // Uses the same zero-timeout, one-retry policy as the list request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        dialog.setTitle("Loading");

        dialog.setMessage("Please Wait");

        dialog.setCancelable(true);

        dialog.show();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog to avoid a window leak. A response that arrives later still runs
        // dismiss against this fragment, but starts no screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
