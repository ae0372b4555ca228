// Stand-in for the Baidu wallet SDK's ResUtils: looks the host app's resources up by name.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtils {

	/** 0 when there is no such resource */
	private static int identifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int id(Context context, String name) {
		return identifier(context, name, "id");
	}

	public static int layout(Context context, String name) {
		return identifier(context, name, "layout");
	}

	public static int drawable(Context context, String name) {
		return identifier(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		return context.getString(identifier(context, name, "string"));
	}

	public static Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(drawable(context, name));
	}
}
