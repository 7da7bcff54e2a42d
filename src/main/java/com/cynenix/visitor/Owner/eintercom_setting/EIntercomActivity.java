package com.cynenix.visitor.Owner.eintercom_setting;

import android.support.v7.app.AppCompatActivity;

public class EIntercomActivity extends AppCompatActivity {
}
