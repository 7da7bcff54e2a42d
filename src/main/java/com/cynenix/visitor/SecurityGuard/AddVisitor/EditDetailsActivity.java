package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.support.v7.app.AppCompatActivity;

public class EditDetailsActivity extends AppCompatActivity {
}
