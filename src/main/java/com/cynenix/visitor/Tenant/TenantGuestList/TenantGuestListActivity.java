package com.cynenix.visitor.Tenant.TenantGuestList;

import android.support.v7.app.AppCompatActivity;

public class TenantGuestListActivity extends AppCompatActivity {
}
