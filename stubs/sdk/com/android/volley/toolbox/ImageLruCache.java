// Working replacement for the app's Volley fork: a memory cache of drawables, sized by bitmap bytes
// up to an eighth of the heap.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class ImageLruCache extends LruCache<String, Drawable> implements DrawableLoader.ImageCache {

    public ImageLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Drawable value) {
        if (value instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
            if (bitmap != null) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        }
        return 1;
    }

    @Override
    public Drawable getDrawable(String url) {
        return get(url);
    }

    @Override
    public void putDrawable(String url, Drawable drawable) {
        put(url, drawable);
    }
}
