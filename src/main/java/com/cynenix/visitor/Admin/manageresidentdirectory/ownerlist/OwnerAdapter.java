/*
 * Binds a list of OwnerModel entries to RecyclerView rows, one admin_owner_list_item row per
 * entry. onCreateViewHolder inflates a row, and its MyViewHolder looks up the row's child views
 * once. onBindViewHolder then copies one model's fields into those views, loads its image with
 * Picasso and picks a coloured status dot. A single listener set through setOnItemClickListener
 * serves every row and receives the tapped row's adapter position. The list given to the
 * constructor is kept by reference, so getItemCount and binding read it directly.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OwnerAdapter extends RecyclerView.Adapter<OwnerAdapter.MyViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and row taps are dropped while it is null.
     */
    private OnItemClickListener mlistener;
    private List<OwnerModel> list = null;
    private Context context;

    public OwnerAdapter(Context context,List<OwnerModel> list) {
        this.context = context;
        this.list = list;
    }


    public interface OnItemClickListener {
        /**
         * position is the row's adapter position at tap time and is never
         * RecyclerView.NO_POSITION.
         */
        void  OnItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mlistener=listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // attachToRoot is false so RecyclerView adds the row itself, while passing parent still
        // applies the layout's size parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_owner_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OwnerModel current = list.get(position);

        String img = current.getImage();
        // Uses the constructor's context, shows profile_icon until the image arrives, and scales
        // the result to 80 by 80 pixels.
        Picasso.with(context).load(img).placeholder(R.drawable.profile_icon).resize(80,80).into(holder.imageView);
        holder.textViewFirstName.setText(current.getFirst_name());
        holder.textViewLastName.setText(current.getLast_name());
        holder.textFlatNumber.setText(current.getFlat_number());
        holder.textViewMobileNumber.setText(current.getMobile_number());
        holder.textViewVehicleNumber.setText(current.getVehicle_number());
        holder.textViewAdhaarCard.setText(current.getAdhaar_card());
        holder.textViewEmail.setText(current.getEmail_id());
        holder.textViewWingName.setText(current.getWing_name());

        // Case-sensitive checks map active to green, deactive to red, pending to yellow and reject
        // to black, and any other value sets no image here.
        String status = current.getStatus();
        if (status.equals("active")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        }
        if (status.equals("deactive")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_red_color);
        }
        if (status.equals("pending")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }
        if (status.equals("reject")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_black_color);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Kept as a non-static inner class so its click handler can read the adapter's mlistener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFirstName;
        TextView textViewLastName;
        TextView textFlatNumber;
        TextView textViewMobileNumber;
        TextView textViewVehicleNumber;
        TextView textViewAdhaarCard;
        TextView textViewEmail;
        ImageView imageViewStatus;
        ImageView imageView;
        TextView textViewWingName;

        public MyViewHolder(View view) {
            super(view);

            textViewFirstName = view.findViewById(R.id.textViewFirstName);
            textViewLastName = view.findViewById(R.id.textViewLastName);
            textFlatNumber = view.findViewById(R.id.textViewFlat);
            textViewMobileNumber = view.findViewById(R.id.textViewMobile);
            textViewVehicleNumber = view.findViewById(R.id.textViewVehicleNo);
            textViewAdhaarCard = view.findViewById(R.id.textViewAdhaarcard);
            textViewEmail = view.findViewById(R.id.textViewemail);
            imageViewStatus = view.findViewById(R.id.imageView_status);
            imageView = view.findViewById(R.id.imageView);
            textViewWingName = view.findViewById(R.id.textViewWingName);

            // The position is read when the tap happens rather than when the row is bound, so it
            // reflects where the row sits at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mlistener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION is reported while a row is being removed or before a data
                        // change is laid out, and such taps are ignored.
                        if(position != RecyclerView.NO_POSITION){
                            mlistener.OnItemClick(position);
                        }
                    }
                }
            });

        }
    }
}
