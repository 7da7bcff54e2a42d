package com.cynenix.visitor.Admin.manageresidentdirectory;

import android.support.v7.app.AppCompatActivity;

public class AdminManageResidentDirectoryActivity extends AppCompatActivity {
}
