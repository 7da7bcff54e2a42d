/*
 * Displays a list of AdminNotificationModel entries in a RecyclerView, one content_notification
 * row each, showing the message, visitor mobile number and sent date. onCreateViewHolder inflates
 * a row and MyViewHolder caches its three TextViews. onBindViewHolder copies one model's strings
 * into them and sets the message weight from the read status.
 */
package com.cynenix.visitor.Admin.managenotification;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynenix.visitor.R;

import java.util.List;

public class AdminNotificationAdapter extends  RecyclerView.Adapter<AdminNotificationAdapter.MyViewHolder> {
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * staff_mobile_number is filled with the model's visitor mobile number, not with a staff
         * number.
         */
        public TextView date, meassage, staff_mobile_number;

        public MyViewHolder(View view) {
            super(view);
            meassage = view.findViewById(R.id.notificationMessage);
            staff_mobile_number = view.findViewById(R.id.visitor_mobile_number);
            date = view.findViewById(R.id.notificationDate);
        }

    }

    @Override
    public AdminNotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_notification, parent, false);
        return new AdminNotificationAdapter.MyViewHolder(itemView);
    }

    private List<AdminNotificationModel> notificationModelsList;

    /**
     * The list is kept by reference, not copied, so getItemCount always reports its current size.
     */
    public AdminNotificationAdapter(List<AdminNotificationModel> notificationModelsList, Context context) {
        this.notificationModelsList = notificationModelsList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AdminNotificationAdapter.MyViewHolder holder, int i) {
        final AdminNotificationModel adminNotificationModel = notificationModelsList.get(i);
        // notify_status must not be null, since equals is called on it below; any value other than
        // "1" or "0" leaves the typeface as inflated.
        String notify_status = adminNotificationModel.getNotify_status();
        String type_of_visitor = adminNotificationModel.getType_of_visitor();
        holder.meassage.setText(adminNotificationModel.getNotification_msg());
        holder.staff_mobile_number.setText(adminNotificationModel.getVisitor_mobile_no());
        holder.date.setText(adminNotificationModel.getNotification_sent_date_time());
        // unread notifications ("0") are shown in bold, read ones ("1") in normal style
        if (notify_status.equals("1")) {

            holder.meassage.setTypeface(holder.meassage.getTypeface(), Typeface.NORMAL);
        } else if (notify_status.equals("0")) {

            holder.meassage.setTypeface(holder.meassage.getTypeface(), Typeface.BOLD);
        }

        // Marking the holder unrecyclable stops the bold or normal typeface set above from
        // reaching another notification through a reused holder.
        holder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        return notificationModelsList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position gives every row its own view type, so no holder is shared between
        // positions; for example, 20 notifications create 20 holders.
        return i;
    }
}
