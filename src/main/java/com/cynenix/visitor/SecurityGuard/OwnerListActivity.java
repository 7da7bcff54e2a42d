package com.cynenix.visitor.SecurityGuard;

import android.support.v7.app.AppCompatActivity;

public class OwnerListActivity extends AppCompatActivity {
}
