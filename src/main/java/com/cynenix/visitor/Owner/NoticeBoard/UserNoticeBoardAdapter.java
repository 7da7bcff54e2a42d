/*
 * Binds UserNoticeBoardModel entries to notice_board_list rows, reformats the from and to dates
 * for display and forwards view-button taps to a listener. The list is kept by reference, so
 * changes the caller makes to it appear the next time rows are bound. A host registers itself
 * through OnItemClickListener after construction; until then, button taps do nothing.
 */
package com.cynenix.visitor.Owner.NoticeBoard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cynenix.visitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserNoticeBoardAdapter extends RecyclerView.Adapter<UserNoticeBoardAdapter.MyViewHolder> {

    private Context context;
    private List<UserNoticeBoardModel> list;

    /**
     * Null until OnItemClickListener is called; both click handlers check for this before calling
     * it.
     */
    private UserNoticeBoardAdapter.OnItemClickListener mlistener;

    /**
     * Each callback receives the adapter position of the tapped row; this adapter calls only
     * OnClickViewNotice and OnClickUpdateNotice.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);

        void OnClickViewNotice(int position);

        void OnClickUpdateNotice(int position);
    }

    /**
     * Replaces any previously set listener; passing null stops click delivery.
     */
    public void OnItemClickListener(UserNoticeBoardAdapter.OnItemClickListener listener) {
        mlistener = listener;
    }

    public UserNoticeBoardAdapter(Context context, List<UserNoticeBoardModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so that the row's layout params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notice_board_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserNoticeBoardAdapter.MyViewHolder myViewHolder, int i) {

        UserNoticeBoardModel model = list.get(i);
        String result_from_date = model.getNotice_from_date();
        // Dates arrive as yyyy-MM-dd text and are shown as dd-MM-yyyy. A value that does not parse
        // is logged and displayed unchanged, so the row is still filled.
        SimpleDateFormat input_Date_Format_date = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = input_Date_Format_date.parse(result_from_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat output_Date_Format_date = new SimpleDateFormat("dd-MM-yyyy");
        // date1 stays null only when parsing failed, and in that case the raw string is used.
        String formattedDate = date1 == null ? result_from_date : output_Date_Format_date.format(date1);

        String result_to_date = model.getNotice_to_date();
        SimpleDateFormat input_Date_Format_date_to = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = input_Date_Format_date_to.parse(result_to_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat output_Date_Format_date_to = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDateTo = date2 == null ? result_to_date : output_Date_Format_date_to.format(date2);

        myViewHolder.notice_from_date.setText(formattedDate);
        myViewHolder.notice_to_date.setText(formattedDateTo);

        myViewHolder.notice_title.setText(model.getNotice_titile());
        myViewHolder.notice_description.setText(model.getNotice_description());
        // Shows the model's mobile number, which both list screens fill from the notice's
        // created_id.
        myViewHolder.notice_mobile_number.setText(model.getMobile_number());

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the count follows the caller's refills.
        return list.size();
    }

    /**
     * Declared as an inner class so its click handlers can reach mlistener; the listener is read
     * at tap time, so one set after this holder was created still receives taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView notice_title, notice_from_date, notice_to_date, notice_description, notice_mobile_number;
        Button btnViewNotice, btnUpdateNotice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            notice_title = itemView.findViewById(R.id.notice_board_title);
            notice_description = itemView.findViewById(R.id.notice_board_description);
            notice_from_date = itemView.findViewById(R.id.notice_board_from_date);
            notice_to_date = itemView.findViewById(R.id.notice_board_to_date);
            notice_mobile_number = itemView.findViewById(R.id.admin_mobile_number);
            btnViewNotice = itemView.findViewById(R.id.btn_view_notice);
            btnUpdateNotice = itemView.findViewById(R.id.btn_update_notice);

            // The update button is hidden in every row, which leaves only the view button active.
            btnUpdateNotice.setVisibility(View.GONE);

            btnViewNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener != null) {
                        // NO_POSITION comes back while the row is being removed or adapter updates
                        // are pending; the tap is then dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.OnClickViewNotice(position);
                        }
                    }
                }
            });

            btnUpdateNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mlistener.OnClickUpdateNotice(position);
                        }
                    }
                }
            });
        }
    }
}
