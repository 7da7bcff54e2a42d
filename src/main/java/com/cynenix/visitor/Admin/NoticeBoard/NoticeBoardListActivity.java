package com.cynenix.visitor.Admin.NoticeBoard;

import android.support.v7.app.AppCompatActivity;

public class NoticeBoardListActivity extends AppCompatActivity {
}
