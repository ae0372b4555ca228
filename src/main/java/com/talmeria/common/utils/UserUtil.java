/*
 * Reads and writes a few per-user values in the private preferences file "TalmeRia": user id,
 * online flag, latitude, longitude and phone number. The environment mode lives in a separate
 * file, "nap". Each call fetches the SharedPreferences anew and each setter commits synchronously.
 * No setup is needed beyond AppUtil.getApplication() returning the application object.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmeria.base.CGTEnvDefault;
import com.talmeria.base.CGTEnvType;

public class UserUtil {
	

	public static void setCurrentUserId(int uid) { 
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = user.edit();
        editor.putInt("uid", uid);
        editor.commit(); 
	}
	
	public static int getCurrentUid(){
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
		// Returns 0 when no id has been stored.
		return user.getInt("uid", 0);
	}
	
	public static void setIsOnline(boolean isonline){ 
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("isonline", isonline);
        editor.commit(); 
	}
	
	public static boolean isOnline(){
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
		// Defaults to true when the flag was never written.
		return user.getBoolean("isonline", true);
	}
	
	public static void setLatitude(float latitude) {
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = user.edit();
        editor.putFloat("latitude", latitude);
        editor.commit(); 
	}
	
	public static float getLatitude(){
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
		return user.getFloat("latitude", 0.0f);
	}
	
	public static void setLongitude(float longitude) {
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = user.edit();
        // The key is spelled "lontitude" in both setter and getter; it must stay identical in both
        // and match data already stored.
        editor.putFloat("lontitude", longitude);
        editor.commit(); 
	}
	
	public static float getLongitude(){
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
		return user.getFloat("lontitude", 0.0f);
	}
	
	public static void setPhoneNumber(String number) {
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = user.edit();
        editor.putString("phone", number);
        editor.commit(); 
	}
	
	public static String getPhoneNumber(){
		SharedPreferences user = AppUtil.getApplication().getSharedPreferences("TalmeRia", Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no number is stored.
		return user.getString("phone", "");
	}

	public static void setApkEnvMode(int number) {
		SharedPreferences preferences = AppUtil.getApplication().getSharedPreferences("nap", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("apk_env_mode", number);
		editor.commit();
	}

	public static int getApkEnvMode() {
		SharedPreferences preferences = AppUtil.getApplication().getSharedPreferences("nap", Context.MODE_PRIVATE);
		// Until setApkEnvMode is called, the mode comes from CGTEnvType.parseEnvTypeId applied to
		// CGTEnvDefault.ENV_TYPE.
		return preferences.getInt("apk_env_mode", CGTEnvType.parseEnvTypeId(CGTEnvDefault.ENV_TYPE));
	}

}
