/*
 * Shows a list of staff records as RecyclerView rows. Each row's text fields and status icon are
 * filled from the record at that position, and the profile picture is loaded with Picasso. Each
 * holder sets click and long-click handlers that pass the row's current adapter position to
 * listeners stored on the adapter. Because the handlers read those listener fields only when a tap
 * happens, listeners can be set or replaced after rows exist. The adapter keeps the caller's list
 * reference, so a reported position indexes that same list.
 */
package com.cynenix.visitor.Owner.Staff;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Owner_staff_adapter extends RecyclerView.Adapter<Owner_staff_adapter.MyViewHolder> {

    private Context context;
    private List<Owner_staff_model> list = null;
    /**
     * Stays null until setOnItemClickListener is called; the holder checks for null on each tap,
     * so taps before then do nothing.
     */
    private OnItemClickListener mlistener;
    private OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void OnLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    /**
     * Despite sharing the interface's name, this only stores the long-click listener; a later call
     * replaces the earlier one.
     */
    public void OnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public Owner_staff_adapter(Context context, List<Owner_staff_model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Owner_staff_adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout params resolve against it, with attachToRoot
        // false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.admin_staff_list, viewGroup, false);
        return new Owner_staff_adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Owner_staff_adapter.MyViewHolder holder, int position) {

        Owner_staff_model staff = list.get(position);
        String profileUrl = staff.getStaff_profile_pic();
        // Both the memory and the HTTP cache are bypassed, so the picture is fetched again on
        // every bind; the placeholder shows until the 80 by 80 pixel image arrives.
        Picasso.with(context)
                .load(profileUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade()
                .resize(80, 80)
                .placeholder(R.drawable.progress_animation)
                .into(holder.staff_profile_pic);

        holder.staff_status.setText(staff.getStaff_status_flat_wise());
        holder.first_name.setText(staff.getFirst_name());
        holder.middle_name.setText(staff.getMiddle_name());
        holder.last_name.setText(staff.getLast_name());
        holder.mobile_number.setText(staff.getMobile_number());
        holder.email.setText(staff.getEmail());
        holder.staff_category.setText(staff.getStaff_category());
        holder.address.setText(staff.getAddress());
        String vno = staff.getVehicle_number();
        // The literal text "null" and the empty string both show as N/A; any other value, such as
        // "AB12", is shown unchanged.
        if (vno.equals("null")) {
            holder.vehicle_number.setText("N/A");
        } else if (vno.equals("")) {
            holder.vehicle_number.setText("N/A");
        } else {
            holder.vehicle_number.setText(vno);
        }
        // Picks the icon by exact, case-sensitive match: active is green, deactive red, pending
        // yellow, reject black; any other value sets no image here.
        String status = staff.getStaff_status_flat_wise();
        if (status.equals("active")) {
            holder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        }
        if (status.equals("deactive")) {
            holder.imageViewStatus.setImageResource(R.drawable.circular_red_color);
        }
        if (status.equals("pending")) {
            holder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }
        if (status.equals("reject")) {
            holder.imageViewStatus.setImageResource(R.drawable.circular_black_color);
        }
    }

    @Override
    public int getItemCount() {
        // Read straight from the stored list, which therefore must be non-null before RecyclerView
        // asks for the count.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView staff_profile_pic;
        TextView staff_status, first_name, middle_name, last_name, mobile_number, email, staff_category, address, vehicle_number;
        ImageView imageViewStatus;

        public MyViewHolder(final View itemView) {
            super(itemView);
            staff_status = itemView.findViewById(R.id.staff_status);
            first_name = itemView.findViewById(R.id.staff_first_name);
            middle_name = itemView.findViewById(R.id.staff_middle_name);
            last_name = itemView.findViewById(R.id.staff_last_name);
            mobile_number = itemView.findViewById(R.id.staff_mobile_number);
            email = itemView.findViewById(R.id.staff_email_id);
            staff_category = itemView.findViewById(R.id.staff_category);
            address = itemView.findViewById(R.id.staff_address);
            vehicle_number = itemView.findViewById(R.id.staff_vehicle_number);
            imageViewStatus = itemView.findViewById(R.id.imageView_status);
            staff_profile_pic = itemView.findViewById(R.id.staff_img_profile_pic);
            // The position is read when the tap happens, not when the holder is built, so it
            // follows moves; NO_POSITION, seen while a layout update is pending, is skipped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mlistener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            mlistener.OnItemClick(pos);
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            longClickListener.OnLongClick(pos);
                        }
                    }
                    // Returns true even with no listener, so the long press is always consumed and
                    // no ordinary click fires after it.
                    return true;
                }
            });
        }
    }

}
