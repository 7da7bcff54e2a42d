package com.cynenix.visitor.Admin.SecurityList;

import android.support.v7.app.AppCompatActivity;

public class AdminSecurityListActivity extends AppCompatActivity {
}
