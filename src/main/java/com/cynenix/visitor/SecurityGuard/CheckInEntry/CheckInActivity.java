/*
 * Lists check-in entries and lets the guard check one out. It passes its layout, the list and
 * check-out endpoints, and three messages to the EntryListActivity base. It also supplies entry,
 * which turns one JSON item into a CheckInModel, and adapter, which builds the rows.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.support.v7.widget.RecyclerView;

import com.cynenix.visitor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends EntryListActivity<CheckInModel> implements CheckInAdapter.OnItemClickListener {

    private static final String URL_CHECK_IN_LIST = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_in_list";
    private static final String URL_CHECK_OUT = "http://visitor-api.example/app/security/check_in_entry.php?apicall=check_out";

    public CheckInActivity() {
        super(R.layout.activity_check_in, URL_CHECK_IN_LIST, URL_CHECK_OUT,
                "Downloading check in list...", "Visitor checked out", "Visitor is not checked in");
    }

    @Override
    protected CheckInModel entry(JSONObject object) throws JSONException {
        // A missing key or a non-numeric visit_id throws JSONException to the caller; wing_id is
        // kept as a string.
        return new CheckInModel(
                object.getInt("visit_id"),
                object.getString("visitor_first_name"),
                object.getString("visitor_last_name"),
                object.getString("visitor_mobile_number"),
                object.getString("visitor_vehicle_no"),
                object.getString("flat_no"),
                object.getString("check_in_date"),
                object.getString("check_in_time"),
                object.getString("wing_name"),
                object.getString("wing_id"));
    }

    @Override
    protected RecyclerView.Adapter adapter(List<CheckInModel> entryList) {
        CheckInAdapter adapter = new CheckInAdapter(this, entryList);
        // Registers this activity so that a row's button reaches OnItemClick with that row's
        // position.
        adapter.OnItemClickListener(this);
        return adapter;
    }

    // check out button of a row
    @Override
    public void OnItemClick(int position) {
        // Passes the row's visit_id as text, so a visit_id of 42 becomes "42"; position must be a
        // valid index into entryList.
        changeStatus(String.valueOf(entryList.get(position).getId()));
    }
}
