/*
 * Wraps a billing client bound to one activity: the constructor builds the client with pending
 * purchases enabled, registers this object for purchase updates and connects at once. On a
 * successful setup the listener is told the client is ready, and the owned in-app purchases are
 * queried and reach the listener through the same onPurchasesUpdated path as new purchases.
 * Product details, the purchase flow and acknowledgement are thin calls on the shared client, and
 * destroy ends its connection.
 */
package com.norbevan.test.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Connects to the billing library, hands owned and new purchases to the listener and runs the
 * purchase flow.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Implemented by the owner to hear when setup is done and which purchases are known.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onConsumeFinished(String token, BillingResult result);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // setListener(this) routes purchase changes from the client to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup returns quietly: the listener hears nothing and no purchases are
                // queried.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                listener.onBillingClientSetupFinished();
                // The method reference fits the purchases callback because it takes the same
                // (BillingResult, List<Purchase>) pair, so owned purchases pass the same OK and
                // null checks as new ones.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, BillingManager.this::onPurchasesUpdated);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result with a non-null list is forwarded; cancellations and errors produce no
        // call to the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        // itemType is one of the client's SKU types, such as INAPP; the result goes to the
        // listener passed in here, which shadows the field, not to the BillingUpdatesListener.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        // Opens the purchase screen over the held activity; its outcome comes back through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public void acknowledgePurchase(Purchase purchase) {
        // Already acknowledged purchases return early, so calling this for each purchase in a list
        // sends no second request for them.
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, billingResult -> {
        });
    }

    public void destroy() {
        // The constructor is the only place that connects, so after this the object has no way to
        // reconnect.
        billingClient.endConnection();
    }
}
