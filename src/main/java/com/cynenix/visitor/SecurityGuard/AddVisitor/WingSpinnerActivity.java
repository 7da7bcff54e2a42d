/*
 * Shared base for guard screens that pick a wing. getWingName posts society_id, parses the reply
 * into wingList, shows it in spinner_wing through a SpinnerWingAdapter and then calls the
 * onWingsLoaded hook. A subclass must bind spinner_wing and set society_id before calling
 * getWingName, and it may override onWingsLoaded to preselect a wing.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guard's screen with a spinner of the society's wings: AddNewVisitor and AddVisitActivity.
 */
public abstract class WingSpinnerActivity extends AppCompatActivity {

    private static final String URL_GET_WING_NAME = "http://visitor-api.example/app/security/get_wing_name.php";

    protected Spinner spinner_wing;
    protected ArrayList<SpinnerWingModel> wingList = new ArrayList<>();
    protected String society_id;

    protected void getWingName() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_WING_NAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a bare JSON array of objects with wing_id and wing_name. A
                    // bad item throws before the adapter is set, so the spinner stays empty and
                    // onWingsLoaded is not called.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Appended, not replaced, so a second call on the same screen would list
                        // each wing twice.
                        wingList.add(new SpinnerWingModel(object.getInt("wing_id"), object.getString("wing_name")));
                    }
                    spinner_wing.setAdapter(new SpinnerWingAdapter(WingSpinnerActivity.this, R.layout.wing_spinner_item_list, R.id.wing_name, wingList));
                    // Runs only after a successful parse, once the adapter holds every wing, so an
                    // override can select by index into wingList.
                    onWingsLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a failed request nothing is shown and the spinner stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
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
    }

    // after the wings are in the spinner
    protected void onWingsLoaded() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
