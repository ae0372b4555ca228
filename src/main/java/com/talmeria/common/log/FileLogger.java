/*
 * Appends leveled log lines to text files in a log directory on external storage, starting a new
 * file for each quarter-hour slot. A single lazily created instance owns one background thread.
 * writeToFile queues each entry on that thread, and the task calls checkFile to open or rotate the
 * current file before writing. When storage is not mounted or the directory cannot be made, the
 * base directory stays null and entries are dropped.
 */
package com.talmeria.common.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileLogger mInstance;

    /**
     * One worker thread runs the queued writes in submission order, so rotation and writes from
     * queued tasks never overlap.
     */
    private ExecutorService mWorkingQueue;

    private File mBaseFile = null;
    private FileOutputStream mWriter = null;

    private static final String TAG = "Logger";
    private static final String SUFFIX = ".txt";
    private String mCurrentFilename;

    private FileLogger() {
        mWorkingQueue = Executors.newSingleThreadExecutor();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mBaseFile = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/com.talmeria/files/log");
            boolean created = true;
            if (!mBaseFile.exists()) created = mBaseFile.mkdirs();
            if (created) checkFile();
            else {
                // A null base directory turns every later writeToFile into a no-op.
                mBaseFile = null;
            }
        } else {
            Log.e(TAG, "sd card can not found");
        }
    }

    public static FileLogger getInstance() {
        if (mInstance == null) {
            synchronized (FileLogger.class) {
                if (mInstance == null)
                    mInstance = new FileLogger();
            }
        }
        return mInstance;
    }

    /**
     * Builds the slot name from the current time, with minutes rounded down to a multiple of 15
     * and no zero padding. Minute 37 gives 37 - 37 % 15 = 30, so the name ends in "-30". Returns
     * true only when a writer is open for the current slot.
     */
    private boolean checkFile() {
        boolean result = false;
        if (mBaseFile != null) {
            try {
                StringBuilder buffer = new StringBuilder();
                Calendar now = Calendar.getInstance();
                buffer.append(now.get(Calendar.YEAR)).append("-");
                buffer.append(now.get(Calendar.MONTH) + 1).append("-");
                buffer.append(now.get(Calendar.DATE)).append("-");
                buffer.append(now.get(Calendar.HOUR_OF_DAY)).append("-");
                int minute = now.get(Calendar.MINUTE);
                buffer.append(minute - minute % 15);
                String filename = buffer.toString();

                // A new slot closes the old stream and opens the new file in append mode, so
                // reopening within the same slot keeps earlier lines.
                if (!filename.equals(mCurrentFilename)) {
                    closeCurrentFile();
                    mCurrentFilename = filename;
                    File logFile = new File(mBaseFile, mCurrentFilename + SUFFIX);
                    Log.d(TAG, "filename = " + logFile.getAbsolutePath());
                    try {
                        mWriter = new FileOutputStream(logFile, true);
                        result = true;
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "log file create failed", e);
                        mWriter = null;
                    }
                } else {
                    // Same slot as before: reuse the open stream, or report failure if opening it
                    // failed earlier.
                    result = mWriter != null;
                }
            } catch (NumberFormatException e) {
                mWriter = null;
            }
        }
        return result;
    }

    private void closeCurrentFile() {
        if (mWriter != null) {
            try {
                mWriter.flush();
                mWriter.close();
                mWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "log file[" + mCurrentFilename + "] close error", e);
            }
        }
    }

    /**
     * Entries are queued while a log directory exists; one is dropped when checkFile cannot open
     * its slot's file. Each entry is written as UTF-8 in the form "[LEVEL:x] text" followed by the
     * line separator.
     */
    public void writeToFile(final String level, final String log) {
        if (mBaseFile != null) {
            mWorkingQueue.execute(new Runnable() {
                @Override
                public void run() {
                    // Checking before each entry is what rotates the file when a slot boundary
                    // passes between writes.
                    if (checkFile()) {
                        try {
                            mWriter.write(String.format("[LEVEL:%s] %s%n", level, log).getBytes("utf-8"));
                        } catch (IOException e) {
                            Log.e(TAG, "log writer error", e);
                        }
                    }
                }
            });
        }
    }

}
