/*
 * Adapts a list of SpinnerWingModel to a wing spinner, drawing each closed-spinner row by
 * inflating wing_spinner_item_list and writing the wing name into it. The two constructors differ
 * only in the activity type they accept; each passes the same list to ArrayAdapter and takes the
 * inflater from that activity. Drop-down rows are not overridden, so ArrayAdapter draws them from
 * the given resource and text view id using each model's toString, which returns the wing name.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddVisitActivity;

import java.util.ArrayList;

public class SpinnerWingAdapter extends ArrayAdapter<SpinnerWingModel>{
    /**
     * The same list instance handed to ArrayAdapter, so positions here match the adapter's.
     */
    ArrayList<SpinnerWingModel> spinnerWingModels;
    LayoutInflater flater;
    public SpinnerWingAdapter(AddVisitActivity activity, int resource, int textViewResourceId, ArrayList<SpinnerWingModel> spinnerItemList) {
        super(activity, resource, textViewResourceId, spinnerItemList);
        flater = activity.getLayoutInflater();
        this.spinnerWingModels = spinnerItemList;


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position comes from the spinner and indexes the list passed to the constructor.
        final SpinnerWingModel rowItem = spinnerWingModels.get(position);
        WingName holder = new WingName();

        // a new row view is inflated for every call
        View rowview = flater.inflate(R.layout.wing_spinner_item_list, null, true);
        // The holder is used only to reach the text view and is not stored on the row.
        holder.txt_wing_name = rowview.findViewById(R.id.wing_name);

        holder.txt_wing_name.setText(rowItem.getWing_name());


        return rowview;
    }

    /**
     * The same setup as the other constructor, for screens that are FragmentActivity instances.
     */
    public SpinnerWingAdapter(FragmentActivity activity, int resource, int textViewResourceId, ArrayList<SpinnerWingModel> spinnerItemList) {
        super(activity, resource, textViewResourceId, spinnerItemList);
        flater = activity.getLayoutInflater();
        this.spinnerWingModels = spinnerItemList;
    }

    class WingName {
        TextView txt_id;
        TextView txt_wing_name;
    }

}
