package com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry;

import android.support.v7.app.AppCompatActivity;

public class PendingGuestCheckInEntryActivity extends AppCompatActivity {
}
