/*
 * Handles two broadcasts. On a package install, it cancels the download notification when the
 * added package matches one fixed name. On a finished DownloadManager download, it looks up the
 * local file of a download registered with DownloadHelper and, for an APK, starts installation.
 * Downloads DownloadHelper does not know are ignored.
 */
package com.talmeria.receiver;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.talmeria.R;
import com.talmeria.common.net.DownloadHelper;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.WindowUtil;

public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// data 形如 "package:<包名>"，取出包名部分
			Uri data = intent.getData();
			String packageName = data != null ? data.getSchemeSpecificPart() : null;
			if ("com.baidu.nap.business".equals(packageName)) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(R.id.downloadNotifyId);
			}
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// This is -1 when the extra is missing; getDownloadType then decides, and a null type
			// ends handling.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadHelper.DownloadType type = DownloadHelper.getDownloadType(downloadId);
			if (type == null)
				return;
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cur = dm.query(query);
			if (cur != null) {
				String uriString;
				try {
					// An empty cursor or a missing column makes the read throw, which the catch
					// turns into the failure toast.
					cur.moveToFirst();
					int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					uriString = cur.getString(columnIndex);
					if (uriString == null) {
						DialogUtil.shortToast("下载文件失败！");
						return;
					}
				} catch (Exception e) {
					DialogUtil.shortToast("下载文件失败！");
					return;
				} finally {
					// Runs on every path, including the early returns, so the cursor is always
					// closed.
					cur.close();
				}
				switch (type) {
				case APK:
					WindowUtil.installApk(context, Uri.parse(uriString));
					break;
				// Other types get no action but are still removed below.
				default:
					break;
				}
				// Reached only after a successful read; the failure paths return earlier and leave
				// the task registered.
				DownloadHelper.removeDownloadTask(downloadId);
			}
		}
	}

}
