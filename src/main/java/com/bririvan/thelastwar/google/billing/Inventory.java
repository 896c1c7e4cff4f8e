/*
 * Holds what one queryInventory call found. BillingHelper's worker fills the package-private
 * lists, and the getters return those same live lists.
 */
package com.bririvan.thelastwar.google.billing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The products and owned purchases found by one inventory query.
 */
public class Inventory {
	final List<ProductDetails> details = new ArrayList<ProductDetails>();
	final List<Purchase> purchases = new ArrayList<Purchase>();

	public List<ProductDetails> getProductDetails() {
		return details;
	}

	public List<Purchase> getPurchases() {
		return purchases;
	}

	/**
	 * Removes every purchase with this token; an unknown token leaves the list unchanged.
	 */
	public void erasePurchase(String token) {
		Iterator<Purchase> iterator = purchases.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getToken().equals(token)) {
				iterator.remove();
			}
		}
	}
}
