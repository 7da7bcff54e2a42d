package com.cynenix.visitor.Owner.AddGuest;

import android.support.v7.app.AppCompatActivity;

public class AddGuestActivity extends AppCompatActivity {
}
