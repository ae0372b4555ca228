// Stand-in for the Baidu wallet SDK's PayStatisticsUtil: events are sent nowhere.
package com.baidu.wallet.base.stastics;

import android.content.Context;

public class PayStatisticsUtil {

	public static void onEvent(Context context, String eventId) {
	}
}
