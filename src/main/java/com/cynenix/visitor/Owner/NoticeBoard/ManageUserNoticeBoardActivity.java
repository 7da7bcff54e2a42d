/*
 * Hosts a two-tab notice board. A pager adapter creates the fragment for each page and takes its
 * title from TAB_TITLES. The tab strip is linked to that pager, so tapping a tab and swiping stay
 * in step.
 */
package com.cynenix.visitor.Owner.NoticeBoard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.cynenix.visitor.R;

public class ManageUserNoticeBoardActivity extends AppCompatActivity {

    /**
     * The array length sets the page count, and each index is also the page position passed to
     * getItem and getPageTitle.
     */
    private static final String[] TAB_TITLES = {"Latest", "Acknowledged"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_user_notice_board);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //latest (not yet acknowledged) notices first, acknowledged ones in the second tab
        ViewPager viewPager = findViewById(R.id.notice_board_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets a new latest-notices fragment; any other position, here only 1,
                // gets the acknowledged list.
                return position == 0 ? new LatestUserNoticeBoardListFragment() : new AcknowledgedNoticesListFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });

        TabLayout tabLayout = findViewById(R.id.notice_board_tabs);
        // Called after the adapter is set, so the tabs are built from its page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
