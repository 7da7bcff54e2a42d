/*
 * Shows a list of family-member records as RecyclerView rows and forwards row taps and long
 * presses to listeners set by the caller. The adapter keeps the caller's list and reads it on
 * every bind and count, so changes to that list appear only after the adapter is notified. Each
 * row's holder finds its views once, and onBindViewHolder fills them from the model at the given
 * position, including a remote photo and a coloured status dot. Both listeners are read only when
 * a touch happens, so they can be set before or after rows exist.
 */
package com.cynenix.visitor.Owner.FamilyMembers;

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

public class FamilyMemberAdapter  extends RecyclerView.Adapter<FamilyMemberAdapter.MyViewHolder> {
    private List<FamilyMemberModel> list = null;
    /**
     * Tap callback. Null means taps are ignored.
     */
    private FamilyMemberAdapter.OnItemClickListener mlistener;
    private Context context;
    /**
     * Long-press callback, set through OnItemLongClickListener(...). Null means long presses are
     * ignored but still consumed.
     */
    private FamilyMemberAdapter.OnItemLongClickListener listener;

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener Mlistener){
        this.mlistener =Mlistener;
    }
    public interface OnItemLongClickListener {
        void OnLongClick(int position);
    }
    /**
     * Despite its name, this method only stores the long-press callback. It replaces any earlier
     * one, and passing null turns long presses off.
     */
    public void OnItemLongClickListener(OnItemLongClickListener listener){
        this.listener=listener;
    }
    public FamilyMemberAdapter(Context context, List<FamilyMemberModel> list) {
        this.context = context;
        this.list = list;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,imageViewStatus;
        TextView textViewFirstName, textViewLastName, textFlatNumber, textViewMobileNumber, textViewVehicleNumber, textViewAdhaarCard, textViewEmail,textViewWingName;
        public MyViewHolder(View itemView) {
            super(itemView);
            textViewFirstName = itemView.findViewById(R.id.textViewFirstName);
            textViewLastName = itemView.findViewById(R.id.textViewLastName);
            textFlatNumber = itemView.findViewById(R.id.textViewFlat);
            textViewMobileNumber = itemView.findViewById(R.id.textViewMobile);
            textViewVehicleNumber = itemView.findViewById(R.id.textViewVehicleNo);
            textViewAdhaarCard = itemView.findViewById(R.id.textViewAdhaarcard);
            textViewEmail = itemView.findViewById(R.id.textViewemail);
            textViewWingName = itemView.findViewById(R.id.textViewWingName);
            imageViewStatus = itemView.findViewById(R.id.imageView_status);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener !=null){
                        // The holder's current position is read at click time, so after inserts or
                        // removals the callback gets the row's present index.
                        int position=getAdapterPosition();
                        // NO_POSITION happens while the holder is being removed or has not been
                        // laid out yet. Calling back with it would index outside the list.
                        if (position!=RecyclerView.NO_POSITION){
                            mlistener.OnItemClick(position);
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener !=null){
                        int position=getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listener.OnLongClick(position);
                        }
                    }
                    // Returning true consumes the long press even when no listener is set, so the
                    // same gesture does not also fire the tap listener.
                    return true;
                }
            });
        }
    }
    @Override
    public FamilyMemberAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params in the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_owner_list_item, parent, false);
        return new FamilyMemberAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(FamilyMemberAdapter.MyViewHolder holder, int position) {
        FamilyMemberModel member = list.get(position);
        String imageUrl = member.getImage();
        // The profile icon shows until the download finishes, and Picasso resizes the image to
        // 80x80 pixels before display.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.profile_icon).resize(80, 80).into(holder.imageView);
        holder.textViewFirstName.setText(member.getFirst_name());
        holder.textViewLastName.setText(member.getLast_name());
        holder.textFlatNumber.setText(member.getFlat_number());
        holder.textViewMobileNumber.setText(member.getMobile_number());
        holder.textViewVehicleNumber.setText(member.getVehicle_number());
        holder.textViewAdhaarCard.setText(member.getAdhaar_card());
        holder.textViewEmail.setText(member.getEmail_id());
        holder.textViewWingName.setText(member.getWing_name());

        // Only the four exact, case-sensitive values below set a dot. Any other value leaves the
        // dot as it was, for example "Active" or a holder reused from another row.
        String status = member.getStatus();
        if(status.equals("active")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        }
        if(status.equals("deactive")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_red_color);
        }
        if(status.equals("pending")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }
        if(status.equals("reject")){
            holder.imageViewStatus.setImageResource(R.drawable.circular_black_color);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
