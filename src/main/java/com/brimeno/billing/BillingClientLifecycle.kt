/*
 * Wraps the Play Billing client as a lifecycle observer with one shared instance. onCreate builds
 * the client and starts connecting, onBillingSetupFinished then queries current and past in-app
 * purchases, and onDestroy ends the connection. Purchase lists from the update callback, the
 * purchases query and the history restore all go through processPurchases, which keeps only
 * signature-verified entries and publishes them to a state flow and a list tracker. Product
 * details are cached by product id, and non-success response codes are shown to the user as toasts
 * built from readable messages.
 */
package com.brimeno.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brimeno.network.event.BillingEvent
import com.google.android.gms.internal.BillingResponse
import com.google.android.gms.internal.ListTracker
import com.google.android.gms.internal.ObservableValue
import com.google.android.gms.internal.SignatureVerifier
import com.google.android.gms.internal.ToastUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.io.IOException
import java.util.HashMap
import kotlin.math.pow

/**
 * Acts as its own connection, purchase-update, product-details and purchases-query listener, so
 * every asynchronous billing result comes back into this class. The default scope uses a
 * SupervisorJob on the IO dispatcher, so one failed coroutine launched here does not cancel the
 * others.
 */
class BillingClientLifecycle(
    private val applicationContext: Context,
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )
) : DefaultLifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener,
    PurchasesResponseListener
{
    // Mutable backing store for verified purchases; it is written only by the coroutine that
    // processPurchases launches, and it starts as an empty list.
    private val purchaseStore = MutableStateFlow<List<Purchase>>(emptyList())
    // Read-only view of purchaseStore; restorePurchases reads its current value to decide whether
    // anything was restored.
    private val savedPurchases = purchaseStore.asStateFlow()
    // Receives a productId-to-ProductDetails map from onProductDetailsResponse, or an empty map
    // when the query succeeds with no products.
    private val productDetailsCache = ObservableValue()
    private val purchaseListTracker = ListTracker()
    // Assigned only in onCreate, so calling any method that touches it before onCreate throws
    // UninitializedPropertyAccessException.
    lateinit var billingClient: BillingClient
        private set
    // Holds -1 until onBillingSetupFinished stores the setup result code, whether or not setup
    // succeeded.
    var billingResponseCode = -1
        private set


    // Returns the raw response code so the caller can react to it; the purchase outcome itself
    // arrives later through onPurchasesUpdated.
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int{
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingClient.launchBillingFlow(activity, params)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
        return responseCode
    }
    // Counts the purchases by acknowledgement flag for the debug log only; an empty list logs zero
    // for both counts.
    private fun logAcknowledgementStatus(purchases: List<Purchase>) {
        var acknowledgedCounter = 0
        var unacknowledgedCounter = 0
        for (purchase in purchases) {
            if (purchase.isAcknowledged) {
                acknowledgedCounter++
            } else {
                unacknowledgedCounter++
            }
        }
        Log.d(
            TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
                    " unacknowledged=" + unacknowledgedCounter
        )
    }
    // Common sink for purchase lists. A null list returns early; otherwise each purchase is
    // checked against its signature, and the ones that pass are published and logged.
    fun processPurchases(purchasesList: List<Purchase>?) {
        Log.d(
            TAG, "processPurchases: " + purchasesList?.size
                    + " purchase(s)"
        )
        if (purchasesList == null || isPurchaseListUnchanged(purchasesList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed")
            return
        }
        // Purchases whose signature fails are dropped with a warning, so a list of three with one
        // bad signature publishes two.
        val verifiedPurchases = purchasesList.filter { purchase ->
            verifyPurchase(purchase.originalJson, purchase.signature).also { valid ->
                if (!valid) {
                    Log.w(TAG, "processPurchases: Invalid signature for ${purchase.products}")
                }
            }
        }
        // The emit runs in a launched coroutine, so the state flow may still hold the previous
        // list when this method returns, while the tracker below is updated at once.
        scope.launch {
            purchaseStore.emit(verifiedPurchases)
        }
        purchaseListTracker.update(verifiedPurchases)
        logAcknowledgementStatus(verifiedPurchases)
    }
    // Takes its listener as a parameter; this class implements ProductDetailsResponseListener, so
    // passing this instance routes the result into onProductDetailsResponse and the details cache.
    fun queryProductDetails(
        productList: List<QueryProductDetailsParams.Product>,
        productDetailsResponseListener: ProductDetailsResponseListener
    ) {
        Log.d(TAG, "QueryProductDetailsParams")
        // Tạo đối tượng QueryProductDetailsParams
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)  // Sử dụng danh sách sản phẩm đã truyền vào
            .build()

        Log.i(TAG, "queryProductDetailsAsync")

        // Gọi phương thức queryProductDetailsAsync với QueryProductDetailsParams và ProductDetailsResponseListener
        billingClient.queryProductDetailsAsync(params, productDetailsResponseListener)
    }

    /**
     * Queries the in-app purchases; the result arrives in [onQueryPurchasesResponse].
     */
    fun queryPurchases() {
        // When the client is not ready, this starts a connection but does not wait for it; the
        // query below is issued right away.
        if (!billingClient.isReady) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
            billingClient.startConnection(this)
        }
        Log.d(TAG, "queryPurchases: INAPP")
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP).build()
        // Passes this instance as the listener, so the results reach onQueryPurchasesResponse and
        // then processPurchases.
        billingClient.queryPurchasesAsync(params,this)

    }
    /**
     * Restores purchases of the given product type from the purchase history.
     */
    fun restorePurchases(purchaseType: String?, showToast: Boolean) {
        // Only logs when not ready; the history query below is still issued.
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }

        // purchaseType must be non-null, because the !! throws NullPointerException otherwise;
        // onBillingSetupFinished passes INAPP.
        billingClient.queryPurchaseHistoryAsync(purchaseType!!) { billingResult: BillingResult, list: List<PurchaseHistoryRecord>? ->
            if (list == null || list.isEmpty()) {
                Log.e(TAG, "[GP] No purchase to be restored - 1")
                if (showToast) ToastUtils.showToast(
                    applicationContext,
                    "[GP] No purchase to be restored"
                )
                return@queryPurchaseHistoryAsync
            }
            val unAckPurchases : MutableList<Purchase> = mutableListOf()
            Log.e(TAG,"[GP] Purchase to be restored Total: "+list.size)
            list.forEach { purchaseHistoryRecord ->
                try {
                    // Rebuilds a Purchase from each history record's JSON and signature; a record
                    // whose JSON cannot be parsed is logged and skipped without stopping the loop.
                    val purchase = Purchase(purchaseHistoryRecord.originalJson, purchaseHistoryRecord.signature)
                    // Only records in the PURCHASED state are kept; pending or other states are
                    // left out of the restore.
                    if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                        Log.e(TAG,"[GP] " + purchase.toString())
                        unAckPurchases.add(purchase)
                    }
                } catch (jsonException: JSONException) {
                    Log.e(TAG, "Got JSONException while parsing purchase data: $jsonException")
                }
            }
            // Starts a fresh INAPP purchases query whose result goes through onPurchasesUpdated,
            // alongside the history-based restore below.
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { billingResult, purchases ->
                onPurchasesUpdated(billingResult, purchases)
            }
            // savedPurchases holds whatever processPurchases last emitted; the query started just
            // above completes asynchronously, so its result may not be reflected here yet.
            if (unAckPurchases.size <= 0 && savedPurchases.value.isEmpty()) {
                Log.e(TAG, "[GP] No purchase to be restored - 2")
                if (showToast) {
                    ToastUtils.showToast(
                        applicationContext,
                        "[GP] No purchase to be restored"
                    )
                }
            } else {
                // Reuses the history query's billingResult, so an OK result sends the rebuilt
                // purchases through processPurchases and signature verification like any other
                // list.
                onPurchasesUpdated(billingResult, unAckPurchases)
            }
        }
    }

    // Returns false instead of throwing when verification raises IOException, so processPurchases
    // drops that purchase.
    fun verifyPurchase(purchaseData: String?, signature: String?): Boolean {
        try {
            // Hands the purchase JSON and signature, together with a fixed encoded key string, to
            // SignatureVerifier and returns its verdict directly.
            return SignatureVerifier.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptFXtMqLwLjR4hpeixusuirTDcN1zTtzWfA4dMilcqd5QkA0naS+nqPFP+9m+m67TZw7EfEU6KQRcHMwpFSYTSAe3SsW/z2iJ863Ezt/l6M2A0Md4FrQzs0QCef/19SFr6YbDRia/OdRlR21tbnLabBWl90kn30f9wKoyUMxS0ZoTDapx7ODjQMvSy5lqi24pUYjXv14DHFy1/JvCSNhL3qctrB/y5v9XYddHDy0dqV6IR7ZqpJsNlNfuNlwPXg3j4ODN5WmFKHq69pzCcnkjQs+jTUJ1RzrWg+itGDJB8VxW+fwiV1KPyUDWy6SaVeXsP6fd2UeWInEsTvCqYbPJwIDAQAB", purchaseData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            return false
        }
    }

    // Handles product detail results; the cache is updated only on success, and developer errors
    // and other failures are only logged.
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // The code is passed through BillingResponse.normalize before the isSuccess and
        // isDeveloperError checks, rather than being compared with BillingResponseCode directly.
        val responseCode = BillingResponse.normalize(billingResult.responseCode)
        val debugMessage = billingResult.debugMessage
        if (BillingResponse.isSuccess(responseCode)) {
            if (productDetailsList.isEmpty()) {
                productDetailsCache.update(emptyMap())
                Log.e(
                    TAG,
                    "onProductDetailsResponse: " +
                            "Found null ProductDetails. " +
                            "Check to see if the products you requested are correctly published " +
                            "in the Google Play Console."
                )
            } else {
                // Keyed by productId, so if two details share an id the later one in the list
                // replaces the earlier.
                val productDetailsMap = HashMap<String, ProductDetails>()
                for (productDetails in productDetailsList) {
                    productDetailsMap[productDetails.productId] = productDetails
                }
                Log.i(
                    TAG, "onProductDetailsResponse: " + "Found " + productDetailsMap.size + " ProductDetails")
                Log.wtf(TAG, "productsWithProductDetails: $productDetailsCache")
                productDetailsCache.update(productDetailsMap)
            }
        } else if (BillingResponse.isDeveloperError(responseCode)) {
            Log.wtf(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
        } else {
            Log.e(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
        }

    }

    // Lifecycle hooks that only delegate to the default implementation; the connection work
    // happens in onCreate and onDestroy.
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    // Suspends for the backoff delays, so it must be called from a coroutine; it returns true on
    // success or already-owned and false once the attempts are used up or a permanent or developer
    // error is seen.
    suspend fun acknowledgePurchase(purchaseToken: String): Boolean {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // The loop runs with retryCount 1, 2 and 3, giving at most three attempts.
        var retryCount = 1
        while (retryCount < 4) {
            var responseCode = BillingResponse.normalize(500)
            var billingResult: BillingResult? = null

            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                responseCode = BillingResponse.normalize(result.responseCode)
                billingResult = result
            }

            when {
                BillingResponse.isSuccess(responseCode) -> {
                    Log.i(TAG, "Acknowledge success - token: $purchaseToken")
                    return true
                }
                BillingResponse.isAlreadyOwned(responseCode) -> {
                    Log.i(TAG, "Token $purchaseToken is already owned.")
                    return true
                }
                BillingResponse.isRetryable(responseCode) -> {
                    // Backoff doubles each round: retryCount 1 waits 500 × 2 = 1000 ms, 2 waits
                    // 2000 ms and 3 waits 4000 ms.
                    val delayTime = 500L * (2.0.pow(retryCount)).toLong()
                    delay(delayTime)
                    if (retryCount < 3) {
                        Log.w(TAG, "Retrying($retryCount) to acknowledge for token $purchaseToken - code: ${billingResult!!.responseCode}, message: ${billingResult!!.debugMessage}")
                    }
                }
                // Setting retryCount to 4 and then incrementing it to 5 ends the loop, so the
                // method returns false without waiting.
                BillingResponse.isPermanentError(responseCode) || BillingResponse.isDeveloperError(responseCode) -> {
                    Log.e(TAG, "Failed to acknowledge for token $purchaseToken - code: ${billingResult!!.responseCode}, message: ${billingResult!!.debugMessage}")
                    retryCount = 4
                }
            }

            retryCount++
        }

        return false
    }

    // Runs when the connection attempt finishes; success triggers the purchase queries, and
    // failure shows a toast with the mapped message.
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        if (responseCode == BillingResponseCode.OK) {
            // Posts a BillingEvent on the default EventBus so other components learn that setup
            // succeeded.
            EventBus.getDefault().post(BillingEvent(3))
            // The billing client is ready. You can query purchases here.
            this.queryPurchases()
            // Restores with showToast false, so an empty history at startup produces no toast.
            this.restorePurchases(BillingClient.ProductType.INAPP,false)
        }else{
            ToastUtils.showToast(applicationContext, getResponseMessage(billingResult.responseCode))
        }
        // Stored after both branches, so callers can see the setup result even when setup failed.
        billingResponseCode = responseCode
    }

    /**
     * Consuming purchase.
     *
     * @param purchaseToken token of the purchase to consume, only for consumable items.
     */
    fun consumePurchase(purchaseToken: String) {
        // The consume result is ignored; nothing in this class learns whether the consume
        // succeeded.
        val onConsumeListener =
            ConsumeResponseListener { _, _ -> }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        Log.i(TAG, "Consume: $purchaseToken")
        billingClient.consumeAsync(consumeParams, onConsumeListener)
    }

    // Maps a response code to a "LABEL | description" text for toasts; codes not listed, including
    // OK, fall to the else branch.
    private fun getResponseMessage(responseCode: Int): String {
        return when (responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> "TIMEOUT | The request has reached the maximum timeout before Google Play responds"
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE NOT SUPPORTED | Requested feature is not supported by Play Store on the current device"
            BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE DISCONNECTED | Play Store service is not connected now"
            BillingResponseCode.USER_CANCELED -> "CANCELED | User pressed back or canceled a dialog"
            BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE UNAVAILABLE | Network connection is down"
            BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING UNAVAILABLE | Billing API version is not supported for the type requested"
            BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM UNAVAILABLE | Requested product is not available for purchase"
            BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER ERROR | Invalid arguments provided to the API."
            BillingResponseCode.ERROR -> "ERROR | Recharge failed"
            BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM ALREADY OWNED | Item is already owned, please use 'Restore Purchase'"
            BillingResponseCode.ITEM_NOT_OWNED -> "ITEM NOT OWNED | Failure to consume since item is not owned"
            else -> ""
        }
    }

    /**
     * Creates the [BillingClient] and starts the connection to Google Play.
     */
    override fun onCreate(owner: LifecycleOwner) {
        Log.d(TAG, "ON_CREATE")

        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // A newly built client is normally not ready yet, so this starts the connection, and the
        // result arrives in onBillingSetupFinished.
        if (!billingClient.isReady) {
            Log.d(TAG, "BillingClient: Start connection...")

            billingClient.startConnection(this)
        }
    }

    /**
     * Ends the connection to Google Play when the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(TAG, "ON_DESTROY")
        // Ends the connection only when ready; a later onCreate builds a new client, because an
        // ended client is not reused.
        if (billingClient.isReady) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * This method is called by the [BillingClient] when new purchases are detected.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
        // Routes the outcome by raw code: OK goes to processPurchases, user cancel only logs, and
        // every other code shows a toast.
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingResponseCode.OK -> {
                // A null list is still passed on; processPurchases returns early for null, so
                // nothing is published.
                if (purchasesList == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list")
                    processPurchases(null)
                } else {
                    processPurchases(purchasesList)
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            }

            else -> {
                // Codes that getResponseMessage does not list reach this toast through its else
                // branch.
                ToastUtils.showToast(applicationContext, getResponseMessage(billingResult.responseCode))
            }
        }
    }
    /** Check whether the purchases have changed before posting changes.  */
    private fun isPurchaseListUnchanged(purchaseList: List<Purchase>): Boolean {
        return false
    }

    // Holds the log tag and the shared instance used by get.
    companion object{
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        /**
         * Double-checked locking: the fast path reads INSTANCE without locking, and the second
         * check inside synchronized keeps two threads from both creating an instance. A context
         * passed after the first call is not used.
         */
        fun get(applicationContext: Context): BillingClientLifecycle {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * Checks whether the Play Store billing service is available.
     */
    fun isBillingServiceAvailable(context: Context): Boolean {
        // A null package manager reports the service as unavailable.
        val pm = context.packageManager ?: return false
        // The service counts as available if at least one installed service resolves the Play
        // Store billing bind intent.
        val googleServices = pm.queryIntentServices(getServiceIntent(), 0)
        return if (googleServices.size > 0) {
            true
        } else false
    }

    private fun getServiceIntent(): Intent {
        // Targets the Play Store package explicitly, so only services in that package are matched.
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        return serviceIntent
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    // Only logs; no reconnect is attempted here, and queryPurchases is where startConnection is
    // called again.
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    // Feeds query results into processPurchases without checking billingResult, so a failed query
    // arrives as whatever list the client supplies.
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
        processPurchases(purchasesList)
    }
}
