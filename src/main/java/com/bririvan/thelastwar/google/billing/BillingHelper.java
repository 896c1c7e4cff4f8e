/*
 * Wraps the billing service's AIDL interface in callbacks. startSetup binds the service and
 * reports whether billing is supported. queryInventory and consume then make blocking remote calls
 * on a new thread and post their answer to the main looper. launchPurchase opens the purchase
 * screen, and handleActivityResult, fed from the activity's onActivityResult, completes it. busy
 * is raised when an operation starts and cleared just before its listener runs, so isBusy tells
 * callers whether one is in flight.
 */
package com.bririvan.thelastwar.google.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing over Google Play's billing service (API version 3, item type "inapp"). Queries
 * and consumes run on a thread of their own and answer on the main thread.
 */
public class BillingHelper {
	static final int API_VERSION = 3;
	static final String ITEM_TYPE = "inapp";
	/**
	 * These billing API response codes are used here: 0 is OK, 1 is user canceled, 3 is billing
	 * unavailable and 6 is error.
	 */
	static final int BILLING_UNAVAILABLE = 3;
	static final int USER_CANCELED = 1;
	static final int ERROR = 6;

	final Context context;
	/**
	 * finish posts to this handler, so listeners run on the main thread no matter which thread
	 * produced the answer.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the binding connects, and null again after a disconnect or dispose.
	 */
	IInAppBillingService service = null;
	ServiceConnection connection = null;
	/**
	 * volatile, so a read from another thread sees the latest write.
	 */
	volatile boolean busy = false;
	/**
	 * Request code of the purchase in flight; handleActivityResult answers only for it, and only
	 * while purchaseListener is set.
	 */
	int purchaseRequestCode;
	OnPurchaseFinishedListener purchaseListener = null;

	public BillingHelper(Context context) {
		// Keeps the application context, so the binding is not tied to the context passed in.
		this.context = context.getApplicationContext();
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// Starts as BILLING_UNAVAILABLE, so a binder with no interface reports that; a
				// remote failure reports ERROR, and otherwise isBillingSupported decides.
				int response = BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
					}
				} catch (RemoteException e) {
					response = ERROR;
				}
				listener.onSetupFinished(new BillingResult(response, response == 0 ? "Billing set up"
						: "Billing unavailable on this device"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, later calls find service null.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService returns false when the billing service cannot be bound. The listener is then
		// answered at once, and connection is cleared so dispose does not unbind.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service cannot be bound"));
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void queryInventory(final boolean withDetails, final List<String> skus,
			final OnInventoryQueriedListener listener) {
		// busy is raised on the calling thread before the worker starts, so isBusy is true at
		// once.
		busy = true;
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				BillingResult answer;
				try {
					// Owned purchases are read first. Details are requested only when withDetails
					// is set and that call succeeded, and the last call's response code becomes
					// the result.
					Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
					int response = owned.getInt("RESPONSE_CODE");
					if (response == 0) {
						for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
							inventory.purchases.add(new Purchase(json));
						}
						if (withDetails) {
							Bundle query = new Bundle();
							// The list is copied because putStringArrayList accepts only an
							// ArrayList.
							query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
							Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query);
							response = details.getInt("RESPONSE_CODE");
							if (response == 0) {
								for (String json : details.getStringArrayList("DETAILS_LIST")) {
									inventory.details.add(new ProductDetails(json));
								}
							}
						}
					}
					answer = new BillingResult(response, response == 0 ? "Inventory queried" : "Inventory query refused");
				} catch (RemoteException e) {
					// A remote or JSON failure gives ERROR, and purchases parsed before it stay in
					// the inventory handed to the listener.
					answer = new BillingResult(ERROR, "Inventory query failed: " + e);
				} catch (JSONException e) {
					answer = new BillingResult(ERROR, "Bad inventory data: " + e);
				}
				final BillingResult result = answer;
				finish(new Runnable() {
					public void run() {
						listener.onInventoryQueried(result, inventory);
					}
				});
			}
		}).start();
	}

	public void launchPurchase(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload) {
		try {
			// Runs on the caller's thread; a non-zero response answers the listener at once and
			// leaves busy unchanged.
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != 0) {
				listener.onPurchaseFinished(new BillingResult(response, "Purchase refused: " + sku), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The purchase state is stored before the screen starts, because its result comes back
			// only through onActivityResult.
			busy = true;
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			failPurchase(listener, e);
		} catch (IntentSender.SendIntentException e) {
			failPurchase(listener, e);
		}
	}

	private void failPurchase(OnPurchaseFinishedListener listener, Exception e) {
		// Clearing the listener makes a later result with the same request code go unanswered.
		busy = false;
		purchaseListener = null;
		listener.onPurchaseFinished(new BillingResult(ERROR, "Purchase failed: " + e), null);
	}

	/**
	 * Ends the purchase flow that launchPurchase started with this request code. Returns false for
	 * any other result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		// The listener is cleared before answering, so a second delivery of the same result is
		// ignored.
		purchaseListener = null;
		busy = false;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A missing RESPONSE_CODE counts as 0. If the player backs out, resultCode is
		// RESULT_CANCELED with code 0, so response becomes USER_CANCELED (1). RESULT_OK with code
		// 0 but no purchase data becomes ERROR (6).
		int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode != Activity.RESULT_OK && response == 0) {
			response = USER_CANCELED;
		} else if (response == 0 && json == null) {
			response = ERROR;
		}
		Purchase purchase = null;
		try {
			// Only a successful response is parsed; bad JSON turns it into ERROR and leaves
			// purchase null.
			if (response == 0) {
				purchase = new Purchase(json);
			}
		} catch (JSONException e) {
			response = ERROR;
		}
		listener.onPurchaseFinished(new BillingResult(response, response == 0 ? "Purchase completed"
				: "Purchase not completed"), purchase);
		return true;
	}

	public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) {
		busy = true;
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// A purchase is consumed by its token.
					response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = ERROR;
				}
				final BillingResult result = new BillingResult(response, response == 0 ? "Consumed" : "Consume refused");
				finish(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * busy is cleared on the main thread just before the listener runs, so the listener can start
	 * the next operation and see isBusy false.
	 */
	private void finish(final Runnable answer) {
		mainHandler.post(new Runnable() {
			public void run() {
				busy = false;
				answer.run();
			}
		});
	}

	public void dispose() {
		// Unbinds only if startSetup bound the service; service is cleared either way.
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		service = null;
	}
}
