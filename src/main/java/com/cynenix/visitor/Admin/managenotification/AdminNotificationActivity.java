/*
 * Shows the admin's pending staff and tenant approvals as two swipeable pages with matching tabs.
 * A FragmentPagerAdapter builds a StaffAdminNotificationFragment for page 0 and a
 * TenantAdminNotificationFragment otherwise. TabLayout takes its labels from the same title array.
 */
package com.cynenix.visitor.Admin.managenotification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cynenix.visitor.R;

/**
 * The admin's pending tasks: staff and tenant registrations waiting for approval, one tab each.
 */
public class AdminNotificationActivity extends AppCompatActivity {

    /**
     * Drives the page count and the tab labels; getItem maps any index other than 0 to the tenant
     * fragment, so a third title would give a second tenant page.
     */
    String[] title = {"Staff", "Tenant"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notification);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new StaffAdminNotificationFragment();
                }
                return new TenantAdminNotificationFragment();
            }

            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Links the tabs to the pager, creating one tab per page with its getPageTitle label and
        // keeping tab selection and swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
