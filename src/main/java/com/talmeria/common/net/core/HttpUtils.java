/*
 * Holds one process-wide Volley RequestQueue, its HttpStack, and a DrawableLoader with an
 * in-memory LRU image cache; init builds them and destroy takes them down. Requests are
 * GsonRequests, given a retry policy that depends on whether a file is attached. The async forms
 * hand results to listeners; the sync forms block on a RequestFuture. The disk cache sits under
 * the CACHE directory and follows SD card changes. A cached response can be read back or removed
 * for an InputBase by rebuilding its cache key. Most methods use requestQueue directly, so init
 * must have run first.
 */
package com.talmeria.common.net.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.GsonRequest;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.DrawableLoader;
import com.android.volley.toolbox.FileRequest;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLruCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.RetryPolicyFactory;
import com.talmeria.base.DirectoryManager;
import com.talmeria.common.utils.FileUtils;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Volley缓存目录
	 */
	public static final String DEFAULT_CACHE_DIR = "volley";
	
	/**
	 * String.matches needs the whole text to match, so [\S\s]* on both sides allows any content,
	 * newlines included, around an "errno" or "errNo" key whose value starts with 0.
	 */
	private static final String ERROR_NO_0_EXPRESSION = "[\\S\\s]*\"err[Nn]o\"\\s*:\\s*0[\\s\\S]*";

	/**
	 * Volley的请求队列
	 */
	private static RequestQueue requestQueue;

	private static AtomicInteger requestTag;


	/**
	 * Volley底层
	 */
	private static HttpStack stack;

	/**
	 * Keeps the image loader and its memory cache together, so init and destroy set and clear them
	 * as a pair; both stay null until HttpUtils.init runs.
	 */
	private static class ImageViewUtils {

		private static DrawableLoader drawableLoader;

		private static DrawableLoader.ImageCache memoryCache;

		public static DrawableLoader getDrawableLoader() {

			return drawableLoader;
		}

		public static DrawableLoader.ImageCache getImageCache() {

			return memoryCache;
		}

		public static void init() {

			// A new memory cache is made on every init, so images cached before a re-init are no
			// longer reachable.
			memoryCache = new ImageLruCache();
			drawableLoader = new DrawableLoader(getRequestQueue(), memoryCache);
		}

		public static void destroy() {

			// The loader is cleared first, so RecyclingImageView binds made after this find no
			// loader and show their error image.
			drawableLoader = null;
			((ImageLruCache) memoryCache).evictAll();
			memoryCache = null;
		}
	}

	/**
	 * 初始化配置
	 * @param context
	 */
	public static synchronized void init(Context context) {
		// The old queue is stopped before it is replaced so its dispatcher threads do not keep
		// running.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = newRequestQueue(context);
		// The counter survives re-init and is not reset.
		requestTag = requestTag == null ? new AtomicInteger() : requestTag;

		// Must come after requestQueue is assigned, because the DrawableLoader is built on
		// getRequestQueue().
		ImageViewUtils.init();
	}

	public static DrawableLoader.ImageCache getImageCache() {

		return ImageViewUtils.getImageCache();
	}

	/**
	 * RecyclingImageView reads this on every bind and handles null like an empty url.
	 */
	public static DrawableLoader getDrawableLoader() {

		return ImageViewUtils.getDrawableLoader();
	}

	/**
	 * 销毁资源
	 */
	public static synchronized void destroy() {
		// Stops the dispatchers and drops the queue, so getRequestQueue returns null until init
		// runs again.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}

		ImageViewUtils.destroy();
	}

	/**
	 * 按平台初始化请求队列
	 * 
	 * @param context
	 * @return 请求队列，取不到包信息时为null
	 */
	private static RequestQueue newRequestQueue(Context context) {
		// The proxy is read once, when the queue is built; later changes go through setProxy.
		Proxy proxy = NetUtil.getProxy();
		// The cache path is the volley folder inside the CACHE directory, under whichever storage
		// root is current at this moment.
		File cacheDir = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), DEFAULT_CACHE_DIR);

		final DiskBasedCache diskCache = new DiskBasedCache(cacheDir);

		String userAgent;

		try {
			String packageName = context.getPackageName();
			// Flags 0 fetch only the basic package info, which is enough for versionCode.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// The result has the form "packageName/versionCode", for example "com.example.app/42".
			// Only the AndroidHttpClient branch uses it.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		/**
		 * 确定选用哪个底层产生HttpStack
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// API level 9 and above use HurlStack; older devices use AndroidHttpClient, which
			// needs the user agent built above.
			stack = new HurlStack(proxy);
		} else {
			AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);

			if (proxy != null) {
				// This is Apache HttpClient's default-proxy route parameter.
				client.getParams().setParameter("http.route.default-proxy",
						proxy);
			}
			stack = new HttpClientStack(client);
		}

		// The stack is kept in a static field, so setProxy can change the proxy of the stack this
		// network uses.
		Network network = new BasicNetwork(stack);

		// 监听sdcard状态，自动切换本地缓存在对应的目录
		DirectoryManager.addSdCardListener(new DirectoryManager.SdcardStatusListener() {

			@Override
			public void onChange(DirectoryManager.SdcardStatusListener.SDCARD_STATUS status) {

				// Switching the cache runs on a new thread to keep disk work off the callback. The
				// directory is looked up again at change time, so it follows the new SD card
				// state.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						diskCache.switchCache(new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), DEFAULT_CACHE_DIR));
					}
				});
				thread.start();
			}
		});

		// Ties the disk cache to the network; Volley's cache dispatcher checks diskCache before a
		// cacheable request goes to the network.
		RequestQueue queue = new RequestQueue(diskCache, network);
		// The queue is started before it is returned, so requests can be added right away.
		queue.start();

		return queue;

	}

	/**
	 * Removing the cache file corresponding to the specified request.
	 *
	 * @param request should include references to the information for
	 *                Removing the cache file
	 * @param clz     target type
	 */
	public static <T> void removeCacheFile(InputBase request, Class<T> clz) {
		Cache cache = requestQueue.getCache();
		// This throwaway request is never queued; it only rebuilds the cache key. The key matches
		// only if the method and request.toString() are the same as when the response was cached.
		Request<T> req = new GsonRequest<T>(request.method(), request.toString(), "", clz, null, null, null, null);
		cache.remove(req.getCacheKey());
	}

	/**
	 * Route the corresponding buffer documents from the request
	 *
	 * @param request information for searching for the cache file
	 * @param clz     target type
	 * @return The corresponding buffer file, or null when not found
	 */
	public static <T> T getCacheFile(InputBase request, Class<T> clz) {
		Cache cache = requestQueue.getCache();
		// Builds the key the same way removeCacheFile does.
		Request<T> req = new GsonRequest<T>(request.method(), request.toString(), "", clz, null, null, null, null);
		Object result = null;
		Cache.Entry data = cache.get(req.getCacheKey());
		try {

			// A missing entry returns null. The entry's expiry is not checked here, so a stale
			// response is still returned.
			if (data != null) {
				// The bytes are decoded as UTF-8, whatever charset the response declared.
				String jsonResult = new String(data.data, "UTF-8");
				if (clz == String.class) {
					result = jsonResult;
				} else if (clz == File.class) {
					// The file is named by the MD5 of the request string in the DATA directory, so
					// repeating a request overwrites the same file.
					String sign = TextUtil.md5(request.toString());
					File file = new File(
							DirectoryManager.getDirectory(DirectoryManager.DIR.DATA), sign);
					FileUtils.writeFile(file.getAbsolutePath(), data.data);
					result = file;
				} else {
					// 空数组的data按空对象解析
					jsonResult = jsonResult.replace("\"data\":[]",
							"\"data\":{}");
					// Only payloads passing the errno check are parsed, and only their "data"
					// field. Any other payload, or any exception while decoding, parsing or
					// writing, leaves the result null.
					if (jsonResult.matches(ERROR_NO_0_EXPRESSION)) {
						// For example, {"errno":0,"data":[]} first becomes ..."data":{} and parses
						// into a clz with default fields. {"errno":0,"data":{"id":5}} passes
						// {"id":5} to Gson. A payload with "errno":1 skips parsing and returns
						// null.
						JSONObject object = new JSONObject(jsonResult);
						jsonResult = object.getString("data");
						Gson gson = GsonUtil.createBuilder();
						result = gson.fromJson(jsonResult, clz);
					}

				}
			}
		} catch (Exception e) {
		}

		return (T)result;
	}

	/**
	 * 发送同步GET请求
	 *
	 * @param url     request url
	 * @param clazz   target type
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static <T> T getSync(String url, String refer, Class<T> clazz) throws ExecutionException, InterruptedException {
		// Blocks the calling thread until a response or error arrives. Volley delivers results on
		// the main thread by default, so calling this from the main thread would wait forever.
		return requestSync(Request.Method.GET, url, refer, null, null, clazz);
	}

	/**
	 * 发送同步POST请求
	 *
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static <T> T postSync(String url, String refer, Class<T> clz) throws ExecutionException, InterruptedException {
		// A plain POST with no multipart field or file, so requestSync gives it the NORMAL retry
		// policy.
		return postSync(url, refer, null, null, clz);
	}

	/**
	 * 发送同步POST请求，可带文件
	 *
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static <T> T postSync(String url, String refer, String multform, File file, Class<T> clz)
			throws ExecutionException, InterruptedException {
		return requestSync(Request.Method.POST, url, refer, multform, file, clz);
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @return
	 */
	public static Request<File> download(String url, Response.Listener<File> listener, Response.ErrorListener errorListener) {
		// FileRequest hands a File to listener, and the DOWNLOAD retry policy replaces the
		// default. The caller can cancel the returned request.
		Request<File> request = new FileRequest(Request.Method.GET, url, listener, errorListener);
		request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.DOWNLOAD));
		requestQueue.add(request);
		return request;
	}

	/**
	 * send a GET request
	 */
	public static <T> Request<?> get(String url, String refer, Class<T> clz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean immediately) {
		return request(Request.Method.GET, url, refer, null, null, clz, listener, errorListener, immediately);
	}

	/**
	 * send a POST request
	 */
	public static <T> Request<?> post(String url, String refer, Class<T> clz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean immediately) {
		// Delegates with no multipart field and no file, so the request gets the NORMAL retry
		// policy.
		return post(url, refer, null, null, clz, listener, errorListener, immediately);
	}

	/**
	 * send a POST request
	 */
	public static <T> Request<?> post(String url, String refer, String multform, File file, Class<T> clz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean immediately) {
		return request(Request.Method.POST, url, refer, multform, file, clz, listener, errorListener, immediately);
	}

	/**
	 * 发送同步请求并等待返回
	 *
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static <T> T requestSync(int method, String url, String refer, String multform, File file, Class<T> clz) throws ExecutionException, InterruptedException {
		// The future serves as both listener and error listener. A failed request surfaces from
		// get() as an ExecutionException, and the wait ends only when the retry policy gives up.
		RequestFuture<T> future = RequestFuture.newFuture();

		Request<T> request = null;

		// Only the file decides which constructor and retry policy are used; multform is ignored
		// when file is null.
		if (file == null) {
			request = new GsonRequest<T>(method, url, refer, clz, null, null, future, future);
			request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.NORMAL));
		} else {
			request = new GsonRequest<T>(method, url, refer, clz, multform, file, future, future);
			request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.MULTIPART));
		}

		requestQueue.add(request);

		// get() has no timeout. An interrupt of the waiting thread throws InterruptedException,
		// but the request stays in the queue.
		return future.get();

	}

	/**
	 * 创建请求，immediate为true时加入队列
	 */
	public static <T> Request request(int method, String url, String refer,
	                                   String multform, File file, Class<T> clz,
	                                   Response.Listener<T> listener, Response.ErrorListener errorListener,
	                                   boolean immediate) {

		Request<T> request = null;

		// The same choice as in requestSync; listener receives the parsed clz and errorListener
		// receives the error.
		if (file == null) {
			request = new GsonRequest<T>(method, url, refer, clz, null, null, listener, errorListener);
			request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.NORMAL));
		} else {
			request = new GsonRequest<T>(method, url, refer, clz, multform, file, listener, errorListener);
			request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.MULTIPART));
		}

		// With immediate false, or before init, the request is returned without being queued, and
		// the caller must add it.
		if (immediate && requestQueue != null) {
			requestQueue.add(request);
		}

		return request;
	}

	/**
	 * 取消全部请求
	 */
	public static void cancelAll() {
		// The filter accepts every request, so every request in the queue is cancelled whatever
		// its tag.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * 取消以该context的弱引用为tag的请求
	 *
	 * @param context
	 */
	public static void cancelByContextRef(final Context context) {
		// Matches only requests tagged with new WeakReference(context); a request tagged with the
		// context itself is not matched.
		HttpUtils.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				// Starts false, so requests with any other tag, or no tag, are kept.
				boolean result = false;
				try {
					// Only requests tagged with a WeakReference to this exact context are matched.
					// A cleared reference returns null, so it never matches a non-null context.
					if (request.getTag() instanceof WeakReference<?>) {
						@SuppressWarnings("unchecked")
						WeakReference<Context> ref = (WeakReference<Context>) request.getTag();
						result = ref.get() == context;
					}
				} catch (ClassCastException e) {
					Log.e("Request %s is not tags with context", request.getUrl());
				}
				return result;
			}
		});

	}

	/**
	 * 手动设置代理
	 * @param proxy 代理参数
	 */
	public static void setProxy(Proxy proxy) {
		// Affects only the current stack, and does nothing before init. A later init builds a new
		// stack from NetUtil.getProxy().
		if (stack != null) {
			stack.setProxy(proxy);
		}
	}

	/**
	 * 获取全局唯一的请求队列
	 * @return
	 */
	public static RequestQueue getRequestQueue() {
		// Null before init, after destroy, or when package info could not be read.
		return requestQueue;
	}
}
