package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service. It answers from its own state: billing is
 * supported for "inapp"; it knows no products and owns no purchases until a test's own call adds
 * them. Nobody pays here: a buy intent is never given, USER_CANCELED for a known product,
 * ITEM_UNAVAILABLE for an unknown one.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    final Map<String, String> prices = new LinkedHashMap<String, String>();
    final Map<String, String> ownedByToken = new LinkedHashMap<String, String>();

    public void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public void addOwnedPurchase(String sku, String token, String payload) throws JSONException {
        ownedByToken.put(token, new JSONObject().put("productId", sku).put("purchaseToken", token)
                .put("developerPayload", payload).toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // apiVersion and packageName are ignored here, as in every method of this class, and
        // "subs" is refused; Play checks the version.
        return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            // A bundle without ITEM_ID_LIST throws a NullPointerException here, and each detail
            // carries only productId, type and price, fewer fields than Play sends.
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku))
                            .toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(prices.containsKey(sku) ? USER_CANCELED : ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // type and continuationToken are ignored, and no INAPP_PURCHASE_ITEM_LIST,
        // INAPP_DATA_SIGNATURE_LIST or INAPP_CONTINUATION_TOKEN comes back, unlike Play.
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedByToken.values()));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedByToken.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
