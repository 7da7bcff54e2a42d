/*
 * Runs the login screen: it checks the mobile number and password fields, then sends a chain of
 * Volley POST requests that decides where the user goes next. The first request asks whether the
 * number is registered. The second checks the number and password and returns the user's roles.
 * Admin and Security Guard users go straight to their home screens. Owner, Family Member and
 * Tenant users need a third request that looks up their flats. The steps share pDialog as the
 * progress indicator, and the results are stored in several SharedPreferences files before the
 * next screen starts.
 */
package com.cynenix.visitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.cynenix.visitor.Tenant.NewTenantSetPasswordActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.forgotpassword.CheckMobileNumberActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{

    EditText edt_username,edt_password;
    TextView txt_forgot_password,txt_new_user;
    Button login;
    /**
     * One progress dialog shared by the whole request chain. showpDialog shows it when the first
     * and third requests are queued, and the final branch of each step dismisses it.
     */
    private ProgressDialog pDialog;
    private String TAG = LoginActivity.class.getSimpleName();
    private String password,user_mobile_number;
    /**
     * Points to the default SharedPreferences once a role is known. Every successful login branch
     * reassigns it and writes "strmobile" and "strtype" there.
     */
    private SharedPreferences saveUser;
    private Context context;
    Spinner spinner;
    ArrayList<String> user_type;
    private static final String URL_LOGIN = "https://visitor-api.example/bhagwan/admin/login.php?apicall=";
    /**
     * The three endpoints used below share one script address and differ only in the apicall query
     * value appended to it.
     */
    private static final String URL_CHECK_MOBILE_NUMBER = "https://visitor-api.example/bhagwan/admin/login.php?apicall="+"CheckMobileNumberRegisteredOrNot";
    private static final String URL_CHECK_MOBILE_NUMBER_AND_PASSWORD = "https://visitor-api.example/bhagwan/admin/login.php?apicall="+"check_mobile_number_and_password";
    private static final String URL_CHECK_MOBILE_NUMBER_PASSWORD_TYPE  = "https://visitor-api.example/bhagwan/admin/login.php?apicall="+"admin_login_with_type";
    private static final String URL_CHECK_OWNERS_FAMILY_MEMBERS_FLATS = "https://visitor-api.example/bhagwan/admin/login.php?apicall="+"check_owner_family_member_tenant_flats";
    /**
     * Form field name for the mobile number, sent by all three requests.
     */
    private static final String USER_MOBILE_NUMBER = "user_mobile_number";
    private static final String USER_PASSWORD = "user_password";
    /**
     * Request code passed to requestPermissions.
     */
    int PERMISSION_ALL = 1;
    ArrayList<String> type = new ArrayList<>();
    /**
     * elapsedRealtime of the last click that got past the debounce, in milliseconds. It starts at
     * 0, so the first click passes unless the device booted less than 7000 ms ago.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().hide();
        user_type = new ArrayList<>();
        // Created once here and reused for every request, so its cancelable flag and message
        // persist between logins.
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);

        edt_username = findViewById(R.id.username);

        edt_password = findViewById(R.id.password);

        // Stays empty below API 16, and hasPermission on an empty array returns true, so no
        // request is made on those versions.
        String[] PERMISSIONS = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSIONS = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_SMS,
                    android.Manifest.permission.RECEIVE_SMS,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.CALL_PHONE,
            };
        }

        // Asks for the whole set with request code 1 if any single permission is not yet granted.
        if (!hasPermission(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        txt_forgot_password = findViewById(R.id.forgot_password);
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LoginActivity.this,CheckMobileNumberActivity.class);
                startActivity(i);
            }
        });

        txt_new_user = findViewById(R.id.new_tenant);
        txt_new_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this,NewTenantSetPasswordActivity.class);
                startActivity(i);
            }
        });
        login = findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // mis-clicking prevention, using threshold of 7000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000){
                    return;
                }
                // The timestamp is stored before validation, so even a click that fails validation
                // blocks the button. For example, a click at 100000 ms blocks a click at 104500 ms
                // (difference 4500), but one at 107000 ms passes, because 7000 is not less than
                // 7000.
                mLastClickTime = SystemClock.elapsedRealtime();


                // Network work starts only after all field checks pass and the device reports
                // itself online. Otherwise a toast is shown and no request is sent.
                if (Validation()) {
                    if (AppStatus.getInstance(LoginActivity.this).isOnline()) {

                        user_mobile_number = edt_username.getText().toString();
                        password = edt_password.getText().toString();

                        // Starts step one of the chain. The password is carried along unused until
                        // step two posts it.
                        checkMobileNumberRegisteredOrNot(user_mobile_number, password);
                    } else {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT );
                        toast.setView(layout);
                        toast.show();
                    }
                }
            }});
    }

    //---------------------------------------------------------------------------check mobile number registered or not----------------------------------------------------------
    private void checkMobileNumberRegisteredOrNot(final String user_mobile_number,final String password) {

        // Step one posts only the mobile number. The server's reply is matched as plain text, not
        // parsed as JSON.
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_CHECK_MOBILE_NUMBER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.print(response);
                Log.e(TAG, "response :" + response);


                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView textView = layout.findViewById(R.id.text);


                // "yes" is tested before "no", so a reply containing both substrings counts as
                // registered.
                if (response.contains("yes")) {
                    if (AppStatus.getInstance(LoginActivity.this).isOnline()) {

                       // The progress dialog stays up and step two begins with the same number and
                       // password.
                       checkMobileNumberPassword(URL_CHECK_MOBILE_NUMBER_AND_PASSWORD, user_mobile_number, password);

                    } else {
                        LayoutInflater inflater1 = getLayoutInflater();
                        View layout1 = inflater1.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT );
                        toast.setView(layout1);
                        toast.show();
                    }



                } else if (response.contains("no")) {
                    // Reached only when "yes" is absent. Because this is a substring match, any
                    // reply containing the letters "no" lands here.
                    hidepDialog();
                    textView.setText("Please enter registered mobile number");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT );
                    toast.setView(layout);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only hides the progress dialog.
                hidepDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put(USER_MOBILE_NUMBER, user_mobile_number);
                return params;
            }
        };


        // Initial timeout 0 ms, one retry, backoff multiplier 1.0. The retry timeout is 0 + 0 ×
        // 1.0 = 0, so it stays 0 ms across the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "fetch");
        // Called after queuing. Volley delivers responses on the main thread, so no callback can
        // run before this click handler returns, and the dialog is already showing when a callback
        // dismisses it.
        showpDialog();
    }
    //----------------------------------------------------------------------------check mobile number registered or not--------------------------------------------------------

    //----------------------------------------------------------------------------check mobile number and password--------------------------------------------------------

    private void checkMobileNumberPassword(String url,final String user_mobile_number,final String password){

        // Step two posts the number and password. The reply must be a JSON object whose "success"
        // array lists the user's roles.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView textView = layout.findViewById(R.id.text);
                            Log.e(TAG, "onResponse:User Types" + response);
                        try {
                            // A reply that is not such an object throws JSONException and falls to
                            // the catch, which only hides the dialog.
                            JSONObject jobj1 = new JSONObject(response);
                            JSONArray jsonArray = jobj1.getJSONArray("success");


                            int length = jsonArray.length();
                            Log.e(TAG, "onResponse: Array length" + length);
                            System.out.println(jsonArray);
                            // The entered password is written under "password" before the
                            // branching. It is stored for any parsed array length, including 0.
                            SharedPreferences preferences1 = getSharedPreferences("shared_preference_password_change", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editer = preferences1.edit();
                            editer.putString("password",password);
                            editer.commit();

                            // Exactly one role, so the user can be routed without asking which
                            // role to use.
                            if (length == 1) {

                                // Dismissed here even for Owner, Family Member and Tenant, because
                                // checkNumberOfFlats shows the dialog again for step three.
                                pDialog.dismiss();

                                // The role is found by searching the whole reply text, in the
                                // order Admin, Security Guard, Owner, Family Member, Tenant. The
                                // first substring found wins, and a reply matching none of them
                                // starts no screen.
                                if (response.contains("Admin")) {
                                    SharedPreferences preferences = getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("mobilenumber", user_mobile_number);
                                    editor.commit();

                                    // The default preferences get "strmobile" and "strtype" for
                                    // every role routed from here or from checkNumberOfFlats.
                                    saveUser = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.getApplicationContext());

                                    SharedPreferences.Editor saveUserEditor = saveUser.edit();
                                    saveUserEditor.putString("strmobile", user_mobile_number);
                                    saveUserEditor.putString("strtype", "Admin");
                                    saveUserEditor.commit();

                                    // CLEAR_TOP and CLEAR_TASK are set so the login screen is not
                                    // kept under the new screen.
                                    Intent i = new Intent(LoginActivity.this, AdminActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);

                                    textView.setText(R.string.login_message);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT );
                                    toast.setView(layout);
                                    toast.show();


                                } else if (response.contains("Security Guard")) {
                                    // Unlike the Admin branch, this branch also records
                                    // "user_type" in "sharedpreference".
                                    SharedPreferences preferences = getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("mobilenumber", user_mobile_number);
                                    editor.putString("user_type", "Security Guard");
                                    editor.commit();

                                    saveUser = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.getApplicationContext());

                                    SharedPreferences.Editor saveUserEditor = saveUser.edit();
                                    saveUserEditor.putString("strmobile", user_mobile_number);
                                    saveUserEditor.putString("strtype", "Security Guard");
                                    saveUserEditor.commit();

                                    Intent i = new Intent(LoginActivity.this, SecurityGuardLoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);

                                    textView.setText(R.string.login_message);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT );
                                    toast.setView(layout);
                                    toast.show();

                                }

                                else if (response.contains("Owner")) {

                                    // These three roles need the flat lookup first. The literal
                                    // strings passed here must exactly match the equals checks in
                                    // checkNumberOfFlats.
                                    checkNumberOfFlats(user_mobile_number, "Owner");

                                }

                                else if (response.contains("Family Member")) {
                                    checkNumberOfFlats(user_mobile_number, "Family Member");
                                }

                                else if (response.contains("Tenant")) {
                                    checkNumberOfFlats(user_mobile_number, "Tenant");
                                }


                            }

                          else if (length == 0) {


                                // An empty "success" array means the number is registered but the
                                // password did not match.
                                pDialog.dismiss();
                                textView.setText("Invalid password");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT );
                                toast.setView(layout);
                                toast.show();

                            }

                           else {
                                // More than one role. The number and password are passed as extras
                                // so the next screen can continue the login for whichever role is
                                // chosen.
                                pDialog.dismiss();
                                    Intent i = new Intent(LoginActivity.this, SelectUserTypeActivity.class);
                                    i.putExtra("user_mobile_number", user_mobile_number);
                                    i.putExtra("user_password", password);
                                    startActivity(i);

                            }

                        } catch (JSONException e) {
                            // Malformed JSON ends the chain with the dialog hidden and no message
                            // shown.
                            hidepDialog();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(USER_MOBILE_NUMBER, user_mobile_number);
                // The password goes under the literal key "password", not the USER_PASSWORD
                // constant.
                params.put("password", password);
                return params;
            }
        };

        // This request uses a new queue from Volley.newRequestQueue with Volley's default retry
        // policy, not the AppSingleton queue and zero-timeout policy of the other two steps.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }
    //----------------------------------------------------------------------------check mobile number and password--------------------------------------------------------

    //----------------------------------------------------------------------------checking flats of owner tenant and family member--------------------------------------------------------

    private void checkNumberOfFlats(final String user_mobile_number,final String type) {


        // Step three posts the number and role. The reply is either text containing "yes" or a
        // JSON array of flat records.
        StringRequest sr = new StringRequest(Request.Method.POST, URL_CHECK_OWNERS_FAMILY_MEMBERS_FLATS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print(response);
                Log.e(TAG, "response :" + response);

                LayoutInflater inflater2 = getLayoutInflater();
                View layout2 = inflater2.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView textView = layout2.findViewById(R.id.text);

                // "yes" routes to flat selection. The number and role are saved in
                // "select_sharedpreference" instead of the flat details.
                if (response.contains("yes")) {

                    SharedPreferences select_preference = getSharedPreferences("select_sharedpreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = select_preference.edit();
                    editor.putString("select_mobilenumber", user_mobile_number);
                    editor.putString("select_user_type", type);
                    editor.commit();

                    pDialog.dismiss();
                    Intent ii = new Intent(LoginActivity.this, SelectFlatActivity.class);
                    ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ii);

                } else {

                    try {
                        // Any reply without "yes" is parsed as an array. Non-array text throws
                        // JSONException and is handled by the outer catch.
                        JSONArray jsonArray = new JSONArray(response);
                        // The dialog is hidden before the loop, so an empty array ends here with
                        // no screen started and no message.
                        hidepDialog();

                        // Each element repeats the preference writes and the screen launch. With
                        // several elements, the last one's values are what remain stored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing "soc_id", "wing_id" or "flat_no" key throws, and the
                                // inner catch skips only that element.
                                String society_id = jsonObject.getString("soc_id");
                                String wing_id = jsonObject.getString("wing_id");

                                String flat_number = jsonObject.getString("flat_no");


                                // type is compared by exact string. Any value other than the three
                                // names matched below leaves the element unused.
                                if (type.equals("Owner")) {

                                    // Owner login keeps the number and role in "sharedpreference".
                                    SharedPreferences preferences = getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("mobilenumber", user_mobile_number);
                                    editor.putString("user_type", "Owner");
                                    editor.commit();

                                    // The flat number goes to "sharedpreferencesflat" under
                                    // "flat", which the Family Member branch also writes.
                                    SharedPreferences preferences4 = getSharedPreferences("sharedpreferencesflat", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorflat4 = preferences4.edit();
                                    editorflat4.putString("flat", flat_number);
                                    editorflat4.commit();

                                    Log.e(TAG, "onResponse: flat_number:" + flat_number);


                                    // Society and wing IDs go to "sharedpreference_owner".
                                    SharedPreferences preferences1 = getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorowner = preferences1.edit();
                                    editorowner.putString("society_id", society_id);
                                    editorowner.putString("wing_id", wing_id);

                                    editorowner.commit();

                                    Log.e(TAG, "onResponse:society_id " + society_id);
                                    Log.e(TAG, "onResponse:wing_id " + wing_id);

                                    saveUser = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this
                                            .getApplicationContext());

                                    SharedPreferences.Editor saveUserEditor = saveUser.edit();
                                    saveUserEditor.putString("strmobile", user_mobile_number);
                                    saveUserEditor.putString("strtype", type);
                                    saveUserEditor.commit();

                                    pDialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, OwnerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    textView.setText(R.string.login_message);
                                    Toast toast2 = new Toast(getApplicationContext());
                                    toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast2.setDuration(Toast.LENGTH_SHORT );
                                    toast2.setView(layout2);
                                    toast2.show();

                                }


                                else if (type.equals("Family Member")) {
                                    // The Family Member's number is stored in its own file under
                                    // "family_member_mobile", but the flat and society data use
                                    // the same files and keys as the Owner branch.
                                    SharedPreferences preferences1 = getSharedPreferences("sharedpreference_family_member", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences1.edit();
                                    editor.putString("family_member_mobile", user_mobile_number);
                                    editor.commit();

                                    saveUser = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this
                                            .getApplicationContext());

                                    SharedPreferences.Editor saveUserEditor = saveUser.edit();
                                    saveUserEditor.putString("strmobile", user_mobile_number);
                                    saveUserEditor.putString("strtype", "Family Member");
                                    saveUserEditor.commit();

                                    SharedPreferences preferences2 = getSharedPreferences("sharedpreferencesflat", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorflat2 = preferences2.edit();
                                    editorflat2.putString("flat", flat_number);
                                    editorflat2.commit();

                                    SharedPreferences preferences1r = getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorowner = preferences1r.edit();
                                    editorowner.putString("society_id", society_id);
                                    editorowner.putString("wing_id", wing_id);

                                    editorowner.commit();

                                    Log.e(TAG, "onResponse:society_id " + society_id);
                                    Log.e(TAG, "onResponse:wing_id " + wing_id);
                                    pDialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, FamilyMemberHomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    textView.setText(R.string.login_message);
                                    Toast toast3 = new Toast(getApplicationContext());
                                    toast3.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast3.setDuration(Toast.LENGTH_SHORT );
                                    toast3.setView(layout2);
                                    toast3.show();

                                }


                                else if (type.equals("Tenant")) {

                                    // The Tenant branch keeps the number, role and all three flat
                                    // fields in "sharedpreference", with "tenant_" prefixed keys.
                                    // The dialog was already hidden when the array was parsed.
                                    SharedPreferences preferences1 = getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences1.edit();
                                    editor.putString("mobilenumber", user_mobile_number);
                                    editor.putString("tenant_soc_id", society_id);
                                    editor.putString("tenant_wing_id", wing_id);
                                    editor.putString("tenant_flat_no", flat_number);
                                    editor.putString("user_type", "Tenant");
                                    editor.commit();

                                    saveUser = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this
                                            .getApplicationContext());

                                    SharedPreferences.Editor saveUserEditor = saveUser.edit();
                                    saveUserEditor.putString("strmobile", user_mobile_number);
                                    saveUserEditor.putString("strtype", "Tenant");
                                    saveUserEditor.commit();

                                    Intent intent = new Intent(LoginActivity.this, TenantActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    textView.setText(R.string.login_message);
                                    Toast toast3 = new Toast(getApplicationContext());
                                    toast3.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast3.setDuration(Toast.LENGTH_SHORT );
                                    toast3.setView(layout2);
                                    toast3.show();

                                }

                            }
                            catch (JSONException e) {
                                // A bad element is only logged, and the loop continues with the
                                // next one.
                                e.printStackTrace();
                            }


                        }
                    } catch (JSONException e) {
                        // Covers a reply that is neither "yes" nor a JSON array.
                        e.printStackTrace();
                        hidepDialog();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the role alongside the number, so the server returns flats for that role
                // only.
                HashMap<String, String> params = new HashMap<>();
                params.put(USER_MOBILE_NUMBER, user_mobile_number);
                params.put("user_type", type);
                return params;
            }
        };
        // Same zero-timeout, single-retry policy as step one.
        sr.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

// Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(sr, "fetch");
        // Shows the dialog again after step two dismissed it, for the duration of this lookup.
        showpDialog();

    }
    //----------------------------------------------------------------------------checking flats of owner tenant and family member--------------------------------------------------------


    //----------------------------------------------------------------------------validation--------------------------------------------------------

    private boolean Validation() {

        // The checks run in order: empty number, invalid number, empty password. The first failure
        // focuses that field, sets its error text and returns false, so only one error is shown
        // per click.
        if (FormValidation.isempty(edt_username)) {
            edt_username.requestFocus();
            edt_username.setError("Please Enter Mobile Number");
            return false;
        } else if (!FormValidation.isValidmobile(edt_username.getText().toString().trim())) {
            edt_username.requestFocus();
            edt_username.setError("Please enter Valid Mobile Number");
            return false;
        }

        if (FormValidation.isempty(edt_password)) {
            edt_password.requestFocus();
            edt_password.setError("Please Enter password");
            return false;
        }

        return true;
    }
    //----------------------------------------------------------------------------validation--------------------------------------------------------


    private void showpDialog() {
        // The if governs only setMessage. show and setCancelable(false) run on every call, even
        // when the dialog is already showing.
        if (!pDialog.isShowing())
            pDialog.setMessage("login...");
        pDialog.show();
        pDialog.setCancelable(false);
    }

    /**
     * Dismisses only when the dialog is visible, so calling this repeatedly is harmless.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
        pDialog.setCancelable(false);
    }

    /**
     * Returns false at the first permission that is not granted. A null context, null array or
     * empty array returns true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for(String permission: permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks before leaving and does not call super, so Back never finishes this activity.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Visitor App!")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // "Yes" launches the home screen, which sends the app to the background
                        // instead of closing this activity. "No" has a null listener and only
                        // closes the dialog.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

}
