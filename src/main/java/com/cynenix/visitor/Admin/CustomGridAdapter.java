/*
 * Supplies grid cells built from two parallel arrays, a title and a drawable resource id per
 * position. The cell count comes from the title array alone, so the image array needs at least
 * that many entries. getView reuses a recycled cell when the grid passes one in, otherwise it
 * inflates grid_single, then fills both views for the position. getItem returns null and getItemId
 * returns 0 for every position.
 */
package com.cynenix.visitor.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.R;

public class CustomGridAdapter extends BaseAdapter {

    private Context mContext;
    private final String[] title;
    /**
     * Indexed with the same position as title, so entry i is the image shown beside title[i].
     */
    private final int[] Imageid;

    public CustomGridAdapter(Context c,String[] title,int[] Imageid ) {
        mContext = c;
        this.Imageid = Imageid;
        this.title = title;
    }

    @Override
    public int getCount() {
        // Only title's length is used, so an image array shorter than title fails in getView once
        // a position passes its end.
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // inflate (or reuse) a grid cell and show the title and image for the position
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            grid = inflater.inflate(R.layout.grid_single, null);
        }
        else
        {
            grid = convertView;
        }
        TextView textView = grid.findViewById(R.id.grid_text);
        ImageView imageView = grid.findViewById(R.id.grid_image);
        textView.setText(title[position]);
        imageView.setImageResource(Imageid[position]);
        return grid;
    }

}
