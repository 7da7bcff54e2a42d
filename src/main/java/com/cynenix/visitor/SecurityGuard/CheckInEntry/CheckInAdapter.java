/*
 * Shows one card per checked-in visitor, reformatting the stored date and time for display and
 * hiding the wing and flat details when no flat is recorded. Each row's check-out button reports
 * its position through a single OnItemClickListener registered with the method of the same name. A
 * shared timestamp throttles those clicks to one every seven seconds across the whole list.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.MyViewHolder>{

    private List<CheckInModel> list;
    private Context context;
    // Shared across all rows so check-out clicks are throttled adapter-wide
    private long mLastClickTime;

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    private OnItemClickListener mlistener;


    /**
     * Registers the click callback; until it is called, check-out clicks still start the
     * seven-second wait but reach no listener.
     */
    public void OnItemClickListener(OnItemClickListener listener){

        mlistener = listener;
    }

    public CheckInAdapter(Context context, List<CheckInModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_in_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CheckInModel model = list.get(position);

        String date_time = model.getDate_time();
        // The stored date is expected as yyyy-MM-dd and is shown as dd-MM-yyyy, keeping the same
        // day, month and year.
        java.text.SimpleDateFormat sourceFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Date parsed = null;
        try {
            parsed = sourceFormat.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat tempDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // If parsing failed, parsed is still null and the raw text is shown as it came.
        String date = parsed == null ? date_time : tempDateFormat.format(parsed);


        String check_in_time = model.getCheck_in_time();


        // Turns a 24-hour time into 12-hour form with a marker: "14:05:00" becomes "02:05:00 PM",
        // with the marker text following the default locale. On a parse failure formattedDateTime
        // stays null, and that null is what the row is given.
        DateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
        DateFormat outFormat = new SimpleDateFormat("hh:mm:ss aa");

        String formattedDateTime = null;
        try {
            formattedDateTime = outFormat.format(inFormat.parse(check_in_time));
            System.out.println(formattedDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        holder.firstName.setText(model.getFirst_name());
        holder.lastName.setText(model.getLast_name());
        holder.mobileNumber.setText(model.getMobile_number());
        holder.wing_name.setText(model.getWing_name());

        String flat_number = model.getFlat_number();

        // The literal text "null" is treated like an empty flat number, so both hide the wing
        // name, flat number and flat icon.
        if (flat_number.equals("null") || flat_number.equals("")) {
            // The else branch shows them again, so a recycled row doesn't keep them hidden for a
            // row that has a flat.
            holder.wing_name.setVisibility(View.GONE);
            holder.flatNumber.setVisibility(View.GONE);
            holder.image_flat_number.setVisibility(View.GONE);
            holder.flatNumber.setText("N/A");
        } else {
            holder.wing_name.setVisibility(View.VISIBLE);
            holder.flatNumber.setVisibility(View.VISIBLE);
            holder.image_flat_number.setVisibility(View.VISIBLE);
        }

        // A single space also hides wing and flat number but leaves the icon as set above. Any
        // other value gets the raw text written into flatNumber, which for "null" or "" lands in a
        // view already hidden.
        if (flat_number.equals(" ")) {
            holder.wing_name.setVisibility(View.GONE);
            holder.flatNumber.setVisibility(View.GONE);
            holder.flatNumber.setText("N/A");
        }

        else {

            holder.flatNumber.setText(flat_number);
        }

        String vehicle_number = model.getVehicle_number();
        // Empty text and the literal "null" both display "N/A"; the value must be non-null.
        if (vehicle_number.equals("")) {
            holder.vehicleNumber.setText("N/A");
        } else if (vehicle_number.equals("null")) {
            holder.vehicleNumber.setText("N/A");
        } else {

            holder.vehicleNumber.setText(vehicle_number);
        }


        holder.dateTime.setText(date);
        holder.checkIntime.setText(formattedDateTime);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //our class for our UI Component
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView firstName;
        TextView lastName;
        TextView mobileNumber;
        TextView vehicleNumber;
        TextView flatNumber;
        TextView dateTime;
        TextView checkIntime;
        TextView wing_name;
        Button btn_CheckOut;
        ImageView imageView;
        ImageView image_flat_number;



        public MyViewHolder(View view) {
            super(view);

            firstName = view.findViewById(R.id.idfirstname_check_in);
            lastName = view.findViewById(R.id.idlastName_check_in);
            mobileNumber = view.findViewById(R.id.idmobileNumber_check_in);
            vehicleNumber = view.findViewById(R.id.idvehicleNumber_check_in);
            flatNumber = view.findViewById(R.id.id_flat_number_check_in);
            dateTime = view.findViewById(R.id.checkin_time_check_in);
            checkIntime = view.findViewById(R.id.check_in_time);
            wing_name = view.findViewById(R.id.id_wing_name_check_in);
            image_flat_number = view.findViewById(R.id.image_flat_number);
            btn_CheckOut = view.findViewById(R.id.btn_add_visit);

            btn_CheckOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // mLastClickTime starts at zero, so the first click passes once the device has
                    // been up seven seconds. After that, a click at 10000 ms blocks every click
                    // until 17000 ms, whichever row it comes from.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 7000){
                        return;
                    } else {

                        // The timestamp is updated before the listener and position checks, so
                        // even a click that reaches no one restarts the wait.
                        mLastClickTime = SystemClock.elapsedRealtime();

                        if (mlistener != null){

                            int position = getAdapterPosition();

                            // A row that has lost its item reports NO_POSITION and is skipped.
                            if (position != RecyclerView.NO_POSITION){

                                mlistener.OnItemClick(position);
                            }
                        }

                    }
                }
            });

        }

    }
}
