// Backend replacement for the app's server: SMS and passport login, user info, avatar upload,
// feedback, logout and password change.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountRoutes {

    public static void register(final BackendServer server) {
        final Store store = server.getStore();
        final Accounts accounts = store.accounts;

        server.route("/userAccount/GetSms", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                String mobile = mobile(request);
                String code = accounts.newSmsCode(mobile);
                // No SMS goes out here: the code reaches the tester only through this console
                // line, where the app's server texts it to the mobile.
                System.out.println("backend: SMS to " + mobile + ": 验证码 " + code);
                return new LinkedHashMap<String, Object>();
            }
        });

        server.route("/userAccount/Login", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                String mobile = mobile(request);
                if (!accounts.takeSmsCode(mobile, request.text("sms"))) {
                    throw new ApiException(301, "短信验证码不正确");
                }
                Accounts.User user = accounts.find(mobile, false);
                user.channelId = request.text("channelid");
                user.pushUserId = request.text("userid");
                return user(store, user);
            }
        });

        // The passport session's bduss names the user; its phone is the one the passport has bound.
        server.route("/userAccount/BaiduLogin", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                String bduss = request.text("bdus");
                if (bduss.length() == 0) {
                    throw new ApiException(1, "参数错误");
                }
                Accounts.User user = accounts.find(bduss, true);
                if (accounts.passportPhone(bduss) != null) {
                    user.mobile = accounts.passportPhone(bduss);
                }
                user.channelId = request.text("channelid");
                user.pushUserId = request.text("userid");
                return user(store, user);
            }
        });

        server.route("/userAccount/GetUserInfo", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                String phone = accounts.passportPhone(request.text("bdus"));
                if (phone != null) {
                    user.mobile = phone;
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("uid", user.uid);
                data.put("photo", user.photo);
                data.put("mobile", user.mobile);
                data.put("intro", user.intro);
                data.put("success", store.successfulOrders(user.uid));
                return data;
            }
        });

        // The app names the file part "photo" (its older path "file").
        server.route("/userAccount/UploadPhoto", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                byte[] file = request.filePart("photo", "file");
                if (file == null || file.length == 0) {
                    throw new ApiException(302, "上传头像失败");
                }
                user.photo = server.url("static/" + accounts.addUpload(user.uid, file));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("photo", user.photo);
                return data;
            }
        });

        server.route("/userAccount/SubmitFeedback", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                store.userByCookie(request.text("cookie"));
                String content = request.text("content");
                if (content.length() == 0) {
                    throw new ApiException(1, "参数错误");
                }
                accounts.addFeedback(content);
                System.out.println("backend: feedback: " + content);
                return new LinkedHashMap<String, Object>();
            }
        });

        server.route("/busAccount/Quit", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                store.userByCookie(request.text("cookie"));
                accounts.revoke(request.text("cookie"));
                return new LinkedHashMap<String, Object>();
            }
        });

        // The push ids of the device the user is logged in on.
        server.route("/busAccount/SubmitDeviceInfo", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                user.channelId = request.text("channelid");
                user.pushUserId = request.text("userid");
                return new LinkedHashMap<String, Object>();
            }
        });

        // Passwords arrive as md5; "" as the old one matches a user who has none yet.
        server.route("/busAccount/ModifyPwd", new Route() {
            @Override
            public Object handle(Request request) throws ApiException {
                Accounts.User user = store.userByCookie(request.text("cookie"));
                if (request.text("newpwd").length() == 0) {
                    throw new ApiException(1, "参数错误");
                }
                if (!user.password.equals(request.text("oldpwd"))) {
                    throw new ApiException(401, "原密码错误");
                }
                user.password = request.text("newpwd");
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("cookie", accounts.newCookie(user));
                return data;
            }
        });
    }

    /** The "mobile" parameter: 11 digits starting with 1, else errno 1. */
    private static String mobile(Request request) throws ApiException {
        String mobile = request.text("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(1, "参数错误");
        }
        return mobile;
    }

    /** The app's User for a login, with a new cookie. */
    private static Map<String, Object> user(Store store, Accounts.User user) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uid", user.uid);
        data.put("cookie", store.accounts.newCookie(user));
        data.put("mobile", user.mobile);
        data.put("photo", user.photo);
        data.put("intro", user.intro);
        data.put("success", store.successfulOrders(user.uid));
        data.put("unpaynumber", store.unpaidOrders(user.uid));
        return data;
    }
}
