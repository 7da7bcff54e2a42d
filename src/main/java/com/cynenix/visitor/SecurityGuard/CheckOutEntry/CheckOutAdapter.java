/*
 * Shows a list of CheckOutModel records as rows of the check_out_list layout inside a
 * RecyclerView. onCreateViewHolder inflates a row and MyViewHolder looks up its views once.
 * onBindViewHolder then takes the record at the given position, rewrites its dates from
 * year-month-day to day-month-year and its times from 24-hour to 12-hour with a marker, and fills
 * the views. The list is stored by reference, not copied, so counting and binding read its current
 * contents.
 */
package com.cynenix.visitor.SecurityGuard.CheckOutEntry;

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

public class CheckOutAdapter  extends RecyclerView.Adapter<CheckOutAdapter.MyViewHolder>
{
    private Context context;
    /**
     * Must not be null, since getItemCount calls size() on it and binding indexes it by position.
     */
    private List<CheckOutModel> checkOutModels;
    private   CheckOutAdapter.OnItemClickListener mlistener;

    public CheckOutAdapter(Context context, List<CheckOutModel> checkOutModels) {
        this.context = context;
        this.checkOutModels = checkOutModels;
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    @NonNull
    @Override
    public CheckOutAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters but leaves attaching it to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.check_out_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CheckOutModel model = checkOutModels.get(position);

        /*
        split date and time of date
        * */
        String check_in_date_time = model.getCheck_in_date_time();
        // parse reads only the leading year-month-day part and ignores any text after it, so a
        // value carrying a time after the date still parses; default lenient parsing also rolls an
        // out-of-range day or month forward instead of failing.
        SimpleDateFormat check_in_date_format = new SimpleDateFormat("yyyy-MM-dd");
        Date check_in_date = null;
        try {
            check_in_date = check_in_date_format.parse(check_in_date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat check_in_date_output_format = new SimpleDateFormat("dd-MM-yyyy");
        // A date that can't be parsed is shown as it came.
        String check_in_date_formatted = check_in_date == null ? check_in_date_time : check_in_date_output_format.format(check_in_date);


        // Same conversion as for check-in but done separately, so one date can fall back to its
        // raw text while the other is reformatted.
        String check_out_date_time = model.getCheck_out_date_time();
        SimpleDateFormat check_out_date_format = new SimpleDateFormat("yyyy-MM-dd");
        Date check_out_date = null;
        try {
            check_out_date = check_out_date_format.parse(check_out_date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat check_out_date_output_format = new SimpleDateFormat("dd-MM-yyyy");
        String check_out_date_formatted = check_out_date == null ? check_out_date_time : check_out_date_output_format.format(check_out_date);


        /*
        split date and time of time
        * */
        String check_in_time = model.getCheck_in_time();
        // HH reads 24-hour input, and hh with aa writes 12-hour output with a marker, so 14:05:00
        // becomes 02:05:00 PM and 00:30:00 becomes 12:30:00 AM; the marker text follows the
        // default locale.
        DateFormat check_in_time_input_format = new SimpleDateFormat( "HH:mm:ss" );
        DateFormat check_in_time_output_format = new SimpleDateFormat( "hh:mm:ss aa" );
        // Unlike the dates, a time that fails to parse leaves this null rather than the raw text,
        // and setText(null) then shows an empty field.
        String check_in_time_formatted = null;
        try {
            Date date = check_in_time_input_format.parse( check_in_time );
            check_in_time_formatted = check_in_time_output_format.format(date);
            System.out.println(check_in_time_formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String check_out_time = model.getCheck_out_time();
        DateFormat check_out_time_input_format = new SimpleDateFormat( "HH:mm:ss" );
        DateFormat check_out_time_output_format = new SimpleDateFormat( "hh:mm:ss aa" );
        String check_out_time_formatted = null;
        try {
            Date date = check_out_time_input_format.parse( check_out_time );
            check_out_time_formatted = check_out_time_output_format.format(date);
            System.out.println(check_out_time_formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        holder.firstName.setText(model.getFirst_name());

        holder.lastName.setText(model.getLast_name());

        holder.mobileNumber.setText(model.getMobile_number());

        holder.wing_name.setText(model.getWing_name());

        String flat_number = model.getFlat_number();
        // equals is called on the value, so it must not be null; the literal text "null" and an
        // empty string both count as no flat and hide the number, its icon and the wing name
        // together, so the wing name appears only beside a flat.
        if (flat_number.equals("null")){
            holder.flatNumber.setVisibility(View.GONE);
            holder.image_flat_number.setVisibility(View.GONE);
            holder.wing_name.setVisibility(View.GONE);
            holder.flatNumber.setText("N/A");
        }else if (flat_number.equals("")) {
            holder.flatNumber.setVisibility(View.GONE);
            holder.image_flat_number.setVisibility(View.GONE);
            holder.wing_name.setVisibility(View.GONE);
            holder.flatNumber.setText("N/A");
        } else {
            // Sets the views back to VISIBLE, for a recycled row that had no flat.
            holder.flatNumber.setVisibility(View.VISIBLE);
            holder.image_flat_number.setVisibility(View.VISIBLE);
            holder.wing_name.setVisibility(View.VISIBLE);
            holder.flatNumber.setText(model.getFlat_number());
        }


        holder.check_in_dateTime.setText(check_in_date_formatted);

        holder.check_out_dateTime.setText(check_out_date_formatted);

        String vehicle_number = model.getVehicle_number();
        // The same two no-value cases show N/A, but this field stays visible; each branch sets the
        // text, so a recycled row never keeps the previous record's vehicle.
        if (vehicle_number.equals("")) {
            holder.vehicleNumber.setText("N/A");
        }else if(vehicle_number.equals("null")){
            holder.vehicleNumber.setText("N/A");
        }
        else {
        holder.vehicleNumber.setText(model.getVehicle_number());
        }



        holder.check_in_time.setText(check_in_time_formatted);

        holder.check_out_time.setText(check_out_time_formatted);



    }

    @Override
    public int getItemCount() {
        return checkOutModels.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView firstName, lastName, mobileNumber,vehicleNumber,flatNumber,check_in_dateTime,check_in_time,check_out_dateTime,check_out_time,wing_name;
        ImageView image_flat_number;
        /**
         * Looks up each view once when the row is inflated, so binding a recycled row reuses these
         * references instead of searching the layout again.
         */
        public MyViewHolder(View view) {
            super(view);
            firstName = view.findViewById(R.id.idfirstname_check_out);
            lastName = view.findViewById(R.id.idlastName_check_out);
            mobileNumber = view.findViewById(R.id.idmobileNumber_check_out);
            vehicleNumber = view.findViewById(R.id.idvehicleNumber_check_out);
            flatNumber = view.findViewById(R.id.id_flat_number_check_out);
            check_in_dateTime = view.findViewById(R.id.checkin_time_check_in);
            check_out_dateTime = view.findViewById(R.id.checkin_time_check_out);
            check_in_time = view.findViewById(R.id.check_in_time);
            check_out_time = view.findViewById(R.id.check_out_time);
            wing_name = view.findViewById(R.id.id_wing_name_check_out);
            image_flat_number = view.findViewById(R.id.image_flat_number);
        }

    }
}
