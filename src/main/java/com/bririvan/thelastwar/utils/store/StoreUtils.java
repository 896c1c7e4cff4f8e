/*
 * Coordinates in-app billing between the game's native code and the billing library. initBilling
 * fills the SKU table and starts setup; SetupFinishedListener then queries inventory, which
 * InventoryListener caches. Product data goes to native code from processInventory on the GL
 * thread once both a request and an inventory exist, in either order. Purchases sit in
 * pendingTransactions from their report until native code confirms them by token, which starts a
 * consume whose success removes them.
 */
package com.bririvan.thelastwar.utils.store;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.channel.PlatformConfig;
import com.bririvan.thelastwar.channel.StoreType;
import com.bririvan.thelastwar.google.billing.Inventory;
import com.bririvan.thelastwar.google.billing.OnConsumeFinishedListener;
import com.bririvan.thelastwar.google.billing.OnInventoryQueriedListener;
import com.bririvan.thelastwar.google.billing.OnPurchaseFinishedListener;
import com.bririvan.thelastwar.google.billing.ProductDetails;
import com.bririvan.thelastwar.google.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreUtils {
	/**
	 * Keys supply the SKU list that SetupFinishedListener queries.
	 */
	static Map<String, Float> prices = new HashMap<String, Float>();
	
	/**
	 * Null until the first successful inventory query; processInventory and hasPendingTransaction
	 * depend on it.
	 */
	public static Inventory inventory = null;
	private static String productData = "";
	
	/**
	 * Only ever set to true in these classes, so every later successful inventory load re-sends
	 * product data.
	 */
	static boolean productDataRequested = false;
	/**
	 * Filled by PurchaseFinishedListener and processInventory, emptied entry by entry by
	 * ConsumeFinishedListener.
	 */
	static List<Purchase> pendingTransactions = new ArrayList<Purchase>();
	
	public static OnInventoryQueriedListener inventoryListener = new InventoryListener();

	static OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener();
	static OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener();
	
	public static void RequestProductData() {
		// Set even when no inventory exists yet, so InventoryListener can finish the request once
		// one arrives.
		productDataRequested = true;
		if(inventory!=null) {
			GameActivity.instance.glRenderer.runOnGlThread(new InventoryRefreshRunnable());
		}
	}
	
	public static void initialize() {
		initJNI();
	}
	
	public static void initBilling() {
		prices.put("thelastwar.beginner", 1.99f);
		prices.put("thelastwar.5_1", 4.99f);
		prices.put("thelastwar.5_2", 4.99f);
		prices.put("thelastwar.5_3", 4.99f);
		prices.put("thelastwar.5_4", 4.99f);
		prices.put("thelastwar.10_1", 9.99f);
		prices.put("thelastwar.10_2", 9.99f);
		prices.put("thelastwar.20_1", 19.99f);
		prices.put("thelastwar.20_2", 19.99f);
		prices.put("thelastwar.20_3", 19.99f);
		prices.put("thelastwar.20_4", 19.99f);
		prices.put("thelastwar.50_1", 49.99f);
		prices.put("thelastwar.50_2", 49.99f);
		prices.put("thelastwar.100_1", 99.99f);
		prices.put("thelastwar.100_2", 99.99f);
		prices.put("thelastwar.100_3", 99.99f);
		prices.put("thelastwar.100_4", 99.99f);
		
		GameActivity.instance.licenseChecker.startSetup(new SetupFinishedListener());
	}
	
	/**
	 * Does nothing on stores other than Google Play, reporting neither success nor failure.
	 */
	public static void buy(final String sku) {
		if(PlatformConfig.getStore().equals(StoreType.GooglePlay)) {
			if(!PlatformConfig.isEnabled()) {
				GameActivity.instance.runOnUiThread(new ErrorDialogRunnable());
				
				// The failure is reported at once on the calling thread, while the dialog is only
				// posted to the UI thread.
				StoreUtils.transactionFailed(false);
			} else {
				GameActivity.instance.runOnUiThread(new PurchaseRunnable(sku));
			}
		}
	}
	
	/**
	 * Needs a loaded inventory; it is reached through InventoryRefreshRunnable, which
	 * RequestProductData queues only when inventory is non-null.
	 */
	public static void processInventory() {
		// Reset so each refresh starts from an empty string instead of appending to the last one.
		productData = "";
		
    	List<ProductDetails> details = inventory.getProductDetails();
    	for (int i=0; i < details.size(); i++) {
    		// FORMAT => "sku_01[U+0001]price_01[U+0001]sku_02[U+0001]price_02[U+0001]sku_test_03[U+0001]15"
    		if(i!=0) {
    			productData += (char)0x01;
    		}
    		productData += details.get(i).getSku();
    		productData += (char)0x01;
    		productData += details.get(i).getPrice();
    	}
    	
    	StoreUtils.productDataReceived(productData);
    	
    	// Purchases still owned are re-added to pendingTransactions and reported as completed, so
    	// they are confirmed and consumed like new ones.
    	List<Purchase> pending = inventory.getPurchases();
    	for(int i=0; i < pending.size(); i++) {
    		Purchase pendingTransaction = pending.get(i);
    		pendingTransactions.add(pendingTransaction);
    		
    		StoreUtils.transactionCompleted(pendingTransaction.getSku(), pendingTransaction.getPayload());
    	}
	}
	
	/**
	 * Consumes the first pending purchase whose token equals the payload; the entry stays listed
	 * until a successful consume removes it, and no match does nothing.
	 */
	public static void confirmTransactions(String payload) {
		if(pendingTransactions.size() > 0) {
			for(Purchase pending : pendingTransactions) {
				if(pending.getToken().equals(payload)) {
					GameActivity.instance.runOnUiThread(new ConsumeRunnable(pending));
					
					return;
				}
			}
		}
	}
	
	public static void release() {
		GameActivity.instance.glRenderer.runOnGlThread(new ReleaseRunnable());
	}
	
	public static boolean hasPendingTransaction() {
		// Reads the inventory's own purchase list rather than pendingTransactions, and is false
		// until an inventory has loaded.
		return (PlatformConfig.getStore().equals(StoreType.GooglePlay) && inventory != null && inventory.getPurchases().size() > 0);
	}
	
	/**
	 * Native bindings implemented on the game's native side; most calls to them here come from
	 * runnables queued on the GL thread.
	 */
	static native void releaseJNI();
	
	private native static void initJNI();
	public native static void productDataReceived(String data);
	
	public native static void transactionCompleted(String sku, String payload);
	public native static void transactionFailed(boolean cancelled);
	public native static void transactionConsumed(String payload);
}
