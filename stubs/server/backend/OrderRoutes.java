// Backend replacement for the app's server: booking (the order form's data, a day's hourly prices,
// new orders), member cards, the orders' states and list, cancelling, whole-field requests and the pay data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM月dd日");
    private static final DateTimeFormatter EXPIRE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] NEAR_DAYS = {"今天", "明天", "后天"};
    /** Days the order form offers, today first. */
    private static final int DAYS = 7;

    public static void register(final BackendServer server) {
        final Store store = server.getStore();
        final Orders orders = store.orders;

        // The order form: the user's member cards for the venue, its coupons and the days to book.
        server.route("/userOrder/ConfirmOrder", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                Store.Venue venue = venue(store, request);
                LocalDate today = store.now().toLocalDate();
                List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
                for (int d = 0; d < DAYS; d++) {
                    LocalDate day = today.plusDays(d);
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("date", DATE.format(day));
                    item.put("day", Store.DAY.format(day));
                    item.put("week", dayName(today, day));
                    item.put("dis", DATE.format(day) + " " + week(day));
                    days.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("mobile", user.mobile);
                data.put("support_member", venue.support_member);
                data.put("member_type", venue.member_types);
                data.put("member_info", orders.cards(user.uid, venue.sid));
                data.put("coupon_list", venue.coupons);
                data.put("daylist", days);
                return data;
            }
        });

        // The user's card for a member venue, stored in place of an earlier one: name 1-15 characters,
        // card_no at most 15, an 11-digit phone; a level the venue lacks, or a venue without members, 107.
        server.route("/userMember/CreateMember", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                Store.Venue venue = venue(store, request);
                Orders.MemberCard card = new Orders.MemberCard();
                card.sid = venue.sid;
                card.name = request.text("name");
                card.card_no = request.text("card_no");
                card.phone = request.text("phone");
                card.level = VenueRoutes.parseInt(request.text("level"));
                if (card.name.length() == 0 || card.name.length() > 15 || card.card_no.length() > 15
                        || !card.phone.matches("1\\d{10}")) {
                    throw new ApiException(1, "参数错误");
                }
                boolean known = false;
                for (Store.MemberType type : venue.member_types) {
                    known |= type.level == card.level;
                }
                if (!venue.support_member || !known) {
                    throw new ApiException(107, "会员验证失败");
                }
                orders.addCard(user.uid, card);
                return new LinkedHashMap<String, Object>();
            }
        });

        // Each open hour of the day (time = yyyyMMdd) with its price; free 1 while not begun and a court is free.
        server.route("/userFastPlay/GetStadiumPrice", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Store.Venue venue = venue(store, request);
                LocalDate day = day(request.text("time"));
                LocalDateTime now = store.now();
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int hour = 0; hour < 24; hour++) {
                    if (venue.price(day, hour) < 0) {
                        continue;
                    }
                    boolean free = day.atTime(hour, 0).isAfter(now) && store.freeCourts(venue, day, hour) > 0;
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("time", hour);
                    item.put("price", venue.price(day, hour));
                    item.put("free", free ? 1 : 0);
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("date", DATE.format(day));
                data.put("date1", Store.DAY.format(day));
                data.put("timestamp", day.atStartOfDay(Store.ZONE).toEpochSecond());
                data.put("open", !list.isEmpty());
                data.put("day", dayName(now.toLocalDate(), day));
                data.put("list", list);
                return data;
            }
        });

        // info = {"day":"yyyyMMdd","list":[{"start":h,"end":h,"num":n}]}; member_info names the card
        // of a member order. expire_time is the seconds left to pay (owner 1) or for the venue to answer.
        server.route("/userOrder/CreateOrder", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                Store.Venue venue = venue(store, request);
                int[] hours = new int[3];
                LocalDate day = info(request.text("info"), hours);
                Orders.MemberCard card = null;
                if ("1".equals(request.text("is_member"))) {
                    try {
                        String cardNo = JsonParser.parseString(request.text("member_info")).getAsJsonObject().get("card_no").getAsString();
                        for (Orders.MemberCard c : orders.cards(user.uid, venue.sid)) {
                            if (c.card_no.equals(cardNo)) {
                                card = c;
                            }
                        }
                    } catch (RuntimeException e) {
                        card = null;
                    }
                    if (card == null) {
                        throw new ApiException(107, "会员验证失败");
                    }
                }
                int couponId;
                try {
                    couponId = request.text("coupon_id").length() == 0 ? 0 : Integer.parseInt(request.text("coupon_id"));
                } catch (NumberFormatException e) {
                    throw new ApiException(1, "参数错误");
                }
                Orders.Order order = orders.create(user.uid, venue.sid, day, hours[0], hours[1], hours[2], card,
                        request.text("mobile"), couponId);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("order_id", order.orderId);
                data.put("expire_time", venue.owner == 1 ? Orders.PAY_WINDOW : Orders.CONFIRM_WINDOW);
                data.put("owner", venue.owner);
                return data;
            }
        });

        server.route("/userOrder/GetOrderState", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                return message(server, orders.order(user.uid, request.text("order_id")));
            }
        });

        server.route("/userOrder/GetOrderList", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                int offset = VenueRoutes.offset(request);
                List<Orders.Order> all = orders.list(user.uid);
                int end = Math.min(all.size(), offset + store.seed.page_size);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = offset; i < end; i++) {
                    list.add(message(server, all.get(i)));
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("total", all.size());
                data.put("more", end < all.size() ? 1 : 0);
                data.put("callback", VenueRoutes.cursor(end));
                data.put("list", list);
                return data;
            }
        });

        // fast 2: the order order_id; fast 1: the user's pending whole-field request (order_id is its info).
        server.route("/userOrder/CancelOrder", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                if ("1".equals(request.text("fast"))) {
                    orders.cancelField(user.uid);
                } else if ("2".equals(request.text("fast"))) {
                    orders.cancel(user.uid, request.text("order_id"));
                } else {
                    throw new ApiException(1, "参数错误");
                }
                return new LinkedHashMap<String, Object>();
            }
        });

        // The request goes to the venues within range km that have the courts free in all the hours asked.
        server.route("/userOrder/PushOrder", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                double[] position = VenueRoutes.position(request);
                int range = VenueRoutes.parseInt(request.text("range"));
                int[] hours = new int[3];
                LocalDate day = info(request.text("info"), hours);
                int pushed = 0;
                for (Store.Venue v : store.seed.venues) {
                    if (VenueRoutes.distance(position, v) <= range * 1000.0 && day.atTime(hours[0], 0).isAfter(store.now())
                            && orders.fits(v, day, hours[0], hours[1], hours[2])) {
                        // No venue is sent anything here. The loop only counts the matching venues
                        // for push_num, and requestField is called only when that count is above
                        // zero.
                        pushed++;
                    }
                }
                if (pushed > 0) {
                    orders.requestField(user.uid, request.text("info"));
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("push_num", pushed);
                return data;
            }
        });

        // Alipay's order string for PayTask.pay.
        server.route("/userPay/GetOrderPayInfo", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Orders.Order order = payable(store, request, "1");
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("pay_info", "out_trade_no=\"" + order.orderId + "\"&subject=\"" + order.venue.name
                        + "\"&body=\"" + subject(order) + "\"&total_fee=\"" + String.format("%.2f", order.payMoney) + "\"");
                return data;
            }
        });

        // The fields of Baidu's polymer pay, flat strings; the amount in fen.
        server.route("/userBaiduPay/GetOrderPayInfo", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Orders.Order order = payable(store, request, "10");
                JsonObject info = new JsonObject();
                info.addProperty("order_no", order.orderId);
                info.addProperty("goods_name", order.venue.name);
                info.addProperty("goods_desc", subject(order));
                info.addProperty("total_amount", String.valueOf(Math.round(order.payMoney * 100)));
                info.addProperty("currency", "1");
                info.addProperty("expire_time", EXPIRE.format(order.payable.plusSeconds(Orders.PAY_WINDOW)));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("pay_info", info);
                return data;
            }
        });
    }

    /** The app's OrderMessage for an order. */
    static Map<String, Object> message(BackendServer server, Orders.Order order) {
        Store store = server.getStore();
        LocalDateTime now = store.now();
        Store.Venue v = order.venue;
        JsonArray hours = new JsonArray();
        JsonObject hour = new JsonObject();
        hour.addProperty("start", order.start);
        hour.addProperty("end", order.end);
        hour.addProperty("num", order.num);
        hour.addProperty("price", order.prices[0]);
        hours.add(hour);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("day", Store.DAY.format(order.day));
        info.put("list", hours);
        info.put("mobile", order.mobile);
        if (order.card != null) {
            info.put("name", order.card.name);
            info.put("phone", order.card.phone);
            info.put("card_no", order.card.card_no);
        }
        info.put("coupon", order.coupon);
        int recv = order.state == Orders.WAITING
                ? (int) Math.max(0, Orders.CONFIRM_WINDOW - ChronoUnit.SECONDS.between(order.created, now)) : 0;
        int pay = order.state == Orders.PAYABLE
                ? (int) Math.max(0, Orders.PAY_WINDOW - ChronoUnit.SECONDS.between(order.payable, now)) : 0;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", order.id);
        m.put("order_id", order.orderId);
        m.put("sid", v.sid);
        m.put("stadium", v.name);
        m.put("stadium_url", server.url(v.photo));
        m.put("telephone", v.telephone);
        m.put("mobile", order.mobile);
        m.put("longitude", v.longitude);
        m.put("latitude", v.latitude);
        m.put("total_score", v.total_score);
        m.put("recv_time", recv);
        m.put("pay_time", pay);
        m.put("expire_time", order.state == Orders.WAITING ? recv : pay);
        m.put("order_state", order.state);
        m.put("owner", v.owner);
        m.put("is_push", 0);
        m.put("is_member", order.card != null ? 1 : 0);
        m.put("pay_money", order.payMoney);
        m.put("day", Store.DAY.format(order.day));
        m.put("time", order.start + ":00-" + order.end + ":00");
        m.put("num", order.num);
        m.put("date", DATE.format(order.day));
        m.put("week", week(order.day));
        m.put("code", order.code);
        m.put("repeat", store.orders.repeatable(order));
        m.put("father", "");
        m.put("order_info", info);
        return m;
    }

    private static Store.Venue venue(Store store, Request request) throws ApiException {
        Store.Venue venue = store.venue(VenueRoutes.parseInt(request.text("sid")));
        if (venue == null) {
            throw new ApiException(101, "商家id不存在");
        }
        return venue;
    }

    private static LocalDate day(String text) throws ApiException {
        try {
            return LocalDate.parse(text, Store.DAY);
        } catch (RuntimeException e) {
            throw new ApiException(1, "参数错误");
        }
    }

    /** The day of an order's info; hours gets start, end and num of its first run. */
    private static LocalDate info(String text, int[] hours) throws ApiException {
        try {
            JsonObject info = JsonParser.parseString(text).getAsJsonObject();
            JsonObject run = info.getAsJsonArray("list").get(0).getAsJsonObject();
            hours[0] = run.get("start").getAsInt();
            hours[1] = run.get("end").getAsInt();
            hours[2] = run.get("num").getAsInt();
            return day(info.get("day").getAsString());
        } catch (RuntimeException e) {
            throw new ApiException(1, "参数错误");
        }
    }

    /** The user's order of order_id, paid through type: 202 another type, 201 not payable. */
    private static Orders.Order payable(Store store, Request request, String type) throws ApiException {
        Accounts.User user = store.userByCookie(request.text("cookie"));
        if (!type.equals(request.text("type"))) {
            throw new ApiException(202, "支付类型不对");
        }
        Orders.Order order = store.orders.order(user.uid, request.text("order_id"));
        if (order.state != Orders.PAYABLE) {
            throw new ApiException(201, "订单状态不是待支付");
        }
        return order;
    }

    private static String subject(Orders.Order order) {
        return DATE.format(order.day) + " " + order.start + ":00-" + order.end + ":00 " + order.num + "场地";
    }

    private static String week(LocalDate day) {
        return WEEK[day.getDayOfWeek().getValue() - 1];
    }

    /** 今天, 明天, 后天, then the weekday. */
    private static String dayName(LocalDate today, LocalDate day) {
        long d = ChronoUnit.DAYS.between(today, day);
        return d >= 0 && d < NEAR_DAYS.length ? NEAR_DAYS[(int) d] : week(day);
    }
}
