package com.cynenix.visitor.SecurityGuard.ManageVisits;

import android.support.v7.app.AppCompatActivity;

public class ManageVisitsActivity extends AppCompatActivity {
}
