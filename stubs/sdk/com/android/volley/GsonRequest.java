// Working replacement for the app's Volley fork: reads the server envelope {"errno":n,...,"data":...};
// errno 0 gives the raw body (String), a file (File) or "data" parsed by Gson, any other errno a
// ResponseContentError. With a file it posts a multipart/form-data body with one file part.
package com.android.volley;

import com.android.volley.toolbox.FileRequest;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.GsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    /**
     * The same test as HttpUtils.getCacheFile: an "errno" or "errNo" key whose value starts with 0.
     */
    private static final String ERROR_NO_0_EXPRESSION = "[\\S\\s]*\"err[Nn]o\"\\s*:\\s*0[\\s\\S]*";

    private final String mRefer;
    private final Class<T> mClazz;
    private final String mMultipartField;
    private final File mFile;
    private final Response.Listener<T> mListener;
    private final String mBoundary = "----VolleyBoundary" + System.currentTimeMillis();

    public GsonRequest(int method, String url, String refer, Class<T> clazz, String multipartField, File file,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRefer = refer;
        mClazz = clazz;
        mMultipartField = multipartField;
        mFile = file;
        mListener = listener;
        // The app posts everything; a POST answer is not kept in the cache.
        setShouldCache(method != Method.POST);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        if (mRefer != null && mRefer.length() > 0) {
            headers.put("Referer", mRefer);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        if (mFile == null) {
            return super.getBodyContentType();
        }
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws IOException {
        if (mFile == null) {
            return super.getBody();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String head = "--" + mBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + mMultipartField + "\"; filename=\"" + mFile.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        InputStream in = new FileInputStream(mFile);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ResponseContentError(ErrorCode.PARSE_EXCEPTION, e));
        }
        try {
            if (body.matches(ERROR_NO_0_EXPRESSION)) {
                if (mClazz == String.class) {
                    return Response.success((T) body);
                }
                if (mClazz == File.class) {
                    return Response.success((T) FileRequest.writeTempFile(response.data));
                }
                // 空数组的data按空对象解析
                body = body.replace("\"data\":[]", "\"data\":{}");
                String data = new JSONObject(body).getString("data");
                return Response.success(GsonUtil.createBuilder().fromJson(data, mClazz));
            }
            JSONObject object = new JSONObject(body);
            int errno = object.has("errno") ? object.getInt("errno") : object.getInt("errNo");
            ErrorCode code = ErrorCode.valueOf(errno);
            if (code == ErrorCode.SERVER_CONTROL_ERROR) {
                code.setInfo(object.optString("errmsg"));
            }
            return Response.error(new ResponseContentError(code));
        } catch (Exception e) {
            return Response.error(new ResponseContentError(ErrorCode.PARSE_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
