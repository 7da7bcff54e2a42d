/*
 * Lets a security guard look up the expected visits for a visitor's mobile number and pick one to
 * check in. onCreate reads the society id from the security shared preferences and the visitor
 * fields from the launching intent. When the device is online, it posts the mobile number and
 * society id to the search endpoint. The response fills visitorModelList and a new list adapter,
 * and the adapter's row callbacks (ConfirmVisit, OnClickCancel) index into that same list. The
 * add-unexpected button skips the list and forwards the intent fields to
 * ShowVisitorDetailsActivity.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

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
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.Owner.AddGuest.GuestList.ShowAllExpectedVisitsListAdapter;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddExpectedVisitorVisitActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.ShowAllExpectedVisitsListModel;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's item listener, so the positions the adapter reports must follow the
 * order of visitorModelList.
 */
public class ShowAllExpectedVisitsListActivity extends AppCompatActivity implements ShowAllExpectedVisitsListAdapter.OnItemClickListener {
    Button btn_add_unexpected_visitor;

    RecyclerView recyclerView;

    /**
     * POST endpoint whose reply must be a JSON object holding an "images" array of visit records.
     */
    private static final String URL_SEARCH_EXPECTED_VISITOR = "https://api.example/app/security/search_all_expected_visitor_visits.php?apicall=check_expected_visitor_list";

    /**
     * Copied from the launching intent in onCreate and forwarded by the add-unexpected button.
     */
    String visitor_mobile_number;
    String imageUrl;
    String firstname, lastname, address, adhaar_number, vehicle_number, email, flat, status;
// keys of the intent extras passed between activities
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FLAT = "flat";
    public static final String EXTRA_WING_ID = "wingId";
    public static final String EXTRA_STATUS = "status";


    /**
     * Filled only by the search response and never cleared, so a position from the adapter maps
     * directly to an entry here.
     */
    List<ShowAllExpectedVisitsListModel> visitorModelList;

    private String TAG = ShowAllExpectedVisitsListActivity.class.getSimpleName();


