/*
 * After login, reads the mobile number and password from the launching Intent, posts them to the
 * server and lists the user types the server returns for that number. Tapping a type routes the
 * user. Admin and Security Guard save the session to shared preferences and open their home
 * screens at once. Owner, Family Member and Tenant trigger a second request, checkNumberOfFlats,
 * which either hands off to a flat picker or saves the returned flat details and opens the
 * matching home screen. The default-preferences pair "strmobile"/"strtype" written here is what
 * Splash reads on the next launch to skip login.
 */
package com.cynenix.visitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.util.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserTypeActivity extends AppCompatActivity {

    /**
     * Base endpoint; the two URLs below append a different apicall value to pick the server
     * action.
     */
    private static final String URL_LOGIN = " https://society.example/app/admin/login.php?apicall=";
    private static final String URL_CHECK_MOBILE_NUMBER_AND_PASSWORD = URL_LOGIN + "check_mobile_number_and_password";
    private static final String URL_CHECK_OWNERS_FAMILY_MEMBERS_FLATS = URL_LOGIN + "check_owner_family_member_tenant_flats";
    /**
     * Extra names read in onCreate. USER_MOBILE_NUMBER is also the POST field name in getUserType,
     * while the password is sent under "password".
     */
    private static final String USER_MOBILE_NUMBER = "user_mobile_number";
    private static final String USER_PASSWORD = "user_password";
    private String TAG = SelectUserTypeActivity.class.getSimpleName();
    /**
     * Filled from the launching Intent in onCreate and read later by both requests and by the
     * click handler; null if the extra was absent.
     */
    String user_mobile_number, user_password;
    private ListView listView;
    private ProgressDialog pDialog;
    /**
     * Collects the type strings from the first response in server order. The adapter wraps this
     * same list, so it is what the rows display.
     */
    private ArrayList<String> userTypesArrayList;
    ArrayAdapter<String> stringArrayAdapter;
    /**
     * Reassigned to the default SharedPreferences each time a role is saved; its "strmobile" and
     * "strtype" keys drive Splash routing.
     */
    private SharedPreferences saveUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_type);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // Both extras must be set by the caller before this activity starts, because getUserType
        // runs immediately below.
        user_mobile_number = intent.getStringExtra(USER_MOBILE_NUMBER);
        Log.e(TAG, "onCreate: user mobile number " + user_mobile_number);
        user_password = intent.getStringExtra(USER_PASSWORD);
        // Created once and reused by showpDialog and hidepDialog around the flat check request;
        // getUserType does not show it.
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        userTypesArrayList = new ArrayList<>();
        listView = findViewById(R.id.listView);
        // Fires the network request; the list stays empty and untappable until a valid response
        // arrives.
        getUserType();
    }

    /**
     * Posts the number and password as form fields and expects JSON such as
     * {"success":[{"type":"Owner"},{"type":"Tenant"}]}, which would yield two rows, Owner then
     * Tenant. It then attaches the click handler that routes on the tapped label.
     */
    private void getUserType() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_CHECK_MOBILE_NUMBER_AND_PASSWORD, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse:User Types" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without a "success" array throws JSONException, caught below with no
                    // action, so no adapter or click handler is installed.
                    JSONArray jsonArray = obj.getJSONArray("success");
                    System.out.println(jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // If an element lacks "type", getString throws; earlier entries stay in
                        // the list, but the adapter line is skipped, so nothing is shown.
                        userTypesArrayList.add(jsonObject.getString("type"));
                    }
                    // Rows use the list_black_text layout with the text placed in its list_content
                    // view.
                    stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_black_text, R.id.list_content, userTypesArrayList);
                    listView.setAdapter(stringArrayAdapter);
                    // Installed only after a full parse. Labels are compared as exact strings, so
                    // a server value such as "admin" or "Guard" matches no branch and the tap does
                    // nothing.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The item is the String stored in userTypesArrayList at the tapped
                            // position.
                            String value = (String) listView.getItemAtPosition(position);
                            LayoutInflater inflater = getLayoutInflater();
                            // The custom toast view is inflated on each tap; every branch that
                            // navigates directly reuses it for the login message.
                            View toastView = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView textView_toast = toastView.findViewById(R.id.text);
                            // Admin needs no flat data: it stores the number in "sharedpreference"
                            // (without a user_type key, unlike the other roles) and in the default
                            // preferences, then opens AdminActivity.
                            if (value.equals("Admin")) {
                                // set mobile number and user type
                                SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                sharedPref.putString("mobilenumber", user_mobile_number);
                                // commit writes synchronously, so the values are on disk before
                                // the next activity can read them.
                                sharedPref.commit();

                                // This pair makes Splash reopen AdminActivity on the next launch
                                // without asking for login.
                                saveUser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor sharedPreferences = saveUser.edit();
                                sharedPreferences.putString("strmobile", user_mobile_number);
                                sharedPreferences.putString("strtype", "Admin");
                                sharedPreferences.commit();
                                Intent intent = new Intent(SelectUserTypeActivity.this, AdminActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // login message on toast
                                textView_toast.setText(R.string.login_message);
                                // Built on the application context, so showing it does not depend
                                // on this activity's window, which the new activity is replacing.
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(toastView);
                                toast.show();
                            } else if (value.equals("Security Guard")) {
                                SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                sharedPref.putString("mobilenumber", user_mobile_number);
                                sharedPref.putString("user_type", "Security Guard");
                                sharedPref.commit();

                                saveUser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor sharedPreferences = saveUser.edit();
                                sharedPreferences.putString("strmobile", user_mobile_number);
                                sharedPreferences.putString("strtype", "Security Guard");
                                sharedPreferences.commit();

                                Intent intent = new Intent(SelectUserTypeActivity.this, SecurityGuardLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // login message on toast
                                textView_toast.setText(R.string.login_message);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(toastView);
                                toast.show();

                            } else if (value.equals("Owner")) {
                                // These three roles need society, wing and flat values, so they go
                                // through the server flat check instead of navigating here.
                                checkNumberOfFlats(user_mobile_number, "Owner");
                            } else if (value.equals("Family Member")) {
                                checkNumberOfFlats(user_mobile_number, "Family Member");
                            } else if (value.equals("Tenant")) {
                                checkNumberOfFlats(user_mobile_number, "Tenant");
                            }
                        }
                    });

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: the list stays empty and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put(USER_MOBILE_NUMBER, user_mobile_number);
                params.put("password", user_password);
                return params;
            }
        };
        // A fresh RequestQueue is created here, while checkNumberOfFlats uses the shared
        // AppSingleton queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the number and the chosen role. The reply is either text containing "yes", which leads
     * to SelectFlatActivity, or a JSON array of rows with soc_id, wing_id and flat_no. The dialog
     * shown at the end is dismissed on every outcome: the "yes" path, a parsed array, a parse
     * failure and a network error.
     */
    private void checkNumberOfFlats(final String user_mobile_number, final String type) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_CHECK_OWNERS_FAMILY_MEMBERS_FLATS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.print(response);
                        // The raw reply is logged before branching, which makes it easy to see
                        // which of the two reply forms came back.
                        Log.e(TAG, "response :" + response);
                        LayoutInflater inflater = getLayoutInflater();
                        View toastView = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView textView_toast = toastView.findViewById(R.id.text);
                        // A substring test, so any reply containing "yes" anywhere takes this
                        // branch before JSON parsing is tried.
                        if (response.contains("yes")) {
                            hidepDialog();
                            // Only the select_ keys are written on this path. The
                            // default-preferences pair is not set here, so Splash will not skip
                            // login until a later step saves it.
                            SharedPreferences save_flat = getSharedPreferences("select_sharedpreference", MODE_PRIVATE);
                            SharedPreferences.Editor sharedPref_flat = save_flat.edit();
                            sharedPref_flat.putString("select_mobilenumber", user_mobile_number);
                            sharedPref_flat.putString("select_user_type", type);
                            sharedPref_flat.commit();
                            //show list of flats on database
                            Intent intent = new Intent(SelectUserTypeActivity.this, SelectFlatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            try {
                                // A reply that is neither "yes" nor a JSON array ends in the outer
                                // catch: the dialog is hidden and nothing else happens.
                                JSONArray jsonArray = new JSONArray(response);
                                hidepDialog();
                                // An empty array [] leads to no navigation. Each row re-saves the
                                // preferences and starts the home activity. With rows for flats
                                // 101 and 102, the second pass overwrites the first, so 102 is the
                                // stored value.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // A row missing any of these three keys throws into the
                                        // inner catch, which skips only that row.
                                        final String society_id = jsonObject.getString("soc_id");
                                        final String wing_id = jsonObject.getString("wing_id");
                                        final String flat_number = jsonObject.getString("flat_no");
                                        hidepDialog();
                                        // Owner: role goes to "sharedpreference", flat number to
                                        // "sharedpreferencesflat", society and wing to
                                        // "sharedpreference_owner", plus the default-preferences
                                        // pair, then OwnerActivity opens.
                                        if (type.equals("Owner")) {
                                            // set mobile number and user type
                                            SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                            sharedPref.putString("mobilenumber", user_mobile_number);
                                            sharedPref.putString("user_type", "Owner");
                                            sharedPref.commit();

                                            SharedPreferences save_flat_number = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE);
                                            SharedPreferences.Editor sharedPref_flat_number = save_flat_number.edit();
                                            sharedPref_flat_number.putString("flat", flat_number);
                                            sharedPref_flat_number.commit();
                                            Log.e(TAG, "onResponse: flat_number:" + flat_number);

                                            SharedPreferences save_user_data = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
                                            SharedPreferences.Editor sharedPref_user_data = save_user_data.edit();
                                            sharedPref_user_data.putString("society_id", society_id);
                                            sharedPref_user_data.putString("wing_id", wing_id);
                                            sharedPref_user_data.commit();
                                            Log.e(TAG, "onResponse:society_id " + society_id);
                                            Log.e(TAG, "onResponse:wing_id " + wing_id);

                                            saveUser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor sharedPreferences = saveUser.edit();
                                            sharedPreferences.putString("strmobile", user_mobile_number);
                                            // type is always "Owner" inside this branch, matching
                                            // the literal that Splash compares against.
                                            sharedPreferences.putString("strtype", type);
                                            sharedPreferences.commit();

                                            Intent intent = new Intent(SelectUserTypeActivity.this, OwnerActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);

                                            // login message on toast
                                            textView_toast.setText(R.string.login_message);
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.setView(toastView);
                                            toast.show();
                                        } else if (type.equals("Family Member")) {
                                            // set mobile number and user type
                                            SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference_family_member", MODE_PRIVATE).edit();
                                            sharedPref.putString("family_member_mobile", user_mobile_number);
                                            sharedPref.commit();

                                            saveUser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor sharedPreferences = saveUser.edit();
                                            sharedPreferences.putString("strmobile", user_mobile_number);
                                            sharedPreferences.putString("strtype", "Family Member");
                                            sharedPreferences.commit();

                                            SharedPreferences save_flat_number = getSharedPreferences("sharedpreferencesflat", MODE_PRIVATE);
                                            SharedPreferences.Editor sharedPref_flat_number = save_flat_number.edit();
                                            sharedPref_flat_number.putString("flat", flat_number);
                                            sharedPref_flat_number.commit();

                                            SharedPreferences save_user_data = getSharedPreferences("sharedpreference_owner", MODE_PRIVATE);
                                            SharedPreferences.Editor sharedPref_user_data = save_user_data.edit();
                                            sharedPref_user_data.putString("society_id", society_id);
                                            sharedPref_user_data.putString("wing_id", wing_id);
                                            sharedPref_user_data.commit();
                                            Log.e(TAG, "onResponse:society_id " + society_id);
                                            Log.e(TAG, "onResponse:wing_id " + wing_id);


                                            Intent intent = new Intent(SelectUserTypeActivity.this, FamilyMemberHomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            // login message on toast
                                            textView_toast.setText(R.string.login_message);
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.setView(toastView);
                                            toast.show();

                                        } else if (type.equals("Tenant")) {

                                            // set mobile number and user type
                                            SharedPreferences.Editor sharedPref = getSharedPreferences("sharedpreference", MODE_PRIVATE).edit();
                                            sharedPref.putString("mobilenumber", user_mobile_number);
                                            sharedPref.putString("tenant_soc_id", society_id);
                                            sharedPref.putString("tenant_wing_id", wing_id);
                                            sharedPref.putString("tenant_flat_no", flat_number);
                                            sharedPref.putString("user_type", "Tenant");
                                            sharedPref.commit();

                                            saveUser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor sharedPreferences = saveUser.edit();
                                            sharedPreferences.putString("strmobile", user_mobile_number);
                                            sharedPreferences.putString("strtype", "Tenant");
                                            sharedPreferences.commit();


                                            // Opened after both preference files are committed, so
                                            // TenantActivity can read them.
                                            Intent intent = new Intent(SelectUserTypeActivity.this, TenantActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            // login message on toast
                                            textView_toast.setText(R.string.login_message);
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.setView(toastView);
                                            toast.show();
                                        }

                                    } catch (JSONException e) {
                                        hidepDialog();
                                    }
                                }
                            } catch (JSONException e) {
                                hidepDialog();
                            }

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure or timeout only dismisses the dialog; the list stays on screen,
                        // and tapping again resends the request.
                        hidepDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Key names must match the server fields; user_type carries the exact label tapped
                // in the list.
                params.put("user_mobile_number", user_mobile_number);
                params.put("user_type", type);
                return params;
            }
        };
        // An initial timeout of 0 is passed through to the HTTP connection, where 0 means no time
        // limit. The retry count and backoff keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tag "fetch" lets requests on the shared queue be cancelled by tag.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        // Volley posts responses to the main thread after this method returns, so the dialog is
        // always visible before any callback tries to hide it.
        showpDialog();
    }

    /**
     * Blocks the screen with a non-cancelable wait dialog until hidepDialog runs.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.setMessage("Please wait...");
        pDialog.show();
        pDialog.setCancelable(false);
    }

    /**
     * Dismisses only when visible, so the repeated calls in checkNumberOfFlats (once per row plus
     * the outer one) have no further effect.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
        pDialog.setCancelable(false);
    }
}
