/*
 * Standalone screen that lists the notices for the society, wing, flat and mobile number kept in
 * SharedPreferences, loading them once when the activity is created. onCreate reads those values
 * into fields, then either calls getNoticeboardList or shows a no-connection toast. The Volley
 * response is parsed into noticeBoardModelList and shown through a UserNoticeBoardAdapter that
 * reports view-button taps back here, where ViewNoticeDetailsActivity is started with the notice's
 * title, description and dates.
 */
package com.cynenix.visitor.Owner.NoticeBoard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.NoticeBoard.ViewNoticeDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeBoardListActivity extends AppCompatActivity implements UserNoticeBoardAdapter.OnItemClickListener {

    /**
     * Intent extra keys under which the click handlers send the notice's title, description and
     * dates.
     */
    public static final String EXTRA_ID = "notice_id";
    public static final String EXTRA_TITLE = "notice_title";
    public static final String EXTRA_DESCRIPTION = "notice_description";
    public static final String EXTRA_TO_DATE = "notice_to_date";
    public static final String EXTRA_FROM_DATE = "notice_from_date";

    /**
     * Filled by onResponse and indexed by click positions; the adapter holds this same list
     * object.
     */
    List<UserNoticeBoardModel> noticeBoardModelList;
    RecyclerView recyclerView;
    /**
     * Assigned in getNoticeboardList right after the request is queued, and dismissed by whichever
     * callback runs.
     */
    ProgressDialog progressDialog;
    private String TAG = UserNoticeBoardListActivity.class.getSimpleName();
    /**
     * Request parameters read once in onCreate. A value is null when its preference key was never
     * stored, and it is sent as it is.
     */
    private String user_mobile;
    private String society_id;
    private String wing_id;
    private String user_flat_number;
    private static final String URL_LOAD_NOTICE_BOARD_LIST = "https://noticeapp.example/portal/admin/user_notice_board_list.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notice_board_list);

        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The lookup values come from three preference files: the mobile number, then the society
        // and wing ids, then the flat.
        final SharedPreferences pref = getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
        user_mobile = pref.getString("mobilenumber", null);
        Log.e(TAG, "onCreate: user mobile" + user_mobile);


        final SharedPreferences pref1 = getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
        society_id = pref1.getString("society_id", null);
        wing_id = pref1.getString("wing_id", null);

        final SharedPreferences pref10 = getSharedPreferences("sharedpreferencesflat", Context.MODE_PRIVATE);
        user_flat_number = pref10.getString("flat", null);

        // Created before the request so the callbacks always have a list to clear and fill.
        noticeBoardModelList = new ArrayList<>();

        recyclerView = findViewById(R.id.notice_board_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only one load is attempted, in onCreate; when offline the list stays empty with a toast,
        // and nothing here retries.
        if (AppStatus.getInstance(this).isOnline()) {
            getNoticeboardList();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates the no-connection layout as the custom view of a short, vertically centred
            // toast.
            View toast_net_view = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_net_view);
            toast.show();
        }
    }

    private void getNoticeboardList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOAD_NOTICE_BOARD_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so that the list holds only this response's notices.
                        noticeBoardModelList.clear();
                        try {
                            Log.e(TAG, "onResponse: notice list" + response);
                            JSONObject obj = new JSONObject(response);
                            // The body must be an object holding a "response" array; anything else
                            // throws JSONException, which is printed, and the dialog is still
                            // dismissed below.
                            JSONArray jsonArray = obj.getJSONArray("response");
                            System.out.println(jsonArray);

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // A missing key or a non-int notice_id throws and stops the
                                    // loop before any adapter is set, so items parsed earlier are
                                    // not shown. created_id fills the model's mobile number field.
                                    UserNoticeBoardModel model = new UserNoticeBoardModel(
                                            c.getInt("notice_id"),
                                            c.getString("notice_title"),
                                            c.getString("notice_message"),
                                            c.getString("from_date"),
                                            c.getString("to_date"),
                                            c.getString("notice_status"),
                                            c.getString("created_id")
                                    );
                                    noticeBoardModelList.add(model);
                                }

                                // An adapter is attached only when at least one notice arrived;
                                // after an empty or failed response the RecyclerView keeps no
                                // adapter and shows no rows.
                                UserNoticeBoardAdapter adapter = new UserNoticeBoardAdapter(UserNoticeBoardListActivity.this, noticeBoardModelList);
                                adapter.OnItemClickListener(UserNoticeBoardListActivity.this);
                                recyclerView.setAdapter(adapter);

                            } else {
                                // Empty array: a custom toast shows the no-records string.
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView toastTextView = layout.findViewById(R.id.text);
                                toastTextView.setText(R.string.no_records_found);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Closes the dialog after the success, empty and JSON-failure paths alike.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure, closes the dialog and shows Volley's error
                        // message as a toast.
                        progressDialog.dismiss();
                        Toast.makeText(UserNoticeBoardListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posted as form fields; user_notice_status is always "no".
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                params.put("wing_id", wing_id);
                params.put("user_mobile_number", user_mobile);
                params.put("user_flat_number", user_flat_number);
                params.put("user_notice_status", "no");
                return params;
            }
        };

        // The callbacks arrive later on the main thread, after the dialog below has been created
        // and shown.
        AppSingleton.getInstance(UserNoticeBoardListActivity.this).addToRequestQueue(stringRequest, "fetch");

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading notices list...");
        progressDialog.show();
        // The user cannot cancel it; it stays up until one of the callbacks closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Opens ViewNoticeDetailsActivity with the notice's title, description and dates; position
     * indexes the same list that the adapter displays.
     */
    @Override
    public void OnItemClick(int position) {
        Log.e(TAG, "OnItemClick: " + position);
        UserNoticeBoardModel model = noticeBoardModelList.get(position);

        Intent i = new Intent(this, ViewNoticeDetailsActivity.class);
        i.putExtra(EXTRA_TITLE, model.getNotice_titile());
        i.putExtra(EXTRA_DESCRIPTION, model.getNotice_description());
        i.putExtra(EXTRA_TO_DATE, model.getNotice_to_date());
        i.putExtra(EXTRA_FROM_DATE, model.getNotice_from_date());
        startActivity(i);
    }

    /**
     * Reached from a row's view button through the adapter, which has already rejected
     * NO_POSITION; sends the same extras as OnItemClick.
     */
    @Override
    public void OnClickViewNotice(int position) {
        Log.e(TAG, "OnItemClick: " + position);
        UserNoticeBoardModel model = noticeBoardModelList.get(position);

        Intent i = new Intent(this, ViewNoticeDetailsActivity.class);
        i.putExtra(EXTRA_TITLE, model.getNotice_titile());
        i.putExtra(EXTRA_DESCRIPTION, model.getNotice_description());
        i.putExtra(EXTRA_TO_DATE, model.getNotice_to_date());
        i.putExtra(EXTRA_FROM_DATE, model.getNotice_from_date());
        startActivity(i);
    }

    /**
     * Left empty; the update button is hidden in every adapter row.
     */
    @Override
    public void OnClickUpdateNotice(int position) {

    }

    /**
     * The up arrow finishes this activity; every item is then handed to the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
