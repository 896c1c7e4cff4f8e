/*
 * Reads the id, token and payload from the purchase JSON. A missing productId or purchaseToken
 * throws JSONException. developerPayload is optional, and optString returns an empty string when
 * it is absent.
 */
package com.bririvan.thelastwar.google.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the purchase JSON the billing service signs.
 */
public class Purchase {
	final String sku;
	final String token;
	final String payload;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.sku = o.getString("productId");
		this.token = o.getString("purchaseToken");
		this.payload = o.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getPayload() {
		return payload;
	}
}
