// Backend replacement for the app's server: one request, its parameters read from the URL query only;
// the body is kept for multipart uploads.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public final String method;
    public final String path;
    public final String rawQuery;
    /** The Content-Type header, or "". */
    public final String contentType;
    public final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public Request(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery == null ? "" : rawQuery;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        for (String pair : this.rawQuery.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // the first value of a repeated key wins
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
        }
    }

    /** The decoded value, or null when the key is absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The value, with null, "" and the text "null" (a null field appended by the app) all read as "". */
    public String text(String name) {
        String value = params.get(name);
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * The content of the multipart body's file part under one of these field names, or null.
     */
    public byte[] filePart(String... names) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        for (int start = text.indexOf(boundary); start >= 0; start = text.indexOf(boundary, start + 1)) {
            int head = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + boundary, start + 1);
            if (head < 0 || end < 0 || head > end) {
                break;
            }
            for (String name : names) {
                if (text.substring(start, head).contains("name=\"" + name + "\"")) {
                    return text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        }
        return null;
    }

    /** Percent-decodes once as UTF-8 and reads "+" as a space, as a query is form-encoded; a broken escape stays as it is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else if (c == '+') {
                out.write(' ');
                i++;
            } else {
                int cp = s.codePointAt(i);
                byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