    /**
     * Created in searchExpectedVisits right after queueing, and dismissed by both callbacks.
     * Volley delivers callbacks on the main thread, which is still running searchExpectedVisits,
     * so this field is assigned before either callback reads it.
     */
    ProgressDialog progressDialog;
    /**
     * Null when the preferences lack the key; it is still sent as the society_id parameter.
     */
    private String society_id;
    private String wing_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_expected_visits_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Uses the same preferences file and key that the security side stores its society id
        // under.
        SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("sharedpreference_security", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id", null);
        Log.e(TAG, "onCreate: society_id" + society_id);
        btn_add_unexpected_visitor = findViewById(R.id.btn_add_unexpected_visit);

        recyclerView = findViewById(R.id.recyclerview_data);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        visitorModelList = new ArrayList<>();

        //get visitor mobile number from the intent
        Intent intent = getIntent();

        // Null when the launching intent has no "mobileNumber" extra; this value is both the
        // search key and the number forwarded by the add-unexpected button.
        visitor_mobile_number = intent.getStringExtra(EXTRA_MOBILENUMBER);

        // The search runs only when online; otherwise no request is made, so the list stays empty
        // and no progress dialog appears.
        if(AppStatus.getInstance(this).isOnline())
            searchExpectedVisits(visitor_mobile_number);
        else{
            LayoutInflater inflater = getLayoutInflater();
            // Inflates the custom no-internet layout that the toast below shows in place of a
            // plain text toast.
            View layout = inflater.inflate(R.layout.no_internet_connection_toast,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            Toast toast =new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }


        // Reads the literal "imageUrl", which is the same key as EXTRA_URL.
        imageUrl = intent.getStringExtra("imageUrl");
        firstname = intent.getStringExtra(EXTRA_FIRSTNAME);
        lastname = intent.getStringExtra(EXTRA_LASTNAME);
        address = intent.getStringExtra(EXTRA_ADDRESS);
        adhaar_number = intent.getStringExtra(EXTRA_ADHAARNUMBER);
        vehicle_number = intent.getStringExtra(EXTRA_VEHICLENUMBER);
        email = intent.getStringExtra(EXTRA_EMAIL);
        flat = intent.getStringExtra(EXTRA_FLAT);
        status=intent.getStringExtra(EXTRA_STATUS);

        btn_add_unexpected_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowAllExpectedVisitsListActivity.this, ShowVisitorDetailsActivity.class);
                // A later put under the same key replaces this value, so the next screen receives
                // the searched mobile number rather than this one.
                intent.putExtra(EXTRA_MOBILENUMBER, vehicle_number);

                intent.putExtra(EXTRA_URL, imageUrl);
                intent.putExtra(EXTRA_FIRSTNAME, firstname);
                intent.putExtra(EXTRA_LASTNAME, lastname);
                intent.putExtra(EXTRA_MOBILENUMBER, visitor_mobile_number);
                intent.putExtra(EXTRA_VEHICLENUMBER, vehicle_number);
                intent.putExtra(EXTRA_ADHAARNUMBER, adhaar_number);
                intent.putExtra(EXTRA_EMAIL, email);
                intent.putExtra(EXTRA_ADDRESS, address);
                intent.putExtra(EXTRA_FLAT, flat);
                intent.putExtra(EXTRA_WING_ID, status);

                startActivity(intent);

            }
        });
    }


    /**
     * Sends one POST request and builds the list from its reply. The progress dialog is created
     * after the request is queued and is closed by either callback.
     */
    private void searchExpectedVisits(final String visitor_mobile_number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SEARCH_EXPECTED_VISITOR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A reply without an "images" array throws JSONException here, so no
                            // adapter is set and the list stays blank.
                            JSONArray array = obj.getJSONArray("images");
                            System.out.println(array);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject oneObject = array.getJSONObject(i);

                                // Every key is read strictly, so a record missing any field throws
                                // and stops the loop. Records added before it stay in
                                // visitorModelList but are never shown, because the adapter is
                                // built only after the loop.
                                ShowAllExpectedVisitsListModel item = new ShowAllExpectedVisitsListModel(
                                        oneObject.getInt("visitor_id"),
                                        oneObject.getString("visitor_profile_pic"),
                                        oneObject.getString("visitor_first_name"),
                                        oneObject.getString("visitor_last_name"),
                                        oneObject.getString("visitor_mobile_number"),
                                        oneObject.getString("visitor_vehicle_no"),
                                        oneObject.getString("visitor_address"),
                                        oneObject.getString("visitor_adhaar_no"),
                                        oneObject.getString("visitor_email"),
                                        oneObject.getString("visitor_status"),
                                        oneObject.getString("flat_no"),
                                        oneObject.getString("wing_id"),
                                        oneObject.getString("wing_name"));

                                // Appended in reply order, which is the order ConfirmVisit relies
                                // on.
                                visitorModelList.add(item);
                            }


                            //creating adapter object
                            ShowAllExpectedVisitsListAdapter adapter = new ShowAllExpectedVisitsListAdapter(getBaseContext(), visitorModelList);
                            // The activity receives ConfirmVisit and OnClickCancel for the rows.
                            adapter.setOnItemClickListener(ShowAllExpectedVisitsListActivity.this);


                            //adding adapter to recyclerview
                            recyclerView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the dialog closes whether or not parsing
                        // succeeded.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // Shows Volley's own error message; the list is left empty.
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: the searched number and the society id from preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("visitor_mobile_number", visitor_mobile_number);
                params.put("society_id",society_id);
                return params;
            }
        };

        // A new queue is created on each call to this method.
        RequestQueue requestQueue = Volley.newRequestQueue(ShowAllExpectedVisitsListActivity.this);
        requestQueue.add(stringRequest);
        // Showing progress dialog while the request runs
        progressDialog = new ProgressDialog(ShowAllExpectedVisitsListActivity.this,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading visits list...");
        progressDialog.show();
        // Cancelling the dialog only hides it; the queued request still runs, and its callback
        // still fills the list.
        progressDialog.setCancelable(true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up arrow just closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        // Reached even after finish(), so the superclass still sees the Home item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void ConfirmVisit(int position) {
        // Position comes from the adapter and indexes the same list the adapter was built from.
        ShowAllExpectedVisitsListModel clickedItem = visitorModelList.get(position);
        String image = clickedItem.getImage();
        Log.e(TAG, "OnItemClick:image Url " +image);
        // Forwards the clicked row's fields to the expected-visitor check-in screen, sending its
        // wing id under "wingId".
        Intent intent = new Intent(ShowAllExpectedVisitsListActivity.this, AddExpectedVisitorVisitActivity.class);
        intent.putExtra(EXTRA_URL, image);

        intent.putExtra(EXTRA_FIRSTNAME, clickedItem.getFirst_name());

        intent.putExtra(EXTRA_LASTNAME, clickedItem.getLast_name());

        intent.putExtra(EXTRA_ADDRESS, clickedItem.getAddress());

        intent.putExtra(EXTRA_MOBILENUMBER, clickedItem.getMobile_number());

        intent.putExtra(EXTRA_VEHICLENUMBER, clickedItem.getVehicle_number());

        intent.putExtra(EXTRA_ADHAARNUMBER, clickedItem.getAdhaar_card());

        intent.putExtra(EXTRA_EMAIL, clickedItem.getEmail_id());

        intent.putExtra(EXTRA_FLAT, clickedItem.getExpected_visitor_flat_number());

        intent.putExtra(EXTRA_WING_ID, clickedItem.getWing_id());

        startActivity(intent);

    }

    @Override
    public void OnClickCancel(int position) {
        // Cancelling any row closes the whole screen, whatever the position.
        finish();
    }
}
