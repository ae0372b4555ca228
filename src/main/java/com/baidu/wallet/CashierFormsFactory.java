/*
 * Builds the string map posted as a cashier form from an order's JSON fields. Most values are
 * copied from the JSON object and a few fixed values are added. A sign computed from the map is
 * then stored in it, followed by signType.
 */
package com.baidu.wallet;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CashierFormsFactory {
	private static String customerId ;
	private static String passuid ;
	private static String payAmount ;
	
	public static void setCustomerId(String customerId) {
		CashierFormsFactory.customerId = customerId;
	}

	public static void setPayAmount(String payAmount) {
		CashierFormsFactory.payAmount = payAmount;
	}

	public static void setPassuid(String passuid) {
		CashierFormsFactory.passuid = passuid;
	}

	public static Map<String,String> generateCashierForms( JsonObject json ){
		Map< String,String > cashierForms = new HashMap<String, String>();
		
		// Every key read here must exist in the JSON, because Gson's get returns null for a
		// missing key and the toString call then throws.
		cashierForms.put("customerId",(String) json.get("customerId").toString());

		cashierForms.put("service",(String) json.get("service").toString());
		cashierForms.put("orderId",(String) json.get("orderId").toString());
		// orderCreateTime is read with getAsInt, so it must be a number that fits in an int; it is
		// stored as its decimal text.
		cashierForms.put("orderCreateTime", ""+json.get("orderCreateTime").getAsInt());
		cashierForms.put("deviceType",(String) json.get("deviceType").toString());
		cashierForms.put("payAmount",(String) json.get("payAmount").toString());
		cashierForms.put("originalAmount",(String) json.get("originalAmount").toString() );
		cashierForms.put("defaultResPage", "0");
	    cashierForms.put("notifyUrl",(String) json.get("notifyUrl").toString());
		cashierForms.put("passuid",(String) json.get("passuid").toString() );
		cashierForms.put("title", (String) json.get("title").toString() );
		cashierForms.put("mobile", (String) json.get("mobile").toString() );
		String itemInfo = json.get("itemInfo").toString();
		System.out.println("#################"+itemInfo);
		cashierForms.put("itemInfo",itemInfo );
		cashierForms.put("sdk", "1");
		// The sign is computed from the entries present at this point, so signType, added on the
		// next line, is not part of the signed fields.
		cashierForms.put("sign", SignUtil.md5(cashierForms));
		cashierForms.put("signType",(String) json.get("signType").toString());
		
		
		return cashierForms;
	}
}
