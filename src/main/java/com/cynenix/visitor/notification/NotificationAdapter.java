/*
 * Binds NotificationsModels rows to the content_notification layout, showing message, visitor
 * mobile number and date, with unread rows in bold. The list is kept by reference, so the owner
 * appends to it and calls notifyDataSetChanged to refresh. Each position is its own view type and
 * holders are not recycled, so every row gets a freshly inflated holder.
 */
package com.cynenix.visitor.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cynenix.visitor.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    Context context;
    /**
     * Kept as given, not copied; getItemCount and binding read it live.
     */
    private List<NotificationsModels> notificationList;

    public NotificationAdapter(List<NotificationsModels> notificationList, Context context) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_notification, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NotificationsModels notificationsModels = notificationList.get(position);

        String status;
        // status must be non-null because equals is called on it; values other than "1" and "0"
        // leave the typeface as inflated.
        status = notificationsModels.getStatus();
        String type;
        type = notificationsModels.getTypeofNotification();


        holder.meassage.setText(notificationsModels.getMessage());
        holder.visitor_mobile_number.setText(notificationsModels.getVisitor_mobile_number());
        holder.date.setText(notificationsModels.getDate());


        // Unread notifications ("0") are shown in bold
        if (status.equals("1")) {
            holder.meassage.setTypeface(holder.meassage.getTypeface(), Typeface.NORMAL);

        } else if (status.equals("0")) {
            holder.meassage.setTypeface(holder.meassage.getTypeface(), Typeface.BOLD);
        }

        // Keeping the holder out of the recycle pool stops a bold typeface set for one row from
        // appearing on another row that reuses it.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so no holder is shared
        // between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    /**
     * Looks up the three text views once per holder; binding writes only to these.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView meassage;
        public TextView date;
        public TextView visitor_mobile_number;
        public NetworkImageView productImage;
        Button imageBtn;

        public MyViewHolder(View view) {
            super(view);

            meassage = view.findViewById(R.id.notificationMessage);
            visitor_mobile_number = view.findViewById(R.id.visitor_mobile_number);
            date = view.findViewById(R.id.notificationDate);

        }
    }
}
