// Backend replacement for the app's server: home page banners and the venue lists sorted by distance.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VenueRoutes {

    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyyMMddHH");

    public static void register(final BackendServer server) {
        final Store store = server.getStore();

        server.route("/api/v2/home/homepage", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                int cityId = parseInt(request.text("cityId"));
                List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
                for (Store.BannerItem b : store.seed.banners) {
                    if (b.city_id == cityId) {
                        Map<String, Object> banner = new LinkedHashMap<String, Object>();
                        banner.put("name", b.name);
                        banner.put("url", server.url(b.url));
                        banner.put("img", server.url(b.img));
                        banners.add(banner);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("banners", banners);
                return data;
            }
        });

        server.route("/userFastPlay/SearchStadiumH5", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                double[] position = position(request);
                int offset = offset(request);
                LocalDateTime slot = slot(request.text("time"), store.now());
                List<Store.Venue> sorted = sorted(store.seed.venues, position);
                int end = Math.min(sorted.size(), offset + store.seed.page_size);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = offset; i < end; i++) {
                    Store.Venue v = sorted.get(i);
                    LocalDate day = slot.toLocalDate();
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", i + 1);
                    item.put("sid", v.sid);
                    item.put("name", v.name);
                    item.put("address", v.address);
                    item.put("telephone", v.telephone);
                    item.put("total_score", v.total_score);
                    item.put("num", v.num);
                    item.put("free", store.freeState(v, slot));
                    item.put("longitude", v.longitude);
                    item.put("latitude", v.latitude);
                    item.put("intro", v.intro);
                    item.put("photo", server.url(v.photo));
                    item.put("lowest_price", v.lowestPrice(day));
                    item.put("pri_price", v.listPrice(day, slot.getHour()));
                    item.put("price", v.price(day, slot.getHour()));
                    item.put("sign", v.sign);
                    item.put("area", v.area);
                    item.put("distance", String.valueOf(Math.round(distance(position, v))));
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("total", sorted.size());
                data.put("list", list);
                data.put("more", end < sorted.size());
                data.put("timeout", false);
                data.put("callback", cursor(end));
                return data;
            }
        });

        server.route("/userNearStadium/SearchStadium", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                double[] position = position(request);
                int offset = offset(request);
                LocalDate today = store.now().toLocalDate();
                List<Store.Venue> sorted = sorted(store.seed.venues, position);
                int end = Math.min(sorted.size(), offset + store.seed.page_size);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = offset; i < end; i++) {
                    Store.Venue v = sorted.get(i);
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("sid", v.sid);
                    item.put("total_score", v.total_score);
                    item.put("intro", v.intro);
                    item.put("sign", v.sign);
                    item.put("num", v.num);
                    item.put("address", v.address);
                    item.put("photo", server.url(v.photo));
                    item.put("name", v.name);
                    item.put("area", v.area);
                    item.put("delete", v.delete);
                    item.put("longitude", v.longitude);
                    item.put("latitude", v.latitude);
                    item.put("lowest_price", v.lowestPrice(today));
                    item.put("telephone", v.telephone);
                    item.put("price_intro", priceIntro(v));
                    item.put("update_time", v.update_time);
                    item.put("distance", Math.round(distance(position, v) * 10) / 10.0);
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("total", sorted.size());
                data.put("more", end < sorted.size());
                data.put("list", list);
                data.put("callback", cursor(end));
                return data;
            }
        });
    }

    /** latitude and longitude of the query; 701 when either is missing or not a number. */
    static double[] position(Request request) throws ApiException {
        try {
            return new double[] {Double.parseDouble(request.text("latitude")), Double.parseDouble(request.text("longitude"))};
        } catch (NumberFormatException e) {
            throw new ApiException(701, "经度或纬度不能为空");
        }
    }

    /** The page start from the callback cursor: "" for the first page, else the object a previous page returned. */
    static int offset(Request request) throws ApiException {
        String callback = request.text("callback");
        if (callback.length() == 0) {
            return 0;
        }
        try {
            JsonElement cursor = JsonParser.parseString(callback);
            JsonElement offset = cursor.isJsonObject() ? cursor.getAsJsonObject().get("offset") : null;
            if (offset == null) {
                return 0;
            }
            int value = offset.getAsInt();
            if (value < 0) {
                throw new ApiException(1, "参数错误");
            }
            return value;
        } catch (RuntimeException e) {
            throw new ApiException(1, "参数错误");
        }
    }

    static JsonObject cursor(int offset) {
        JsonObject cursor = new JsonObject();
        cursor.addProperty("offset", offset);
        return cursor;
    }

    /** The hour asked as "yyyyMMddHH", or for "" the next whole hour from now; 702 when malformed. */
    static LocalDateTime slot(String time, LocalDateTime now) throws ApiException {
        if (time.length() == 0) {
            return now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        }
        try {
            if (time.length() != 10) {
                throw new DateTimeParseException("length", time, 0);
            }
            return LocalDateTime.of(LocalDate.parse(time.substring(0, 8), Store.DAY), LocalTime.of(Integer.parseInt(time.substring(8)), 0));
        } catch (RuntimeException e) {
            throw new ApiException(702, "时间不能为空或时间格式不正确yyyymmddHH");
        }
    }

    static List<Store.Venue> sorted(List<Store.Venue> venues, final double[] position) {
        List<Store.Venue> sorted = new ArrayList<Store.Venue>(venues);
        Collections.sort(sorted, new Comparator<Store.Venue>() {
            @Override
            public int compare(Store.Venue a, Store.Venue b) {
                return Double.compare(distance(position, a), distance(position, b));
            }
        });
        return sorted;
    }

    /** Great-circle distance in metres. */
    static double distance(double[] position, Store.Venue v) {
        double lat1 = Math.toRadians(position[0]);
        double lat2 = Math.toRadians(v.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(v.longitude - position[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** e.g. "平日 ￥40-60/小时，周末 ￥60-80/小时", from the list prices. */
    static String priceIntro(Store.Venue v) {
        int wdMin = -1, wdMax = -1, weMin = -1, weMax = -1;
        for (Store.PriceBand band : v.prices) {
            wdMin = wdMin < 0 ? band.weekday : Math.min(wdMin, band.weekday);
            wdMax = Math.max(wdMax, band.weekday);
            weMin = weMin < 0 ? band.weekend : Math.min(weMin, band.weekend);
            weMax = Math.max(weMax, band.weekend);
        }
        if (wdMin < 0) {
            return "";
        }
        return "平日 ￥" + range(wdMin, wdMax) + "/小时，周末 ￥" + range(weMin, weMax) + "/小时";
    }

    private static String range(int min, int max) {
        return min == max ? String.valueOf(min) : min + "-" + max;
    }

    static int parseInt(String value) throws ApiException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiException(1, "参数错误");
        }
    }
}
