/*
 * Shows staff check-out records as RecyclerView rows from the check-out layout, with separate
 * check-in and check-out dates and times. Each bind runs the same two conversions on both halves
 * of the record: a year-month-day date becomes day-month-year, falling back to the raw text, and a
 * 24-hour time becomes 12-hour with AM/PM, falling back to empty. The adapter reads the list it
 * was given by position, so list changes appear only after the adapter is notified. The click
 * listener interface is declared here, but this adapter has no setter for it.
 */
package com.cynenix.visitor.Owner.ManageVisits;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StaffCheckOutAdapter extends RecyclerView.Adapter<StaffCheckOutAdapter.MyViewHolder> {

    private Context context;
    private List<StaffCheckOutModel> checkOutModels;
    private OnItemClickListener mlistener;

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    /**
     * Stores the list reference itself, so the rows reflect whatever the caller later puts in that
     * list.
     */
    public StaffCheckOutAdapter(Context context, List<StaffCheckOutModel> list) {
        this.context = context;
        this.checkOutModels = list;
    }

    @NonNull
    @Override
    public StaffCheckOutAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_out_list, parent, false);
        return new StaffCheckOutAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StaffCheckOutAdapter.MyViewHolder holder, int position) {
        StaffCheckOutModel checkOutModel = checkOutModels.get(position);


        String check_in_date_time =  checkOutModel.getCheck_in_date_time() ;

        // Only the leading date pattern is parsed and any trailing time text is ignored. When the
        // start does not match, ParseException is caught and parsed_date stays null.
        SimpleDateFormat input_date=new SimpleDateFormat("yyyy-MM-dd");
        Date parsed_date=null;
        try {
            parsed_date = input_date.parse(check_in_date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formated_date=new SimpleDateFormat("dd-MM-yyyy");
        // A parse failure leaves parsed_date null, and the text is then shown as it came.
        String check_in_date=parsed_date == null ? check_in_date_time : formated_date.format(parsed_date);


        String check_out_date_time =  checkOutModel.getCheck_out_date_time() ;

        // The check-out date gets its own parser and formatter, and a failure here does not affect
        // the check-in date already computed.
        SimpleDateFormat input_date_1=new SimpleDateFormat("yyyy-MM-dd");
        Date parsed_date_1=null;
        try {
            parsed_date_1 = input_date_1.parse(check_out_date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formated_date_1=new SimpleDateFormat("dd-MM-yyyy");
        // A null parsed_date_1 shows the text as it came, just as with the check-in date.
        String check_out_date=parsed_date_1 == null ? check_out_date_time : formated_date_1.format(parsed_date_1);


        String check_in_time =  checkOutModel.getCheck_in_time() ;
        // This stays null if parsing fails, so the check-in time view is then set empty. For
        // example, 09:30:00 becomes 09:30:00 AM and 21:30:00 becomes 09:30:00 PM.
        String check_in_time_format = null;
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        DateFormat f2 = new SimpleDateFormat("hh:mm:ss aa");
        try {
            Date d = f1.parse(check_in_time);
            check_in_time_format = f2.format(d);
            System.out.println(check_in_time_format);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The check-out time uses the same 24-to-12-hour conversion with separate formatters. A
        // failure leaves check_out_time_format null and its view empty.
        String check_out_time =  checkOutModel.getCheck_out_time() ;
        String check_out_time_format = null;
        DateFormat f3 = new SimpleDateFormat("HH:mm:ss");
        DateFormat f4 = new SimpleDateFormat("hh:mm:ss aa");
        try {
            Date d1 = f3.parse(check_out_time);
            check_out_time_format = f4.format(d1);
            System.out.println(check_out_time_format);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        holder.firstName.setText(checkOutModel.getFirst_name());
        holder.lastName.setText(checkOutModel.getLast_name());
        holder.mobileNumber.setText(checkOutModel.getMobile_number());
        holder.check_in_dateTime.setText(check_in_date);
        holder.check_out_dateTime.setText(check_out_date);
        String vehicle_number = checkOutModel.getVehicle_number();
        // An empty string and the literal text "null" show as N/A. Unlike the check-in adapter, a
        // single space is shown as it is. A real null would throw when equals is called.
        if (vehicle_number.equals("")){
            holder.vehicleNumber.setText("N/A");
        }
        else if (vehicle_number.equals("null")){
            holder.vehicleNumber.setText("N/A");
        } else {
            holder.vehicleNumber.setText(vehicle_number);
        }
        holder.check_in_time.setText(check_in_time_format);
        holder.check_out_time.setText(check_out_time_format);

    }

    @Override
    public int getItemCount() {
        return checkOutModels.size();
    }

    /**
     * Looks up every row view once per inflated row. Flat number, wing name and the flat image are
     * hidden because no bind step fills them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView firstName,lastName,mobileNumber,check_in_dateTime,flatNumber,vehicleNumber,check_out_dateTime;
        TextView wing_name,check_in_time,check_out_time;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            firstName = view.findViewById(R.id.idfirstname_check_out);
            lastName = view.findViewById(R.id.idlastName_check_out);
            mobileNumber = view.findViewById(R.id.idmobileNumber_check_out);
            vehicleNumber = view.findViewById(R.id.idvehicleNumber_check_out);
            flatNumber = view.findViewById(R.id.id_flat_number_check_out);
            flatNumber.setVisibility(View.GONE);
            check_in_dateTime = view.findViewById(R.id.checkin_time_check_in);
            check_out_dateTime = view.findViewById(R.id.checkin_time_check_out);
            check_in_time = view.findViewById(R.id.check_in_time);
            check_out_time = view.findViewById(R.id.check_out_time);
            wing_name = view.findViewById(R.id.id_wing_name_check_out);
            wing_name.setVisibility(View.GONE);
            img = view.findViewById(R.id.image_flat_number);
            img.setVisibility(View.GONE);

        }
    }
}
