/*
 * Shows a notice read-only from Intent extras, reordering its dates from yyyy-MM-dd to dd-MM-yyyy.
 * When a notice id extra is present, onCreate also posts it to the status endpoint through the
 * app-wide AppSingleton queue, and the reply text decides which toast appears. The Up button opens
 * ManageUserNoticeBoardActivity when a user type extra was passed and otherwise just finishes this
 * screen.
 */
package com.cynenix.visitor.Admin.NoticeBoard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewNoticeDetailsActivity extends AppCompatActivity {
    private String TAG = ViewNoticeDetailsActivity.class.getSimpleName();

    /**
     * Receives the user_notice_id form field; its reply is checked only for the substrings yes and
     * no.
     */
    private static final String URL_UPDATE_USER_NOTICE_STATUS = "http://notices.example/app/admin/notice_board/update_user_notice_status.php";
    public static final String EXTRA_ID = "notice_id";
    public static final String EXTRA_TITLE = "notice_title";
    public static final String EXTRA_DESCRIPTION = "notice_description";
    public static final String EXTRA_FROM_DATE = "notice_from_date";
    public static final String EXTRA_TO_DATE = "notice_to_date";
    /**
     * Only whether this extra is present matters: onOptionsItemSelected tests user_type for null
     * and never reads its value.
     */
    private static final String EXTRA_TYPE = "user_type";

    private String user_type;

    TextView txtNoticeBoardTitle,txtNoticeBoardDescription,txtNoticeBoardFromDate,txtNoticeBoardToDate;
    Button btn_cancel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notice_details);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        txtNoticeBoardTitle = findViewById(R.id.view_notice_board_title);
        txtNoticeBoardDescription = findViewById(R.id.view_notice_board_description);
        txtNoticeBoardFromDate = findViewById(R.id.view_notice_board_from_date);
        txtNoticeBoardToDate = findViewById(R.id.view_notice_board_to_date);


        Intent intent = getIntent();
        user_type = intent.getStringExtra(EXTRA_TYPE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        txtNoticeBoardTitle.setText(title);

        String description = intent.getStringExtra(EXTRA_DESCRIPTION);
        txtNoticeBoardDescription.setText(description);

        // The id extra is optional; without it no status request is sent and the screen only
        // displays the notice.
        final String user_notice_id = intent.getStringExtra(EXTRA_ID);

        if (user_notice_id != null) {
            updateUserNoticeStatus(user_notice_id);
        }
        //date show format change
        String extra_from_date = intent.getStringExtra(EXTRA_FROM_DATE);
        // The year-month-day parts from the Intent are reordered into day-month-year for display,
        // matching the edit screen.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(extra_from_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String notice_from_date = new SimpleDateFormat("dd-MM-yyyy").format(dateObj);
        txtNoticeBoardFromDate.setText(notice_from_date);


        String extra_to_date = intent.getStringExtra(EXTRA_TO_DATE);
        SimpleDateFormat curToData = new SimpleDateFormat("yyyy-MM-dd");
        Date dateToObj = null;
        try {
            dateToObj = curToData.parse(extra_to_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final String notice_to_date = new SimpleDateFormat("dd-MM-yyyy").format(dateToObj);
        txtNoticeBoardToDate.setText(notice_to_date);


        //cancel button
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //update status of user notice on server
    private void updateUserNoticeStatus(final String user_notice_id) {

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_USER_NOTICE_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is logged at error level whatever it contains.
                        Log.e(TAG, "onResponse: "+response);
                        // yes is tested before no, so a reply containing both takes this branch; a
                        // reply containing neither shows no toast. The checks are plain substring
                        // matches, so no also matches longer words containing those letters.
                        if (response.contains("yes")){
                            View toastLayout = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                            TextView toastTextView = toastLayout.findViewById(R.id.text);
                            toastTextView.setText("Acknowledgement send successfully");

                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(toastLayout);
                            toast.show();
                        }else if (response.contains("no")){
                            View toastLayouts = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView toastTextView = toastLayouts.findViewById(R.id.text);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(toastLayouts);
                            toast.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the Volley error's message in a short toast; the screen stays open
                        // and the request is not retried.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The notice id is the only form field this request sends.
                params.put("user_notice_id", user_notice_id);
                return params;
            }
        };

        //Adding request to the queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "fetch");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {

            // With a user type present, Up starts ManageUserNoticeBoardActivity with CLEAR_TOP,
            // which closes any activities above an existing instance of it in the task, this one
            // included. Without a user type, Up simply finishes this screen.
            if (user_type != null){
                Intent mainIntent = new Intent(this, ManageUserNoticeBoardActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }else{
                finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }
}
