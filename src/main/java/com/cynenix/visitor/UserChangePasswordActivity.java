/*
 * Lets a signed-in user change their password. The screen takes the user's mobile number from the
 * launching Intent and collects the previous password, a new password and its confirmation. Once
 * the new and confirmation passwords match, it posts all three values through the shared Volley
 * queue. When the reply contains "yes" it shows a success toast and opens the home screen for the
 * user type saved in the default preferences. Any other reply only closes the progress dialog, and
 * a network error also shows Volley's error message.
 */
package com.cynenix.visitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.FormValidation;

import java.util.HashMap;
import java.util.Map;

public class UserChangePasswordActivity extends AppCompatActivity {


    /**
     * Key callers must use to pass the mobile number; without it user_mobile is null.
     */
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";

    EditText password, confirm_password, previous_password;
    String user_mobile;
    Button btnSetPassword;
    private ProgressDialog progressDialog;
    private String TAG = UserChangePasswordActivity.class.getSimpleName();
    private static final String URL_UPDATE_PASSWORD ="https://visitor-backend.example/app/admin/user_change_password.php";

    private SharedPreferences saveUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);

        //Defining AppBar of activity
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Read once at creation; every request from this screen sends this value as user_mobile.
        user_mobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);

        //initializing EditTexts
        previous_password = findViewById(R.id.previous_password);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);

        btnSetPassword = findViewById(R.id.btn_set_password);
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    updatePassword();
                }
            }
        });


    }

    /**
     * Sends the raw, untrimmed field text, while validation compares trimmed text; so "abc " and
     * "abc" pass as matching, but "abc " is what gets sent.
     */
    private void updatePassword(){
        final String pass = password.getText().toString();
        final String previous_pass = previous_password.getText().toString();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL_UPDATE_PASSWORD , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "onResponse: response  "+response );

                progressDialog.dismiss();
                LayoutInflater inflater = getLayoutInflater();
                View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layouttoast.findViewById(R.id.text);

                // A substring test, so any reply containing "yes" anywhere counts as success;
                // otherwise the user sees nothing beyond the dialog closing.
                if (response.contains("yes")) {

                    text.setText("Password updated successfully");

                    Toast toast_msg = new Toast(getApplicationContext());
                    toast_msg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast_msg.setDuration(Toast.LENGTH_SHORT);
                    toast_msg.setView(layouttoast);
                    toast_msg.show();


                    //check where to send the user

                    saveUser = PreferenceManager
                            .getDefaultSharedPreferences(UserChangePasswordActivity.this);


                    String strmobile= saveUser.getString("strmobile", "");
                    String strtype= saveUser.getString("strtype", "");


                    // When no mobile is saved, or strtype matches none of the five labels below,
                    // the activity stays open after the success toast.
                    if (!strmobile.isEmpty()) {


                        // Labels are compared exactly and case-sensitively against the saved
                        // strtype.
                        if (strtype.equals("Admin")){
                            Intent i = new Intent(UserChangePasswordActivity.this, AdminActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (strtype.equals("Security Guard"))
                        {
                            // Security guards are sent to SecurityGuardLoginActivity rather than a
                            // separate home screen.
                            Intent i = new Intent(UserChangePasswordActivity.this, SecurityGuardLoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (strtype.equals("Owner"))
                        {
                            Intent i = new Intent(UserChangePasswordActivity.this, OwnerActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (strtype.equals("Tenant")){
                            Intent i = new Intent(UserChangePasswordActivity.this, TenantActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (strtype.equals("Family Member")){
                            Intent i = new Intent(UserChangePasswordActivity.this, FamilyMemberHomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The previous password is not checked locally and may be sent empty; only the
                // server can reject it.
                params.put("user_mobile", user_mobile);
                params.put("previous_password", previous_pass);
                params.put("password", pass);
                return params;
            }


        };

        // Queued before the dialog is built; Volley delivers replies on the main thread only after
        // this method returns, so progressDialog is set before a callback dismisses it.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(UserChangePasswordActivity.this);
        progressDialog.setMessage("Updating Password...");
        progressDialog.show();
        // Not cancelable, so the screen stays blocked until the success or error callback
        // dismisses the dialog.
        progressDialog.setCancelable(false);

    }
    //password validation
    private boolean validation() {

        if (FormValidation.isempty(password)) {
            password.requestFocus();
            password.setError("Please Enter password");
            return false;
        } else if (FormValidation.isempty(confirm_password)) {
            confirm_password.requestFocus();
            confirm_password.setError("Please Enter password");
            return false;
        } else if (!((password.getText().toString().trim()).equals(confirm_password.getText().toString().trim()))) {
            password.requestFocus();
            password.setError("Password not match");
            return false;

        } else {
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Closes without routing anywhere, returning to whatever screen launched this one.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

}
