/*
 * Static facade over HttpUtils for API calls built from InputBase objects, offering blocking calls
 * for worker threads and queued asynchronous GET and POST requests. Responses can be cached as
 * files named by an MD5 of the request string. The asynchronous paths can deliver that cached copy
 * through SuccessListener.onCacheResponse alongside the network reply. A per-thread referrer set
 * with setRefer is attached to requests made on that thread, and failures are turned into APIError
 * carrying an ErrorCode.
 */
package com.talmeria.common.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseContentError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talmeria.base.Callback;
import com.talmeria.base.DirectoryManager;
import com.talmeria.common.net.core.HttpUtils;
import com.talmeria.common.utils.FileUtils;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.model.v4.commen.InputBase;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class API {

    /**
     * Each thread sees only the referrer it set itself; a thread that never called setRefer passes
     * null.
     */
    public static final ThreadLocal<String> sRefers = new ThreadLocal<String>();

    /**
     * Shared by all threads, unlike the referrer.
     */
    private static String sSessionId = null;

    /**
     * Strips every "APP_TIME=<digits>" part before hashing, so requests that differ only in that
     * timestamp share one cache file. For "a=1&APP_TIME=123" the key is the MD5 of "a=1&".
     */
    private static String createEntityKey(String jsonStr) {
        jsonStr = jsonStr.replaceAll("APP_TIME=\\d+", "");
        return TextUtil.md5(jsonStr);
    }

    /**
     * A null entity deletes the cache file instead of writing one. The callback gets the write or
     * delete result on the main thread.
     */
    public static void saveEntity(final InputBase input, final Object entity, final Callback<Boolean> callback) {
        (new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                String cacheKey = createEntityKey(input.toString());
                String cacheFilePath = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.ENTITY), cacheKey).getAbsolutePath();
                return entity != null ? FileUtils.writeEntity(entity, cacheFilePath) : FileUtils.delFile(cacheFilePath);
            }

            @Override
            protected void onPostExecute(Boolean o) {
                if (callback != null) {
                    callback.callback(o);
                }
            }
        }).execute();
    }

    /**
     * Reads the cache file on a background thread and hands the result to the callback in
     * onPostExecute.
     */
    public static <T> void readEntity(final InputBase input, final Class<T> clazz, final Callback<T> callback) {
        (new AsyncTask<Object, Object, T>() {
            @Override
            protected T doInBackground(Object... params) {
                String cacheKey = createEntityKey(input.toString());
                String cacheFilePath = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.ENTITY), cacheKey).getAbsolutePath();
                return FileUtils.readEntity(cacheFilePath, clazz);
            }

            @Override
            protected void onPostExecute(T o) {
                if (callback != null) {
                    callback.callback(o);
                }
            }
        }).execute();
    }

    /**
     * Same lookup as readEntity but on the calling thread, so it blocks while the file is read.
     */
    public static <T> T readEntitySync(final InputBase input, final Class<T> clazz) {
        String cacheKey = createEntityKey(input.toString());
        String cacheFilePath = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.ENTITY), cacheKey).getAbsolutePath();
        return FileUtils.readEntity(cacheFilePath, clazz);
    }

    public static Request<File> download(final String url, final Response.Listener<File> success, final Response.ErrorListener failure) {
        return HttpUtils.download(url, success, failure);
    }

    /**
     * requestSync sends with inputBase.method(), so the HTTP method comes from the input,
     * whichever of getSync or postSync is called.
     */
    public static <T> T getSync(InputBase inputBase, Class<T> clazz) throws APIError {
        return requestSync(inputBase, clazz, null, null);
    }

    public static <T> T postSync(InputBase inputBase, Class<T> clazz) throws APIError {
        return postSync(inputBase, clazz, null, null);
    }

    public static <T> T getCacheByInput(final InputBase inputBase, final Class<T> clazz) {
        return HttpUtils.getCacheFile(inputBase, clazz);
    }

    public static <T> void removeCacheByInput(final InputBase inputBase, final Class<T> clazz) {
        HttpUtils.removeCacheFile(inputBase, clazz);
    }

    public static <T> T postSync(InputBase inputBase, Class<T> clazz, String fileFieldName, File file) throws APIError {
        return requestSync(inputBase, clazz, fileFieldName, file);
    }

    private static <T> T requestSync(InputBase inputBase, Class<T> clazz, String fileFieldName, File file) throws APIError {
        // Compares the current thread with the main looper's thread and throws
        // IllegalStateException there, since this call blocks until the reply arrives.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new IllegalStateException("不能在UI线程中进行http同步请求");
        }

        // When offline, fails fast with NET_EXCEPTION before any request is built.
        if (!NetUtil.isNetworkConnected()) {
            throw new APIError(ErrorCode.NET_EXCEPTION, new Exception());
        }

        String url = inputBase.toString();
        if (inputBase.antiSpam())
            url = antiSpamEncode(url);

        try {
            // The referrer comes from the calling thread's ThreadLocal, so setRefer must be called
            // on this same worker thread.
            String refer = sRefers.get();
            return HttpUtils.requestSync(inputBase.method(), url, refer, fileFieldName, file, clazz);
        } catch (ExecutionException e) {
            // ExecutionException wraps the real failure. Timeouts map to TIMEOUT_EXCEPTION,
            // content errors keep their own code, and everything else becomes NET_EXCEPTION;
            // interruption is also NET_EXCEPTION.
            if (e.getCause() instanceof TimeoutError) {
                throw new APIError(ErrorCode.TIMEOUT_EXCEPTION, e.getCause());
            } else if (e.getCause() instanceof ResponseContentError) {
                throw new APIError(((ResponseContentError) e.getCause()).getErrorCode(), e.getCause());
            } else {
                throw new APIError(ErrorCode.NET_EXCEPTION, e.getCause());
            }
        } catch (InterruptedException e) {
            throw new APIError(ErrorCode.NET_EXCEPTION, e);
        }
    }


    public static <T> Request<?> get(InputBase inputBase, Class<T> clazz, SuccessListener<T> success, ErrorListener error) {
        return get(inputBase, clazz, success, error, false);
    }

    public static <T> Request<?> get(final InputBase input, final Class<T> clazz, final SuccessListener<T> success, final ErrorListener error, final boolean needFirstPageCache) {
        String url = input.toString();
        String refer = sRefers.get();
        Request<?> request = null;
        // With the cache, the network request is handed to the queue only inside the cache
        // callback, after onCacheResponse, so a cached copy reaches the listener before the
        // network reply. Each network reply is written back to the cache. A request cancelled
        // meanwhile skips the cached delivery but is still queued.
        if (needFirstPageCache) {
            request = HttpUtils.get(url, refer, clazz, new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    saveEntity(input, response, null);
                    if (success != null) {
                        success.onResponse(response);
                    }
                }
            }, error, false);
            final Request<?> finalRequest = request;
            readEntity(input, clazz, new Callback<T>() {
                @Override
                public void callback(T o) {
                    if (success != null && o != null && !finalRequest.isCanceled()) {
                        success.onCacheResponse(o);
                    }
                    HttpUtils.getRequestQueue().add(finalRequest);
                }
            });
        } else {
            // Without the cache flag the caller's listener is passed straight through, so this
            // path does not save the reply to the cache.
            request = HttpUtils.get(url, refer, clazz, success, error, true);
        }
        return request;
    }

    public static <T> Request<?> post(InputBase inputBase, Class<T> clazz, SuccessListener<T> success, ErrorListener error) {
        return post(inputBase, clazz, null, null, success, error, false);
    }

    public static <T> Request<?> post(InputBase inputBase, Class<T> clazz, SuccessListener<T> success, ErrorListener error, boolean needFirstPageCache) {
        return post(inputBase, clazz, null, null, success, error, needFirstPageCache);
    }

    public static <T> Request<?> post(InputBase inputBase, Class<T> clazz, String fileFieldName, File file, SuccessListener<T> success, ErrorListener error) {
        return post(inputBase, clazz, fileFieldName, file, success, error, false);
    }

    public static <T> Request<?> post(final InputBase input, Class<T> clazz, String fileFieldName, File file,
                                      final SuccessListener<T> success, ErrorListener error, final boolean needFirstPageCache) {
        // Unlike get, every POST reply is saved to the cache, whether or not needFirstPageCache is
        // set.
        Response.Listener<T> successListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                saveEntity(input, response, null);
                if (success != null) {
                    success.onResponse(response);
                }
            }
        };
        String refer = sRefers.get();
        Request<?> request = HttpUtils.post(input.toString(), refer, fileFieldName, file, clazz, successListener, error, false);
        // For anti-spam inputs the URL is encoded on a background thread, then set on the request
        // before it is queued.
        if (input.antiSpam()) {
            final Request<?> finalRequest = request;
            (new AsyncTask<InputBase, Void, String>() {
                @Override
                protected String doInBackground(InputBase... params) {
                    return antiSpamEncode(params[0].toString());
                }

                @Override
                protected void onPostExecute(String s) {
                    finalRequest.setUrl(s);
                    HttpUtils.getRequestQueue().add(finalRequest);
                }
            }).execute(input);

        } else {
            HttpUtils.getRequestQueue().add(request);
        }

        // Here the cache read runs alongside the already queued request, so the network reply may
        // reach onResponse before onCacheResponse fires.
        if (needFirstPageCache) {
            final Request<?> finalRequest = request;
            readEntity(input, clazz, new Callback<T>() {
                @Override
                public void callback(T o) {
                    if (success != null && o != null && !finalRequest.isCanceled()) {
                        success.onCacheResponse(o);
                    }
                }
            });
        }

        return request;
    }

    public static void setSessionId(String sId) {
        sSessionId = sId;
    }

    public static void setRefer(String refer) {
        sRefers.set(refer);
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static void cancelAll() {
        HttpUtils.cancelAll();
    }

    public static void init(Context context) {
        HttpUtils.init(context);
    }

    public static void destroy() {
        HttpUtils.destroy();
    }

    /**
     * onCacheResponse does nothing unless overridden, so callers that ignore cached copies need
     * only implement onResponse.
     */
    public static abstract class SuccessListener<T> implements Response.Listener<T> {
        @Override
        public abstract void onResponse(T response);

        public void onCacheResponse(T o) {
        }
    }

    /**
     * Turns Volley errors into APIError with the same mapping as requestSync. The Volley form is
     * final, so subclasses handle only the APIError form. A null error is ignored.
     */
    public static abstract class ErrorListener implements Response.ErrorListener {
        public abstract void onErrorResponse(APIError error);

        @Override
        public final void onErrorResponse(VolleyError volleyError) {
            if (volleyError != null) {
                if (volleyError instanceof TimeoutError) {
                    onErrorResponse(new APIError(ErrorCode.TIMEOUT_EXCEPTION, volleyError));
                } else if (volleyError instanceof ResponseContentError) {
                    onErrorResponse(new APIError(((ResponseContentError) volleyError).getErrorCode(), volleyError));
                } else {
                    onErrorResponse(new APIError(ErrorCode.NET_EXCEPTION, volleyError));
                }
            }
        }
    }

    /**
     * Returns the URL unchanged, so the anti-spam paths send the same URL as the plain ones.
     */
    private static String antiSpamEncode(String url) {
        return url;
    }
}
