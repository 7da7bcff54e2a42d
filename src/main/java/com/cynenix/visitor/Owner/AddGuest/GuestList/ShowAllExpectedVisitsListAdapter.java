/*
 * Binds a list of visit records into RecyclerView cards, one card per list position, showing the
 * visitor's photo, contact and ID fields, vehicle, flat, wing and a coloured status dot. The
 * constructor keeps the caller's list reference, and every bind and count reads from it. The
 * confirm and cancel buttons on each card report that card's adapter position to one listener set
 * through setOnItemClickListener. Until a listener is set, taps do nothing. The caller then looks
 * up the visit at that position in its own list.
 */
package com.cynenix.visitor.Owner.AddGuest.GuestList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.ShowAllExpectedVisitsListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowAllExpectedVisitsListAdapter extends RecyclerView.Adapter<ShowAllExpectedVisitsListAdapter.MyViewHolder> {
    private Context context;
    private List<ShowAllExpectedVisitsListModel> list = null;
    /**
     * The single receiver for both button callbacks. It is null until setOnItemClickListener runs,
     * and each later call replaces it.
     */
    private OnItemClickListener mlistener;

    public ShowAllExpectedVisitsListAdapter(Context context, List<ShowAllExpectedVisitsListModel> list) {
        this.context = context;
        this.list = list;

    }


    /**
     * Both callbacks receive the adapter position of the tapped card, never
     * RecyclerView.NO_POSITION, so the receiver can index the same list it gave the constructor.
     */
    public interface OnItemClickListener {
        void OnClickCancel(int position);

        void ConfirmVisit(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent so the item's layout params apply, but not attached, because
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.security_expected_visitor_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        ShowAllExpectedVisitsListModel visit = list.get(i);

        String image_path = visit.getImage();
        // A blank or whitespace-only path is passed to Picasso as null, which shows the
        // profile_icon placeholder instead of a failed load. Any other path is loaded and scaled
        // to 80 by 80 pixels.
        Picasso.with(context)
                .load(image_path.trim().isEmpty() ? null : image_path)
                .placeholder(R.drawable.profile_icon).resize(80, 80)
                .into(myViewHolder.imageView);

        myViewHolder.textViewFirstName.setText(visit.getFirst_name());
        myViewHolder.textViewLastName.setText(visit.getLast_name());
        myViewHolder.textViewMobileNumber.setText(visit.getMobile_number());
        myViewHolder.textViewAdhaarCard.setText(visit.getAdhaar_card());
        myViewHolder.textViewEmail.setText(visit.getEmail_id());
        myViewHolder.textViewAddress.setText(visit.getAddress());
        String visitorStatus = visit.getVisitor_status();
        // Only "expected" (green) and "normal" (yellow) set the status dot. Any other value leaves
        // whatever image the holder already showed, either from the layout or from a previous
        // binding.
        if (visitorStatus.equals("expected")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_green_color);
        }
        if (visitorStatus.equals("normal")) {
            myViewHolder.imageViewStatus.setImageResource(R.drawable.circular_yellow_color);
        }
        String vehicle_number = visit.getVehicle_number();
        // An empty vehicle number is shown as N/A.
        if (vehicle_number.equals("")) {
            myViewHolder.textViewVehicleNumber.setText("N/A");
        } else {
            myViewHolder.textViewVehicleNumber.setText(vehicle_number);
        }

        // Visits without a flat number are hidden from the list
        String flat_number = visit.getExpected_visitor_flat_number();
        // Both the empty string and the literal text "null" count as no flat. Visibility is set in
        // all three branches because a holder may be reused from a row that was hidden or shown.
        if (flat_number.equals("")) {
            myViewHolder.itemView.setVisibility(View.GONE);
            myViewHolder.textViewFlatNumber.setText("N/A");
        } else if (flat_number.equals("null")) {
            myViewHolder.itemView.setVisibility(View.GONE);
            myViewHolder.textViewFlatNumber.setText("N/A");
        } else {
            myViewHolder.itemView.setVisibility(View.VISIBLE);
            myViewHolder.textViewFlatNumber.setText(flat_number);
        }

        // The wing label is made visible and filled only when a wing name exists. A null name
        // leaves the label as the layout or an earlier binding left it.
        if (visit.getWing_name() != null) {
            myViewHolder.txtViewWingName.setVisibility(View.VISIBLE);
            myViewHolder.txtViewWingName.setText(visit.getWing_name());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up its views once when created and forces the flat number text and flat icon visible,
     * so binding only has to set their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFirstName;
        TextView textViewLastName;
        TextView textViewMobileNumber;
        TextView textViewVehicleNumber;
        TextView textViewAdhaarCard;
        TextView textViewEmail;
        TextView textViewAddress;
        TextView textViewFlatNumber, txtViewWingName;
        ImageView image_flat_number;
        ImageView imageViewStatus, imageView;
        Button confirm_visits, cancel;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewFirstName = itemView.findViewById(R.id.visitor_textViewFirstName);
            textViewLastName = itemView.findViewById(R.id.visitor_textViewLastName);
            textViewMobileNumber = itemView.findViewById(R.id.visitor_textViewMobile);
            textViewVehicleNumber = itemView.findViewById(R.id.visitor_textViewVehicleNumber);
            textViewAdhaarCard = itemView.findViewById(R.id.textViewAdhaarcard);
            textViewEmail = itemView.findViewById(R.id.textViewemail);
            textViewAddress = itemView.findViewById(R.id.textViewAddress);

            textViewFlatNumber = itemView.findViewById(R.id.visitor_flatnumber);
            textViewFlatNumber.setVisibility(View.VISIBLE);

            txtViewWingName = itemView.findViewById(R.id.visitor_wing_name);

            image_flat_number = itemView.findViewById(R.id.image_flat_number);
            image_flat_number.setVisibility(View.VISIBLE);

            imageViewStatus = itemView.findViewById(R.id.imageView_status);
            imageView = itemView.findViewById(R.id.visitor_imageView);

            confirm_visits = itemView.findViewById(R.id.confirm_visits);
            confirm_visits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mlistener != null) {
                        // getAdapterPosition gives NO_POSITION while an item is being removed or
                        // before layout has caught up. Such taps are dropped rather than passing
                        // -1 to the listener.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.ConfirmVisit(position);
                        }
                    }
                }
            });

            cancel = itemView.findViewById(R.id.btn_cancel_card);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mlistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.OnClickCancel(position);
                        }
                    }
                }
            });
        }
    }
}
