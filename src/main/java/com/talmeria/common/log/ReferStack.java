/*
 * Keeps a stack of page paths for activities and builds a referrer string from the most recent
 * ones. create loads a table from the "scheme" asset that maps activity class names to paths. push
 * adds the mapped path, with query parameters, for a listed activity and returns the latest
 * entries. pop removes the top entry only for listed activities.
 */
package com.talmeria.common.log;

import android.app.Application;

import com.talmeria.activity.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class ReferStack extends Vector<String> {

    /**
     * Set by create; getInstance returns null until create has run.
     */
    private static ReferStack mReferStack = null;

    private ReferStack() {
        super();
    }

    private Map<String, String> mPathMap = new HashMap<String, String>();

    public boolean empty() {
        return isEmpty();
    }

    public static ReferStack getInstance() {
        return mReferStack;
    }

    public static void create(Application context) {
        if (mReferStack == null) {
            mReferStack = new ReferStack();
        }

        String fileName = "scheme";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String[] lines = EncodingUtils.getString(buffer, "UTF-8").split("\n");
            for (int i = 0; i < lines.length; i += 4) {
                mReferStack.mPathMap.put(lines[i], lines[i+1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Joins the last three entries or fewer, oldest first, with no separator; with five entries it
     * returns elements 2, 3 and 4.
     */
    public String getReferInfo() {
        String referInfo = "";
        int count = size();
        if (count > 3) count = 3;
        for (int i = count; i > 0; i--) {
            referInfo += this.get(size() - i);
        }
        return referInfo;
    }

    /**
     * On an empty stack the index is -1 and the array access throws, which is reported as
     * EmptyStackException.
     */
    public synchronized String peek() {
        try {
            return (String) elementData[elementCount - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new EmptyStackException();
        }
    }

    /**
     * Returns null and leaves the stack unchanged for an activity missing from the table or for an
     * empty stack. modCount is bumped so open iterators fail fast.
     */
    public synchronized String pop(BaseActivity activity) {
        String obj = null;
        if (mPathMap != null && mPathMap.get(activity.getClass().getName()) != null) {
            int len = size();
            if (len == 0)
                return obj;
            obj = (String) elementData[--elementCount];
            elementData[elementCount] = null; /* to let gc do its work */
            modCount++;
        }
        return obj;
    }

    public synchronized String push(BaseActivity activity, Map<String, String> arguments) {
        String params = "";
        // Entries become "?k1=v1&k2=v2" in the map's iteration order, with the trailing ampersand
        // cut off.
        if (arguments != null && !arguments.isEmpty()) {
            for (Map.Entry<String, String> entry : arguments.entrySet()) {
                params += entry.getKey() + "=" + entry.getValue() + "&";
            }
            params = "?" + params.substring(0, params.length() - 1);
        }

        String refer = "";
        String className = activity.getClass().getName();
        if (mPathMap != null && mPathMap.get(className) != null) {
            String currentActivityPath = mPathMap.get(className) + params;
            //先放进栈中,再进行获得
            addElement(currentActivityPath);
            refer = getReferInfo();
        } else {
            refer = getReferInfo();
        }
        return refer;
    }

}
