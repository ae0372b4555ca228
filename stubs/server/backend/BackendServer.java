// Backend replacement for the app's server: an HTTP server on loopback that answers the app's routes
// under "/app/index.php" from the data it holds, and serves the images and files its answers point to.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String PREFIX = "/app/index.php";
    public static final String STATIC = "/static/";

    private final HttpServer server;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean chunkedDownloads;

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final BackendServer backend = new BackendServer(http, Store.load());
            VenueRoutes.register(backend);
            AppRoutes.register(backend);
            AccountRoutes.register(backend);
            OrderRoutes.register(backend);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backend.handle(exchange);
                }
            });
            http.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's base URL for this server: Config.setEnv(new EnvironmentModel(getBaseUrl())). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    /** An absolute URL for a path of the seed relative to the base ("static/x.png"). */
    public String url(String path) {
        if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    public void stop() {
        server.stop(0);
    }

    public Store getStore() {
        return store;
    }

    /** Tests: the versionCode UpdateApp offers as the latest release. */
    public void setLatestVersion(int versionCode) {
        synchronized (store) {
            store.seed.release.version = versionCode;
        }
    }

    /** Tests: whether the release's apk is sent chunked, with no Content-Length, as many servers send files. */
    public void setChunkedDownloads(boolean chunked) {
        chunkedDownloads = chunked;
    }

    /** Adds a route; path is what follows "/app/index.php", e.g. "/userFastPlay/SearchStadiumH5". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String sub = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
            if (sub != null && sub.startsWith(STATIC)) {
                serveStatic(exchange, sub.substring(STATIC.length()));
                return;
            }
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            int errno = 0;
            String errmsg = "请求成功";
            Object data = new LinkedHashMap<String, Object>();
            Route route = sub == null ? null : routes.get(sub);
            try {
                if (route == null) {
                    throw new ApiException(7, "url接口不存在");
                }
                synchronized (store) {
                    data = route.handle(request);
                }
            } catch (ApiException e) {
                errno = e.errno;
                errmsg = e.getMessage();
                data = new LinkedHashMap<String, Object>();
            } catch (RuntimeException e) {
                e.printStackTrace();
                errno = -1;
                errmsg = "操作失败，请重试";
                data = new LinkedHashMap<String, Object>();
            }
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            envelope.put("errno", errno);
            envelope.put("error", errno);
            envelope.put("errmsg", errmsg);
            envelope.put("data", data);
            String query = request.rawQuery.length() > 160 ? request.rawQuery.substring(0, 160) + "..." : request.rawQuery;
            System.out.println("backend: " + request.method + " " + path + (query.length() > 0 ? "?" + query : "") + " -> errno " + errno);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The seed's images as generated PNGs, banner pages, uploaded avatars and the latest release's apk; anything else is 404. */
    private void serveStatic(HttpExchange exchange, String name) throws IOException {
        byte[] body = null;
        String type = null;
        boolean chunked = false;
        synchronized (store) {
            String color = store.seed.images.get(name);
            if (color != null) {
                // Every seeded image name gets a PNG generated from the seed's colour alone, not a
                // stored photo: the top 110 rows are in that colour and the rest are a lighter
                // shade of it.
                body = png(Integer.parseInt(color.substring(1), 16));
                type = "image/png";
            }
            for (Store.BannerItem banner : store.seed.banners) {
                if (("static/" + name).equals(banner.url)) {
                    // A banner's page is only this bare HTML, with the banner name as its title
                    // and heading.
                    body = ("<html><head><meta charset=\"utf-8\"><title>" + banner.name + "</title></head><body><h1>"
                            + banner.name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
            byte[] upload = store.accounts.upload(name);
            if (upload != null) {
                body = upload;
                type = "image/jpeg";
            }
            if (name.equals(AppRoutes.apkName(store.seed.release.version))) {
                // The body is one short line of text, not an APK archive, even though it is sent
                // with the Android package content type.
                body = ("stand-in package of version " + store.seed.release.name + " (" + store.seed.release.version + ")")
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
                chunked = chunkedDownloads;
            }
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + PREFIX + STATIC + name + (body == null ? " -> 404" : ""));
        if (body == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, body, chunked);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        send(exchange, status, type, body, false);
    }

    /** Chunked: the length is not announced (a length of 0 makes the JDK server send chunks). */
    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean chunked) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 240x160 picture in the colour ("#rrggbb" of the seed) with a lighter band, as PNG bytes. */
    private static byte[] png(int rgb) throws IOException {
        int light = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int c = (rgb >> shift) & 0xff;
            light |= (c + (255 - c) / 3) << shift;
        }
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, y < 110 ? rgb : light);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
