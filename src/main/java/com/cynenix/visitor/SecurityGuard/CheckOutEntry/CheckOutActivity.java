package com.cynenix.visitor.SecurityGuard.CheckOutEntry;

import android.support.v7.app.AppCompatActivity;

public class CheckOutActivity extends AppCompatActivity {
}
