package com.cynenix.visitor.Owner.Staff;

import android.support.v7.app.AppCompatActivity;

public class StaffListActivity extends AppCompatActivity {
}
