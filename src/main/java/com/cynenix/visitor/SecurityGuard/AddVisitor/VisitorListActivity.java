/*
 * Lists visitors matching a saved search term and routes a tapped row to one of three screens.
 * Each onResume re-reads the term from shared preferences and, when online, posts it. The reply's
 * rows replace visitorModelList, and a new VisitorAdapter is built over that list with this
 * activity as its click listener. visitorIntent copies every field of the tapped row into extras
 * under ShowVisitorDetailsActivity's keys for whichever screen the row's button picks. Because the
 * search runs in onResume, coming back from the edit screen reloads the rows.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class VisitorListActivity extends AppCompatActivity implements VisitorAdapter.OnItemClickListener {

    private static final String URL_SEARCH_VISITOR_LIST = "http://visitor-api.example/app/security/search_visitor_list.php";

    RecyclerView recyclerView;
    List<VisitorModel> visitorModelList;
    ProgressDialog progressDialog;
    /**
     * Read afresh in each onResume, so a term saved while this screen was hidden is used on
     * return; it defaults to "" when none is saved.
     */
    private String visitor_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list object is reused for every search and handed to each new adapter, so an
        // adapter row position indexes straight into it.
        visitorModelList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_search_visitor", MODE_PRIVATE);
        visitor_search = sharedPreferences.getString("visitor_search", "");
        // Offline, no request is made and the rows from the last search stay on screen.
        if (AppStatus.getInstance(this).isOnline()) {
            getVisitorList();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getVisitorList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SEARCH_VISITOR_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Cleared before parsing so repeated resumes replace the rows instead of appending
                // to them.
                visitorModelList.clear();
                try {
                    // The reply must be a JSON object whose "success" key holds an array; anything
                    // else throws and lands in the catch below.
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A missing key or a non-numeric visitor_id throws JSONException, which
                        // ends the loop with the rows parsed so far kept in the list but no new
                        // adapter set.
                        visitorModelList.add(new VisitorModel(
                                object.getInt("visitor_id"),
                                object.getString("visitor_profile_pic"),
                                object.getString("visitor_first_name"),
                                object.getString("visitor_last_name"),
                                object.getString("visitor_mobile_number"),
                                object.getString("visitor_vehicle_no"),
                                object.getString("visitor_address"),
                                object.getString("visitor_adhaar_no"),
                                object.getString("visitor_email"),
                                object.getString("visitor_status"),
                                object.getString("flat_no")));
                    }
                    // An empty result still gets an adapter below, so the old rows give way to an
                    // empty list as well as the toast.
                    if (visitorModelList.isEmpty()) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView textView = layout.findViewById(R.id.text);
                        textView.setText(R.string.no_records_found);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                    // A fresh adapter for each reply, with this activity registered so the three
                    // row buttons reach the OnClick methods.
                    VisitorAdapter adapter = new VisitorAdapter(VisitorListActivity.this, visitorModelList);
                    adapter.setOnItemClickListener(VisitorListActivity.this);
                    recyclerView.setAdapter(adapter);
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
                // The saved term is posted as "mobile"; with none saved, "" is sent.
                params.put("mobile", visitor_search);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Both listeners dismiss this dialog, so it must be set before a reply is delivered.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Searching visitors...");
        progressDialog.show();
    }

    private Intent visitorIntent(Class<?> screen, int position) {
        // position must be a valid index into visitorModelList; it comes from the adapter, which
        // was built over this same list.
        VisitorModel model = visitorModelList.get(position);
        Intent intent = new Intent(this, screen);
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_URL, model.getImage());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_FIRSTNAME, model.getFirst_name());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_LASTNAME, model.getLast_name());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_MOBILENUMBER, model.getMobile_number());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_ADDRESS, model.getAddress());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_ADHAARNUMBER, model.getAdhaar_card());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_VEHICLENUMBER, model.getVehicle_number());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_EMAIL, model.getEmail_id());
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_FLAT, model.getExpected_visitor_flat_number());
        // Every target screen gets the same ten extras, whichever button was tapped.
        intent.putExtra(ShowVisitorDetailsActivity.EXTRA_STATUS, model.getVisitor_status());
        return intent;
    }

    @Override
    public void OnClickSeeHostDetails(int position) {
        startActivity(visitorIntent(ShowAllExpectedVisitsListActivity.class, position));
    }

    @Override
    public void OnClickAddVisit(int position) {
        startActivity(visitorIntent(ShowVisitorDetailsActivity.class, position));
    }

    @Override
    public void OnClickUpadte(int position) {
        // EditDetailsActivity fills its form from these extras and returns here with CLEAR_TOP,
        // which brings back this screen and runs onResume, and so a fresh search.
        startActivity(visitorIntent(EditDetailsActivity.class, position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
