package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.support.v7.app.AppCompatActivity;

public class ShowTenantDetailsActivity extends AppCompatActivity {
}
