/*
 * Process-wide singleton that talks to a background service through `Messenger` objects and keeps
 * a five-minute check-alive alarm. `create` builds the instance, arms the alarm and starts a
 * login-state handler. `request` stores a callback under a new id and sends `MSG_REQUEST`;
 * `ServiceHandler` matches `MSG_RESPONSE` by that id. `getInstance` returns null before `create`
 * and after `destroy`.
 */
package com.talmeria.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talmeria.common.TokenCallback;
import com.talmeria.common.log.CheckAliveEventType;
import com.talmeria.common.event.EventHandler;
import com.talmeria.common.event.EventUserStateChange;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.model.v4.commen.InputBase;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceManager {
    private static ServiceManager sInstance;
    private Context mContext;
    private AlarmManager alarmManager;
    private PendingIntent checkAliveIntent;

    public static synchronized void create(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceManager();
            sInstance.init(context);
            // The handler is attached after `init`, and only on the first `create`; later calls
            // return without touching the existing instance.
            sInstance.mUserEventHandler = new UserEventHandler(context);
            sInstance.mUserEventHandler.onStart();
        }
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    private void init(Context context) {
        mContext = context;
        startService();
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.talmeria.action.CHECK_SERVICE");
        // The same intent with request code 0 yields a matching `PendingIntent`, so `checkAlive`
        // can cancel this alarm through the stored reference.
        checkAliveIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        // `set` schedules a single wake-up alarm 5 * 60 * 1000 = 300000 ms from now; it does not
        // repeat, so `checkAlive` re-arms it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, checkAliveIntent);
    }

    /**
     * `incrementAndGet` makes ids start at 1, and each request gets a fresh key into
     * `mRequestMap`.
     */
    private AtomicInteger mIdAllocator = new AtomicInteger();
    private SparseArray<TokenCallback> mRequestMap = new SparseArray<TokenCallback>();
    private UserEventHandler mUserEventHandler;
    /* 上次拉取消息的时间 */
    private long mLastPullMessageTime = 0;
    private int checkAliveCount = 0;
    /**
     * One counter per `CheckAliveEventType`, indexed by its ordinal.
     */
    private int[] checkAliveStat = new int[CheckAliveEventType.values().length];

    public void startService() {
    }

    public void stopService() {
    }

    class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ServiceMessage.MSG_RESPONSE: // response
                    int requestId = msg.arg1;
                    String content = (String) msg.obj;
                    TokenCallback tokenCallback = mRequestMap.get(requestId);
                    // The entry is removed before the callback runs, so each callback fires at
                    // most once; a second response with the same id finds null and is dropped.
                    mRequestMap.remove(requestId);
                    if (tokenCallback != null) {
                        tokenCallback.callback(content);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /* 与服务通信 */
    private Messenger mServiceMessenger;
    /**
     * The handler is built when the instance is constructed, so responses are handled on that
     * thread's looper.
     */
    private Messenger mClientMessenger = new Messenger(new ServiceHandler());
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mServiceMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, ServiceMessage.MSG_CLIENT_REGISTER);
                // `replyTo` tells the service where to send `MSG_RESPONSE`; registering must come
                // before any request expects a reply.
                msg.replyTo = mClientMessenger;
                mServiceMessenger.send(msg);
                registerLogin();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    public boolean request(InputBase inputBase, TokenCallback callback) {
        int requestId = mIdAllocator.incrementAndGet();
        mRequestMap.put(requestId, callback);
        // Before the service connects, or after a failed send, control falls through to the error
        // path.
        if (mServiceMessenger != null) {
            Message message = Message.obtain(null, ServiceMessage.MSG_REQUEST);

            message.obj = inputBase;
            message.arg1 = requestId;
            try {
                mServiceMessenger.send(message);
                return true;
            } catch (RemoteException e) {
            }
        }
        // Failure is reported synchronously, and the map entry is dropped. Example: a first
        // request before connecting stores id 1, calls `onError`, removes id 1 and returns false.
        callback.onError(ErrorCode.SERVICE_CONNECTION_ERROR);
        mRequestMap.remove(requestId);
        return false;
    }

    /* Socket 登录 */
    public void registerLogin() {

    }

    /* Socket 登出 */
    public void registerLogout() {

    }

    public boolean isSocketRequestRepeat(long token) {
        return false;
    }

    /**
     * 检测服务是否存活
     */
    public void checkAlive(String action) {
        // Cancelling first keeps a single pending alarm, and each call moves the next check to
        // five minutes from now.
        alarmManager.cancel(checkAliveIntent);
        // 5分钟检测一次
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, checkAliveIntent);
        checkAliveStat(action);
        // The counters are updated even when the ping is skipped for lack of a network or a
        // connection.
        if (NetUtil.isNetworkConnected() && mServiceMessenger != null) {
            Message msg = Message.obtain(null, ServiceMessage.MSG_ALIVE_CHECK);
            try {
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAliveStat(String action) {
        checkAliveStat[CheckAliveEventType.get(action).ordinal()]++;
        checkAliveCount++;
    }

    public void pullMessage() {

    }

    /**
     * Unregisters the reply messenger and unbinds when the service is connected, and stops user
     * events. It then clears sInstance so
     * create() can build a new instance.
     */
    public void destroy() {
        if (mServiceMessenger != null) {
            try {
                Message msg = Message.obtain(null, ServiceMessage.MSG_CLIENT_UNREGISTER);
                msg.replyTo = mClientMessenger;
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Unbinding happens only when a messenger exists.
            mContext.unbindService(mConnection);
        }
        mUserEventHandler.onStop();
        sInstance.mUserEventHandler = null;
        sInstance = null;
    }

    static class UserEventHandler extends EventHandler implements EventUserStateChange {
        public UserEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onUserLoginStateChange(long newUid, String newBDUSS) {
            // After `destroy` clears `sInstance`, late login events are ignored.
            if (sInstance != null) {
                // Login needs both a positive uid and a non-empty `newBDUSS`; uid 0 or an empty
                // string leads to logout.
                if (newUid > 0 && !TextUtils.isEmpty(newBDUSS)) {
                    sInstance.registerLogin();
                } else {
                    sInstance.registerLogout();
                }
            }
        }
    }
}
