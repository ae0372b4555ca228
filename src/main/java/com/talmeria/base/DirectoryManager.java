/*
 * Resolves the entity, cache and data folders under a root chosen on every call. The root is the
 * app's external files folder when storage is mounted and that folder is available, and otherwise
 * Config.BASE_SAVE_PATH inside internal files. The first listener creates the only receiver, which
 * then relays mount and unmount broadcasts to every listener.
 */
package com.talmeria.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.talmeria.common.utils.AppUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用目录：SD卡可用时在SD卡上，否则在内部存储；SD卡状态变化时通知监听者
 */
public class DirectoryManager {

    public enum DIR {
        ENTITY("entity"), CACHE("cache"), DATA("data");

        private final String name;

        DIR(String name) {
            this.name = name;
        }
    }

    public interface SdcardStatusListener {
        enum SDCARD_STATUS {
            MOUNTED, UNMOUNTED
        }

        void onChange(SDCARD_STATUS status);
    }

    /**
     * A copy-on-write list, so the receiver can loop over it while another thread adds a listener;
     * listeners are never removed.
     */
    private static final List<SdcardStatusListener> sListeners = new CopyOnWriteArrayList<SdcardStatusListener>();
    private static BroadcastReceiver sReceiver;

    public static File getDirectory(DIR dir) {
        Context context = AppUtil.getApplication();
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even while storage is mounted, and null falls back
        // to internal storage.
        if (root == null) {
            root = new File(context.getFilesDir(), Config.BASE_SAVE_PATH);
        }
        File file = new File(root, dir.name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static synchronized void addSdCardListener(SdcardStatusListener listener) {
        sListeners.add(listener);
        if (sReceiver == null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every action other than mounted, which here means the unmounted action,
                    // counts as UNMOUNTED.
                    SdcardStatusListener.SDCARD_STATUS status = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                            ? SdcardStatusListener.SDCARD_STATUS.MOUNTED : SdcardStatusListener.SDCARD_STATUS.UNMOUNTED;
                    for (SdcardStatusListener l : sListeners) {
                        l.onChange(status);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // Media broadcasts carry a file: data URI, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("file");
            AppUtil.getApplication().registerReceiver(sReceiver, filter);
        }
    }
}
