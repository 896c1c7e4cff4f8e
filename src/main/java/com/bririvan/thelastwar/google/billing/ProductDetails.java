/*
 * Reads a product's id and price from one entry of the details list. A missing productId or price
 * makes the constructor throw JSONException.
 */
package com.bririvan.thelastwar.google.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it.
 */
public class ProductDetails {
	final String sku;
	final String price;

	public ProductDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.sku = o.getString("productId");
		this.price = o.getString("price");
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
