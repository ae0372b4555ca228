/*
 * Static string helpers: null-or-empty checks, UTF-8 URL encoding and decoding, lowercase hex MD5
 * digests, and day strings in the yyyyMMdd form taken from the default time zone's current date.
 * Date formatters are created per call rather than shared.
 */
package com.talmeria.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 字符串工具：判空、编码、摘要、日期文字
 */
public class TextUtil {
    /**
     * 服务器的日期格式，与订单的day相同
     */
    private static final String DAY_FORMAT = "yyyyMMdd";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String encode(String str) {
        try {
            // UTF-8 is a charset every Java runtime must support, so the fallback that returns the
            // input unchanged is not expected to run.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 格式不对时抛出IllegalArgumentException
     */
    public static String decode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255 so that negative bytes still print as
                // two hex digits, e.g. -1 becomes ff; a 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 今天、明天、后天的日期前缀，其他日期为空
     */
    public static String getTTAStr(String day) {
        if (isEmpty(day)) {
            return "";
        }
        // Starts from now and advances one day per label, comparing the formatted date each time:
        // a match on today gives the first label, on tomorrow the second, on the day after the
        // third, and anything else falls through to empty.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
        String[] names = {"今天", "明天", "后天"};
        for (String name : names) {
            if (day.equals(format.format(calendar.getTime()))) {
                return name;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return "";
    }

    public static String getTodayData() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    public static String getCurrentDateStr() {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    public static boolean isMobileNum(String str) {
        return str != null && str.matches("^1\\d{10}$");
    }
}
