/*
 * Binds a list of AdminStaffModel records to rows of the admin_staff_list layout in a
 * RecyclerView, one row per list entry. The RecyclerView calls onCreateViewHolder to inflate a row
 * and look up its views once in MyViewHolder. It then calls onBindViewHolder to fill those views
 * from the model at a position. Each row shows the staff details as text, a profile picture
 * fetched by Picasso, and a coloured dot chosen from the status string. Taps and long presses on a
 * row are passed by adapter position to the listeners held in the adapter, which the holder reads
 * at event time.
 */
package com.cynenix.visitor.Admin.StaffList;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class AdminStaffAdapter extends RecyclerView.Adapter<AdminStaffAdapter.MyViewHolder> {

    /**
     * The list is held by reference, so the caller's later changes to it show through getItemCount
     * and binding. The caller must notify the adapter when it changes the list.
     */
    private List<AdminStaffModel> list = null;
    private Context context;
    /**
     * Tap callback, which may stay null; taps are ignored while it is null.
     */
    private OnItemClickListener mlistener;
    /**
     * Long-press callback, read by each holder when a long press occurs and ignored while null.
     */
    private OnItemLongClickListener listener;

    public AdminStaffAdapter(Context context, List<AdminStaffModel> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mlistener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, so the
        // inflated view must not be attached here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.admin_staff_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        AdminStaffModel current = list.get(i);

        String staff_profile_pic = current.getStaff_profile_pic();
        // Both cache policies are off, so each bind fetches the picture over the network again
        // instead of showing a stored copy. The image is scaled to 80 by 80 pixels, and the
        // progress drawable shows until it arrives.
        Picasso.with(context).load(staff_profile_pic)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade()
                .resize(80, 80)
                .placeholder(R.drawable.progress_animation)
                .into(myViewHolder.staff_profile_pic);

        myViewHolder.staff_status.setText(current.getStaff_status());
        myViewHolder.first_name.setText(current.getFirst_name());
        myViewHolder.middle_name.setText(current.getMiddle_name());
        myViewHolder.last_name.setText(current.getLast_name());
        myViewHolder.mobile_number.setText(current.getMobile_number());
        myViewHolder.email.setText(current.getEmail());
        myViewHolder.staff_category.setText(current.getStaff_category());
        myViewHolder.address.setText(current.getAddress());

        String vehicle_number = current.getVehicle_number();
        // A missing vehicle number can arrive either as the literal text "null" or as an empty
        // string, and both display as N/A.
        if(vehicle_number.equals("null")){
            myViewHolder.vehicle_number.setText("N/A");
        }else if(vehicle_number.equals("")){
            myViewHolder.vehicle_number.setText("N/A");
        }else{
            myViewHolder.vehicle_number.setText(vehicle_number);
        }

        String staff_status = current.getStaff_status();

        // Status values map to dot colours: active is green, deactive red, pending yellow and
        // reject black. For example, "pending" matches only the third test.
        if (staff_status.equals("active")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        }

        if (staff_status.equals("deactive")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_red_color);
        }

        if (staff_status.equals("pending")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }

        if (staff_status.equals("reject")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_black_color);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * These views are looked up once per inflated row, so binding does not search the view
         * tree again.
         */
        TextView staff_status, first_name, middle_name, last_name, mobile_number, email, staff_category, address, vehicle_number;
        ImageView imageViewStatus, staff_profile_pic;

        public MyViewHolder(View itemView) {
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

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener != null) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it stays correct after items move. NO_POSITION means the row is being
                        // removed or its data is pending, and the tap is dropped.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.OnItemClick(position);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {
                            listener.OnLongClick(position);
                        }
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // ordinary click follows it.
                    return true;
                }
            });
        }

    }

    /**
     * Counterpart of OnItemClickListener for long presses, receiving the same adapter position.
     */
    public interface OnItemLongClickListener{
        void OnLongClick(int position);
    }
}
