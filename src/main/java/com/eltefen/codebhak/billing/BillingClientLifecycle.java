/*
 * Wraps the Play Billing client around one in-app product so that buying it sets the
 * "isAdsRemoved" preference and tells a UI listener. create() builds the client and connects;
 * onBillingSetupFinished then starts an asynchronous SKU query and a synchronous purchase query.
 * onSkuDetailsResponse opens the purchase screen for the first returned SKU, and the purchase
 * result reaches onPurchasesUpdated, which posts the list and acknowledges it. Each acknowledged
 * or already-owned purchase writes the preference and calls one of the two listeners, picked by
 * Constant.purchaseFromDrawer. One instance per process is shared through Companion.getInstance,
 * and setActivity must be called before the SKU response arrives.
 */
package com.eltefen.codebhak.billing;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.constants.Constant;
import app.livedata.SingleLiveEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
    /**
     * Holds the singleton factory, so Java callers can reach it as
     * BillingClientLifecycle.Companion.getInstance(app).
     */
    public static final Companion Companion = new Companion(null);

    // The Kotlin callers call it on the class, as on a Kotlin companion object.
    public static BillingClientLifecycle getInstance(Application application) {
        return Companion.getInstance(application);
    }
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance once
     * another thread has published it.
     */
    private static volatile BillingClientLifecycle instance;
    private final Application application;
    /**
     * Gets the same purchase list as purchasesLiveData on each update, including null when no list
     * was returned.
     */
    private final SingleLiveEvent<List<Purchase>> purchaseEvent;
    private final MutableLiveData<List<Purchase>> purchasesLiveData;
    /**
     * Maps each SKU id to its details; it is posted only after the purchase screen was launched
     * with a response code of 0.
     */
    private final MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData;
    private BillingClient billingClient;
    /**
     * Serves as the Context for the default shared preferences and as the host of the billing
     * flow, so it has to be set before purchases or SKU results come back.
     */
    private Activity activity;
    private BillingInterface billingInterface;
    /**
     * Gets the purchase callbacks when Constant.purchaseFromDrawer is false; billingInterface gets
     * them when it is true.
     */
    private BillingListener billingInterfaceSettings;

    private BillingClientLifecycle(Application application) {
        this.application = application;
        this.purchaseEvent = new SingleLiveEvent<>();
        this.purchasesLiveData = new MutableLiveData<>();
        this.skuDetailsLiveData = new MutableLiveData<>();
    }

    public BillingClientLifecycle(Application application, DefaultConstructorMarker marker) {
        this(application);
    }

    /**
     * Sends the acknowledgement asynchronously; the preference and listener are touched only in
     * the callback, and only when the result is OK.
     */
    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchaseToken);
        AcknowledgePurchaseParams params = builder.build();
        Intrinsics.checkNotNullExpressionValue(params, "AcknowledgePurchaseParam\u2026\n                .build()");
        BillingClient client = this.billingClient;
        if (client != null) {
            client.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Intrinsics.checkNotNullParameter(billingResult, "it");
                    // 0 is the library's OK code; on any other result the purchase stays
                    // unacknowledged and nothing is recorded.
                    if (billingResult.getResponseCode() != 0) {
                        return;
                    }
                    // apply() writes the flag asynchronously, so a read made straight after this
                    // in another process may not see it yet.
                    PreferenceManager.getDefaultSharedPreferences(BillingClientLifecycle.this.getActivity()).edit().putBoolean("isAdsRemoved", true).apply();
                    // Exactly one listener is notified; if the chosen one was never set, the
                    // acknowledgement still writes the preference but no UI hears about it.
                    if (Constant.purchaseFromDrawer) {
                        BillingInterface billingInterface = BillingClientLifecycle.this.billingInterface;
                        if (billingInterface != null) {
                            billingInterface.onPurchased();
                        }
                    } else {
                        BillingListener billingListener = BillingClientLifecycle.this.billingInterfaceSettings;
                        if (billingListener != null) {
                            billingListener.onPurchasedInSettings();
                        }
                    }
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }

    /**
     * Returns the library response code of the launch, for example 0 when the purchase screen
     * opened; the result of the purchase itself arrives later in onPurchasesUpdated.
     */
    private int launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingClient client = this.billingClient;
        if (client != null) {
            // A client that is not ready is only logged; the launch is still attempted and its own
            // response code reports the failure.
            if (!client.isReady()) {
                Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
            }
            BillingClient currentClient = this.billingClient;
            if (currentClient != null) {
                // Throws a NullPointerException when setActivity was never called or was given
                // null.
                Intrinsics.checkNotNull(activity);
                BillingResult billingResult = currentClient.launchBillingFlow(activity, params);
                Intrinsics.checkNotNullExpressionValue(billingResult, "billingClient.launchBill\u2026gFlow(activity!!, params)");
                return billingResult.getResponseCode();
            }
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
        throw null;
    }

    /**
     * Only PURCHASED items that are not yet acknowledged get acknowledged, so pending purchases
     * are skipped until a later update shows them as purchased.
     */
    private void acknowledgeNewPurchases(List<? extends Purchase> list) {
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (purchase.isAcknowledged()) {
                // Already acknowledged purchases do nothing but print an empty line.
                System.out.println();
            } else {
                String purchaseToken = purchase.getPurchaseToken();
                Intrinsics.checkNotNullExpressionValue(purchaseToken, "purchase.purchaseToken");
                acknowledgePurchase(purchaseToken);
            }
        }
    }

    /**
     * postValue lets this run on the billing callback threads; observers receive the list, or
     * null, before the acknowledgements start.
     */
    private void updatePurchases(List<Purchase> list) {
        this.purchaseEvent.postValue(list);
        this.purchasesLiveData.postValue(list);
        if (list != null) {
            acknowledgeNewPurchases(list);
        }
    }

    private void queryPurchases() {
        BillingClient client = this.billingClient;
        if (client != null) {
            if (!client.isReady()) {
                Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
            }
            BillingClient currentClient = this.billingClient;
            if (currentClient != null) {
                // A synchronous query of the in-app purchases cached by the client; subscriptions
                // are not queried.
                Purchase.PurchasesResult queryPurchases = currentClient.queryPurchases("inapp");
                Intrinsics.checkNotNullExpressionValue(queryPurchases, "billingClient.queryPurchases(SkuType.INAPP)");
                if (queryPurchases == null || queryPurchases.getPurchasesList() == null) {
                    updatePurchases(null);
                } else {
                    updatePurchases(queryPurchases.getPurchasesList());
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }

    /**
     * Asks only for the "remove.ads" SKU; the answer comes back in onSkuDetailsResponse, which
     * opens the purchase screen.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
        newBuilder.setType("inapp");
        newBuilder.setSkusList(CollectionsKt.listOf("remove.ads"));
        SkuDetailsParams build = newBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "SkuDetailsParams.newBuil\u2026\n                .build()");
        if (build != null) {
            BillingClient client = this.billingClient;
            if (client != null) {
                client.querySkuDetailsAsync(build, this);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                throw null;
            }
        }
    }

    /**
     * Runs when an observed lifecycle is created; the client gets this object both as its
     * purchases listener and, through startConnection, as its state listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void create() {
        BillingClient.Builder newBuilder = BillingClient.newBuilder(this.application.getApplicationContext());
        newBuilder.setListener(this);
        // The library requires pending purchases to be enabled before build().
        newBuilder.enablePendingPurchases();
        BillingClient build = newBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "BillingClient.newBuilder\u2026\n                .build()");
        this.billingClient = build;
        if (build != null) {
            // The connection result arrives later in onBillingSetupFinished, and nothing is
            // queried until then.
            if (!build.isReady()) {
                BillingClient client = this.billingClient;
                if (client != null) {
                    client.startConnection(this);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }

    /**
     * Ends the connection only if it is ready, so destroying before setup finished leaves the
     * pending connection as it is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        BillingClient client = this.billingClient;
        if (client != null) {
            if (client.isReady()) {
                BillingClient currentClient = this.billingClient;
                if (currentClient != null) {
                    currentClient.endConnection();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }

    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // On a failed setup nothing is queried, so neither the SKU map nor the purchase lists are
        // ever posted.
        if (billingResult.getResponseCode() == 0) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        // Other failures, user cancellation included, are ignored without any callback.
        if (responseCode != 0) {
            // 7: the item is already owned
            if (responseCode != 7) {
                return;
            }
            // An owned item counts as bought, so the flag is set and the owned callback fires, but
            // the purchase list is neither posted nor acknowledged.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("isAdsRemoved", true).apply();
            if (Constant.purchaseFromDrawer) {
                BillingInterface billingInterface = this.billingInterface;
                if (billingInterface != null) {
                    billingInterface.alreadyOwned();
                    return;
                }
                return;
            }
            BillingListener billingListener = this.billingInterfaceSettings;
            if (billingListener != null) {
                billingListener.alreadyOwnedInSettings();
                return;
            }
            return;
        }
        // Both branches pass list through unchanged; a null list posts null and skips
        // acknowledgement.
        if (list == null) {
            updatePurchases(null);
        } else {
            updatePurchases(list);
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // A null list throws, whatever the response code says.
        Intrinsics.checkNotNull(list);
        if (list.size() > 0) {
            BillingFlowParams.Builder newBuilder = BillingFlowParams.newBuilder();
            newBuilder.setSkuDetails(list.get(0));
            BillingFlowParams build = newBuilder.build();
            Intrinsics.checkNotNullExpressionValue(build, "BillingFlowParams.newBui\u2026kuDetailsList[0]).build()");
            if (launchBillingFlow(this.activity, build) == 0) {
                MutableLiveData<Map<String, SkuDetails>> liveData = this.skuDetailsLiveData;
                HashMap<String, SkuDetails> hashMap = new HashMap<>();
                for (SkuDetails skuDetails : list) {
                    // Keyed by SKU id; if an id appeared twice, the later entry would replace the
                    // earlier one.
                    hashMap.put(skuDetails.getSku(), skuDetails);
                }
                Unit unit = Unit.INSTANCE;
                liveData.postValue(hashMap);
            }
        }
    }

    /**
     * Replaces the activity used by every later callback, so it should be set again when the
     * hosting activity changes.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setBillingInterface(BillingInterface billingInterface) {
        Intrinsics.checkNotNullParameter(billingInterface, "billingInterface");
        this.billingInterface = billingInterface;
    }

    public final void setBillingInterfaceSettings(BillingListener billingListener) {
        Intrinsics.checkNotNullParameter(billingListener, "billingInterfaceSettings");
        this.billingInterfaceSettings = billingListener;
    }

    /**
     * Implemented by the drawer-side UI: alreadyOwned follows response code 7, and onPurchased
     * follows a successful acknowledgement.
     */
    public interface BillingInterface {
        void alreadyOwned();

        void onPurchased();
    }

    public interface BillingListener {
        void alreadyOwnedInSettings();

        void onPurchasedInSettings();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second read inside the lock stops two racing threads from both creating one; an
         * application passed after the first call is ignored.
         */
        public final BillingClientLifecycle getInstance(Application application) {
            Intrinsics.checkNotNullParameter(application, "app");
            BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.instance;
            if (billingClientLifecycle == null) {
                synchronized (this) {
                    billingClientLifecycle = BillingClientLifecycle.instance;
                    if (billingClientLifecycle == null) {
                        billingClientLifecycle = new BillingClientLifecycle(application, null);
                        BillingClientLifecycle.instance = billingClientLifecycle;
                    }
                }
            }
            return billingClientLifecycle;
        }
    }
}
