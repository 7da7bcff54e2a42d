package com.cynenix.visitor.Admin.StaffList;

import android.support.v7.app.AppCompatActivity;

public class AdminStaffListActivity extends AppCompatActivity {
}
