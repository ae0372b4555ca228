// Stand-in for the Baidu wallet SDK's PhoneUtils: reads a picked contact from the platform's
// contacts.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

public class PhoneUtils {

	/**
	 * 联系人 uri 的姓名和号码: [姓名, 号码1, 号码2...]; 读不到时为 null
	 */
	public static ArrayList<String> getPhoneContacts(Uri contactUri, Context context) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, Phone.CONTACT_ID + "=?",
				new String[]{contactUri.getLastPathSegment()}, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<String> contacts = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				if (contacts.isEmpty()) {
					contacts.add(cursor.getString(0));
				}
				contacts.add(cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
