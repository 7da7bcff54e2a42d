// Stand-in for the searchable spinner library (com.toptoche.searchablespinner, not served by any registry): an AppCompatSpinner that keeps its title and opens as a normal spinner, without the search box.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Title of the selection list; shown as the prompt when the spinner opens in dialog mode. */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
