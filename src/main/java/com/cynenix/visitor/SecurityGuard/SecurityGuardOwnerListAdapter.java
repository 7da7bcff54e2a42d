/*
 * Shows one card per SecurityGuardOwnerModel in a RecyclerView, filling its text fields and
 * loading its photo through Picasso. The card's details button is shown only when the model's type
 * is "Tenant". Each card holder sends taps on its status image and its details button to one
 * OnItemClickListener, using the row's adapter position. Button taps are debounced with a
 * timestamp kept on the adapter, so the two-second window is shared by every row.
 */
package com.cynenix.visitor.SecurityGuard;

import android.annotation.SuppressLint;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SecurityGuardOwnerListAdapter extends RecyclerView.Adapter<SecurityGuardOwnerListAdapter.MyViewHolder> {

    // Click Listener
    private  OnItemClickListener mlistener;
    private Context context;
    /**
     * The list passed to the constructor is kept by reference; getItemCount and onBindViewHolder
     * read it on each call.
     */
    private List<SecurityGuardOwnerModel> list = null;
    /**
     * One timestamp for the whole adapter, so a tap on any row's button blocks taps on every other
     * row's button for two seconds; it starts at zero.
     */
    private long mLastClickTime;

    public SecurityGuardOwnerListAdapter(Context context, List<SecurityGuardOwnerModel> arraylist) {
        this.context = context;
        this.list = arraylist;
    }


    /**
     * Both callbacks receive the adapter position of the tapped row, which the holder has checked
     * is not NO_POSITION.
     */
    public interface OnItemClickListener
    {
        void OnItemClick(int postion);

        void OnItemClickButton(int postion);

    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mlistener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view=inflater.inflate(R.layout.security_guard_owner_list,parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        SecurityGuardOwnerModel model = list.get(position);
        String image = model.getImage();
        // Both cache policies are NO_CACHE, so every bind, including rebinds of a recycled row,
        // downloads the image again; the placeholder shows until it loads, resized to 80 by 80.
        Picasso.with(context)
                .load(image)
                .memoryPolicy(MemoryPolicy.NO_CACHE)//NO cache
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .resize(80, 80)
                .placeholder(R.drawable.progress_animation)
                .noFade()
                .into(holder.imageView);
        holder.textViewFirstName.setText(model.getFirst_name());
        holder.textViewLastName.setText(model.getLast_name());
        holder.textFlatNumber.setText(model.getFlat_number());
        holder.textViewMobileNumber.setText(model.getMobile_number());
        holder.textViewVehicleNumber.setText(model.getVehicle_number());
        holder.textViewAdhaarCard.setText(model.getAdhaar_card());
        holder.textViewEmail.setText(model.getEmail_id());
        holder.textViewWing.setText(model.getWing_name());


        // Holders are recycled, so a type other than "Owner" or "Tenant" leaves the label and
        // button as the previous row bound to this holder set them. The comparison is exact and
        // case-sensitive.
        String type_of_user = model.getType();
        if (type_of_user.equals("Owner"))
        {
            holder.textViewUserType.setText("Owner");
            holder.btn_see_owner_details.setVisibility(View.GONE);
        }
        else if (type_of_user.equals("Tenant"))
        {
            holder.textViewUserType.setText("Tenant");
            holder.btn_see_owner_details.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Not static, so each holder reads the adapter's mlistener and mLastClickTime.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView textViewFirstName,textViewLastName,textFlatNumber,textViewMobileNumber,textViewAdhaarCard,textViewEmail,textViewWing;
        TextView textViewVehicleNumber,textViewUserType;
        ImageView imageViewStatus,imageView;
        Button btn_see_owner_details;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewFirstName = itemView.findViewById(R.id.security_textViewFirstName);
            textViewLastName = itemView.findViewById(R.id.security_textViewLastName);
            textFlatNumber = itemView.findViewById(R.id.security_textViewFlat);
            textViewMobileNumber = itemView.findViewById(R.id.security_textViewMobile);
            textViewVehicleNumber = itemView.findViewById(R.id.security_textViewVehicleNo);
            textViewAdhaarCard = itemView.findViewById(R.id.security_textViewAdhaarcard);
            textViewEmail = itemView.findViewById(R.id.security_textViewemail);
            textViewUserType = itemView.findViewById(R.id.type_of_user);
            imageViewStatus = itemView.findViewById(R.id.security_imageView_status);
            imageView = itemView.findViewById(R.id.security_imageView);

            textViewWing = itemView.findViewById(R.id.security_textViewWing);

            btn_see_owner_details = itemView.findViewById(R.id.btn_see_owner_details);

            imageViewStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position =getAdapterPosition();

                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // before layout catches up, so the tap is dropped.
                    if(position != RecyclerView.NO_POSITION)
                    {
                        mlistener.OnItemClick(position);
                    }
                }
            });

            btn_see_owner_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps within two seconds
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                        return;
                    }
                    // The timestamp is set before the listener check, so a tap with no listener
                    // still starts the two-second block.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if(mlistener != null)
                    {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION)
                        {
                            mlistener.OnItemClickButton(position);
                        }
                    }

                }
            });
        }
    }

}
