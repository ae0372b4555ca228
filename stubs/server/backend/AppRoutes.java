// Backend replacement for the app's server: the update check against the latest release it holds.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppRoutes {

    private static final Pattern APP_VERSION = Pattern.compile("(.*)\\((\\d+)\\)");

    public static void register(final BackendServer server) {
        final Store store = server.getStore();

        // The app shows the update dialog when version > its own versionCode, so the latest release is
        // always answered; app_version ("<name>(<code>)") must still be well formed.
        server.route("/AppDownload/UpdateApp", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Matcher m = APP_VERSION.matcher(request.text("app_version"));
                if (!m.matches()) {
                    throw new ApiException(1, "参数错误");
                }
                Store.Release release = store.seed.release;
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("version", release.version);
                data.put("url", server.url("static/" + apkName(release.version)));
                data.put("forced", release.forced);
                data.put("update_info", release.update_info);
                return data;
            }
        });
    }

    static String apkName(int version) {
        return "app-" + version + ".apk";
    }
}
