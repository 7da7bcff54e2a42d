/*
 * Shows and changes a flat's e-intercom flag through a single switch. onCreate reads the society,
 * wing and flat from SharedPreferences and disables the switch. When online, getEIntercomStatus
 * posts them; on reply it sets the switch, enables it, and only then attaches the listener that
 * calls updateEIntercomStatus on each toggle. flatParams builds the three shared fields for both
 * requests.
 */
package com.cynenix.visitor.Owner.eintercom_setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * The owner's e-intercom setting for the flat: whether the security guard may call the flat through
 * e-intercom. The backend keeps it.
 */
public class EIntercomActivity extends AppCompatActivity {

    private static final String EINTERCOM_SETTING = "http://visitor-api.example/app/owner/eintercom_setting.php?apicall=";
    private static final String URL_GET_EINTERCOM_STATUS = EINTERCOM_SETTING + "get_eintercom_status";
    /**
     * Same script as the read URL; the apicall query selects the write action.
     */
    private static final String URL_UPDATE_EINTERCOM_STATUS = EINTERCOM_SETTING + "update_eintercom_status";

    Switch switch_eintercom;
    /**
     * Read in onCreate; a key never written leaves null, which flatParams puts into every request.
     */
    private String society_id, wing_id, flat_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eintercom);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        SharedPreferences prefs = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
        society_id = prefs.getString("society_id", null);
        wing_id = prefs.getString("wing_id", null);
        flat_no = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).getString("flat", null);

        switch_eintercom = findViewById(R.id.switch_eintercom);
        // Disabled until the current status arrives, so it cannot be toggled before the stored
        // value is known; when offline or when the read fails, it stays disabled.
        switch_eintercom.setEnabled(false);
        if (AppStatus.getInstance(this).isOnline()) {
            getEIntercomStatus();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void getEIntercomStatus() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_EINTERCOM_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply containing "yes" turns the switch on; any other reply leaves
                        // it off.
                        switch_eintercom.setChecked(response.contains("yes"));
                        switch_eintercom.setEnabled(true);
                        // The listener is attached after setChecked so that showing the loaded
                        // value does not post an update back.
                        switch_eintercom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                // Each toggle posts at once; the switch is not reverted if the
                                // update fails.
                                updateEIntercomStatus(checked);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return flatParams();
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    private void updateEIntercomStatus(final boolean on) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_EINTERCOM_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The toast appears only on a "yes" reply; any other reply or an error
                        // shows nothing, and the switch keeps its new position.
                        if (response.contains("yes")) {
                            showToast(on ? "E-Intercom turned on" : "E-Intercom turned off");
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
                Map<String, String> params = flatParams();
                // Sent as "yes" or "no", the same word the read reply is checked for.
                params.put("eintercom_status", on ? "yes" : "no");
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    private Map<String, String> flatParams() {
        // A new map is built on each call, so the update can add eintercom_status without
        // affecting the read request's params.
        Map<String, String> params = new HashMap<>();
        params.put("society_id", society_id);
        params.put("wing_id", wing_id);
        params.put("flat_number", flat_no);
        return params;
    }

    /**
     * Shows message in the custom toast layout, centred vertically, for a short duration.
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
