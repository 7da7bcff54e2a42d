/*
 * Shows one visitor's details from intent extras and lets the guard edit them or record a visit.
 * onCreate fills the image and text views from the extras and shows N/A for an empty adhaar
 * number, vehicle number or email. EditDetails and AddVisit read back from those views, not from
 * the intent, so they forward whatever the views show, N/A included. AddVisit opens the
 * expected-visitor check-in screen when the status text is exactly "expected" and the regular
 * check-in screen otherwise. Both Back and Up return to SecurityGuardLoginActivity.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddExpectedVisitorVisitActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddVisitActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.squareup.picasso.Picasso;

public class ShowVisitorDetailsActivity extends AppCompatActivity {
    Button btn_addVisit, btn_editDetails;
    TextView first_name, last_name, name, mobileNumber,emailAddress,vehicleNumber,adhaarCard,address,flatNumber,visitorStatus;
    ImageView imageView;
    /**
     * Kept in a field because the URL cannot be read back from the ImageView; both EditDetails and
     * AddVisit forward it.
     */
    String imageUrl;


    // keys of the intent extras passed to the next activities
    public static final String EXTRA_URL = "imageUrl";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_EMAIL = "email";
    /**
     * These keys match the "flat" and "status" extras that ShowAllExpectedVisitsListActivity
     * sends.
     */
    public static final String EXTRA_FLAT="flat";
    public static final String EXTRA_STATUS="status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_visitor_details);

        // add and edit buttons
        btn_addVisit=findViewById(R.id.btn_add_visit);
        btn_editDetails=findViewById(R.id.btn_edit_details);
        // The handlers read text-view fields that are assigned later in onCreate; this works
        // because clicks can only arrive after onCreate returns.
        btn_addVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddVisit();
            }
        });

        btn_editDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditDetails();
            }
        });


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // get intent
        Intent intent= getIntent();

        // get values from intent and set to textView
        //Getting Image URL
        imageUrl = intent.getStringExtra(EXTRA_URL);

        //setting image from url
        imageView = findViewById(R.id.show_visitor_imgView);

        // Picasso loads the image in the background and sets it into the view when the load
        // finishes.
        Picasso.with(ShowVisitorDetailsActivity.this).load(imageUrl).into(imageView);

        //Getting firstName
        String firstName=intent.getStringExtra(EXTRA_FIRSTNAME);

        //set firstname into textview
        first_name=findViewById(R.id.idfirstname);
        first_name.setText(firstName);

        //Getting lastName
        String lastName=intent.getStringExtra(EXTRA_LASTNAME);

        //set lastname into textview
        last_name=findViewById(R.id.idlastName);
        last_name.setText(lastName);

        //set name into textview
        name=findViewById(R.id.name);
        // StringBuilder appends a null String as the text "null", so a missing name extra shows up
        // that way in the combined name.
        name.setText((new StringBuilder()).append(firstName).append(" ").append(lastName).toString());


        //Getting mobileNumber
        String mobileNum=intent.getStringExtra(EXTRA_MOBILENUMBER);

        //set mobileNumber into textview
        mobileNumber=findViewById(R.id.idmobileNumber);
        mobileNumber.setText(mobileNum);

        //Getting address
        String addres=intent.getStringExtra(EXTRA_ADDRESS);

        //set address into textview
        address=findViewById(R.id.idaddress);
        address.setText(addres);

        //Getting aadhaar
        String adhaar=intent.getStringExtra(EXTRA_ADHAARNUMBER);

        //set adhaarCard into textview
        adhaarCard=findViewById(R.id.idadhaarCard);

        // equals is called on the extra itself, so this screen needs the adhaar extra to be
        // present. An empty value is displayed as N/A, and that N/A is what gets forwarded later.
        if(adhaar.equals("")){
            adhaarCard.setText("N/A");
        }else{
            adhaarCard.setText(adhaar);
        }

        //Getting vehicleNumber
        String vehicleNum=intent.getStringExtra(EXTRA_VEHICLENUMBER);

        //set vehicleNumber into textview
        vehicleNumber=findViewById(R.id.idvehicleNumber);

        // Same rule as the adhaar field: the extra must be present, and an empty value becomes
        // N/A.
        if(vehicleNum.equals("")){
            vehicleNumber.setText("N/A");
        }else{
            vehicleNumber.setText(vehicleNum);
        }
        //Getting email_address
        String email=intent.getStringExtra(EXTRA_EMAIL);

        //set email address into textview
        emailAddress=findViewById(R.id.idemailAddress);
        // An empty email also becomes N/A, which EditDetails and AddVisit then pass on as the
        // email.
        if(email.equals("")){
            emailAddress.setText("N/A");
        }else{
            emailAddress.setText(email);
        }


        String flat=intent.getStringExtra(EXTRA_FLAT);

        flatNumber=findViewById(R.id.idflatNumber);
        // The flat is shown as given, with no N/A substitution.
        flatNumber.setText(flat);

        //Getting visitor status
        String status=intent.getStringExtra(EXTRA_STATUS);
        //set status into textview
        visitorStatus=findViewById(R.id.idstatus);

        // This text decides which check-in screen AddVisit opens.
        visitorStatus.setText(status);


    }

    // open the edit details screen with the shown values
    public void EditDetails(){
        // Forwards only the identity fields; flat and status are not passed to the edit screen.
        Intent intent = new Intent(this, EditDetailsActivity.class);
        intent.putExtra(EXTRA_URL, imageUrl);
        intent.putExtra(EXTRA_FIRSTNAME, first_name.getText().toString());
        intent.putExtra(EXTRA_LASTNAME, last_name.getText().toString());
        intent.putExtra(EXTRA_ADDRESS, address.getText().toString());
        intent.putExtra(EXTRA_MOBILENUMBER, mobileNumber.getText().toString());
        intent.putExtra(EXTRA_VEHICLENUMBER, vehicleNumber.getText().toString());
        intent.putExtra(EXTRA_ADHAARNUMBER, adhaarCard.getText().toString());
        intent.putExtra(EXTRA_EMAIL, emailAddress.getText().toString());

        startActivity(intent);
    }
