/*
 * Shows the splash layout for three seconds, then routes by the stored session. A non-empty
 * "strmobile" in the default preferences means a saved login, and "strtype" picks the role's home
 * screen; otherwise the login screen opens. Both keys are written when a role is chosen in
 * SelectUserTypeActivity.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;

public class Splash extends AppCompatActivity {
    SharedPreferences saveUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        InitView();
    }

    private void InitView() {
        // Created on the main thread, so Init runs there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Init();
            }
        }, 3000);

    }

    private void Init() {
        saveUser = PreferenceManager.getDefaultSharedPreferences(this);
        String mobiletxt = saveUser.getString("strmobile", "");
        String typeTxt = saveUser.getString("strtype", "");
        // A saved number with an empty or unrecognized type matches no branch, so nothing starts
        // and the splash stays on screen.
        if (!mobiletxt.isEmpty()) {
            if (typeTxt.equals("Admin")) {
                startActivity(new Intent(this, AdminActivity.class));
                finish();
            } else if (typeTxt.equals("Security Guard")) {
                startActivity(new Intent(this, SecurityGuardLoginActivity.class));
                finish();
            } else if (typeTxt.equals("Owner")) {
                startActivity(new Intent(this, OwnerActivity.class));
                finish();
            } else if (typeTxt.equals("Tenant")) {
                startActivity(new Intent(this, TenantActivity.class));
                finish();
            } else if (typeTxt.equals("Family Member")) {
                startActivity(new Intent(this, FamilyMemberHomeActivity.class));
                finish();
            }
        } else {
            // No saved number, as on first launch: go to login and drop the splash from the back
            // stack.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
