// Working replacement for the app's Volley fork: loads an image url into a BitmapDrawable through the
// request queue, keeping decoded drawables in a memory cache.
package com.android.volley.toolbox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DrawableLoader {

    public interface ImageCache {
        Drawable getDrawable(String url);

        void putDrawable(String url, Drawable drawable);
    }

    public interface DrawableListener {
        void onResponse(Drawable drawable);

        void onErrorResponse(VolleyError error);
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public DrawableLoader(RequestQueue queue, ImageCache cache) {
        mRequestQueue = queue;
        mCache = cache;
    }

    /**
     * A cache hit calls the listener at once and returns null; otherwise the image is fetched, decoded
     * and delivered on the main looper, and kept in the cache.
     */
    public Request<?> get(final String url, final DrawableListener listener) {
        Drawable cached = mCache.getDrawable(url);
        if (cached != null) {
            listener.onResponse(cached);
            return null;
        }
        Request<Drawable> request = new Request<Drawable>(Request.Method.GET, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }) {

            @Override
            protected Response<Drawable> parseNetworkResponse(NetworkResponse response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) {
                    return Response.error(new VolleyError("Cannot decode the image at " + url));
                }
                return Response.success((Drawable) new BitmapDrawable(Resources.getSystem(), bitmap));
            }

            @Override
            protected void deliverResponse(Drawable drawable) {
                mCache.putDrawable(url, drawable);
                listener.onResponse(drawable);
            }
        };
        // The decoded drawable is kept in memory; the bytes are not kept on disk.
        request.setShouldCache(false);
        return mRequestQueue.add(request);
    }
}
