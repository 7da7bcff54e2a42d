package com.cynenix.visitor.SecurityGuard.Staff;

import android.support.v7.app.AppCompatActivity;

public class SecurityGuardStaffListActivity extends AppCompatActivity {
}
