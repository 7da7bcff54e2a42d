/*
 * Lazily builds one process-wide instance that owns a single Volley queue; requests from any
 * screen are tagged and added to it.
 */
package com.cynenix.visitor.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app-wide Volley request queue. Only the application context is kept, so an activity
 * passed to getInstance is never leaked.
 */
public class AppSingleton {
    private static AppSingleton mAppSingletonInstance;
    private RequestQueue mRequestQueue;
    private final Context mContext;

    private AppSingleton(Context context) {
        mContext = context.getApplicationContext();
        // The queue is built at construction, so getRequestQueue normally just returns it.
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first
     * caller's context is used, and later ones are ignored.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(context);
        }
        return mAppSingletonInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets RequestQueue.cancelAll(tag) drop every request added under it.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
