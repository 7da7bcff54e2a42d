package com.cynenix.visitor.Owner.AddGuest.Add_Tenant;

import android.support.v7.app.AppCompatActivity;

public class TenantListActivity extends AppCompatActivity {
}
