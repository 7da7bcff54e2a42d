package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.support.v7.app.AppCompatActivity;

public class GuestCheckInActivity extends AppCompatActivity {
}
