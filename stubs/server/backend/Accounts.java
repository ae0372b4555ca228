// Backend replacement for the app's server: users, their cookies, SMS codes, feedback, uploaded
// avatars, and the phones the passport has bound to a bduss (the passport's record the server reads).
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

    public static class User {
        public int uid;
        public String mobile = "";
        /** The passport session it logged in with, or null for a phone login. */
        public String bduss;
        public String photo = "";
        public String intro = "";
        /** The md5 of the password, "" while none is set. */
        public String password = "";
        /** The push ids the device sent, "" until then. */
        public String channelId = "";
        public String pushUserId = "";
    }

    private static final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> cookies = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> passportPhones = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<String> feedback = new ArrayList<String>();

    /** The user of this cookie; an unknown or revoked cookie is errno 2. */
    public synchronized User userByCookie(String cookie) throws ApiException {
        User user = cookie == null ? null : cookies.get(cookie);
        if (user == null) {
            throw new ApiException(2, "用户未登录");
        }
        return user;
    }

    /** The user with this mobile (or bduss, when byBduss), created when new. */
    synchronized User find(String key, boolean byBduss) {
        for (User u : users) {
            if (key.equals(byBduss ? u.bduss : u.mobile)) {
                return u;
            }
        }
        User user = new User();
        user.uid = users.size() + 1;
        if (byBduss) {
            user.bduss = key;
        } else {
            user.mobile = key;
        }
        users.add(user);
        return user;
    }

    /** A new URL-safe cookie for the user; the user's earlier cookie stops working. */
    synchronized String newCookie(User user) {
        cookies.values().remove(user);
        String cookie = hex(16);
        cookies.put(cookie, user);
        return cookie;
    }

    synchronized void revoke(String cookie) {
        cookies.remove(cookie);
    }

    synchronized String newSmsCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** Takes the code sent to mobile if it is this one (a code works once). */
    synchronized boolean takeSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Tests: the last code sent by SMS to mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Tests: the passport binds phone to the account of bduss (what its bind widget does). */
    public synchronized void bindPassportPhone(String bduss, String phone) {
        passportPhones.put(bduss, phone);
    }

    synchronized String passportPhone(String bduss) {
        return passportPhones.get(bduss);
    }

    synchronized String addUpload(int uid, byte[] data) {
        String name = "avatar" + uid + "-" + hex(4) + ".jpg";
        uploads.put(name, data);
        return name;
    }

    /** An uploaded avatar by its file name, or null. */
    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    synchronized void addFeedback(String content) {
        feedback.add(content);
    }

    /** Tests: the feedback received, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x & 0xff));
        }
        return out.toString();
    }
}
