/*
 * Checks in a guest whose visit is expected. It reuses AddVisitActivity's form and request but
 * swaps the endpoint and messages, pre-fills the flat from the intent, and selects the passed wing
 * once the wing list arrives.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.os.Bundle;

import com.cynenix.visitor.SecurityGuard.AddVisitor.ShowVisitorDetailsActivity;

/**
 * Checks in the expected visit of a guest: AddVisitActivity with the host's flat and wing given.
 */
public class AddExpectedVisitorVisitActivity extends AddVisitActivity {

    private static final String URL_ADD_VISIT = "http://visitor-api.example/app/security/add_visit.php?apicall=add_expected_visitor_visit";

    private String wing_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, since it binds edt_flat_number and starts the wing
        // request.
        edt_flat_number.setText(getIntent().getStringExtra(ShowVisitorDetailsActivity.EXTRA_FLAT));
        wing_id = getIntent().getStringExtra("wingId");
    }

    @Override
    protected String addVisitUrl() {
        return URL_ADD_VISIT;
    }

    @Override
    protected String checkedInText() {
        return "Guest checked in";
    }

    @Override
    protected String refusedText() {
        return "No expected visit of this visitor at this flat";
    }

    @Override
    protected void onWingsLoaded() {
        for (int i = 0; i < wingList.size(); i++) {
            // Compares as strings, so a wingId extra of "3" selects the wing with id 3; with no
            // match the spinner keeps its first item.
            if (String.valueOf(wingList.get(i).getId()).equals(wing_id)) {
                spinner_wing.setSelection(i);
            }
        }
    }
}
