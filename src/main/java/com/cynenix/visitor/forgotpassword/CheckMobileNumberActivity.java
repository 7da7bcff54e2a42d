package com.cynenix.visitor.forgotpassword;

import android.support.v7.app.AppCompatActivity;

public class CheckMobileNumberActivity extends AppCompatActivity {
}
