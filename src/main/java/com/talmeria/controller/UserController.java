/*
 * Singleton controller for the logged-in user. Most accessors load the current user's record from
 * UserDataManager by the uid that UserUtil reports, read or change one field, save the record, and
 * post EventUserInfo. When no record exists, the getters return an empty or zero value and the
 * setters do nothing. Login and logout are signalled by EventSystemReset, the avatar upload goes
 * through API.post with callbacks, and push registration runs on a working thread.
 */
package com.talmeria.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.talmeria.activity.FastRegActivity;
import com.talmeria.common.event.EventSystemReset;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.cotents.UserDataManager;
import com.talmeria.cotents.preference.UserPreference;
import com.talmeria.cotents.table.user.User;
import com.talmeria.event.user.EventUserIconChange;
import com.talmeria.event.user.EventUserInfo;
import com.talmeria.model.v4.BdPushRegister;
import com.talmeria.model.v4.UploadUserIcon;
import com.talmeria.model.v4.commen.InputBase;

import java.io.File;
import java.util.List;

public class UserController extends BaseBizModule {
    private UserDataManager mUserDataManager;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * controller to other threads.
     */
    private static volatile UserController sInstance = null;
    /**
     * Candidate image widths in ascending order, which getThemeImageUrl uses to pick a size.
     */
    public static final int TYPE[] = {320, 480, 720};

    private UserController() {
        mUserDataManager = createDataManager(UserDataManager.class);
    }

    public String getMobile() {
        User user = mUserDataManager.getUserInfo(getUid());
        return user == null ? "" : user.mobile;
    }

    /**
     * The uid comes from UserUtil, while setUid writes the CURRENT_LOGIN_USER_ID setting; the
     * current-user lookups in this class are keyed on this value.
     */
    public int getUid() {
        return UserUtil.getCurrentUid();
    }


    public void setUid(int uid) {
        setInt(UserPreference.CURRENT_LOGIN_USER_ID, uid);
    }

    public void setCookie(String cookie) {
        User user = mUserDataManager.getUserInfo(getUid());
        if (user != null) {
            user.cookie = cookie;
            mUserDataManager.saveUserInfo(user);
            // Listeners receive a success code, the uid and the saved user; each field setter here
            // posts the same three-argument event.
            notifyEvent(EventUserInfo.class, ErrorCode.SUCCESS, user.uid, user);
        }
    }

    public String getCookie() {
        User user = mUserDataManager.getUserInfo(getUid());
        return user == null ? "" : user.cookie;
    }

    public String getAvatar() {
        User user = mUserDataManager.getUserInfo(getUid());
        return user == null ? "" : user.photo;
    }

    public void setUnpayNumber(int number) {
        User user = mUserDataManager.getUserInfo(getUid());
        if (user != null) {
            user.unpaynumber = number;
            mUserDataManager.saveUserInfo(user);
            notifyEvent(EventUserInfo.class, ErrorCode.SUCCESS, user.uid, user);
        }
    }

    public int getUnpayNumber() {
        User user = mUserDataManager.getUserInfo(getUid());
        return user == null ? 0 : user.unpaynumber;
    }

    public void setAvatar(String url) {
        User user = mUserDataManager.getUserInfo(getUid());
        if (user != null) {
            user.photo = url;
            mUserDataManager.saveUserInfo(user);
            notifyEvent(EventUserInfo.class, ErrorCode.SUCCESS, user.uid, user);
        }
    }

    public void setMobile(String mobile) {
        User user = mUserDataManager.getUserInfo(getUid());
        if (user != null) {
            user.mobile = mobile;
            mUserDataManager.saveUserInfo(user);
            notifyEvent(EventUserInfo.class, ErrorCode.SUCCESS, user.uid, user);
        }
    }

    public static UserController getInstance() {
        if (sInstance == null) {
            synchronized (UserController.class) {
                if (sInstance == null) {
                    sInstance = new UserController();
                }
            }
        }
        return sInstance;
    }

    public void logout() {
        // The cast makes the varargs array hold one null element instead of passing a null array,
        // so EventSystemReset still receives a user argument.
        notifyEvent(EventSystemReset.class, (User) null);
    }

