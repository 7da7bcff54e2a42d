package com.cynenix.visitor.Owner;

import android.support.v7.app.AppCompatActivity;

public class ShowTenantOwnerDetailsActivity extends AppCompatActivity {
}
