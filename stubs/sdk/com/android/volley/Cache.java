// Working replacement for the app's Volley fork: response bodies stored by cache key.
package com.android.volley;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    class Entry {
        /**
         * Volley's also holds etag, TTLs, headers.
         */
        public byte[] data;
    }
}
