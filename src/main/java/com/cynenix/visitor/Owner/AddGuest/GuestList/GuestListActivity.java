package com.cynenix.visitor.Owner.AddGuest.GuestList;

import android.support.v7.app.AppCompatActivity;

public class GuestListActivity extends AppCompatActivity {
}
