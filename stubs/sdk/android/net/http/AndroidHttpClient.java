// Stand-in for android.net.http.AndroidHttpClient (missing from the SDK 35 android.jar): a plain Apache
// DefaultHttpClient with the given user agent.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        getParams().setParameter("http.useragent", userAgent);
    }

    /**
     * The platform one also sets timeouts, disables redirects.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
}
