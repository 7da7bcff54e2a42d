package com.cynenix.visitor.Tenant;

import android.support.v7.app.AppCompatActivity;

public class NewTenantSetPasswordActivity extends AppCompatActivity {
}
