/*
 * Loads and edits the signed-in user's profile, keyed by the mobile number passed in
 * EXTRA_MOBILE_NUMBER. onCreate fetches the current name, email and picture through getProfile
 * when online. Tapping the picture opens the gallery, and onActivityResult turns the chosen image
 * into the base64 JPEG held in profile_pic. The update button runs validation and then
 * updateProfile, which posts the fields and calls goHome on a "yes" reply. Both requests go
 * through post, which shares one non-cancelable progress dialog.
 */
package com.cynenix.visitor.Owner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.forgotpassword.CheckMobileNumberActivity;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;
import com.cynenix.visitor.util.ImagePath;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the signed-in user's name, email and picture (from every dashboard's drawer header) and
 * saves them; then the dashboard of the user's type opens again with the new values.
 */
public class UpdateUserProfileActivity extends AppCompatActivity {

    /**
     * Extra key for the user's mobile number; the number is shown in a TextView, is not edited
     * here, and is sent as user_mobile in both requests.
     */
    public static final String EXTRA_MOBILE_NUMBER = "user_mobile";
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final String URL_GET_USER_PROFILE = "http://visitor-api.example/app/owner/user_profile.php?apicall=get_user_profile";
    /**
     * Same script as the read URL; the apicall query selects the update action.
     */
    private static final String URL_UPDATE_USER_PROFILE = "http://visitor-api.example/app/owner/user_profile.php?apicall=update_user_profile";
    private String TAG = UpdateUserProfileActivity.class.getSimpleName();

    String user_mobile;
    /** The picked picture as base64 JPEG; empty while the picture is unchanged. */
    String profile_pic = "";
    EditText first_name, last_name, email;
    ImageView profile_image;
    Button btn_update;
    /**
     * Built in onCreate as non-cancelable, so the user cannot dismiss it while a request is
     * pending; post shows it and both of its listeners close it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_profile);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A launch without the extra leaves this null, and that null is sent as user_mobile.
        user_mobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setMessage("Please Wait");
        pDialog.setCancelable(false);

        first_name = findViewById(R.id.first_name);
        last_name = findViewById(R.id.last_name);
        email = findViewById(R.id.email);
        ((TextView) findViewById(R.id.mobile_number)).setText(user_mobile);

        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
            }
        });

        btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation runs before the connectivity check, so field errors appear even when
                // offline.
                if (validation()) {
                    if (AppStatus.getInstance(UpdateUserProfileActivity.this).isOnline()) {
                        updateProfile();
                    } else {
                        // Offline, nothing is sent; showToast gets the no-connection layout and no
                        // message.
                        CheckMobileNumberActivity.showToast(UpdateUserProfileActivity.this, R.layout.no_internet_connection_toast, null);
                    }
                }
            }
        });

        if (AppStatus.getInstance(this).isOnline()) {
            getProfile();
        }
    }

    private void getProfile() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        post(URL_GET_USER_PROFILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("success");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        first_name.setText(json.getString("first_name"));
                        last_name.setText(json.getString("last_name"));
                        email.setText(json.getString("email"));
                        String pic = json.getString("profile_pic");
                        // Only a picture string longer than ImagePath.image_length is loaded into
                        // the ImageView.
                        if (pic.length() > ImagePath.image_length) {
                            // Skipping both Picasso caches makes a picture replaced at the same
                            // URL load again instead of coming from cache.
                            Picasso.with(UpdateUserProfileActivity.this).load(pic)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.progress_animation).noFade().into(profile_image);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Posts the params to url with the wait dialog; the reply goes to answer. */
    private void post(String url, final Map<String, String> params, final Response.Listener<String> answer) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every reply is logged at error level under TAG before anything else is done with
                // it.
                Log.e(TAG, "onResponse: " + response);
                // The dialog is closed before the reply is handed on, so it is already gone when
                // goHome finishes the activity.
                pDialog.dismiss();
                answer.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog is closed; the caller's listener is not called, so no
                // toast appears.
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A 0 ms timeout, at most one retry and a backoff multiplier of 1 replace Volley's default
        // policy for both requests.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "fetch");
        pDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request code that carries a content URI is handled; a
        // cancelled pick leaves the shown picture and profile_pic untouched.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                profile_image.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 80 whatever format was picked, so each picked
                // image is sent as JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // Base64.DEFAULT output contains line breaks; this string is what updateProfile
                // posts as profile_pic.
                profile_pic = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateProfile() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        params.put("first_name", first_name.getText().toString().trim());
        params.put("last_name", last_name.getText().toString().trim());
        params.put("email", email.getText().toString().trim());
        // Still empty when no new picture was picked during this visit.
        params.put("profile_pic", profile_pic);
        post(URL_UPDATE_USER_PROFILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "yes" is checked first, so a reply containing both words counts as success. A
                // reply with neither word shows no toast and the screen stays open.
                if (response.contains("yes")) {
                    CheckMobileNumberActivity.showToast(UpdateUserProfileActivity.this, R.layout.toast, "Profile updated successfully");
                    goHome();
                } else if (response.contains("no")) {
                    CheckMobileNumberActivity.showToast(UpdateUserProfileActivity.this, R.layout.toast, "Profile not updated");
                }
            }
        });
    }

    /** Back to the dashboard of the signed-in type, which fetches the profile again. */
    private void goHome() {
        SharedPreferences saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing type reads as "" and matches none of the branches below.
        String strtype = saveUser.getString("strtype", "");
        Class<?> home = null;
        if (strtype.equals("Admin")) {
            home = AdminActivity.class;
        } else if (strtype.equals("Security Guard")) {
            home = SecurityGuardLoginActivity.class;
        } else if (strtype.equals("Owner")) {
            home = OwnerActivity.class;
        } else if (strtype.equals("Tenant")) {
            home = TenantActivity.class;
        } else if (strtype.equals("Family Member")) {
            home = FamilyMemberHomeActivity.class;
        }
        if (home != null) {
            Intent i = new Intent(this, home);
            // With CLEAR_TOP and SINGLE_TOP, if the dashboard is already in the task, the
            // activities above it are removed and that instance receives the intent through
            // onNewIntent instead of being created again.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
        // Runs whether or not a dashboard matched, so with an unknown type the user just returns
        // to the previous screen.
        finish();
    }

    private boolean validation() {
        // Checks run in order and stop at the first failure, which gets focus and an error. For
        // example, a blank last name together with a bad email shows only the last-name error.
        if (FormValidation.isempty(first_name)) {
            first_name.requestFocus();
            first_name.setError("Please Enter First Name");
            return false;
        } else if (FormValidation.isempty(last_name)) {
            last_name.requestFocus();
            last_name.setError("Please Enter Last Name");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            email.requestFocus();
            email.setError("Please Enter Valid Email");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
