package com.bririvan.thelastwar.utils.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.GameTest;
import com.bririvan.thelastwar.LaunchGame;
import com.bririvan.thelastwar.channel.PlatformConfig;
import com.bririvan.thelastwar.google.billing.BillingResult;
import com.bririvan.thelastwar.google.billing.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends GameTest {
    final InAppBillingService store = new InAppBillingService();

    @Before
    public void resetStore() {
        StoreUtils.pendingTransactions.clear();
        StoreUtils.productDataRequested = false;
    }

    static GameActivity openStore(InAppBillingService playStore) throws Exception {
        LaunchGame.installPlayStore(playStore);
        GameActivity game = startGame().get();
        await(() -> StoreUtils.inventory != null);
        return game;
    }

    @Test
    public void setupEnablesTheStoreAndQueriesItsSkus() throws Exception {
        store.addProduct("thelastwar.5_1", "$4.99");
        store.addProduct("another.game", "$1.00");
        openStore(store);
        assertTrue(PlatformConfig.isEnabled());
        assertEquals(1, StoreUtils.inventory.getProductDetails().size());
    }

    @Test
    public void withoutPlayStoreTheStoreIsDisabledAndBuyShowsDialog6() throws Exception {
        GameActivity game = startGame().get();
        await(() -> log("StoreUtils").contains("Billing unavailable on this device"));
        assertFalse(PlatformConfig.isEnabled());
        StoreUtils.buy("thelastwar.5_1");
        shadowOf(getMainLooper()).idle();
        assertEquals(6, (int) shadowOf(game).getLastShownDialogId());
        assertTrue(log("engine").contains("transactionFailed(false)\n"));
    }

    @Test
    public void setupFailsWhenTheServiceCannotBeBound() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        startGame();
        assertTrue(log("StoreUtils").contains("Billing service cannot be bound"));
        assertFalse(PlatformConfig.isEnabled());
    }

    @Test
    public void productDataThenPendingPurchasesReachTheEngine() throws Exception {
        store.addProduct("thelastwar.5_1", "$4.99");
        store.addProduct("thelastwar.10_1", "$9.99");
        store.addOwnedPurchase("thelastwar.10_1", "token1", "payload1");
        openStore(store);
        StoreUtils.RequestProductData();
        await(() -> log("engine").contains("transactionCompleted(thelastwar.10_1, payload1)"));
        assertTrue(log("engine").contains("thelastwar.5_1\u0001$4.99")
                && log("engine").contains("thelastwar.10_1\u0001$9.99"));
        assertTrue(StoreUtils.hasPendingTransaction());
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        store.addProduct("thelastwar.5_1", "$4.99");
        openStore(store);
        StoreUtils.buy("thelastwar.5_1");
        await(() -> log("engine").endsWith("transactionFailed(false)\n"));
        assertTrue(StoreUtils.pendingTransactions.isEmpty());
    }

    @Test
    public void confirmedTransactionIsConsumedWhileTheStoreIsBusy() throws Exception {
        store.addOwnedPurchase("thelastwar.5_1", "token1", "payload1");
        GameActivity game = openStore(store);
        StoreUtils.RequestProductData();
        await(() -> log("engine").contains("transactionCompleted(thelastwar.5_1, payload1)"));
        StoreUtils.confirmTransactions("token1");
        StoreUtils.buy("thelastwar.5_1");
        assertEquals(7, (int) shadowOf(game).getLastShownDialogId());
        await(() -> log("engine").contains("transactionFailed(false)\ntransactionConsumed(token1)\n"));
        assertFalse(StoreUtils.hasPendingTransaction());
        assertTrue(StoreUtils.pendingTransactions.isEmpty());
    }

    @Test
    public void completedPurchaseIsPendingAndItsFailedConsumeShowsDialog5() throws Exception {
        GameActivity game = openStore(store);
        StoreUtils.purchaseListener.onPurchaseFinished(new BillingResult(0, "Purchase completed"), new Purchase(
                "{\"productId\":\"thelastwar.5_1\",\"purchaseToken\":\"token2\",\"developerPayload\":\"payload2\"}"));
        await(() -> log("engine").contains("transactionCompleted(thelastwar.5_1, payload2)"));
        StoreUtils.confirmTransactions("token2");
        await(() -> Integer.valueOf(5).equals(shadowOf(game).getLastShownDialogId()));
        assertEquals(1, StoreUtils.pendingTransactions.size());
    }

    @Test
    public void purchaseFlowFailsWhenCancelledOrItsDataIsBad() throws Exception {
        GameActivity game = openStore(new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        for (Intent result : new Intent[] { null, new Intent().putExtra("INAPP_PURCHASE_DATA", "{") }) {
            StoreUtils.buy("thelastwar.5_1");
            assertTrue(game.licenseChecker.isBusy());
            shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
                    result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            assertFalse(game.licenseChecker.isBusy());
        }
        await(() -> log("engine").endsWith("transactionFailed(false)\ntransactionFailed(false)\n"));
        assertTrue(StoreUtils.pendingTransactions.isEmpty());
    }
}
