// Backend replacement for the app's server: the orders, the venues' answers to them and their
// payment, the users' member cards and whole-field requests. An order's state follows from what is
// stored and the server clock: update() applies what the clock has brought since.
package backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Orders {

    public static final int CANCELLED = -1;
    public static final int WAITING = 1;
    public static final int PAYABLE = 2;
    public static final int REFUSED = 3;
    public static final int BOOKED = 4;
    public static final int PAY_TIMEOUT = 6;

    /** Seconds a venue takes to answer an order, the window it is given, and the time to pay. */
    public static final int CONFIRM_DELAY = 30;
    public static final int CONFIRM_WINDOW = 180;
    public static final int PAY_WINDOW = 900;

    public static class MemberCard {
        public int sid;
        public String name;
        public String card_no;
        public String phone;
        public int level;
    }

    public static class Order {
        public int id;
        public String orderId;
        public int uid;
        public Store.Venue venue;
        public LocalDate day;
        public int start;
        public int end;
        public int num;
        /** The price of one court in each hour from start. */
        public int[] prices;
        public float payMoney;
        /** The member card it was booked with, or null. */
        public MemberCard card;
        public String mobile;
        public Store.Coupon coupon;
        public LocalDateTime created;
        public int state;
        /** When payment opened. */
        public LocalDateTime payable;
        /** The verification code, once booked. */
        public String code;
    }

    private static final SecureRandom random = new SecureRandom();

    private final Store store;
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<Integer, List<MemberCard>> cards = new HashMap<Integer, List<MemberCard>>();
    /** Each user's pending whole-field request, by its info text. */
    private final Map<Integer, String> fieldRequests = new HashMap<Integer, String>();

    Orders(Store store) {
        this.store = store;
    }

    /** Brings the orders up to the server clock: venues answer waiting orders, unpaid ones time out. */
    public void update() {
        synchronized (store) {
            LocalDateTime now = store.now();
            for (Order order : orders) {
                LocalDateTime answer = order.created.plusSeconds(CONFIRM_DELAY);
                if (order.state == WAITING && !now.isBefore(answer)) {
                    if (fits(order.venue, order.day, order.start, order.end, order.num)) {
                        open(order, answer);
                    } else {
                        order.state = REFUSED;
                    }
                }
                if (order.state == PAYABLE && !now.isBefore(order.payable.plusSeconds(PAY_WINDOW))) {
                    hold(order, -1);
                    order.state = PAY_TIMEOUT;
                }
            }
        }
    }

    /**
     * A new order of num courts for the hours [start, end) of day: 101 unknown venue, 106 begun,
     * 105 not enough courts free. A venue that takes orders at once makes it payable (booked, for a
     * member) at once; else it waits for the venue's answer.
     */
    public Order create(int uid, int sid, LocalDate day, int start, int end, int num, MemberCard card,
            String mobile, int couponId) throws ApiException {
        synchronized (store) {
            update();
            LocalDateTime now = store.now();
            Store.Venue venue = store.venue(sid);
            if (venue == null) {
                throw new ApiException(101, "商家id不存在");
            }
            if (start < 0 || start >= end || end > 24 || num < 1) {
                throw new ApiException(1, "参数错误");
            }
            if (day.atTime(start, 0).isBefore(now)) {
                throw new ApiException(106, "您选择的预定时间已过期，请重新选择");
            }
            if (!fits(venue, day, start, end, num)) {
                throw new ApiException(105, "场馆满场");
            }
            Order order = new Order();
            if (couponId != 0 && card == null) {
                for (Store.Coupon c : venue.coupons) {
                    if (c.coupon_id == couponId) {
                        order.coupon = c;
                    }
                }
                if (order.coupon == null) {
                    throw new ApiException(1, "参数错误");
                }
            }
            order.prices = new int[end - start];
            int total = 0;
            for (int hour = start; hour < end; hour++) {
                order.prices[hour - start] = venue.price(day, hour);
                total += order.prices[hour - start] * num;
            }
            order.payMoney = order.coupon == null ? total : Math.max(0.01f, total - order.coupon.coupon_money);
            order.id = orders.size() + 1;
            order.orderId = Store.DAY.format(now) + String.format("%06d", order.id);
            order.uid = uid;
            order.venue = venue;
            order.day = day;
            order.start = start;
            order.end = end;
            order.num = num;
            order.card = card;
            order.mobile = mobile;
            order.created = now;
            order.state = WAITING;
            if (venue.owner == 1) {
                open(order, now);
            }
            orders.add(order);
            return order;
        }
    }

    /** The user's order, or errno 4. */
    public Order order(int uid, String orderId) throws ApiException {
        synchronized (store) {
            update();
            for (Order order : orders) {
                if (order.uid == uid && order.orderId.equals(orderId)) {
                    return order;
                }
            }
            throw new ApiException(4, "查询的订单号不存在");
        }
    }

    /** The user's orders, newest first. */
    public List<Order> list(int uid) {
        synchronized (store) {
            update();
            List<Order> list = new ArrayList<Order>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).uid == uid) {
                    list.add(orders.get(i));
                }
            }
            return list;
        }
    }

    public int count(int uid, int state) {
        int count = 0;
        for (Order order : list(uid)) {
            if (order.state == state) {
                count++;
            }
        }
        return count;
    }

    /** The user cancels an order still waiting for the venue or for payment; else errno 110. */
    public void cancel(int uid, String orderId) throws ApiException {
        synchronized (store) {
            Order order = order(uid, orderId);
            if (order.state != WAITING && order.state != PAYABLE) {
                throw new ApiException(110, "取消订单失败");
            }
            if (order.state == PAYABLE) {
                hold(order, -1);
            }
            order.state = CANCELLED;
        }
    }

    /**
     * What the payment platform's notice of a completed payment does: a payable order is booked and
     * gets its verification code. False when the order is not payable (any more).
     */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            update();
            for (Order order : orders) {
                if (order.orderId.equals(orderId) && order.state == PAYABLE) {
                    book(order);
                    return true;
                }
            }
            return false;
        }
    }

    /** Whether the order can be booked again: cancelled, refused or timed out before its hours. */
    public boolean repeatable(Order order) {
        return (order.state == CANCELLED || order.state == REFUSED || order.state == PAY_TIMEOUT)
                && order.day.atTime(order.start, 0).isAfter(store.now());
    }

    /** Stores the user's member card for its venue, in place of an earlier one (the member-card route and tests). */
    public void addCard(int uid, MemberCard card) {
        synchronized (store) {
            if (!cards.containsKey(uid)) {
                cards.put(uid, new ArrayList<MemberCard>());
            }
            cards.get(uid).removeAll(cards(uid, card.sid));
            cards.get(uid).add(card);
        }
    }

    /** The user's member cards for the venue. */
    public List<MemberCard> cards(int uid, int sid) {
        synchronized (store) {
            List<MemberCard> list = new ArrayList<MemberCard>();
            if (cards.containsKey(uid)) {
                for (MemberCard card : cards.get(uid)) {
                    if (card.sid == sid) {
                        list.add(card);
                    }
                }
            }
            return list;
        }
    }

    void requestField(int uid, String info) {
        synchronized (store) {
            fieldRequests.put(uid, info);
        }
    }

    /** Withdraws the user's pending whole-field request; errno 4 when there is none. */
    void cancelField(int uid) throws ApiException {
        synchronized (store) {
            if (fieldRequests.remove(uid) == null) {
                throw new ApiException(4, "查询的订单号不存在");
            }
        }
    }

    /** Tests: the user's pending whole-field request (its info text), or null. */
    public String fieldRequest(int uid) {
        synchronized (store) {
            return fieldRequests.get(uid);
        }
    }

    /** Whether every hour of [start, end) is open and has num courts free. */
    boolean fits(Store.Venue venue, LocalDate day, int start, int end, int num) {
        for (int hour = start; hour < end; hour++) {
            if (venue.price(day, hour) < 0 || store.courtsLeft(venue, day, hour) < num) {
                return false;
            }
        }
        return true;
    }

    /** The venue takes the order: its courts are held, and it is payable from at (a member's is booked). */
    private void open(Order order, LocalDateTime at) {
        hold(order, 1);
        order.payable = at;
        if (order.card != null) {
            book(order);
        } else {
            order.state = PAYABLE;
        }
    }

    private static void book(Order order) {
        order.state = BOOKED;
        order.code = String.format("%08d", random.nextInt(100000000));
    }

    /** Takes (sign 1) or gives back (-1) the order's courts. */
    private void hold(Order order, int sign) {
        for (int hour = order.start; hour < order.end; hour++) {
            store.addBooking(order.venue.sid, Store.DAY.format(order.day), hour, sign * order.num);
        }
    }
}
