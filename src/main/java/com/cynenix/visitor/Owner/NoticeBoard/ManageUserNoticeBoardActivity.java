package com.cynenix.visitor.Owner.NoticeBoard;

import android.support.v7.app.AppCompatActivity;

public class ManageUserNoticeBoardActivity extends AppCompatActivity {
}