    public void successLogin(User userInfo) {
        notifyEvent(EventSystemReset.class, userInfo);
    }

    /**
     * 更新当前登录用户的信息
     * @param userInfo user data
     */
    public void updateUserInfo(User userInfo) {
        mUserDataManager.saveUserInfo(userInfo);
    }

    /**
     * 用户是否已经登录
     * @return true or false
     */
    public boolean isLogin() {
        User user = mUserDataManager.getUserInfo(getUid()); // 获取已经登录的用户
        return user != null;
    }

    public User getCurrentLoginUserInfo() {
        return mUserDataManager.getUserInfo(getUid());
    }

    /**
     * 登录流程
     */
    public static void login(Context from) {
        // The uid is cleared and the reset event posted before the login screen opens, so the new
        // screen starts with no current user.
        UserUtil.setCurrentUserId(0);
        getInstance().logout();
        Intent loginIntent = new Intent(
                from,
                FastRegActivity.class);
        // CLEAR_TOP closes the activities above an existing FastRegActivity in the task instead of
        // stacking a second copy.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(loginIntent);
    }

    public static void register(Activity from) {
    }

    public void updateUserIcon(final File photoFile) {

        UploadUserIcon.Input input = UploadUserIcon.Input.buildInput();
        // The photo is attached under the name "file".
        API.post(input, UploadUserIcon.class, "file", photoFile,
                new API.SuccessListener<UploadUserIcon>() {
                    @Override
                    public void onResponse(UploadUserIcon response) {
                        if (photoFile != null) {
                            // The stored photo becomes the local file's URI rather than any
                            // address from the response, so getAvatar afterwards returns a file:
                            // URI.
                            String photoUri = photoFile.toURI().toString();
                            User user = getCurrentLoginUserInfo();
                            if (user != null) {
                                user.photo = photoUri;
                                mUserDataManager.saveUserInfo(user);
                            }
                        }
                        notifyEvent(EventUserIconChange.class, ErrorCode.SUCCESS, photoFile);
                    }
                },
                new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // A failure reports the API error code with the same file, so one event
                        // type carries both outcomes.
                        notifyEvent(EventUserIconChange.class, error.getErrorCode(), photoFile);
                    }
                });
    }

    public static String getThemeImageUrl(String url) {
        Context context = AppUtil.getApplication();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = 0;
        // Picks the first width larger than the screen, or the last width if none is larger. For
        // example, a 400px-wide screen gives 480 and a 1080px-wide screen gives 720. The url must
        // contain a format specifier for that int.
        for (int i = 0; i < TYPE.length; i++) {
            width = TYPE[i];
            if (width > dm.widthPixels) {
                break;
            }
        }
        return String.format(url, width);
    }

    public void insertUserList(List<User> list) {
        // A null or empty list returns before touching storage; otherwise each user goes through
        // createOrUpdate one at a time.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (User user : list) {
            mUserDataManager.createOrUpdate(user);
        }
    }

    public User getUserInfoByUid(int uid) {
        // Uid 0 never reaches storage: it returns a fresh user whose mobile field holds a fixed
        // system-user label.
        if (uid == 0) {
            User user = new User();
            user.uid = 0;
            user.mobile = "系统用户";
            return user;
        }
        return mUserDataManager.getUserInfo(uid);
    }

    public void registerBaiduPushService() {
        runOnWorkingThread(new Runnable() {
            @Override
            public void run() {
                String channelId = AppUtil.getPushChannelId();
                String pushUserId = AppUtil.getPushUserId();
                // Registration is tried only when both push ids are non-empty and the network is
                // connected; otherwise the runnable ends without doing anything.
                if (!TextUtil.isEmpty(channelId) && !TextUtil.isEmpty(pushUserId)
                        && NetUtil.isNetworkConnected()) {
                    InputBase input = BdPushRegister.Input.buildInput();
                    try {
                        // A synchronous post fits here because this code already runs on the
                        // working thread.
                        API.postSync(input, String.class);
                    } catch (APIError apiError) { // 忽略不管
                    }
                }
            }
        });
    }
}
