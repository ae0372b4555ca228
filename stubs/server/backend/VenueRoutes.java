// Backend replacement for the app's server: home page banners, the venue lists sorted by distance,
// a venue's detail, the three-day table of lowest prices and the venues suggested instead of one.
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
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM月dd日");
    /** How far a venue may be to count as near, in metres. */
    private static final double NEAR = 10000;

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
                    Map<String, Object> item = fastPlayItem(server, sorted.get(i), position, slot);
                    item.put("id", i + 1);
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

        server.route("/userNearStadium/StadiumInfo", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Store.Venue v = store.venue(parseInt(request.text("sid")));
                if (v == null) {
                    throw new ApiException(1, "场馆不存在");
                }
                List<String> urls = new ArrayList<String>();
                for (String photo : v.photos.isEmpty() ? Collections.singletonList(v.photo) : v.photos) {
                    urls.add(server.url(photo));
                }
                // Whole hours; the app shows "begin:00~end:00". Prices are the list prices by band,
                // keyed "08-17", -1 for a band closed on that kind of day.
                int begin = 24, close = 0;
                JsonObject prices = new JsonObject();
                for (Store.PriceBand band : v.prices) {
                    begin = Math.min(begin, band.from);
                    close = Math.max(close, band.to);
                    JsonObject price = new JsonObject();
                    price.addProperty("workday", band.weekday);
                    price.addProperty("weekend", band.weekend);
                    prices.add(String.format("%02d-%02d", band.from, band.to), price);
                }
                Map<String, Object> hours = new LinkedHashMap<String, Object>();
                hours.put("normal_begin", String.valueOf(begin));
                hours.put("normal_end", String.valueOf(close));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("sid", v.sid);
                data.put("name", v.name);
                data.put("address", v.address);
                data.put("telephone", v.telephone);
                data.put("total_score", v.total_score);
                data.put("intro", v.intro);
                data.put("area", v.area);
                data.put("num", v.num);
                data.put("sign", v.sign);
                data.put("delete", v.delete);
                data.put("photo", server.url(v.photo));
                data.put("url", urls);
                data.put("latitude", v.latitude);
                data.put("longitude", v.longitude);
                data.put("lowest_price", v.lowestPrice(store.now().toLocalDate()));
                data.put("price_intro", priceIntro(v));
                data.put("price_intro_new", v.prices.isEmpty() ? "" : prices.toString());
                data.put("business_hours", hours);
                data.put("material", v.material);
                // 2 when closed in the coming hour, else whether a court is free then.
                data.put("free", store.freeState(v, slot("", store.now())));
                data.put("update_time", v.update_time);
                return data;
            }
        });

        // Today and the next two days: for each hour not yet begun in which a venue near the
        // position is open, the lowest app price among them and whether any of them has a court free.
        server.route("/userFastPlay/GetLowPrice", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                double[] position = position(request);
                LocalDateTime now = store.now();
                String[] names = {"今天", "明天", "后天"};
                List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
                for (int d = 0; d < names.length; d++) {
                    LocalDate day = now.toLocalDate().plusDays(d);
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    for (int hour = 0; hour < 24; hour++) {
                        LocalDateTime slot = day.atTime(hour, 0);
                        int lowest = -1;
                        int free = 0;
                        for (Store.Venue v : store.seed.venues) {
                            int price = v.price(day, hour);
                            if (slot.isBefore(now) || price < 0 || distance(position, v) > NEAR) {
                                continue;
                            }
                            lowest = lowest < 0 ? price : Math.min(lowest, price);
                            if (store.freeState(v, slot) == 1) {
                                free = 1;
                            }
                        }
                        if (lowest >= 0) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("time", hour);
                            item.put("price", lowest);
                            item.put("free", free);
                            list.add(item);
                        }
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("day", names[d]);
                    item.put("date", DATE.format(day));
                    item.put("date1", Store.DAY.format(day));
                    item.put("open", !list.isEmpty());
                    item.put("list", list);
                    days.add(item);
                }
                return days;
            }
        });

        // Venues near the position other than the one in except, nearest first, for the coming hour.
        server.route("/userFastPlay/SuggestStadium", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                double[] position = position(request);
                LocalDateTime slot = slot("", store.now());
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Store.Venue v : sorted(store.seed.venues, position)) {
                    if (!String.valueOf(v.sid).equals(request.text("except")) && distance(position, v) <= NEAR) {
                        list.add(fastPlayItem(server, v, position, slot));
                    }
                }
                return list;
            }
        });
    }

    /** A venue of the fast-play lists, with its price and book state in the hour starting at slot. */
    static Map<String, Object> fastPlayItem(BackendServer server, Store.Venue v, double[] position, LocalDateTime slot) {
        LocalDate day = slot.toLocalDate();
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("sid", v.sid);
        item.put("name", v.name);
        item.put("address", v.address);
        item.put("telephone", v.telephone);
        item.put("total_score", v.total_score);
        item.put("num", v.num);
        item.put("free", server.getStore().freeState(v, slot));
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
        return item;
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
