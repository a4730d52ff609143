package com.google.android.gms.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brimeno.network.event.BillingEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Google Play billing: connects at creation and tells the listener when the setup is done; runs
 * the queries, the purchase flow, consume and acknowledge once connected (reconnecting when the
 * service went away), and reports purchases and failed results to the listener. Each connection's progress goes on
 * the app's event bus, on the main thread, as a sticky BillingEvent (loading, then 3 when the setup has finished, also
 * when it failed), so that a screen registering after the start still sees it.
 */
public class ufb88 implements PurchasesUpdatedListener {

    public interface uffa0_u34f {
        // A consume result, or a failed billing result with its debug message.
        void ﾠ_͏(String token, int result);

        void ﾠ__(List<Purchase> purchases);

        // The billing service is connected.
        void ﾠ_͏_8();
    }

    public final Activity activity;
    public final uffa0_u34f listener;
    public final BillingClient billingClient;
    // -1 while not connected, otherwise the response code of the last setup.
    public int state = -1;

    public ufb88(Activity activity, uffa0_u34f listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        connect(listener::ﾠ_͏_8);
    }

    /**
     * Play billing is served by the Play Store app.
     */
    public static boolean ﾠ(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int ﾠ͏_() {
        return state;
    }

    public void ͺ() {
        execute(() -> queryPurchases(BillingClient.SkuType.INAPP));
    }

    /**
     * The history query refreshes the purchases from the server; the owned ones are then reported.
     */
    public void ʽ(String skuType) {
        execute(() -> billingClient.queryPurchaseHistoryAsync(skuType, (result, records) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases(skuType);
            } else {
                reportFailure(result);
            }
        }));
    }

    public void ι(String skuType, List<String> skus, SkuDetailsResponseListener responseListener) {
        execute(() -> billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build(), responseListener));
    }

    public void ʻ(SkuDetails skuDetails) {
        execute(() -> {
            BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                reportFailure(result);
            }
        });
    }

    public void ﾠ__4(String token) {
        execute(() -> billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                (result, consumedToken) -> listener.ﾠ_͏(consumedToken, result.getResponseCode())));
    }

    public void ﾠ_(String token) {
        execute(() -> billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), result -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.ﾠ_͏(token, result.getResponseCode());
            }
        }));
    }

    public void ﾠ__5() {
        billingClient.endConnection();
        state = -1;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.ﾠ__(purchases);
        } else {
            reportFailure(result);
        }
    }

    private void queryPurchases(String skuType) {
        billingClient.queryPurchasesAsync(skuType, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.ﾠ__(purchases);
            } else {
                reportFailure(result);
            }
        });
    }

    private void reportFailure(BillingResult result) {
        listener.ﾠ_͏(result.getDebugMessage(), result.getResponseCode());
    }

    private void execute(Runnable request) {
        if (billingClient.isReady()) {
            request.run();
        } else if (billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            connect(request);
        }
    }

    private void connect(Runnable onConnected) {
        EventBus.getDefault().postSticky(new BillingEvent(0));
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                state = result.getResponseCode();
                activity.runOnUiThread(() -> EventBus.getDefault().postSticky(new BillingEvent(3))); // the result may come on a worker thread
                if (state == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                state = -1;
            }
        });
    }
}
