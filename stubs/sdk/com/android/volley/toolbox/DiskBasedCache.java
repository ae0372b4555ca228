// Working replacement for the app's Volley fork: keeps each cached body in a file named by the MD5 of its key.
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskBasedCache implements Cache {

    private File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    /**
     * Fork addition: later reads and writes use the new directory.
     */
    public synchronized void switchCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            Entry entry = new Entry();
            entry.data = HurlStack.readAll(new FileInputStream(file));
            return entry;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * No size limit or pruning; Volley's cache prunes its files to a 5 MB default.
     */
    @Override
    public synchronized void put(String key, Entry entry) {
        File file = getFileForKey(key);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(entry.data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
    }

    /**
     * File names differ from Volley's, which joins the hash codes of the key's two halves, so
     * files Volley wrote are not found.
     */
    private File getFileForKey(String key) {
        StringBuilder name = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
        } catch (NoSuchAlgorithmException e) {
            name.append(Integer.toHexString(key.hashCode()));
        } catch (IOException e) {
            name.append(Integer.toHexString(key.hashCode()));
        }
        return new File(mRootDirectory, name.toString());
    }
}
