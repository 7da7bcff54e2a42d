package com.cynenix.visitor.familymember;

import android.support.v7.app.AppCompatActivity;

public class FamilyMemberHomeActivity extends AppCompatActivity {
}
