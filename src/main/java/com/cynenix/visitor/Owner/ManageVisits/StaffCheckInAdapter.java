/*
 * Shows staff check-in records as RecyclerView rows inflated from the guest check-in layout,
 * reformatting each record's date and time as the row is bound. The adapter keeps the list it was
 * given and reads it by position in onBindViewHolder and getItemCount, so edits to that list
 * appear only after the caller notifies the adapter. Each bind turns a year-month-day date into
 * day-month-year and a 24-hour time into a 12-hour time with an AM/PM marker. A blank vehicle
 * number is shown as N/A.
 */
package com.cynenix.visitor.Owner.ManageVisits;

import android.content.Context;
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

public class StaffCheckInAdapter extends RecyclerView.Adapter<StaffCheckInAdapter.MyViewHolder> {

   private Context context;
    private List<StaffCheckInModel> list;
    private OnItemClickListener mlistener;

    /**
     * Stores the row click callback and replaces any earlier one. The method has the same name as
     * the interface, so callers register through adapter.OnItemClickListener(listener).
     */
    public void OnItemClickListener(OnItemClickListener listener){
        mlistener = listener;
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are what
     * getItemCount and binding see.
     */
    public StaffCheckInAdapter(Context context, List<StaffCheckInModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public StaffCheckInAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_check_in_list, parent, false);
        return new StaffCheckInAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StaffCheckInAdapter.MyViewHolder holder, int position) {
        StaffCheckInModel checkInModel = list.get(position);

        String date_time =  checkInModel.getDate_time() ;

        // parse(String) reads only as far as the pattern needs and ignores trailing text, so a
        // date followed by a time still parses from its date part. It throws ParseException only
        // when the start does not match.
        SimpleDateFormat input_date=new SimpleDateFormat("yyyy-MM-dd");
        Date parsed_date=null;
        try {
            parsed_date = input_date.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formated_date=new SimpleDateFormat("dd-MM-yyyy");
        // If parsing failed, parsed_date is still null here and the text is shown as it came.
        String newDate=parsed_date == null ? date_time : formated_date.format(parsed_date);


        String check_in_time =  checkInModel.getCheck_in_time() ;
        // This stays null when parsing fails, and setText(null) then leaves the check-in time view
        // empty rather than showing the raw text.
        String time_formated = null;
        // Turns 24-hour text into 12-hour text: 14:05:09 parses and formats as 02:05:09 PM. The
        // marker text follows the default locale.
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        DateFormat f2 = new SimpleDateFormat("hh:mm:ss aa");
        try {
            Date d = f1.parse(check_in_time);
            time_formated = f2.format(d);
            System.out.println(time_formated);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.firstName.setText(checkInModel.getFirst_name());
        holder.lastName.setText(checkInModel.getLast_name());
        holder.mobileNumber.setText(checkInModel.getMobile_number());
        String vehicle_number = checkInModel.getVehicle_number();
        // A single space and an empty string both show as N/A, while any other text, two spaces
        // included, is shown unchanged. The value must be non-null, because equals is called on
        // it.
        if (vehicle_number.equals(" ")){
            holder.vehicleNumber.setText("N/A");
        }
        else if (vehicle_number.equals("")){
            holder.vehicleNumber.setText("N/A");
        }else {
            holder.vehicleNumber.setText(vehicle_number);
        }
        holder.dateTime.setText(newDate);
        holder.checkIntime.setText(time_formated);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds each row's views once per inflated row. Flat number, wing name and the flat image are
     * hidden here because binding never fills them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNumber;
        TextView firstName;
        TextView lastName;
        TextView mobileNumber;
        TextView checkIntime;
        TextView dateTime;
        TextView wing_name;
        TextView flatNumber;
        Button btn_CheckOut;
        ImageView imageView,image_flat_number;

        public MyViewHolder(View view) {
            super(view);
            firstName = view.findViewById(R.id.idfirstname_check_in);
            lastName = view.findViewById(R.id.idlastName_check_in);
            mobileNumber = view.findViewById(R.id.idmobileNumber_check_in);
            vehicleNumber = view.findViewById(R.id.idvehicleNumber_check_in);
            flatNumber = view.findViewById(R.id.id_flat_number_check_in);
            flatNumber.setVisibility(View.GONE);
            dateTime = view.findViewById(R.id.checkin_time_check_in);
            checkIntime = view.findViewById(R.id.check_in_time);
            wing_name = view.findViewById(R.id.id_wing_name_check_in);
            wing_name.setVisibility(View.GONE);

            image_flat_number = view.findViewById(R.id.image_flat_number);
            image_flat_number.setVisibility(View.GONE);

        }
    }
}
