/*
 * Lets an admin edit an existing notice. onCreate fills the title, description and two date fields
 * from the launching Intent, converting the dates from yyyy-MM-dd to dd-MM-yyyy for display. The
 * calendar icons open date pickers whose choices pass through the shared cal field into FromDate
 * or ToDate. Tapping update runs a tap throttle, then validation, then CheckDates, which calls
 * updateNoticeBoard only when the end date is not before the start date and the device is online.
 * updateNoticeBoard converts the shown dates back to yyyy-MM-dd, posts them and closes the screen
 * once the reply parses as JSON.
 */
package com.cynenix.visitor.Admin.NoticeBoard;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNoticeActivity extends AppCompatActivity {

    private static final String TAG = UpdateNoticeActivity.class.getSimpleName();
    private static final String URL_UPDATE_NOTICE_BOARD = "https://notices.example/app/admin/notice_board/update_notice_board_details.php";

    /**
     * Intent extra keys the caller supplies; both date extras must be yyyy-MM-dd text, because
     * onCreate parses them with that pattern.
     */
    public static final String EXTRA_ID = "notice_id";
    public static final String EXTRA_TITLE = "notice_title";
    public static final String EXTRA_DESCRIPTION = "notice_description";
    public static final String EXTRA_FROM_DATE = "notice_from_date";
    public static final String EXTRA_TO_DATE = "notice_to_date";
    /**
     * Created anew in updateNoticeBoard each time an update is sent, and dismissed by whichever
     * response listener runs.
     */
    ProgressDialog progressDialog;

    //Date
    private Calendar cal = Calendar.getInstance();
    ImageView form_date_img,to_date_img;
    Button btn_update,btn_cancel;
    EditText txtNoticeBoardTitle,txtNoticeBoardDescription;
    TextView txtNoticeBoardFromDate,txtNoticeBoardToDate;
    /**
     * Copies of the Intent values; only noticeid is used later, as notice_id in the request,
     * because title and description are read again from the edit boxes at send time.
     */
    String title,description,from_date,to_date,noticeid;
    CardView cardView1;

    // Mis-clicking prevention, using threshold of 7000 ms
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notice);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //title
        txtNoticeBoardTitle = findViewById(R.id.update_notice_board_title);
        txtNoticeBoardDescription = findViewById(R.id.update_notice_board_description);
        txtNoticeBoardFromDate = findViewById(R.id.update_notice_board_from_date);
        txtNoticeBoardToDate = findViewById(R.id.update_notice_board_to_date);

        //get previous title value from intent
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        txtNoticeBoardTitle.setText(title);

        //get previous description value from intent
        description = intent.getStringExtra(EXTRA_DESCRIPTION);
        txtNoticeBoardDescription.setText(description);

        //get previous from date value from intent and convert date format
        String extra_from_date = intent.getStringExtra(EXTRA_FROM_DATE);
        // The year-month-day parts from the Intent are reordered into day-month-year; every date
        // text field on this screen holds dd-MM-yyyy text, which CheckDates and updateNoticeBoard
        // rely on when they parse it back.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(extra_from_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Kept final so the from-date icon listener below can read it as the earliest date its
        // picker offers.
        final String notice_from_date = new SimpleDateFormat("dd-MM-yyyy").format(dateObj);
        txtNoticeBoardFromDate.setText(notice_from_date);

        //get previous to date value from intent and convert date format
        String extra_to_date = intent.getStringExtra(EXTRA_TO_DATE);
        SimpleDateFormat curToData = new SimpleDateFormat("yyyy-MM-dd");
        Date dateToObj = null;
        try {
            dateToObj = curToData.parse(extra_to_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Kept final so the to-date icon listener can use it as the earliest date its picker
        // offers.
        final String notice_to_date = new SimpleDateFormat("dd-MM-yyyy").format(dateToObj);
        txtNoticeBoardToDate.setText(notice_to_date);

        //get id value
        noticeid = intent.getStringExtra(EXTRA_ID);


        //Set Listener on date(Date Picker)
        final DatePickerDialog.OnDateSetListener from_date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Resetting to the epoch first means cal's time-of-day fields come from the epoch,
                // not from the current clock; set then writes the picked year, zero-based month
                // and day, which both DatePicker and Calendar use.
                cal.setTimeInMillis(0);
                cal.set(year, month, day);
                FromDate();
            }
        };

        //Set Listener on calender image button for date(Date Picker)[for Date]
        form_date_img = findViewById(R.id.input_from_date_img);
        form_date_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on cal's date, which is today until a date is picked and then
                // whichever date was picked last in either picker, since both listeners write the
                // same cal.
                DatePickerDialog fromdate = new DatePickerDialog(UpdateNoticeActivity.this,from_date, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

                //parse the initially loaded from date
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                Date dateObj = null;
                try {
                    dateObj = curFormater.parse(notice_from_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //set minDate on calender
                fromdate.getDatePicker().setMinDate(dateObj.getTime() );
                //open calender
                fromdate.show();
            }
        });


        final DatePickerDialog.OnDateSetListener to_date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                cal.setTimeInMillis(0);
                cal.set(year, month, day);
                // Writes the value now in cal to the to-date field.
                ToDate();
            }
        };

        to_date_img = findViewById(R.id.input_to_date_img);
        to_date_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog todate = new DatePickerDialog(UpdateNoticeActivity.this,to_date, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

                //parse the initially loaded to date
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                Date dateObj = null;
                try {
                    dateObj = curFormater.parse(notice_to_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //set minDate on calender
                todate.getDatePicker().setMinDate(dateObj.getTime());
                //open calender
                todate.show();
            }
        });

        //cancel button
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                finish();
            }
        });


        //update button
        btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 7 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // CheckDates sends the request itself, so its boolean result is not needed here.
                if (validation()) {
                    CheckDates();
                }
            }
        });

    }

    //Date Compare
    SimpleDateFormat dates = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Parses both shown dates with the shared dd-MM-yyyy formatter dates. When the end date is
     * after or equal to the start date it sends the update if AppStatus reports the device online,
     * or shows the no-connection toast otherwise, and returns true in both cases. An earlier end
     * date shows the date_message toast and returns false, and text that does not parse also
     * returns false.
     */
    private boolean CheckDates()
    {
        boolean b = true;
        String from_date = txtNoticeBoardFromDate.getText().toString();
        String to_date = txtNoticeBoardToDate.getText().toString();

        try
        {
            if (dates.parse(to_date).after(dates.parse(from_date)))
            {

                if(AppStatus.getInstance(this).isOnline()) {
                    updateNoticeBoard();
                } else {
                    View toastLayout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast toast0 = new Toast(this);
                    toast0.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast0.setDuration(Toast.LENGTH_SHORT);
                    toast0.setView(toastLayout);
                    toast0.show();
                }
                // True here means only that the dates are in order; it stays true even when the
                // request was not sent because the device is offline.
                b = true;
            }
            else if(dates.parse(to_date).equals(dates.parse(from_date)))
            {
                // An end date equal to the start date is accepted the same way as a later one,
                // allowing a notice that runs for a single day.
                if(AppStatus.getInstance(this).isOnline()) {
                    updateNoticeBoard();
                } else {
                    View toastLayout = getLayoutInflater().inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    Toast toast0 = new Toast(this);
                    toast0.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast0.setDuration(Toast.LENGTH_SHORT);
                    toast0.setView(toastLayout);
                    toast0.show();
                }
                b = true;
            }
            else
            {
                // Reached only when the end date is strictly before the start date; nothing is
                // sent.
                View toastLayout = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                TextView toastTextView = toastLayout.findViewById(R.id.text);
                toastTextView.setText(R.string.date_message);

                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastLayout);
                toast.show();

                b = false;
            }
        }
        catch (ParseException e)
        {
            // Unparseable date text is treated as a failed check, with no toast shown.
            b = false;
            e.printStackTrace();
        }


        return b;
    }

    /**
     * Checks the title, then the description. For each field FormValidation.isempty is tried
     * first, then text that trims to nothing, so whitespace-only input gets the second message.
     * The first failing field takes focus and shows its error, and the method returns false before
     * later fields are checked.
     */
    private boolean validation() {
        if (FormValidation.isempty(txtNoticeBoardTitle)) {
            txtNoticeBoardTitle.requestFocus();
            txtNoticeBoardTitle.setError("Please Enter Notice Title");
            return false;
        } else if (txtNoticeBoardTitle.getText().toString().trim().equals("")) {
            txtNoticeBoardTitle.requestFocus();
            txtNoticeBoardTitle.setError(("Do not Allow White Space at Start"));
            return false;
        }
        if (FormValidation.isempty(txtNoticeBoardDescription)) {
            txtNoticeBoardDescription.requestFocus();
            txtNoticeBoardDescription.setError("Please Enter Notice Description");
            return false;
        } else if (txtNoticeBoardDescription.getText().toString().trim().equals("")) {
            txtNoticeBoardDescription.requestFocus();
            txtNoticeBoardDescription.setError(("Do not Allow White Space at Start"));
            return false;
        }
        return true;
    }


    //from date update text
    private void FromDate()
    {
        // cal was just set by the from-date picker listener; its date is shown as dd-MM-yyyy in
        // the from-date field.
        Date dateObj = cal.getTime();
        String format = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        txtNoticeBoardFromDate.setText(sdf.format(dateObj));
    }

    //to date update text
    private void ToDate()
    {
        // cal was just set by the to-date picker listener; its date is shown as dd-MM-yyyy in the
        // to-date field.
        Date dateObj = cal.getTime();

        String format = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        txtNoticeBoardToDate.setText(sdf.format(dateObj));
    }


    //update notice on server
    private void updateNoticeBoard() {
        // Title and description are trimmed before sending, while both dates are read as shown and
        // reformatted to yyyy-MM-dd, the same form the Intent dates arrived in.
        final String title = txtNoticeBoardTitle.getText().toString().trim();
        final String description = txtNoticeBoardDescription.getText().toString().trim();
        final String to_date = txtNoticeBoardToDate.getText().toString();
        final String from_date = txtNoticeBoardFromDate.getText().toString();

        //convert todate format
        Date dateObj = null;
        try {
            dateObj = new SimpleDateFormat("dd-MM-yyyy").parse(to_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String todate = new SimpleDateFormat("yyyy-MM-dd").format(dateObj);
        System.out.println(this.to_date);

        //convert from date format
        Date fromDateObj = null;
        try {
            fromDateObj = new SimpleDateFormat("dd-MM-yyyy").parse(from_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String fromdate = new SimpleDateFormat("yyyy-MM-dd").format(fromDateObj);
        System.out.println(this.to_date);

        // POSTs the five values from getParams as form fields. Any reply that parses as a JSON
        // object counts as success: it shows the confirmation toast and closes the screen, and the
        // object's contents are not read. A reply that is not a JSON object only dismisses the
        // progress dialog and leaves the screen open.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_UPDATE_NOTICE_BOARD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Stop ProgressBar
                        progressDialog.dismiss();
                        try {
                            //Creating JsonObject from response String
                            JSONObject jsonObject = new JSONObject(response);
                            View toastLayout = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                            TextView toastTextView = toastLayout.findViewById(R.id.text);
                            toastTextView.setText("Notice Update Successfully");

                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(toastLayout);
                            toast.show();

                            // Closing after success returns to the launching screen; the edited
                            // values are not passed back.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or HTTP error only dismisses the dialog and logs the error,
                        // leaving the form open so the user can tap update again after the
                        // 7-second wait.
                        progressDialog.dismiss();
                        Log.e(TAG, "onErrorResponse: volleyError: " + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // These keys name the form fields the server receives; notice_id is the Intent
                // extra, and the rest are the values captured when updateNoticeBoard ran.
                params.put("notice_id", noticeid);
                params.put("notice_title", title);
                params.put("notice_description", description);
                params.put("notice_from_date", fromdate);
                params.put("notice_to_date", todate);
                return params;
            }
        };

        //Adding request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // The dialog is created after queuing, but Volley delivers responses through the main
        // thread only after this method returns, so progressDialog is already set when either
        // listener dismisses it. Being cancelable, it can be closed by the user while the request
        // carries on.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Updating notice data...");
        progressDialog.show();
        progressDialog.setCancelable(true);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up button closes this screen the same way the cancel button does.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
