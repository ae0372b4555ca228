// Backend replacement for the app's server: the data it holds in memory, seeded from seed.json.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** The venues are in Beijing, so their hours are Beijing time. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** The seed file as Gson reads it. */
    public static class Seed {
        public int page_size = 3;
        public Release release;
        public Map<String, String> images = new HashMap<String, String>();
        public List<BannerItem> banners = new ArrayList<BannerItem>();
        public List<Venue> venues = new ArrayList<Venue>();
    }

    public static class Release {
        public int version;
        public String name;
        public int forced;
        public String update_info;
    }

    public static class BannerItem {
        public int city_id;
        public String name;
        public String url;
        public String img;
    }

    /** Courts let every day to a club, hours [from, to). */
    public static class Regular {
        public int from;
        public int to;
        public int courts;
    }

    /** List price per hour for the hours [from, to); hours outside every band are closed. */
    public static class PriceBand {
        public int from;
        public int to;
        public int weekday;
        public int weekend;
    }

    /** The app takes a type's level as its place in the venue's list, so levels run 0, 1, ... */
    public static class MemberType {
        public String name;
        public int level;
    }

    public static class Coupon {
        public int coupon_id;
        public int coupon_money;
        public String coupon_type;
    }

    public static class Venue {
        public int sid;
        public String name;
        public String address;
        public String telephone;
        public double total_score;
        public String intro;
        public String area;
        public int num;
        public int sign;
        public int delete;
        public String photo;
        public double latitude;
        public double longitude;
        public String update_time;
        public String material;
        /** The detail's photos; when empty, the list photo alone. */
        public List<String> photos = new ArrayList<String>();
        /** The app's price is the list price times this. */
        public double discount = 1;
        public List<PriceBand> prices = new ArrayList<PriceBand>();
        public List<Regular> regular = new ArrayList<Regular>();
        /** 1: the venue takes orders at once, payable at once; else it answers each order. */
        public int owner;
        public boolean support_member;
        public List<MemberType> member_types = new ArrayList<MemberType>();
        public List<Coupon> coupons = new ArrayList<Coupon>();

        /** The list price of the hour starting at hour on day, or -1 when closed. */
        public int listPrice(LocalDate day, int hour) {
            boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
            for (PriceBand band : prices) {
                if (hour >= band.from && hour < band.to) {
                    return weekend ? band.weekend : band.weekday;
                }
            }
            return -1;
        }

        /** The price booked through the app, or -1 when closed. */
        public int price(LocalDate day, int hour) {
            int list = listPrice(day, hour);
            return list < 0 ? -1 : (int) Math.round(list * discount);
        }

        /** The lowest app price of the day, or -1 when closed all day. */
        public int lowestPrice(LocalDate day) {
            int lowest = -1;
            for (int hour = 0; hour < 24; hour++) {
                int p = price(day, hour);
                if (p >= 0 && (lowest < 0 || p < lowest)) {
                    lowest = p;
                }
            }
            return lowest;
        }

        public int regularCourts(int hour) {
            int courts = 0;
            for (Regular r : regular) {
                if (hour >= r.from && hour < r.to) {
                    courts += r.courts;
                }
            }
            return courts;
        }
    }

    public final Seed seed;
    /** Courts booked, by "sid/yyyyMMdd/hour". */
    private final Map<String, Integer> bookings = new HashMap<String, Integer>();
    /** A fixed "now" set by tests, or null for the clock. */
    private LocalDateTime fixedNow;
    public final Accounts accounts = new Accounts();
    public final Orders orders = new Orders(this);

    private Store(Seed seed) {
        this.seed = seed;
    }

    /** Reads /backend/seed.json from the classpath, or else stubs/server/backend/seed.json from the working folder. */
    public static Store load() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        try {
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/backend/seed.json"));
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return new Store(new Gson().fromJson(reader, Seed.class));
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend seed.json not found", e);
        }
    }

    public synchronized LocalDateTime now() {
        return fixedNow != null ? fixedNow : LocalDateTime.now(ZONE);
    }

    /** Tests: fixes the server's clock (Beijing time); null goes back to the real clock. */
    public synchronized void setNow(LocalDateTime now) {
        fixedNow = now;
    }

    public synchronized Venue venue(int sid) {
        for (Venue v : seed.venues) {
            if (v.sid == sid) {
                return v;
            }
        }
        return null;
    }

    /** Books courts of venue sid for the hour starting at hour on day ("yyyyMMdd"). */
    public synchronized void addBooking(int sid, String day, int hour, int courts) {
        String key = sid + "/" + day + "/" + hour;
        Integer booked = bookings.get(key);
        bookings.put(key, (booked == null ? 0 : booked) + courts);
    }

    /** Courts still free in the hour starting at hour on day. */
    public synchronized int freeCourts(Venue venue, LocalDate day, int hour) {
        orders.update();
        return courtsLeft(venue, day, hour);
    }

    /** freeCourts as the bookings stand, without bringing the orders up to the clock first. */
    synchronized int courtsLeft(Venue venue, LocalDate day, int hour) {
        Integer booked = bookings.get(venue.sid + "/" + DAY.format(day) + "/" + hour);
        return Math.max(0, venue.num - venue.regularCourts(hour) - (booked == null ? 0 : booked));
    }

    /** The list's book state for the hour starting at slot: 2 closed, 1 a court free, 0 full or already begun. */
    public synchronized int freeState(Venue venue, LocalDateTime slot) {
        if (venue.price(slot.toLocalDate(), slot.getHour()) < 0) {
            return 2;
        }
        if (slot.isBefore(now())) {
            return 0;
        }
        return freeCourts(venue, slot.toLocalDate(), slot.getHour()) > 0 ? 1 : 0;
    }

    /** The user of this cookie; an unknown or revoked cookie is errno 2. */
    public Accounts.User userByCookie(String cookie) throws ApiException {
        return accounts.userByCookie(cookie);
    }

    /** The user's booked (paid) orders. */
    public synchronized int successfulOrders(int uid) {
        return orders.count(uid, Orders.BOOKED);
    }

    /** The user's orders waiting for payment. */
    public synchronized int unpaidOrders(int uid) {
        return orders.count(uid, Orders.PAYABLE);
    }
}
