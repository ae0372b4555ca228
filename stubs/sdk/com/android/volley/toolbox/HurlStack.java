// Working replacement for the app's Volley fork: the HttpStack over java.net.HttpURLConnection. It
// percent-encodes what a URL may not hold before opening it, as Android's HTTP stack quietly does.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

public class HurlStack implements HttpStack {

    /**
     * ASCII characters besides letters and digits kept as they are: the unreserved and structural ones.
     */
    private static final String KEPT = "-._~!$&()*+,;=:@/?#";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private volatile Proxy mProxy;

    /**
     * Volley's HurlStack has no proxy constructor; it takes an optional UrlRewriter and
     * SSLSocketFactory instead.
     */
    public HurlStack(Proxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException {
        URL url = new URL(encodeUrl(request.getUrl()));
        Proxy proxy = mProxy;
        HttpURLConnection connection = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
        try {
            int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Unlike Volley, a POST always writes a body and Content-Type even when getBody is
            // empty; Volley skips both when the body is null.
            if (request.getMethod() == Request.Method.POST) {
                byte[] body = request.getBody();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            } else {
                // Any method other than POST goes out as GET; Volley's HurlStack also sends PUT,
                // DELETE, PATCH and others.
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("No valid response code from " + url);
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(status, readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Percent-encodes every character that may not stand in a URL (space, quotes, braces, non-ASCII as
     * UTF-8 bytes...), keeping existing %XX escapes and the structural characters.
     */
    static String encodeUrl(String url) {
        byte[] bytes = url.getBytes(Charset.forName("UTF-8"));
        StringBuilder builder = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
                builder.append('%');
            } else if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || (b < 0x80 && KEPT.indexOf(b) >= 0)) {
                builder.append((char) b);
            } else {
                builder.append('%').append(HEX[b >> 4]).append(HEX[b & 0xf]);
            }
        }
        return builder.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
