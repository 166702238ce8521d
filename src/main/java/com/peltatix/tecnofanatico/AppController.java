/*
 * Application subclass that keeps one Volley RequestQueue, one ImageLoader over a small in-memory
 * bitmap cache and one analytics Tracker per TrackerName, each made on its first request. Screens
 * reach them through getInstance once onCreate has run. getImageLoader builds on getRequestQueue,
 * and both addToRequestQueue forms end in the same queue.
 */
package com.peltatix.tecnofanatico;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: holds the Volley queue, the image loader and the analytics trackers that the
 * screens share.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static final String PROPERTY_ID = "YOUR_TRACKING_ID";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null to any call made before the Application's
        // onCreate.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // An LruCache without a sizeOf override counts each entry as 1, so this keeps at
                // most 20 bitmaps; a 21st URL evicts the least recently used one, which is then
                // downloaded again.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes TAG; the tag is what RequestQueue.cancelAll(tag) matches.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        addToRequestQueue(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Every name gets a tracker for the same PROPERTY_ID; the map only keeps a second call
        // from making another.
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
