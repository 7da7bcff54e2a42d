/*
 * Lists the society's notices for the admin and opens a notice either to read or to edit. Each
 * time the screen resumes, it posts the stored society_id to the notice endpoint. It then rebuilds
 * noticeBoardModelList from the reply's "response" array and sets a fresh adapter whose rows also
 * show the update button. The adapter's callbacks come back here with a row position, which
 * indexes that same list to fill the extras of the detail or update screen. Adding a notice goes
 * to AddNewNoticeActivity, and returning from it or from an update reloads the list through
 * onResume.
 */
package com.cynenix.visitor.Admin.NoticeBoard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardAdapter;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardModel;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeBoardListActivity extends AppCompatActivity implements UserNoticeBoardAdapter.OnItemClickListener {

    /**
     * Posted with society_id; the reply is a JSON object whose "response" array holds one object
     * per notice.
     */
    private static final String URL_ADMIN_NOTICE_BOARD_LIST = "http://visitor-backend.example/app/admin/notice_board/admin_notice_board_list.php";
    private String TAG = NoticeBoardListActivity.class.getSimpleName();

    /**
     * Filled by getNoticeBoardList and read by the click callbacks, so a position from the adapter
     * maps to the row at that same index.
     */
    List<UserNoticeBoardModel> noticeBoardModelList;
    RecyclerView recyclerView;
    Button btnAddNotice;
    /**
     * Assigned anew on each load; the request callbacks dismiss whatever dialog this field holds
     * at the moment they run.
     */
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate from the admin preferences; it is null if the preference is missing
     * and is sent as it is in every request.
     */
    private String society_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences preferences = getSharedPreferences("sharedpreference_admin", MODE_PRIVATE);
        society_id = preferences.getString("society_id", null);

        noticeBoardModelList = new ArrayList<>();

        recyclerView = findViewById(R.id.notice_board_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        btnAddNotice = findViewById(R.id.btn_add_new_notice);
        btnAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited; the new notice appears because onResume fetches the list
                // again when this screen returns to the front.
                startActivity(new Intent(NoticeBoardListActivity.this, AddNewNoticeActivity.class));
            }
        });
    }

    //reload on return from add and update
    @Override
    protected void onResume() {
        super.onResume();
        // Offline, nothing is fetched and any rows already shown stay as they were; only the no
        // internet toast appears.
        if (AppStatus.getInstance(this).isOnline()) {
            getNoticeBoardList();
        } else {
            View toast_net_view = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_net_view);
            toast.show();
        }
    }

    /**
     * Queues the POST first and then shows a non-cancelable dialog; the response and error
     * callbacks both dismiss progressDialog, so they depend on running after this method has
     * assigned it.
     */
    private void getNoticeBoardList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADMIN_NOTICE_BOARD_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Cleared before parsing so that a reload replaces the rows instead of
                        // appending a second copy after every resume.
                        noticeBoardModelList.clear();
                        try {
                            Log.e(TAG, "onResponse: notice list" + response);
                            // A reply without a "response" array, or a row missing any of the
                            // seven keys (or with a non-numeric notice_id), throws JSONException.
                            // The catch below only prints it, so no new adapter is set and the
                            // rows parsed before the failure stay in the list.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                noticeBoardModelList.add(new UserNoticeBoardModel(
                                        c.getInt("notice_id"),
                                        c.getString("notice_title"),
                                        c.getString("notice_message"),
                                        c.getString("from_date"),
                                        c.getString("to_date"),
                                        c.getString("notice_status"),
                                        c.getString("created_id")));
                            }
                            // An empty array still reaches the adapter below, so the list is
                            // replaced by zero rows; the toast tells the admin there are none.
                            if (jsonArray.length() == 0) {
                                View toast_view = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView toastTextView = toast_view.findViewById(R.id.text);
                                toastTextView.setText(R.string.no_records_found);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(toast_view);
                                toast.show();
                            }

                            //the admin's rows also show the update button
                            UserNoticeBoardAdapter adapter = new UserNoticeBoardAdapter(NoticeBoardListActivity.this, noticeBoardModelList) {
                                // The visibility is set after the base binding, so it wins over
                                // any visibility the shared adapter gives that button.
                                @Override
                                public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
                                    super.onBindViewHolder(holder, i);
                                    holder.itemView.findViewById(R.id.btn_update_notice).setVisibility(View.VISIBLE);
                                }
                            };
                            // The adapter reports clicks to this activity, whose three callbacks
                            // use the position against noticeBoardModelList.
                            adapter.OnItemClickListener(NoticeBoardListActivity.this);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The error's message is shown as it is; the dialog is dismissed first so
                        // the screen is usable again.
                        Toast.makeText(NoticeBoardListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                return params;
            }
        };

        // Queued under the "fetch" tag, the same tag the other admin screens use for their
        // requests.
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading notices list...");
        progressDialog.show();
        // Not cancelable, so back does not close it; the admin waits until the reply or the error
        // callback dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void OnItemClick(int position) {
        // A plain row click opens the read-only view, the same as the view action.
        OnClickViewNotice(position);
    }

    @Override
    public void OnClickViewNotice(int position) {
        // position must lie within the list as last loaded; the adapter was built on this same
        // list object.
        UserNoticeBoardModel model = noticeBoardModelList.get(position);
        Intent i = new Intent(this, ViewNoticeDetailsActivity.class);
        i.putExtra(ViewNoticeDetailsActivity.EXTRA_TITLE, model.getNotice_titile());
        i.putExtra(ViewNoticeDetailsActivity.EXTRA_DESCRIPTION, model.getNotice_description());
        i.putExtra(ViewNoticeDetailsActivity.EXTRA_FROM_DATE, model.getNotice_from_date());
        i.putExtra(ViewNoticeDetailsActivity.EXTRA_TO_DATE, model.getNotice_to_date());
        startActivity(i);
    }

    @Override
    public void OnClickUpdateNotice(int position) {
        UserNoticeBoardModel model = noticeBoardModelList.get(position);
        Intent i = new Intent(this, UpdateNoticeActivity.class);
        // The id is put as a String extra, not an int, so the update screen has to read it as a
        // String.
        i.putExtra(UpdateNoticeActivity.EXTRA_ID, String.valueOf(model.getNotice_id()));
        i.putExtra(UpdateNoticeActivity.EXTRA_TITLE, model.getNotice_titile());
        i.putExtra(UpdateNoticeActivity.EXTRA_DESCRIPTION, model.getNotice_description());
        i.putExtra(UpdateNoticeActivity.EXTRA_FROM_DATE, model.getNotice_from_date());
        i.putExtra(UpdateNoticeActivity.EXTRA_TO_DATE, model.getNotice_to_date());
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
