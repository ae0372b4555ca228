/*
 * Downloads remote files to local storage in one of two ways. The first is an in-process HTTP GET
 * on an AsyncTask, which streams the body into a target file and passes that file to a Callback on
 * the main thread. The second is a system DownloadManager job whose id is recorded together with
 * its DownloadType. downloadApk chooses a destination under external storage and tries the
 * in-process route first, with an install step as its callback. It falls back to DownloadManager
 * when URL decoding throws IllegalArgumentException. The static currentDownloads map is the only
 * shared state, and getDownloadType and removeDownloadTask read it and drop entries from it.
 */
package com.talmeria.common.net;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.talmeria.base.Callback;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.WindowUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadHelper {

	/**
	 * Maps ids returned by DownloadManager.enqueue to the kind of file being fetched. Only
	 * download adds entries and only removeDownloadTask removes them, so an entry stays until some
	 * caller removes it.
	 */
	private static Map<Long, DownloadType> currentDownloads = new LinkedTreeMap<>();

	/**
	 * 下载.apk 文件 有格式限制，如果要下载其它相式文件，使用downloadFile
	 */
	public static void downloadApk(final Context context, String url, String name, String title) {
		// A null or empty url makes the whole method a no-op, with no message to the user.
		if (!TextUtil.isEmpty(url)) {
			if (!url.endsWith(".apk")) {
				Log.e("", "downloadApk just for download apk file, the other format file should use downloadFile");
				return;
			}
			if (TextUtil.isEmpty(name)) {
				int lastDividerPosition = url.lastIndexOf("/");
				if (lastDividerPosition > 0) {
					name = url.substring(lastDividerPosition + 1);
				} else {
					// 这样处理，只是为了补齐名称
					name = TextUtil.md5(url);
				}
			} else {
				// A name given by the caller is completed with the suffix, so "update" becomes
				// "update.apk".
				if (!name.endsWith("apk")) {
					name += ".apk";
				}
			}
			File path = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talmeria/");
			// If the resolved directory lies inside the app's internal files directory, it is
			// treated as a missing SD card and the method stops before creating anything.
			if (path.getAbsolutePath().contains(context.getFilesDir().getAbsolutePath())) {
				DialogUtil.shortToast("SD卡不存在");
				return;
			}
			// The result of mkdirs is ignored, so an already existing directory is fine.
			path.mkdirs();

			try {
				// If decoding throws IllegalArgumentException, url still holds the undecoded
				// value, and the catch below passes that value to DownloadManager.
				url = TextUtil.decode(url);
				// The effectively final copy is needed so the anonymous callback can use the
				// decoded url.
				final String downloadUrl = url;
				downloadFile(context, url, new File(path, name), title, new Callback<File>() {
					@Override
					public void callback(File data) {
						try {
							WindowUtil.installApk(context, Uri.fromFile(data));
						} catch (Exception e) {
							// If installing fails, the decoded url is handed to any app that can
							// view it.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(downloadUrl));
							context.startActivity(intent);
						}
					}
				});
			} catch (IllegalArgumentException e) {
				download(url, new File(path, name), title, DownloadType.APK);
			}
		}
	}


	/**
	 * Uses the application context so the system download is not tied to an Activity. Any previous
	 * copy at the destination is removed first.
	 */
	private static void download(final String url, final File path, final String title, DownloadType type) {
		final Context context = AppUtil.getApplication();
		if (path != null && path.exists()) {
			path.delete();
		}
		// Below Gingerbread, DownloadManager is unavailable, so the url is opened in a viewer and
		// nothing is recorded in currentDownloads.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} else {
			try {
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(url);

				// 设置下载地址 和下载路径
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// With a null path, DownloadManager chooses its own destination.
				if (path != null) {
					request.setDestinationUri(Uri.fromFile(path));
				}
				request.setTitle(title);

				request.setDescription("来自场馆通的下载任务");
				long currentReference = downloadManager.enqueue(request);

				DialogUtil.shortToast("后台开始下载：" + title);
				// The enqueue id is stored so a later lookup by that id can tell what kind of file
				// finished.
				currentDownloads.put(currentReference, type);
			} catch (SecurityException e) {
				e.printStackTrace();
				DialogUtil.shortToast("无权限，下载失败！");
			}
		}
	}

	/**
	 * Must be called on the main thread with a context that can show a dialog, because it creates
	 * and shows a ProgressDialog. It returns at once, and the result arrives on the main thread as
	 * the file, or null on any failure. The callback is invoked without a null check, so it must
	 * not be null.
	 */
	public static void downloadFile(final Context context, final String path, final File file, final String message, final
	Callback<File> callback) {
		if (!NetUtil.isNetworkConnected()) {
			DialogUtil.shortToast("网络连接失败");
			return;
		}
		// The old copy is removed before the request, so it is gone even if the new download later
		// fails.
		if (file != null && file.exists()) {
			file.delete();
		}

		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		AsyncTask<String, Integer, File> task = new AsyncTask<String, Integer, File>() {

			@Override
			protected File doInBackground(String... params) {

				DefaultHttpClient client = new DefaultHttpClient();
				FileOutputStream fos = null;
				try {
					// 下载文件

					HttpGet get = new HttpGet(path);
					HttpResponse response = client.execute(get);
					// 获取输入流
					InputStream is = response.getEntity().getContent();
					// 开始写出文件
					int fileSize = 0;
					Header[] headers = response.getAllHeaders();
					for (Header header : headers) {
						if (header.getName().equalsIgnoreCase("Content-Length")) {
							// A malformed or out-of-range Content-Length throws
							// NumberFormatException, which the catch below turns into a null
							// result.
							fileSize = Integer.parseInt(header.getValue());
							break;
						}
					}
					// 服务器未给出Content-Length（如分块传输）时照常写出，只是不报进度
					if (is == null) {
						return null;
					}
					fos = new FileOutputStream(file);
					byte[] bytes = new byte[1024];
					int downloadSize = 0;
					int len = -1;
					while ((len = is.read(bytes)) != -1) {
						fos.write(bytes, 0, len);
						downloadSize += len;
						if (fileSize > 0) {
							// The product is computed in long so large files do not overflow int.
							// For example, 512 of 2048 bytes gives 25.
							int percent = (int) (downloadSize * 100L / fileSize);
							publishProgress(percent);
						}
					}
					// These streams are closed again in finally; closing an already closed
					// FileOutputStream has no effect.
					is.close();
					fos.close();

					return file;
				} catch (Exception e) {
					e.printStackTrace();

					// Any network, I/O or parse exception yields null, and a partly written file
					// stays on disk.
					return null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The client's connections are released whether or not the download succeeded.
					client.getConnectionManager().shutdown();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (progressDialog.isShowing() && values != null && values.length > 0) {
					// Appends the percent to the original message, so "Downloading" becomes
					// "Downloading42%".
					progressDialog.setMessage(message + values[0] + "%");
				}
			}

			@Override
			protected void onPostExecute(File result) {
				// The callback runs before the dialog is dismissed.
				callback.callback(result);
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// 当出现非正常结束，异步仍在运行，此时当前页面可能已销毁
					}
				}
			}
		};
		task.execute();
	}

	public static enum DownloadType {
		APK, BOOK
	}

	public static DownloadType getDownloadType(long id) {
		// Returns null for ids this class never enqueued or has already removed.
		return currentDownloads.containsKey(id) ? currentDownloads.get(id) : null;
	}

	public static void removeDownloadTask(long id) {
		currentDownloads.remove(id);
	}

	/**
	 * A silent variant with no dialog, so any Context works here. The callback may be null, and
	 * published progress is discarded.
	 */
	public static void downloadFile(final Context context, final String path, final File file, final Callback<File>
			callback) {
		if (!NetUtil.isNetworkConnected()) {
			DialogUtil.shortToast("网络连接失败");
			return;
		}
		if (file != null && file.exists()) {
			file.delete();
		}

		AsyncTask<String, Integer, File> task = new AsyncTask<String, Integer, File>() {

			@Override
			protected File doInBackground(String... params) {

				DefaultHttpClient client = new DefaultHttpClient();
				FileOutputStream fos = null;
				try {
					// 下载文件

					HttpGet get = new HttpGet(path);
					HttpResponse response = client.execute(get);
					// 获取输入流
					InputStream is = response.getEntity().getContent();
					// 开始写出文件
					int fileSize = 0;
					Header[] headers = response.getAllHeaders();
					for (Header header : headers) {
						// This match is case-sensitive, so a header named in a different case
						// leaves fileSize at 0.
						if (header.getName().equals("Content-Length")) {
							fileSize = Integer.parseInt(header.getValue());
							break;
						}
					}
					// 服务器未给出Content-Length（如分块传输）时照常写出，只是不报进度
					if (is == null) {
						return null;
					}
					fos = new FileOutputStream(file);
					byte[] bytes = new byte[1024];
					int downloadSize = 0;
					int len = -1;
					while ((len = is.read(bytes)) != -1) {
						fos.write(bytes, 0, len);
						downloadSize += len;
						if (fileSize > 0) {
							int percent = downloadSize * 100 / fileSize;
							publishProgress(percent);
						}
					}
					is.close();
					fos.close();

					return file;
				} catch (Exception e) {
					e.printStackTrace();

					return null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					client.getConnectionManager().shutdown();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
			}

			@Override
			protected void onPostExecute(File result) {
				// A null callback makes the download fire-and-forget.
				if (callback != null) {
					callback.callback(result);
				}
			}
		};
		task.execute();
	}
}
