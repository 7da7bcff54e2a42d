/*
 * Downloads an image from a URL on a background thread and shows it in the given ImageView once
 * done. The URL is the first argument passed to execute, and any IOException is logged and yields
 * a null bitmap.
 */
package com.cynenix.visitor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap>
{

    private ImageView imageView;
    private static final String TAG="AsyncTaskLoadImage";
    Context context;
    ProgressDialog progressDialog;

    public AsyncTaskLoadImage(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        // Stays null if connecting or decoding fails, and onPostExecute then clears the view's
        // image.
        Bitmap bitmap = null;
        try {
            URL url=new URL(args[0]);
            HttpURLConnection connection=(HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream=connection.getInputStream();
            bitmap= BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // Runs on the UI thread, so the view can be updated here.
        imageView.setImageBitmap(bitmap);
    }
}
