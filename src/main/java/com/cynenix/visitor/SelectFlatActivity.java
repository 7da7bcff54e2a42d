package com.cynenix.visitor;

import android.support.v7.app.AppCompatActivity;

public class SelectFlatActivity extends AppCompatActivity {
}
