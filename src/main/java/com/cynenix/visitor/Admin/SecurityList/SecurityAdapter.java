/*
 * Binds a list of security guard records into RecyclerView rows showing photo, names, address,
 * contact, ID, vehicle and email fields and a coloured status dot. Taps and long presses on a row
 * are passed on, with the row's adapter position, to listeners registered through the two setter
 * methods; a gesture with no registered listener is ignored. The adapter holds the caller's list
 * by reference, so later changes to that list show up only after the caller notifies the adapter.
 */
package com.cynenix.visitor.Admin.SecurityList;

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

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.MyViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private List<SecurityModel> list = null;
    private Context context;
/**
 * Tap and long-press callbacks, both null until the matching setter is called.
 */
private OnItemClickListener mlistener;
private OnItemLongClickListener listener;
    public SecurityAdapter(Context context, List<SecurityModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Setter named after the interface; a second call replaces the earlier listener.
     */
    public void OnItemClickListener(OnItemClickListener listener) {
    mlistener=listener;
    }
    public interface OnItemClickListener{
        void OnItemClick(int position);
    }
    public void OnItemLongClickListener(OnItemLongClickListener listener){
        this.listener=listener;
    }

public interface OnItemLongClickListener{
        void OnLongClick(int position);
}

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_security_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Image, address and status must be non-null, since isEmpty and equals are called on them
        // below.
        SecurityModel current=list.get(position);
        String img = current.getImage();
        // An empty image string becomes null, so Picasso shows only the profile placeholder; any
        // loaded image is resized to 80×80.
        Picasso.with(context).load(img.isEmpty() ? null : img).placeholder(R.drawable.profile_icon).resize(80, 80).into(holder.imageViewSecurity);
        holder.textViewFirstNameSecurity.setText(current.getFirst_name());
        holder.textViewLastNameSecurity.setText(current.getLast_name());
        String address= current.getAddress();
        // Both the literal text "null" and an empty address show "N/A".
        if (address.equals("null")) {
            holder.textAddressSecurity.setText("N/A");
        } else if (address.equals("")) {
            holder.textAddressSecurity.setText("N/A");
        } else {
            holder.textAddressSecurity.setText(address);
        }
        holder.textViewMobileNumberSecurity.setText(current.getMobile_number());
        holder.textViewSecurityAdhaar.setText(current.getAdhaar_number());
        holder.textViewSecurityVehicleNumber.setText(current.getVehicle_number());
        holder.textViewSecurityEmail.setText(current.getEmail_id());

        // Only "active" (green), "deactive" (red) and "pending" (yellow) set the dot; any other
        // status leaves the drawable unchanged, so a reused holder keeps the colour of the row it
        // showed before.
        String sts = current.getStatus();
        if (sts.equals("active"))
            holder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        if (sts.equals("deactive"))
            holder.imageViewStatus.setImageResource(R.drawable.circular_red_color);
        if (sts.equals("pending"))
            holder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFirstNameSecurity, textViewLastNameSecurity, textAddressSecurity;
        TextView textViewMobileNumberSecurity, textViewSecurityAdhaar , textViewSecurityVehicleNumber , textViewSecurityEmail;
        ImageView imageViewSecurity;
        ImageView imageViewStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewFirstNameSecurity = itemView.findViewById(R.id.textViewFirstName_security);
            textViewLastNameSecurity = itemView.findViewById(R.id.textViewLastName_security);
            textAddressSecurity = itemView.findViewById(R.id.textAddress_security);
            textViewMobileNumberSecurity = itemView.findViewById(R.id.textViewMobile_security);
            imageViewSecurity = itemView.findViewById(R.id.imageView_security);
            textViewSecurityAdhaar = itemView.findViewById(R.id.textViewSecurity_adhaar);
            textViewSecurityVehicleNumber = itemView.findViewById(R.id.textViewsecurity_vehicle_number);
            textViewSecurityEmail = itemView.findViewById(R.id.textViewsecurity_security_email);
            imageViewStatus = itemView.findViewById(R.id.imageView_status);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener!=null){
                        // The position is read at tap time and skipped when it is NO_POSITION,
                        // which is what a holder returns while its row is being removed or re-laid
                        // out.
                        int position=getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            mlistener.OnItemClick(position);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener!=null){
                        int position=getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listener.OnLongClick(position);
                        }
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
    }
}
