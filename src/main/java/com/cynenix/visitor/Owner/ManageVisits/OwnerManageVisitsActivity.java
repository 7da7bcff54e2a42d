package com.cynenix.visitor.Owner.ManageVisits;

import android.support.v7.app.AppCompatActivity;

public class OwnerManageVisitsActivity extends AppCompatActivity {
}
