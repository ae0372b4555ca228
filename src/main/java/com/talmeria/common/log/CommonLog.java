/*
 * Formats tagged log lines with the time and call-site details and sends them to Logcat, to a
 * shared FileLogger and to the send tracker inherited from BaseLog. Each instance carries only a
 * tag; the release flag and the logger are static, so setIsReleased affects every instance at
 * once. Levels are numeric: debug mode accepts level 3 and up, release mode level 5 and up, with d
 * at 3, t at 4, w at 5 and e at 6. Every method builds its text the same way, and a format error
 * drops only the info part after reporting it through logError.
 */
package com.talmeria.common.log;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

/**
 * 该类方法用于便于调试的日志输出。
 *
 * 包含D,T,W,E四类日志方法，输出到Logcat，并按日志级别写入文件。
 */
public class CommonLog extends BaseLog {
    /**
     * Threshold used by hasLevel outside release mode, and the level passed by d.
     */
    private static final int DEBUG_LEVEL = 3;
    /**
     * Threshold in release mode; w passes exactly this value and e one above it, so both always
     * write to file.
     */
    private static final int RELEASE_LEVEL = 5;
    static final String TRACKER = "debug";
    static final String TRACKER_SEND = "debug.send";

    /**
     * Shared by all instances and reassigned by every constructor, so it is set once any CommonLog
     * exists.
     */
    private static FileLogger logger = null;
    /**
     * Defaults to false, so every message reaches Logcat until setIsReleased(true) is called.
     */
    private static boolean isReleased = false;

    private String tag = null;

    public static CommonLog getLog(String tag) {
        return new CommonLog(tag);
    }

