/*
 * Checks the server for a newer build and offers to download it. checkUpdate sends the OS release,
 * version name with code, and device model. On success it compares the server's version number
 * with the installed versionCode, and only a strictly larger one opens showDialog. That dialog's
 * positive button starts an APK download when external storage is writable. isStart marks a silent
 * check: no offline toast, no waiting dialog and no up-to-date toast.
 */
package com.talmeria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talmeria.R;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.DownloadHelper;
import com.talmeria.common.ui.dialog.core.AlertDialog;
import com.talmeria.common.ui.dialog.core.WaitingDialog;
import com.talmeria.model.v4.UpdateApp;

public class UpdateHelper {

    private static UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    public void checkUpdate(final Activity context,final boolean isStart) {
        // A silent check carries on even when offline and lets the request fail on its own.
        if (!NetUtil.isNetworkConnected() && !isStart) {
            DialogUtil.shortToast(R.string.network_unavailable);
            return;
        }
        // Always created so both listeners can dismiss it; isShowing guards the dismissal when it
        // was never shown.
        final WaitingDialog dialog = WaitingDialog.create(context, "正在检查中...");
        if(!isStart){
        	dialog.show();	
        }
        final int currentVersionCode = getVersion(context);
        String os_version = Build.VERSION.RELEASE;
        // Example: version name 2.1.0 with code 21 is sent as "2.1.0(21)".
        String app_version = getVersionName(context) + "(" + currentVersionCode + ")";
        String mobile_type = Build.MODEL;

        UpdateApp.Input input = UpdateApp.Input.buildInput(os_version, app_version, mobile_type);
        API.post(input, UpdateApp.class, new API.SuccessListener<UpdateApp>() {
            @Override
            public void onResponse(UpdateApp response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null != response) {
                    final int version = response.version;
                    final String url = response.url;
                    // Strictly greater only: an equal or older server version counts as up to
                    // date.
                    if (version > currentVersionCode) {
                        showDialog(context, version, url, response.forced, response.update_info);
                    } else {
                    	if(!isStart){
                    		DialogUtil.shortToast(R.string.already_up_to_date);
                    	}                        
                    }
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                // Errors only close the waiting dialog; the user gets no message.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * With forced equal to 1 no negative button is added. The dialog is non-cancelable in both
     * cases, so the buttons are the only way out.
     */
    private void showDialog(final Activity context, final int version, final String url, final int forced, String update_info) {
        final DialogInterface.OnClickListener updateDialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (!FileUtils.isExternalStorageWritable()) {
                            DialogUtil.shortToast(R.string.download_tip_sdcard_unavaiable);

                        } else {
                        	// The current time in milliseconds gives each download a distinct file
                        	// name.
                        	String filename = "" + System.currentTimeMillis(); 
                            DownloadHelper.downloadApk(context, url,filename, "场馆通下载中...");
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        break;
                    default:
                        break;
                }
            }
        };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("场馆通");
		builder.setMessage("发现新版本了，是否更新？");
		// Non-empty update_info replaces the default message set just above.
		if (!TextUtil.isEmpty(update_info)) {
			builder.setMessage(update_info);
		}
		builder.setPositiveButton(R.string.update_tip_normal, updateDialogClickListener);
		if (forced != 1) {
			builder.setNegativeButton(R.string.update_no, updateDialogClickListener).create();
		}
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Skips showing once the activity is finishing, since the dialog would have no live window
		// to attach to.
		if (!context.isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Returns 999 when package info can't be read. checkUpdate then opens the dialog only for a
	 * server version above 999.
	 */
	public int getVersion(Context context) {
		int versionCode;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (Exception e) {
			versionCode = 999;
			e.printStackTrace();
		}
		return versionCode;
	}

	private String getVersionName(Context context) {
		String versionName;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			// Fallback name used in the app_version string when package info can't be read.
			versionName = "1.0.0";
			e.printStackTrace();
		}
		return versionName;
	}
}
