/*
 * Holds app-wide constants and the runtime environment. init reads the package version, compares a
 * hash of the signing certificate with a fixed value to decide release mode, and builds an
 * EnvironmentModel for the release or debug host. getHost, getEnv, isReleased and the version
 * getters return what init stored. init or setEnv must run before getHost, which reads the
 * environment without a check.
 */
package com.talmeria.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talmeria.common.utils.Utils;
import com.talmeria.db.model.EnvironmentModel;

import java.util.Arrays;

public class Config {
    private static EnvironmentModel sEnv = null;

	public static final String PACKAGE_NAME = "com.talmeria";
    public static final String APK_NAME = "android_talmeria";
    public static final String APK_SUFFIX = ".apk";
    public static final String BASE_SAVE_PATH = "talmeria"; // SD卡上应用的根目录,默认图片和资源的保存路径
    public static final String RESOURCE_SAVE_PATH = "resource";// 资源保存路劲
    public static final String APK_SAVE_PATH = "apk";// APK更新包存储路径
    public static final String CAMERA_CACHE_PATH = "cache";// 图片保存路径，用于拍照结果和截图结果
    public static final String CAMERA_CACHE_NAME = "camera.jpg";// 拍照结果名称

    /*网络相关*/
    public static String BASE_DEBUG_HOST = "http://test.app-server.example/app/index.php";
    /**
     * Both hosts are non-final, so either can be reassigned before init reads it.
     */
    public static String BASE_RELEASE_HOST = "https://www.app-server.example/app/index.php";

    /**
     * 列表请求分页参数
     */
    public static final int PAGE_COUNT = 10;

    public static final boolean autoloadMore = true;

    // 判断网络的间隔
    public static long sNetworkChangeDelay = 5000;
    // 判断websocket是否存活日志的间隔
    public static long sCheckAliveInterval = 300000;
    // 统计websocket连接状态的频率间隔
    public static int sCheckAliveStatStep = 20;			// 20 * 300秒 = 100分钟, 100分钟上报一次在线状态
    // 每次发送ping消息之间的最小间隔
    public static long sMinPingInterval = 60000;
    // 限制历史消息拉取的频率, 防止用户反复切换状态导致频繁拉取服务器历史消息
    public static long sMinPullInterval = 600000;
    // 发送ping超时的次数上限
    public static int sTimeoutPingLimit = 3;
    // 重连次数的阈值
    public static int sReconnectLimit = 10;
    // 重连次数的重置间隔
    public static long sReconnectResetInterval = 600000;
    // 无消息超时自动重连的间隔
    public static long sNoMsgAutoReconnectInterval = 3600000;
    // Websocket超时的时间阈值, 如果超过该时间阈值则自动重连
    public static long sWebsocketTimeout = sCheckAliveInterval + 5000;

    private static int sVersionCode;
    private static String sVersionName;

    /**
     * Expected Arrays.hashCode of the release signing certificate's bytes, checked in init.
     */
    private static final int RELEASE_SIGN = 739987672;

    private static boolean sIsReleased = false;

    /**
     * Throws NullPointerException if called before init, or after setEnv(null).
     */
    static public String getHost() {
    	return sEnv.host;
    }

    static public void init(Context context) {

    	try {
    		PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

				// The version fields stay 0 and null if the package lookup throws or
				// getPackageManager returns null.
				sVersionName = packageInfo.versionName;
				sVersionCode = packageInfo.versionCode;

                // 判断当前签名与release签名是否相同，是则是正式环境
                Signature sign = Utils.getAppSignature(context);
                // Only Arrays.hashCode of the signature bytes is compared, not the bytes
                // themselves. A missing signature or a NameNotFoundException leaves sIsReleased
                // false, which selects the debug host.
                if (sign != null && Arrays.hashCode(sign.toByteArray()) == RELEASE_SIGN) {
                    sIsReleased = true;
                }
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

        String host = BASE_DEBUG_HOST;
        if (isReleased()) {
            host = BASE_RELEASE_HOST;
        }

        sEnv = new EnvironmentModel(host);

        if (sEnv == null) {
			sEnv = new EnvironmentModel(host);
		}
    }

    static public String getScheme() {
    	return "talmeria";
    }

    /**
     * Replaces the environment chosen by init; a later init call overwrites it again.
     */
    static public void setEnv(EnvironmentModel env) {
        sEnv = env;
    }

    static public EnvironmentModel getEnv() {
        return sEnv;
    }

    static public String getVersionName() {
        return sVersionName;
    }

    static public int getVersionCode() {
        return sVersionCode;
    }

    static public boolean isReleased() {
        return sIsReleased;
    }
}
