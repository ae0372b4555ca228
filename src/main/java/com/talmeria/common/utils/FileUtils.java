/*
 * Reads and writes files at string paths. Entities are turned to and from UTF-8 JSON through what
 * GsonUtil.createBuilder() returns. Every method except copyStreamToFile catches its own failures
 * and reports them as false or null, closing streams through closeQuietly. copyStreamToFile throws
 * its IOException to the caller.
 */
package com.talmeria.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 文件读写；实体以JSON保存
 */
public class FileUtils {

    public static boolean writeEntity(Object entity, String path) {
        Writer writer = null;
        try {
            // Creates or truncates the file. A missing parent directory or a serialisation error
            // returns false, and a failure partway through can leave a partly written file.
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            GsonUtil.createBuilder().toJson(entity, writer);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closing also flushes the writer's buffered text to the file.
            closeQuietly(writer);
        }
    }

    /**
     * 文件不存在或无法解析时返回null
     */
    public static <T> T readEntity(String path, Class<T> clazz) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            return GsonUtil.createBuilder().fromJson(reader, clazz);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Also true when the file was already absent, so the result tells only whether the file is
        // gone.
        return !file.exists() || file.delete();
    }

    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies until the end of the stream in 8 KB chunks. The output file is always closed, but the
     * input stream is left open for the caller.
     */
    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    public static boolean isExternalStorageWritable() {
        // True only for the mounted state, so a read-only mount counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A null closeable, left by a failed open, is skipped, and errors from close are ignored.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
