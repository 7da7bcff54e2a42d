/*
 * Lets a user with several flats pick one and then opens the home screen for that user type.
 * onCreate reads the mobile number and user type from select_sharedpreference, shows a dialog and
 * calls getFlats. getFlats posts both values and keeps each returned flat in flats, in the same
 * order as the list rows. A tap passes that flat to selectFlat, which writes it to the preference
 * files of the user type and replaces this screen with the home.
 */
package com.cynenix.visitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.util.AppSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the flats of a user who holds several (saved by LoginActivity or SelectUserTypeActivity in
 * select_sharedpreference) and signs the user in to the chosen one, saving it where the dashboards
 * read it.
 */
public class SelectFlatActivity extends AppCompatActivity {

    private static final String TAG = SelectFlatActivity.class.getSimpleName();
    private static final String URL_USER_FLATS = "http://visitor-api.example/bhagwan/admin/login.php?apicall=get_user_flats";

    private String user_mobile_number, user_type;
    private ListView listView;
    private ProgressDialog pDialog;
    /**
     * Runs parallel to the ListView rows: index i holds the JSON of the row at position i, so a
     * tap's position picks its flat directly.
     */
    private final ArrayList<JSONObject> flats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the user-type layout, which has the listView used here.
        setContentView(R.layout.activity_select_user_type);
        SharedPreferences select = getSharedPreferences("select_sharedpreference", MODE_PRIVATE);
        user_mobile_number = select.getString("select_mobilenumber", null);
        user_type = select.getString("select_user_type", null);
        listView = findViewById(R.id.listView);
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setMessage("Please wait...");
        // The dialog is shown before the request is queued. It is dismissed in both listeners.
        pDialog.show();
        getFlats();
    }

    private void getFlats() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_USER_FLATS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("success");
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject flat = jsonArray.getJSONObject(i);
                        flats.add(flat);
                        // Each row reads "society, wing W, flat F". For example, society Sunrise,
                        // wing B, flat 12 gives "Sunrise, wing B, flat 12". A missing key throws
                        // and stops the loop; flats already added stay in the list, but no adapter
                        // is set.
                        names.add(flat.getString("society_name") + ", wing " + flat.getString("wing_name") + ", flat " + flat.getString("flat_no"));
                    }
                    listView.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.list_black_text, R.id.list_content, names));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // flats is only appended to, and getFlats runs once from onCreate, so
                            // the position matches the adapter's names.
                            selectFlat(flats.get(position));
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_mobile_number", user_mobile_number);
                params.put("user_type", user_type);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /** Saves the flat as LoginActivity does for a user of one flat, and opens that user type's home. */
    private void selectFlat(JSONObject flat) {
        // optString gives an empty string for a missing key instead of throwing. A flat without
        // these keys is still saved.
        String society_id = flat.optString("soc_id");
        String wing_id = flat.optString("wing_id");
        String flat_number = flat.optString("flat_no");
        SharedPreferences.Editor user = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
        Class<?> home;
        // user_type must be set in select_sharedpreference, because equals is called on it.
        // Tenants get tenant_* keys in "sharedpreference". Owners and every other type get the
        // society and wing in "sharedpreference_owner" and the flat in "sharedpreferencesflat",
        // where FamilyMemberHomeActivity reads them.
        if (user_type.equals("Tenant")) {
            user.putString("mobilenumber", user_mobile_number);
            user.putString("tenant_soc_id", society_id);
            user.putString("tenant_wing_id", wing_id);
            user.putString("tenant_flat_no", flat_number);
            user.putString("user_type", "Tenant");
            home = TenantActivity.class;
        } else {
            if (user_type.equals("Owner")) {
                user.putString("mobilenumber", user_mobile_number);
                user.putString("user_type", "Owner");
                home = OwnerActivity.class;
            } else {
                // For a family member only the mobile number is saved here.
                // FamilyMemberHomeActivity itself writes it to "sharedpreference" in onCreate.
                getSharedPreferences("sharedpreference_family_member", MODE_PRIVATE).edit()
                        .putString("family_member_mobile", user_mobile_number).commit();
                home = FamilyMemberHomeActivity.class;
            }
            getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE).edit().putString("flat", flat_number).commit();
            getSharedPreferences("sharedpreference_owner", MODE_PRIVATE).edit()
                    .putString("society_id", society_id).putString("wing_id", wing_id).commit();
        }
        // Committed on every branch. In the family-member branch the editor holds no changes.
        user.commit();
        // user_type is saved here as it was read, including for the family-member branch.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("strmobile", user_mobile_number).putString("strtype", user_type).commit();
        Intent intent = new Intent(this, home);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The picker closes, so Back from the home screen does not return to it.
        finish();
    }
}
