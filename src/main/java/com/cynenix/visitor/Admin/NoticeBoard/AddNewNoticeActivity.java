/*
 * Admin form for posting a notice with a title, a message and a from/to date range to the backend.
 * onCreate reads the society id from the admin preferences and the user's mobile from the default
 * preferences. It then fills both date fields with today's date and wires calendar icons to date
 * pickers that write their pick back as dd-MM-yyyy. The Add button is throttled, then runs
 * validation(), then CheckDates(). CheckDates calls addNewNotice() only when the to-date is not
 * before the from-date and the device is online. addNewNotice converts the dates to yyyy-MM-dd,
 * posts all fields through the shared Volley queue and closes the screen when a reply arrives.
 */
package com.cynenix.visitor.Admin.NoticeBoard;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.cynenix.visitor.util.FormValidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddNewNoticeActivity extends AppCompatActivity {

    /**
     * Show dates as dd-MM-yyyy text; CheckDates and addNewNotice parse these same strings back, so
     * the format must stay in step with those methods.
     */
    TextView edt_from_date,edt_to_date;
    /**
     * Shared by both pickers: each onDateSet overwrites it, and it also sets where the next dialog
     * opens, so after picking a from-date the to-date dialog opens on that from-date.
     */
    Calendar cal=Calendar.getInstance();
    EditText edtNoticeTitle,edtNoticeMsg;
    Button btnAddNotice,btnCancel;
    ProgressDialog progressDialog;
    /**
     * Set once in onCreate to today's date and afterwards used only as the pickers' minimum;
     * picking a date does not change them.
     */
    String formatted_from_date,formatted_to_date;
    private String TAG = AddNewNoticeActivity.class.getSimpleName();

    private SharedPreferences saveUser;
    private String user_mobile,society_id,wing_id;

    ImageView form_date_img, to_date_img;
    private static final String URL_ADD_NEW_NOTICE ="https://visitor-backend.example/app/admin/notice_board/admin_add_notice.php";

    /**
     * Elapsed-realtime ms of the last accepted Add click; starting at 0 lets the first click
     * through on any device that has been up more than 7 seconds.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_notice);

        //Setting app bar of new notice screen
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //get current Society id
        SharedPreferences preferences = getSharedPreferences("sharedpreference_admin",MODE_PRIVATE);
        // Null when the admin preferences have no society_id; the value is sent unchanged as the
        // society_id form field.
        society_id = preferences.getString("society_id", null);
        Log.e(TAG, "onCreate: society_id"+society_id );

        //get user mobile
        saveUser = PreferenceManager
                .getDefaultSharedPreferences(AddNewNoticeActivity.this);
        // Empty string when no mobile is saved; it is sent as created_id.
        user_mobile = saveUser.getString("strmobile", "");

        //initializing views
        edt_from_date=findViewById(R.id.notice_fromdate);
        edt_to_date=findViewById(R.id.notice_todate);
        edtNoticeTitle=findViewById(R.id.notice_msg_title);
        edtNoticeMsg=findViewById(R.id.notice_message);
        btnAddNotice=findViewById(R.id.btn_add_notice);
        btnCancel=findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores clicks within 7000 ms of the last accepted one, e.g. an accepted click
                // at 10000 ms blocks one at 15000 ms but allows one at 17000 ms. The time is
                // recorded before validation runs, so a click rejected by validation also starts
                // the 7-second wait.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 7000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (validation())
                {
                    // CheckDates both checks the dates and sends the request, so its boolean
                    // result is not needed here.
                    CheckDates();
                }

            }
        });

        Date date= Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        formatted_from_date= sdf.format(date);
        edt_from_date.setText(formatted_from_date);

        final DatePickerDialog.OnDateSetListener from_date = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Resetting to the epoch first means the hour, minute and second fields come from
                // the epoch, not the previous pick; only the day is formatted afterwards.
                // monthOfYear is 0-based, matching Calendar.
                cal.setTimeInMillis(0);
                cal.set(year,monthOfYear,dayOfMonth);
                fromDate();
            }

        };

        form_date_img = findViewById(R.id.input_from_date_img);
        form_date_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on whatever date cal currently holds, which may be the last
                // pick from either picker.
                DatePickerDialog dialog = new DatePickerDialog(AddNewNoticeActivity.this, from_date , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date d1=null;
                try {
                    // Parsing the formatted string gives midnight of the day onCreate ran, so the
                    // picker blocks every earlier day.
                    d1 = sdf.parse(formatted_from_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.getDatePicker().setMinDate(d1.getTime());
                dialog.show();
            }
        });

        Date to_date= Calendar.getInstance().getTime();
        SimpleDateFormat to_sdf = new SimpleDateFormat("dd-MM-yyyy");
        formatted_to_date= to_sdf.format(to_date);
        edt_to_date.setText(formatted_to_date);

        final DatePickerDialog.OnDateSetListener to_date1 = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal.setTimeInMillis(0);
                cal.set(year,monthOfYear,dayOfMonth);
                toDate();
            }

        };

        to_date_img = findViewById(R.id.input_to_date_img);
        to_date_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same set-up as the from-date picker, reusing the shared cal for the starting
                // day.
                DatePickerDialog dialog = new DatePickerDialog(AddNewNoticeActivity.this, to_date1 , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date d1=null;
                try {
                    // Minimum is also the day the screen opened, not the chosen from-date; the
                    // from/to order is only enforced later in CheckDates.
                    d1 = sdf.parse(formatted_to_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.getDatePicker().setMinDate(d1.getTime());
                dialog.show();

            }
        });

    }

    /**
     * Returns true when the to-date is the same day as or after the from-date. In that case it
     * posts the notice if AppStatus reports the device online, and otherwise shows the no-internet
     * toast. When the to-date is earlier it shows the date_message toast and returns false.
     */
    private boolean CheckDates() {

        boolean b = false;

        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");

        String str_to_date=edt_to_date.getText().toString();
        String str_from_date=edt_from_date.getText().toString();

        {
            try {

                // Both strings parse to midnight with the same format, so equal text gives equal
                // Dates; the equals check is what lets a one-day notice through.
                if(dfDate.parse(str_to_date).after(dfDate.parse(str_from_date)) || dfDate.parse(str_to_date).equals(dfDate.parse(str_from_date)))
                {
                    b = true;
                    if (AppStatus.getInstance(AddNewNoticeActivity.this).isOnline()) {
                        addNewNotice();
                    } else {
                        //user does not have internet connection
                        LayoutInflater inflater = getLayoutInflater();
                        View layouttoast = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                        Toast toast_msg = new Toast(AddNewNoticeActivity.this);
                        toast_msg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast_msg.setDuration(Toast.LENGTH_SHORT);
                        toast_msg.setView(layouttoast);
                        toast_msg.show();
                    }
                }
                else
                {
                    b = false;
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText(R.string.date_message);

                    Toast toast = new Toast(this);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return b;

    }

    //valid notice title and notice details

    private boolean validation() {

        if (FormValidation.isempty(edtNoticeTitle)) {
            edtNoticeTitle.requestFocus();
            edtNoticeTitle.setError("Please Enter Notice Title");
            return false;
        } else if (edtNoticeTitle.getText().toString().trim().equals("")){
            edtNoticeTitle.requestFocus();
            edtNoticeTitle.setError("Do not Allow White Space at Start");
            return false;
        }
        else if (FormValidation.isempty(edtNoticeMsg)) {
            edtNoticeMsg.requestFocus();
            edtNoticeMsg.setError("Please Enter Notice Description");
            return false;
        }else if (edtNoticeMsg.getText().toString().trim().equals("")){
            edtNoticeMsg.requestFocus();
            edtNoticeMsg.setError("Do not Allow White Space at Start");
            return false;
        }
        else {
            return true;
        }
    }

    //Remove white space at start of string.
    public InputFilter ignoreFirstWhiteSpace () {

        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i)) && dstart == 0) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    //Converting Date to String
    private void toDate(){
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf=new SimpleDateFormat(myFormat);
        Date date=cal.getTime();
        String formatted_date_to=sdf.format(date);
        edt_to_date.setText(formatted_date_to);
    }

    //Converting Date to String
    private void fromDate(){
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf=new SimpleDateFormat(myFormat);
        Date date=cal.getTime();
        String formatted_date_from=sdf.format(date);
        edt_from_date.setText(formatted_date_from);
    }

    //Adding new notice to server method

    private void addNewNotice()
    {
        final String msg_title = edtNoticeTitle.getText().toString().trim();
        final String notice_message =  edtNoticeMsg.getText().toString().trim();

        String str_to_date=edt_to_date.getText().toString();
        String str_from_date=edt_from_date.getText().toString();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat newDfDate = new SimpleDateFormat("yyyy-MM-dd");

        Date to_date = null;
        try {
            to_date = dfDate.parse(str_to_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formatting the parsed Date with the second pattern turns the dd-MM-yyyy text into
        // yyyy-MM-dd while keeping the same day.
        final String todate = newDfDate.format(to_date);
        System.out.println(str_to_date);

        Date from_date = null;
        try {
            from_date = dfDate.parse(str_from_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String fromdate = newDfDate.format(from_date);
        System.out.println(str_from_date);

        //creating string request
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL_ADD_NEW_NOTICE , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print(response);

                progressDialog.dismiss();
                Log.e(TAG, "response : "+response);
                LayoutInflater inflater = getLayoutInflater();
                View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layouttoast.findViewById(R.id.text);
                text.setText("Notice added successfully");

                Toast toast_msg = new Toast(getApplicationContext());
                toast_msg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast_msg.setDuration(Toast.LENGTH_SHORT);
                toast_msg.setView(layouttoast);
                toast_msg.show();

                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress dialog closes; the form stays filled so the user
                // can retry after the 7-second wait.
                progressDialog.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // status is always "active"; society_id comes from the admin preferences and
                // created_id is the mobile from the default preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("notice_title", msg_title);
                params.put("notice_message", notice_message);
                params.put("todate", todate);
                params.put("fromdate",fromdate);
                params.put("status","active");
                params.put("society_id",society_id);
                params.put("created_id",user_mobile);

                return params;
            }


        };

        // Volley arguments: an initial timeout of 0 ms, at most one retry and a backoff multiplier
        // of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));

        // The request is queued before progressDialog is created. Volley delivers replies on the
        // main thread, which is busy running this method, so the dialog exists before either
        // callback can dismiss it.
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, "fetch");
        progressDialog = new ProgressDialog(AddNewNoticeActivity.this,R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Uploading notice...");
        progressDialog.show();
        // Cancelable, so the user can dismiss the dialog while the request is still pending; a
        // later reply still closes the activity.
        progressDialog.setCancelable(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
