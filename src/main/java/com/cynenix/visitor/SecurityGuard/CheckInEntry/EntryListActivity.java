/*
 * Shows one society's visits as a list and lets a row's button send that visit to a status
 * endpoint. Subclasses parse the rows, build the adapter, and pass the layout, both URLs and the
 * three messages through the constructor. onCreate reads the society id from the guard preferences
 * and, when online, calls getEntryList, which posts that id, turns the reply's 'success' array
 * into entries through entry and installs a fresh adapter. changeStatus posts one visit id and,
 * when the reply contains 'yes', calls getEntryList again, so the list is reloaded from the server
 * after each accepted change.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

/**
 * A list of visits with one button a row that changes the visit's status: the check in list
 * (CheckInActivity, checks out) and the pending guest entries (PendingGuestCheckInEntryActivity, checks in).
 */
public abstract class EntryListActivity<M> extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Protected so subclasses can reach it; the adapter receives this same list instance, so
     * positions the adapter reports index into it.
     */
    protected List<M> entryList;
    ProgressDialog progressDialog;
    /**
     * Read from the 'sharedpreference_security' file in onCreate; null if no society id was ever
     * stored there, and sent as-is with each list request.
     */
    private String society_id;
    private final int layout;
    /**
     * Set once by the subclass constructor: downloadingText is the progress message, while
     * changedText and refusedText are the toasts for a 'yes' or 'no' status reply.
     */
    private final String listUrl, statusUrl, downloadingText, changedText, refusedText;

    protected EntryListActivity(int layout, String listUrl, String statusUrl, String downloadingText, String changedText, String refusedText) {
        this.layout = layout;
        this.listUrl = listUrl;
        this.statusUrl = statusUrl;
        this.downloadingText = downloadingText;
        this.changedText = changedText;
        this.refusedText = refusedText;
    }

    // a row of the list reply
    protected abstract M entry(JSONObject object) throws JSONException;

    // the adapter of the rows, with this screen as its listener
    protected abstract RecyclerView.Adapter adapter(List<M> entryList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_security", MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        entryList = new ArrayList<>();
        // Offline, the list stays empty and only the toast appears; nothing here retries when the
        // connection returns.
        if (AppStatus.getInstance(this).isOnline()) {
            getEntryList();
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Posts the society id to listUrl and rebuilds entryList from the reply's 'success' array,
     * with one entry() call per element.
     */
    private void getEntryList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even when the parsing below throws.
                progressDialog.dismiss();
                // Cleared because this method also runs after each accepted status change; without
                // this, the refreshed rows would be appended to the old ones.
                entryList.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        // If entry throws JSONException for any element, the loop stops and the
                        // catch only logs it, so no new adapter is set for that reply.
                        entryList.add(entry(array.getJSONObject(i)));
                    }
                    if (entryList.isEmpty()) {
                        showToast(getString(R.string.no_records_found));
                    }
                    // A new adapter is installed on each reply rather than notifying the previous
                    // one.
                    recyclerView.setAdapter(adapter(entryList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Assigned right after enqueuing; both listeners dismiss it, so it has to be set before
        // any reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(downloadingText);
        progressDialog.show();
    }

    // the button of a row
    protected void changeStatus(final String visit_id) {
        // Posts only the visit id, without the society id.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, statusUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 'yes' is tested first, so a reply containing both words counts as changed. A
                // reply with neither word, or a failed request, shows no message and leaves the
                // list as it is.
                if (response.contains("yes")) {
                    showToast(changedText);
                    getEntryList();
                } else if (response.contains("no")) {
                    showToast(refusedText);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("visit_id", visit_id);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Inflates the shared toast layout and shows it centred vertically for the short duration;
     * used for the offline, empty-list and status messages.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen; super still runs, for home and for any item this
        // class does not handle.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
