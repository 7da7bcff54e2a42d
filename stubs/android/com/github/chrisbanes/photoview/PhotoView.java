// Stand-in for the PhotoView zoomable image view library (com.github.chrisbanes:PhotoView, not served by any registry): a plain AppCompatImageView, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Show the whole picture inside the view, as PhotoView does before any zooming.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
