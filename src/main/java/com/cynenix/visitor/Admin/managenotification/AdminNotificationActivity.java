package com.cynenix.visitor.Admin.managenotification;

import android.support.v7.app.AppCompatActivity;

public class AdminNotificationActivity extends AppCompatActivity {
}
