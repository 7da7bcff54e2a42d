/*
 * Lists the guests waiting at the gate and checks one in from a row's button. Fetching the list,
 * holding entryList and changing a visit's status are done by EntryListActivity. This subclass
 * gives that base class the layout, both routes and three messages. It turns each JSON row into a
 * PendingGuestCheckInEntryModel and builds the adapter, whose button clicks come back to
 * OnItemClick.
 */
package com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry;

import android.support.v7.widget.RecyclerView;

import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.EntryListActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingGuestCheckInEntryActivity extends EntryListActivity<PendingGuestCheckInEntryModel> implements PendingGuestCheckInEntryAdapter.OnItemClickListener {

    private static final String URL_PENDING_GUEST_LIST = "http://visitor-api.example/app/security/pending_guest_check_in_entry.php?apicall=pending_guest_list";
    private static final String URL_CHECK_IN = "http://visitor-api.example/app/security/pending_guest_check_in_entry.php?apicall=check_in";

    public PendingGuestCheckInEntryActivity() {
        super(R.layout.activity_pending_guest_check_in_entry, URL_PENDING_GUEST_LIST, URL_CHECK_IN,
                "Downloading pending guest entries...", "Visitor checked in", "Visitor is not waiting");
    }

    @Override
    protected PendingGuestCheckInEntryModel entry(JSONObject object) throws JSONException {
        // Every key is read with getInt or getString, so a row that lacks any of them throws
        // JSONException to the caller.
        return new PendingGuestCheckInEntryModel(
                object.getInt("visit_id"),
                object.getString("visitor_first_name"),
                object.getString("visitor_last_name"),
                object.getString("visitor_mobile_number"),
                object.getString("visitor_vehicle_no"),
                object.getString("flat_no"),
                object.getString("check_in_date"),
                object.getString("check_in_time"));
    }

    @Override
    protected RecyclerView.Adapter adapter(List<PendingGuestCheckInEntryModel> entryList) {
        PendingGuestCheckInEntryAdapter adapter = new PendingGuestCheckInEntryAdapter(this, entryList);
        // Registering this activity sends each row's check-in button to OnItemClick.
        adapter.OnItemClickListener(this);
        return adapter;
    }

    // check in button of a row
    @Override
    public void OnItemClick(int position) {
        // changeStatus gets the visit id, not the row position. The position indexes entryList,
        // the list the adapter was built from.
        changeStatus(String.valueOf(entryList.get(position).getId()));
    }
}
