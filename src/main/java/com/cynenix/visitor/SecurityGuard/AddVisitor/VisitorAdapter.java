/*
 * Fills a scrollable list of visitor cards: each VisitorModel in the supplied list is bound to a
 * row showing photo, names, contact and ID details, vehicle and flat number. The status string
 * decides whether the host-details button appears and which coloured status dot is shown. Three
 * buttons per row report that row's adapter position back through one OnItemClickListener, which
 * the caller registers with setOnItemClickListener after construction.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.content.Context;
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

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {


    /**
     * The adapter keeps the caller's list reference rather than a copy, so changes the caller
     * makes appear once it notifies the adapter; getItemCount and onBindViewHolder both read it.
     */
    private List<VisitorModel> list = null;
    private Context context;

    public interface OnItemClickListener{
        void OnClickSeeHostDetails(int position);
        void OnClickAddVisit(int position);
        void OnClickUpadte(int position);
    }
    /**
     * Stays null until setOnItemClickListener is called; clicks before then are dropped by the
     * null checks in the row listeners.
     */
    private OnItemClickListener mlistener;

    public void setOnItemClickListener(OnItemClickListener listener){

        mlistener=listener;
    }
    /**
     * The context is used only for Picasso image loading; rows are inflated from the parent's own
     * context.
     */
    public VisitorAdapter(Context context, List<VisitorModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's size attributes resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_visitor_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        VisitorModel model = list.get(position);

        String image = model.getImage();

        // The photo URL is fetched fresh on every bind because memory and network caching are both
        // off. The placeholder icon shows until the download finishes, and the image is scaled to
        // 80 by 80 pixels.
        Picasso.with(context)
                .load(image) // Online Image Load
                .placeholder(R.drawable.profile_icon)
                .resize(80, 80)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                // Into ImageView
                .into(holder.imageView);

        // These fields are copied straight from the model with no fallback text, unlike vehicle
        // and flat number below.
        holder.textViewFirstName.setText(model.getFirst_name());
        holder.textViewLastName.setText(model.getLast_name());
        holder.textViewMobileNumber.setText(model.getMobile_number());
        holder.textViewAdhaarCard.setText(model.getAdhaar_card());
        holder.textViewEmail.setText(model.getEmail_id());
        holder.textViewAddress.setText(model.getAddress());

        // The status must be non-null since equals is called on it. Any value other than
        // "expected" or "normal" leaves the button visibility and status dot as the recycled row
        // last had them.
        String visitor_status = model.getVisitor_status();

        // The host-details button shows on "expected" rows and is hidden again on "normal" ones, so
        // a recycled row doesn't keep it.
        if (visitor_status.equals("expected")){
            holder.btn_host_details.setVisibility(View.VISIBLE);
            holder.imageViewStatus.setImageResource(R.drawable.circular_green_color);

        } else if (visitor_status.equals("normal")){
            holder.btn_host_details.setVisibility(View.GONE);
            holder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }

        String vehicle_number = model.getVehicle_number();

        // An empty vehicle number shows "N/A"; the value must be non-null.
        if (vehicle_number.equals("")){
            holder.textViewVehicleNumber.setText("N/A");
        } else {
            holder.textViewVehicleNumber.setText(vehicle_number);
        }

        String expected_visitor_flat_number = model.getExpected_visitor_flat_number();

        // Follows the same rule as the vehicle number: empty text shows "N/A".
        if (expected_visitor_flat_number.equals("")){
            holder.textViewFlatNumber.setText("N/A");
        } else {
            holder.textViewFlatNumber.setText(expected_visitor_flat_number);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row view once at creation and attaches the three button listeners, so binding
     * only sets content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFirstName;
        TextView textViewLastName;
        TextView textViewMobileNumber;
        TextView textViewVehicleNumber;
        TextView textViewAdhaarCard;
        TextView textViewEmail;
        TextView textViewAddress;
        TextView textViewFlatNumber;
        ImageView imageViewStatus;
        Button btn_host_details;
        Button btn_add_visit;
        Button btn_update;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            textViewFirstName = view.findViewById(R.id.visitor_textViewFirstName);
            textViewLastName = view.findViewById(R.id.visitor_textViewLastName);
            textViewMobileNumber = view.findViewById(R.id.visitor_textViewMobile);
            textViewVehicleNumber = view.findViewById(R.id.visitor_textViewVehicleNumber);
            textViewAdhaarCard = view.findViewById(R.id.textViewAdhaarcard);
            textViewEmail = view.findViewById(R.id.textViewemail);
            textViewAddress = view.findViewById(R.id.textViewAddress);
            textViewFlatNumber = view.findViewById(R.id.visitor_flatnumber);
            imageViewStatus = view.findViewById(R.id.imageView_status);
            imageView = view.findViewById(R.id.visitor_imageView);

            btn_host_details = view.findViewById(R.id.btn_see_host_details_visits);
            btn_host_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each listener forwards the position rather than the model, leaving the
                    // caller to look the item up in its own list.
                    if (mlistener != null){

                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION when the row is no longer tied to
                        // an item, for example while a removal is still pending, so such clicks
                        // are ignored.
                        if (position != RecyclerView.NO_POSITION){

                            mlistener.OnClickSeeHostDetails(position);
                        }
                    }
                }
            });

            // Same guard as above, reporting to OnClickAddVisit; this button stays visible on
            // every row.
            btn_add_visit = view.findViewById(R.id.btn_add_visit);
            btn_add_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mlistener != null){

                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION){

                            mlistener.OnClickAddVisit(position);
                        }
                    }
                }
            });

            // Same guard again, reporting to OnClickUpadte; like add-visit, it is never hidden
            // during binding.
            btn_update = view.findViewById(R.id.btn_update);
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mlistener != null){

                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION){

                            mlistener.OnClickUpadte(position);
                        }
                    }
                }
            });

        }

    }
}
