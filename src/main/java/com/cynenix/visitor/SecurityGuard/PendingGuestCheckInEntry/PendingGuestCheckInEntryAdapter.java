/*
 * Shows pending guest check-in entries in a RecyclerView, one card per
 * PendingGuestCheckInEntryModel, with each entry's date rewritten from year-month-day to
 * day-month-year order. The host supplies the list at construction and registers a listener
 * through OnItemClickListener(listener). Each card's check-in button then reports its adapter
 * position to that listener, and the host looks the entry up in its own list. The adapter reads
 * the list it was given, so the host must call a notify method after changing it.
 */
package com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PendingGuestCheckInEntryAdapter extends RecyclerView.Adapter<PendingGuestCheckInEntryAdapter.MyViewHolder> {
    private Context context;
    private List<PendingGuestCheckInEntryModel> list;

    /**
     * Receives check-in button taps; while it is null, taps do nothing.
     */
    private OnItemClickListener mlistener;

    /**
     * Setter for mlistener despite sharing the interface's name. It may be called before or after
     * holders exist, because the click handler reads the field at tap time.
     */
    public void OnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView firstName, lastName, mobileNumber, vehicleNumber, flatNumber, dateTime,checkInTime;
        Button btn_CheckIn;

        public MyViewHolder(View view) {
            super(view);

            firstName = view.findViewById(R.id.idfirstname_check_in);
            lastName = view.findViewById(R.id.idlastName_check_in);
            mobileNumber = view.findViewById(R.id.idmobileNumber_check_in);
            vehicleNumber = view.findViewById(R.id.idvehicleNumber_check_in);
            flatNumber = view.findViewById(R.id.id_flat_number_check_in);
            dateTime = view.findViewById(R.id.checkin_time_check_in);
            checkInTime = view.findViewById(R.id.check_in_time);

            btn_CheckIn = view.findViewById(R.id.btn_add_visit);

            btn_CheckIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mlistener != null) {
                        // The position is read at click time rather than captured at bind, so it
                        // stays correct after rows move. NO_POSITION appears while a row is being
                        // removed or before layout, and such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.OnItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public PendingGuestCheckInEntryAdapter(Context context, List<PendingGuestCheckInEntryModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pending_guest_check_in_entry, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {

        PendingGuestCheckInEntryModel model = list.get(position);

        String dateString = model.getDate_time();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // parse reads from the start of the string and ignores trailing text, so a value with
            // a time after the date still yields the date part. A string that does not start with
            // a year-month-day date throws and leaves date null.
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Show the raw value when it could not be parsed
        String date_time = date != null ? outputFormat.format(date) : dateString;

        myViewHolder.firstName.setText(model.getFirst_name());
        myViewHolder.lastName.setText(model.getLast_name());
        myViewHolder.mobileNumber.setText(model.getMobile_number());
        myViewHolder.vehicleNumber.setText(model.getVehicle_number());
        myViewHolder.flatNumber.setText(model.getFlat_number());
        myViewHolder.dateTime.setText(date_time);
        myViewHolder.checkInTime.setText(model.getCheck_in_time());
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so rows the host adds appear once it notifies the
        // adapter.
        return list.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