    /**
     * 构造函数
     *
     * @param tag 因为Android的系统API中对tag有长度限制，因此constructor会检测传入的tag是否过长，超过则会被截短。
     */
    private CommonLog(String tag) {
        // Logcat tags are limited to 23 characters, so a 30-character tag keeps only its first 23.
        this.tag = tag.length() > 23 ? tag.substring(0, 23) : tag;
        logger = FileLogger.getInstance();
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param intent 生成logcat dashboard debug information的intent
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void d(Intent intent, String format, Object... args) {
        // In release mode debug output is skipped entirely, including the file write below.
        if (isReleased) {
            return;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("[tag:").append(this.tag).append("] ");
        buffer.append("[time:").append(getCurrentTime()).append("] ");
        appendStackInfo(buffer);

        // Extras are appended only when present and non-empty, while flags and action are always
        // appended, so a missing action shows as null.
        Bundle params = intent.getExtras();
        if (null != params && !params.isEmpty()) {
            buffer.append("[bundle:").append(params.toString()).append("]");
        }

        buffer.append("[flag:").append(intent.getFlags()).append("]");
        buffer.append("[action:").append(intent.getAction()).append("]");

        try {
            // If the format and arguments do not match, the exception is reported through logError
            // and the line is still emitted without its info segment.
            String info = String.format(format, args);
            buffer.append("[info:").append(info).append("]");
        } catch (Exception e) {
            /* 格式化信息出错 */
            logError(format, args, e);
        }

        String dbgInfo = buffer.toString();
        Log.d(this.tag, dbgInfo);

        // d reaches this only outside release mode, where level 3 always passes, so every debug
        // line is also written to file under the label DEBUG.
        if (hasLevel(DEBUG_LEVEL)) {
            logger.writeToFile("DEBUG", dbgInfo);

        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param requestor 需要输出debug information的组件，例如Button、ImageView等等。
     * @param format    格式化参数的格式字符串
     * @param args      任意多个参数，这些参数将被格式化字符串format使用
     */
    public void d(View requestor, String format, Object... args) {
        if (isReleased) {
            return;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("[tag:").append(this.tag).append("] ");
        buffer.append("[time:").append(getCurrentTime()).append("] ");
        appendStackInfo(buffer);
        // A null view omits the view details. Measured size and bounds are whatever the view holds
        // at call time, so they are zero before layout.
        if (null != requestor) {
            buffer.append("[name:").append(requestor.getClass().getSimpleName()).append("]");
            buffer.append("[size:").append(requestor.getMeasuredWidth()).append("*").append(requestor.getMeasuredHeight()).append("]");
            buffer.append("[layout:").append(requestor.getLeft()).append(" | ").append(requestor.getTop()).append(" | ")
                    .append(requestor.getRight()).append(" | ").append(requestor.getBottom()).append("]");
        }

        try {
            String info = String.format(format, args);
            buffer.append("[info:").append(info).append("]");
        } catch (Exception e) {
            /* 格式化信息出错 */
            logError(format, args, e);
        }

        String dbgInfo = buffer.toString();
        Log.d(this.tag, dbgInfo);

        if (hasLevel(DEBUG_LEVEL)) {
            logger.writeToFile("DEBUG", dbgInfo);

        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void d(String format, Object... args) {
        if (isReleased) {
            return;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append("[tag:").append(this.tag).append("] ");
        buffer.append("[time:").append(getCurrentTime()).append("] ");
        appendStackInfo(buffer);
        try {
            String info = String.format(format, args);
            buffer.append("[info:").append(info).append("]");
        } catch (Exception e) {
            /* 格式化信息出错 */
            logError(format, args, e);
        }

        String dbgInfo = buffer.toString();
        Log.d(this.tag, dbgInfo);

        if (hasLevel(DEBUG_LEVEL)) {
            // Unlike the other d overloads, this one labels the file entry with TRACKER instead of
            // DEBUG.
            logger.writeToFile(TRACKER, dbgInfo);

        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param event  一个event的标签
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void t(String event, String format, Object... args) {
        String dbgInfo = null;

        // Level 4 passes only in debug mode. In release mode no trace is built, written or sent,
        // and dbgInfo stays null, so Logcat is skipped as well.
        if (hasLevel(DEBUG_LEVEL + 1)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[tag:").append(this.tag).append("] ");
            buffer.append("[time:").append(getCurrentTime()).append("] ");
            appendStackInfo(buffer);
            buffer.append("[event:").append(event).append("]");

            try {
                String info = String.format(format, args);
                buffer.append("[info:").append(info).append("]");
            } catch (Exception e) {
                /* 格式化信息出错 */
                logError(format, args, e);
            }

            dbgInfo = buffer.toString();
            logger.writeToFile("TRACE", dbgInfo);
            // Besides going to file, trace, warning and error lines are passed to the inherited
            // log method under the send tracker.
            log(TRACKER_SEND, "TRACE", dbgInfo);
        }

        if (!isReleased && dbgInfo != null) {
            Log.i(this.tag, dbgInfo);
        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param tr     the exception which occurred at runtime.
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void w(Throwable tr, String format, Object... args) {
        if (hasLevel(RELEASE_LEVEL)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[tag:").append(this.tag).append("] ");
            buffer.append("[time:").append(getCurrentTime()).append("] ");
            // The location comes from the top frame of the given throwable, not from the caller.
            appendStackInfo(buffer, tr);

            try {
                String info = String.format(format, args);
                buffer.append("[info:").append(info).append("]");
            } catch (Exception e) {
                /* 格式化信息出错 */
                logError(format, args, e);
            }

            String dbgInfo = buffer.toString();
            logger.writeToFile("WARN", dbgInfo);
            log(TRACKER_SEND, "WARN", dbgInfo);
        }

        if (!isReleased) {
            // Logcat gets an empty message plus the throwable's stack trace; the formatted text
            // goes only to file and to the send tracker.
            Log.w(this.tag, "", tr);
        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void w(String format, Object... args) {
        String dbgInfo = null;

        if (hasLevel(RELEASE_LEVEL)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[tag:").append(this.tag).append("] ");
            buffer.append("[time:").append(getCurrentTime()).append("] ");
            appendStackInfo(buffer);

            try {
                String info = String.format(format, args);
                buffer.append("[info:").append(info).append("]");
            } catch (Exception e) {
                /* 格式化信息出错 */
                logError(format, args, e);
            }

            dbgInfo = buffer.toString();
            logger.writeToFile("WARN", dbgInfo);
            log(TRACKER_SEND, "WARN", dbgInfo);
        }

        if (!isReleased && dbgInfo != null) {
            Log.w(this.tag, dbgInfo);
        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param tr     the exception which occurred at runtime.
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void e(Throwable tr, String format, Object... args) {
        // Level 6 exceeds both thresholds, so errors are always written and sent; only the Logcat
        // output depends on release mode.
        if (hasLevel(RELEASE_LEVEL + 1)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[tag:").append(this.tag).append("] ");
            buffer.append("[time:").append(getCurrentTime()).append("] ");
            appendStackInfo(buffer, tr);
            try {
                String info = String.format(format, args);
                buffer.append("[info:").append(info).append("]");
            } catch (Exception e) {
                /* 格式化信息出错 */
                logError(format, args, e);
            }

            String dbgInfo = buffer.toString();
            logger.writeToFile("ERROR", dbgInfo);
            log(TRACKER_SEND, "ERROR", dbgInfo);
        }

        if (!isReleased) {
            Log.e(this.tag, "", tr);
        }
    }

    /**
     * Create logcat dashboard debug information.
     * Logcat dashboard debug information中包含从format和args生成的字符串，以及一系列辅助信息（Tag，当前时间，当前类名、方法名、行号等）。
     *
     * @param format 格式化参数的格式字符串
     * @param args   任意多个参数，这些参数将被格式化字符串format使用
     */
    public void e(String format, Object... args) {
        String dbgInfo = null;

        if (hasLevel(RELEASE_LEVEL + 1)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[tag:").append(this.tag).append("] ");
            buffer.append("[time:").append(getCurrentTime()).append("] ");
            appendStackInfo(buffer);

            try {
                String info = String.format(format, args);
                buffer.append("[info:").append(info).append("]");
            } catch (Exception e) {
                /* 格式化信息出错 */
                logError(format, args, e);
            }

            dbgInfo = buffer.toString();
            logger.writeToFile("ERROR", dbgInfo);
            log(TRACKER_SEND, "ERROR", dbgInfo);
        }

        if (!isReleased && dbgInfo != null) {
            Log.e(this.tag, dbgInfo);
        }
    }

    /**
     * Produces hour:minute:second:millisecond without zero padding, so 09:05:03.042 prints as
     * 9:5:3:42.
     */
    private String getCurrentTime() {
        StringBuilder buffer = new StringBuilder();

        Calendar dtnow = Calendar.getInstance();
        buffer.append(dtnow.get(Calendar.HOUR_OF_DAY)).append(":");
        buffer.append(dtnow.get(Calendar.MINUTE)).append(":");
        buffer.append(dtnow.get(Calendar.SECOND)).append(":");
        buffer.append(dtnow.get(Calendar.MILLISECOND) % 1000);

        return buffer.toString();
    }

    /**
     * 将异常Trace中包含的Class Name，Method Name， Line of Code Number放到buffer中。
     *
     * @param buffer 放置异常Trace信息的buffer
     * @param tr     the exception
     */
    private void appendStackInfo(StringBuilder buffer, Throwable tr) {
        // With a null throwable or an empty stack trace nothing is appended.
        if (null != tr) {
            StackTraceElement[] stacks = tr.getStackTrace();
            /* 取堆栈中下标为0的一项，即异常抛出的位置 */
            if (stacks.length > 0) {
                buffer.append("[class:").append(stacks[0].getClassName()).append("]");
                buffer.append("[method:").append(stacks[0].getMethodName()).append("]");
                buffer.append("[line:").append(stacks[0].getLineNumber()).append("]");
            }
        }
    }

    /**
     * CommonLog类方法调用异常
     *
     * @param formatStr 格式化字符串
     * @param args      参数数组
     * @param e         调用异常
     */
    private void logError(String formatStr, Object[] args, Throwable e) {

        int argLen = 0;
        StringBuffer argBuffer = new StringBuffer();
        // Each argument is appended after a pipe, so the arguments (1, null) give |1|null, and a
        // null or empty array gives an empty string.
        if (args != null
                && args.length > 0) {
            for(Object arg : args) {
                argBuffer.append("|");
                argBuffer.append(arg);
            }
        }

        // Reports the failure only to Logcat under the TRACKER tag; a RuntimeException thrown by
        // that call is swallowed so the log method can continue.
        try {
            Log.e(TRACKER, "格式化信息出错:" + formatStr + "; length:" + argLen + "; args:" + argBuffer.toString(), e);
        } catch (RuntimeException r) {

        }
    }

    private void appendStackInfo(StringBuilder buffer) {
        Thread current = Thread.currentThread();

        // Index 4 is the caller only while this method is invoked directly from a public log
        // method; routing it through another helper would shift the frame by one.
        StackTraceElement[] stacks = current.getStackTrace();
        /* 下标4对应调用日志方法的位置 */
        if (stacks.length > 4) {
            buffer.append("[class:").append(stacks[4].getClassName()).append("]");
            buffer.append("[method:").append(stacks[4].getMethodName()).append("]");
            buffer.append("[line:").append(stacks[4].getLineNumber()).append("]");
        }
    }

    /**
     * For example, in release mode hasLevel(4) is false and hasLevel(5) is true; in debug mode
     * both are true and hasLevel(2) is false.
     */
    public static boolean hasLevel(int level) {
        if (isReleased) {
            return level >= RELEASE_LEVEL;
        } else {
            return level >= DEBUG_LEVEL;
        }
    }

    /**
     * Must be set before release logging begins, or debug and trace lines are still written until
     * it is.
     */
    public static void setIsReleased(boolean isReleased) {
        CommonLog.isReleased = isReleased;
    }
}
