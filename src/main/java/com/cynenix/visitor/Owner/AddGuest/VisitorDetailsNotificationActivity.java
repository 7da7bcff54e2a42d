/*
 * Shows the details of a visitor, staff member or tenant, given a mobile number and a type passed
 * as intent extras. onCreate titles the action bar from the type, then, when online,
 * getVisitorDetails posts both values and its response fills the image and text views. When
 * offline, only a no-connection toast appears. Each detail shown from the response becomes "N/A"
 * when the server sends "" or the text "null".
 */
package com.cynenix.visitor.Owner.AddGuest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorDetailsNotificationActivity extends AppCompatActivity {
    private String TAG = VisitorDetailsNotificationActivity.class.getSimpleName();
    ImageView imageView;
    TextView first_name, last_name, mobileNumber, address, adhaarCard, vehicleNumber, emailAddress;

    public static final String VISITOR_MOBILE_NUMBER_NOTIFICATION = "visitormobilenumbernotification";
    /**
     * This key is private, so launching code must use the literal "type_of_visitor" as the extra
     * name.
     */
    private static final String TYPE_OF_VISITOR = "type_of_visitor";
    /**
     * All start as "", so a response with an empty array leaves each checked field at "N/A".
     */
    String visitor_first_name = "", visitor_last_name = "", mobile_number = "", visitor_vehicle_number = "", visitor_address = "", visitor_email_id = "", imageurl = "", visitor_aadhaar = "";

    private static final String GET_VISITOR_DETAILS_MOBILE_NUMBER_NOTIFICATION = "http://society-api.example/app/owner/search_guest_details_notification.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_details_notification);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        imageView = findViewById(R.id.visitor_notification_imgView);
        first_name = findViewById(R.id.visitor_notification_first_name);
        last_name = findViewById(R.id.visitor_notification_last_name);
        mobileNumber = findViewById(R.id.visitor_notification_mobile_number);
        address = findViewById(R.id.visitor_notification_address);
        adhaarCard = findViewById(R.id.visitor_notification_aadhaar_card);
        vehicleNumber = findViewById(R.id.visitor_notification_vehicle_number);
        emailAddress = findViewById(R.id.visitor_notification_email);
        Intent i = getIntent();
        final String visitor_mobile_number = i.getStringExtra(VISITOR_MOBILE_NUMBER_NOTIFICATION);
        // The launching intent must carry the type extra, because equals is called on it directly.
        final String type_of_visitor = i.getStringExtra(TYPE_OF_VISITOR);
        // "staff" gives "Staff Details" and "tenant" gives "Tenant Details". "visitor" and any
        // other value give "Visitor Details".
        if (type_of_visitor.equals("visitor"))
            getSupportActionBar().setTitle("Visitor Details");
        else if (type_of_visitor.equals("staff"))
            getSupportActionBar().setTitle("Staff Details");
        else if (type_of_visitor.equals("tenant"))
            getSupportActionBar().setTitle("Tenant Details");
        else
            getSupportActionBar().setTitle("Visitor Details");
        boolean isConnected = AppStatus.getInstance(this).isOnline();
        if (isConnected) {
            getVisitorDetails(visitor_mobile_number, type_of_visitor);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            // This toast layout carries its own message, so no text is set on it.
            View customToastroot = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast customtoast = new Toast(getApplicationContext());
            customtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            customtoast.setDuration(Toast.LENGTH_SHORT);
            customtoast.setView(customToastroot);
            customtoast.show();
        }
    }

    /**
     * Expects a JSON object holding an "images" array. Unlike a per-element catch, any missing key
     * throws out of the whole parse, so no view is updated at all.
     */
    private void getVisitorDetails(final String visitor_mobile_number, final String type_of_visitor) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_VISITOR_DETAILS_MOBILE_NUMBER_NOTIFICATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        JSONArray j = null;
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            j = jsonObj.getJSONArray("images");
                            Log.e(TAG, "onResponse:response " + response);
                            System.out.println(j);

                            // Each element overwrites the fields, so only the last one is
                            // displayed.
                            for (int i = 0; i < j.length(); i++) {
                                JSONObject c = j.getJSONObject(i);
                                imageurl = c.getString("visitor_profile_pic");
                                visitor_first_name = c.getString("visitor_first_name");
                                visitor_last_name = c.getString("visitor_last_name");
                                mobile_number = c.getString("visitor_mobile_number");
                                visitor_vehicle_number = c.getString("visitor_vehicle_no");
                                visitor_address = c.getString("visitor_address");
                                visitor_email_id = c.getString("visitor_email");
                                visitor_aadhaar = c.getString("visitor_adhaar_no");
                            }

                            // A URL no longer than ImagePath.image_length leaves the layout's own
                            // image in place. NO_CACHE on both the memory and network policies
                            // makes Picasso fetch the picture again on every load, and the
                            // placeholder animation shows until it arrives.
                            if (imageurl.length() > ImagePath.image_length) {
                                Picasso.with(VisitorDetailsNotificationActivity.this).load(imageurl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.progress_animation).into(imageView);
                            }
                            first_name.setText(visitor_first_name + " " + visitor_last_name);
                            // org.json's getString returns a JSON null as the text "null", so that
                            // text is treated like "" and shown as "N/A". The same rule applies to
                            // the four fields below.
                            if (mobile_number.equals("null"))
                                mobileNumber.setText("N/A");
                            else if (mobile_number.equals(""))
                                mobileNumber.setText("N/A");
                            else
                                mobileNumber.setText(mobile_number);

                            if (visitor_vehicle_number.equals("null"))
                                vehicleNumber.setText("N/A");
                            else if (visitor_vehicle_number.equals(""))
                                vehicleNumber.setText("N/A");
                            else
                                vehicleNumber.setText(visitor_vehicle_number);

                            if (visitor_address.equals("null"))
                                address.setText("N/A");
                            else if (visitor_address.equals(""))
                                address.setText("N/A");
                            else
                                address.setText(visitor_address);

                            if (visitor_email_id.equals("null"))
                                emailAddress.setText("N/A");
                            else if (visitor_email_id.equals(""))
                                emailAddress.setText("N/A");
                            else
                                emailAddress.setText(visitor_email_id);

                            if (visitor_aadhaar.equals("null"))
                                adhaarCard.setText("N/A");
                            else if (visitor_aadhaar.equals(""))
                                adhaarCard.setText("N/A");
                            else
                                adhaarCard.setText(visitor_aadhaar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error, a toast shows Volley's message and the views keep their layout
                        // defaults.
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both extras are posted as read. visitor_mobile_number is null if the launching
                // intent left it out.
                params.put("visitor_mobile_number", visitor_mobile_number);
                params.put("type_of_visitor", type_of_visitor);
                return params;
            }
        };

        // Each call builds and starts a new request queue, with its own cache and dispatcher
        // threads, just for this request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