// add a visit: pass visitor details to the expected or the regular check-in activity
    public void AddVisit(){
        // An exact, case-sensitive match; any other status, including an empty or missing one,
        // takes the regular check-in path.
        if (visitorStatus.getText().toString().equals("expected")){
            Intent intent = new Intent(this, AddExpectedVisitorVisitActivity.class);
            intent.putExtra(EXTRA_URL, imageUrl);
            intent.putExtra(EXTRA_FIRSTNAME, first_name.getText().toString());
            intent.putExtra(EXTRA_LASTNAME, last_name.getText().toString());
            intent.putExtra(EXTRA_ADDRESS, address.getText().toString());
            intent.putExtra(EXTRA_MOBILENUMBER, mobileNumber.getText().toString());
            intent.putExtra(EXTRA_VEHICLENUMBER, vehicleNumber.getText().toString());
            intent.putExtra(EXTRA_ADHAARNUMBER, adhaarCard.getText().toString());
            intent.putExtra(EXTRA_EMAIL, emailAddress.getText().toString());
            intent.putExtra(EXTRA_FLAT, flatNumber.getText().toString());
            startActivity(intent);
        }else {

            // Both branches send the same extras and differ only in the target activity.
            Intent intent = new Intent(this, AddVisitActivity.class);
            intent.putExtra(EXTRA_URL, imageUrl);
            intent.putExtra(EXTRA_FIRSTNAME, first_name.getText().toString());
            intent.putExtra(EXTRA_LASTNAME, last_name.getText().toString());
            intent.putExtra(EXTRA_ADDRESS, address.getText().toString());
            intent.putExtra(EXTRA_MOBILENUMBER, mobileNumber.getText().toString());
            intent.putExtra(EXTRA_VEHICLENUMBER, vehicleNumber.getText().toString());
            intent.putExtra(EXTRA_ADHAARNUMBER, adhaarCard.getText().toString());
            intent.putExtra(EXTRA_EMAIL, emailAddress.getText().toString());
            intent.putExtra(EXTRA_FLAT, flatNumber.getText().toString());
            startActivity(intent);
        }
    }










    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true, so the superclass never sees the Up click.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(ShowVisitorDetailsActivity.this, SecurityGuardLoginActivity.class);
            // CLEAR_TOP closes the activities above an existing SecurityGuardLoginActivity in the
            // task, and SINGLE_TOP gives that instance the intent instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so Back never simply pops this screen. When the login activity is
        // already lower in the task, the flags close this screen along with everything above it.
        Intent intent = new Intent(ShowVisitorDetailsActivity.this, SecurityGuardLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


}
