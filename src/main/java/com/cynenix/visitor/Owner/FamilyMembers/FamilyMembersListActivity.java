package com.cynenix.visitor.Owner.FamilyMembers;

import android.support.v7.app.AppCompatActivity;

public class FamilyMembersListActivity extends AppCompatActivity {
}
