/*
 * Shows staff records as RecyclerView cards, each with a profile picture loaded by Picasso and
 * text fields from Staff_security_guard_model. Each card has three buttons and a long press. The
 * buttons report the row's adapter position to one OnItemClickListener set with
 * setOnItemClickListener, and the long press goes to a separate OnItemLongClickListener set
 * through OnItemLongClickListener(listener). The add-visit and show-details buttons share one
 * adapter-wide timestamp that drops repeat taps within four seconds, while the owner-list button
 * and the long press react every time.
 */
package com.cynenix.visitor.SecurityGuard.Staff;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Staff_security_guard_adapter extends RecyclerView.Adapter<Staff_security_guard_adapter.MyViewHolder> {
    private Context context;
    /**
     * The host's own list, read on each bind and count, so the host must notify the adapter after
     * changing it.
     */
    private List<Staff_security_guard_model> list = null;

    private OnItemClickListener mlistener;

    public void setOnItemClickListener(Staff_security_guard_adapter.OnItemClickListener listener) {
        mlistener = listener;
    }

    /**
     * Long-press receiver, kept apart from mlistener; the holder's handler reads this field.
     */
    private OnItemLongClickListener listener;

    /**
     * Registers the long-press receiver; despite its name, this method is a setter.
     */
    public void OnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Elapsed-realtime milliseconds of the last accepted tap on add-visit or show-details,
     * starting at 0. It is shared by every row, so one accepted tap blocks both buttons on all
     * cards for the window.
     */
    private long mLastClickTime;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView staff_status;
        TextView first_name;
        TextView middle_name;
        TextView last_name;
        TextView mobile_number;
        TextView email;
        TextView staff_category;
        TextView address;
        TextView vehicle_number;

        ImageView staff_profile_pic;

        Button btn_add_staff_visit, btn_show_owner_list, btn_show_staff_details;

        public MyViewHolder(View view) {
            super(view);

            staff_status = view.findViewById(R.id.staff_status);
            first_name = view.findViewById(R.id.staff_first_name);
            middle_name = view.findViewById(R.id.staff_middle_name);
            last_name = view.findViewById(R.id.staff_last_name);
            mobile_number = view.findViewById(R.id.staff_mobile_number);
            email = view.findViewById(R.id.staff_email_id);
            staff_category = view.findViewById(R.id.staff_category);
            address = view.findViewById(R.id.staff_address);
            vehicle_number = view.findViewById(R.id.staff_vehicle_number);
            staff_profile_pic = view.findViewById(R.id.staff_img_profile_pic);

            btn_add_staff_visit = view.findViewById(R.id.add_visits_staff);
            btn_show_staff_details = view.findViewById(R.id.show_staff_details);
            btn_show_owner_list = view.findViewById(R.id.see_owner);

            btn_add_staff_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the last accepted tap at 10,000 ms, a tap at 13,500 ms (gap 3,500) is
                    // ignored and a tap at 14,100 ms (gap 4,100) is accepted. Ignored taps do not
                    // move the timestamp.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
                        return;
                    }
                    // Set before the listener check, so a tap still starts the window while no
                    // listener is registered or the position is NO_POSITION.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (mlistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.AddStaffVisit(position);
                        }
                    }
                }
            });
            btn_show_owner_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The owner-list button has no time window, so every tap reaches ShowOwerList.
                    if (mlistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.ShowOwerList(position);
                        }
                    }
                }
            });
            btn_show_staff_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (mlistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.ShowStaffDetails(position);
                        }
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.OnLongClick(position);
                        }
                    }
                    // Returns true even without a listener, consuming the long press so no
                    // ordinary click follows it.
                    return true;
                }
            });
        }
    }

    public Staff_security_guard_adapter(Context context, List<Staff_security_guard_model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.security_staff_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        Staff_security_guard_model currentItem = list.get(i);

        String imageUrl = currentItem.getStaff_profile_pic();
        // Picasso shows profile_icon until the image arrives and scales the image to 80 by 80
        // pixels before setting it. Loading into a recycled ImageView replaces that view's earlier
        // request.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.profile_icon).resize(80, 80).into(myViewHolder.staff_profile_pic);
        myViewHolder.staff_status.setText(currentItem.getStaff_status());
        myViewHolder.first_name.setText(currentItem.getFirst_name());
        myViewHolder.middle_name.setText(currentItem.getMiddle_name());
        myViewHolder.last_name.setText(currentItem.getLast_name());
        myViewHolder.mobile_number.setText(currentItem.getMobile_number());
        myViewHolder.email.setText(currentItem.getEmail());
        myViewHolder.staff_category.setText(currentItem.getStaff_category());
        myViewHolder.address.setText(currentItem.getAddress());
        myViewHolder.vehicle_number.setText(currentItem.getVehicle_number());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each callback receives an adapter position, which the host maps back to its own list.
     */
    public interface OnItemClickListener {
        void AddStaffVisit(int position);

        void ShowOwerList(int position);

        void ShowStaffDetails(int position);

        void OnItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void OnLongClick(int position);
    }
}
