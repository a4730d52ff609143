/*
 * Shows a purchase screen that offers up to two billing routes, loads product details, starts a
 * purchase and sends the resulting receipt to a server for checking. onCreate finds the views,
 * creates the ufb88 instance with a PurchaseListener when u14b0.ﾠ___2 and ufb88.ﾠ(this) both allow
 * it, and fills the plan spinner. The listener's connection callback calls querySkuDetails, whose
 * reply sets skuDetails, price and the button label. onClick then starts either the uff46 flow or
 * the ufb88 flow, and purchases reported back through the listener go to handlePurchase and
 * sendPurchaseToServer. The loading overlay follows a flag that u1448.ﾠ_͏_8 reads from the shared
 * appSettings, while sticky BillingEvent posts toggle the progress row between onStart and
 * onDestroy.
 */
package com.brimeno.network.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.BillingEvent;
import com.brimeno.network.model.IAP;
import com.brimeno.network.util.ConnectivityUtils;
import com.brimeno.network.util.NetworkErrorLogger;
import com.brimeno.network.util.StringUtils;
import com.brimeno.network.util.Utils;
import com.google.android.gms.internal.u1448;
import com.google.android.gms.internal.u14b0;
import com.google.android.gms.internal.ufb88;
import com.google.android.gms.internal.uff46;
import com.google.android.gms.internal.wy0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity {

    /**
     * Registered in onStart and unregistered in onDestroy, so onEvent only receives posts while
     * the activity is alive.
     */
    public final EventBus eventBus = EventBus.getDefault();

    /**
     * Created lazily by getPurchaseListener, so the same instance serves every billing callback.
     */
    public PurchaseListener purchaseListener;
    /**
     * Stays null unless both checks in onCreate pass; onLinkClick, onResume, onDestroy and
     * querySkuDetails check for null before using it.
     */
    public ufb88 billingManager;

    public RelativeLayout contentLayout;
    public RelativeLayout purchaseLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout progressLayout;
    public Button purchaseButton;
    public TextView linkView;
    public Spinner planSpinner;
    /**
     * Product ids passed to ufb88.ι by querySkuDetails; onCreate adds the only entry.
     */
    public List<String> skuList = new ArrayList<>();
    /**
     * Set only when a returned SkuDetails matches the expected id; onClick launches the purchase
     * with it, or queries again while it is still null.
     */
    public SkuDetails skuDetails = null;
    /**
     * Set once in onCreate, at the same time billingManager is created.
     */
    public boolean billingAvailable = false;

    /**
     * Only refreshIapAvailability writes this, and it only ever sets it to true.
     */
    public boolean iapAvailable = false;

    /**
     * Static so that the static sendPurchaseToServer callback can reach it; it is assigned in
     * onCreate.
     */
    public static SharedPreferences appSettings;

    /**
     * True only when the second spinner option is added; setLoadingState reads it to decide
     * whether purchaseLayout may be shown again.
     */
    public boolean purchaseLayoutVisible = false;

    /**
     * Overwritten by every SkuDetails entry in onSkuDetailsResponse; the spinner shows it only
     * when it is non-empty.
     */
    public String price = wy0.ﾠ_͏(-52041602615226L);

    static {
        wy0.ﾠ_͏(-53244193458106L);
        wy0.ﾠ_͏(-53364452542394L);
        wy0.ﾠ_͏(-53377337444282L);
    }

    /**
     * onActivityResult forwards results with this code to uff46.ﾠ___8 and returns without calling
     * super.
     */
    private final static int GOOGLE_BILLING_RESPONSE_CODE = 9002;
    /**
     * onActivityResult passes results with this code to uff46.ﾠ___6 and then also calls super.
     */
    private final static int RC_REQUEST = 3001;

    public PurchaseActivity() {
        wy0.ﾠ_͏(-51959998236602L);
        wy0.ﾠ_͏(-52011537844154L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        // The action bar can be null depending on the theme, hence the check before enabling up
        // navigation.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appSettings = BaseApplication.getPreferences();
        contentLayout = findViewById(R.id.d_);
        purchaseLayout = findViewById(R.id.o6);
        loadingLayout = findViewById(R.id.oo);
        progressLayout = findViewById(R.id.jh);
        purchaseButton = findViewById(R.id.ou);
        linkView = findViewById(R.id.p_);
        // The single product id later queried through ufb88.ι.
        skuList.add(wy0.ﾠ_͏(-52045897582522L));

        // When either check fails, billingManager stays null and billingAvailable stays false.
        if (u14b0.ﾠ___2) {
            if (ufb88.ﾠ(this)) {
                billingAvailable = true;
                billingManager = new ufb88(this, getPurchaseListener());
            }
        }
        refreshIapAvailability();

        purchaseLayoutVisible = false;

        // Setup spinner for pricing plans.
        planSpinner = findViewById(R.id.r0);
        // Holds at most two options; for example, with only ufb88 billing ready, the list has one
        // entry and purchaseLayoutVisible stays false, so purchaseLayout is hidden further down.
        List<String> options = new ArrayList<>();
        if (u14b0.ﾠ___2 && billingAvailable) {
            options.add(wy0.ﾠ_͏(-52166156666810L));
        }
        if (u14b0.ﾠ_͏_15 && !Utils.isHmsCoreMissing(this)) {
            options.add(wy0.ﾠ_͏(-52217696274362L));
            purchaseLayoutVisible = true;
        }

        // With no option at all, both the purchase row and the progress row are hidden.
        if (options.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);
            planSpinner.setAdapter(dataAdapter);
        } else {
            purchaseLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        if (!purchaseLayoutVisible) {
            purchaseLayout.setVisibility(View.GONE);
        }

        // Runs after every layout lookup, because setLoadingState changes their visibility.
        updateLoadingState();

        CharSequence text = linkView.getText();
        SpannableString spannableString = new SpannableString(text);
        URLSpan urlSpan = new URLSpan(wy0.ﾠ_͏(-52247761045434L));
        // One URLSpan covers the whole existing label, so the label keeps its text but carries a
        // fixed link target.
        spannableString.setSpan(urlSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkView.setText(spannableString, TextView.BufferType.SPANNABLE);
        linkView.setOnClickListener(v -> onLinkClick(v));


        planSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String plan = (String) planSpinner.getItemAtPosition(position);
                // Selecting the plan compared first retries uff46.ﾠ__4 and re-checks availability
                // when that route is not ready yet.
                if (plan.equals(wy0.ﾠ_͏(-49962838443962L))) {

                    if (!iapAvailable) {
                        uff46.ﾠ__4(PurchaseActivity.this);
                        refreshIapAvailability();
                    }

                    purchaseButton.setText(R.string.jw);
                } else if (plan.equals(wy0.ﾠ_͏(-49992903215034L))) {
                    // The price appears on the button only after billing exists and a price has
                    // been received.
                    if (billingAvailable && !price.isEmpty()) {
                        purchaseButton.setText(String.format(getString(R.string.mn), price));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getBillingManager() != null) {
            // Releases the billing instance through ﾠ__5 before the activity is gone.
            getBillingManager().ﾠ__5();
        }

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Sticky, so a BillingEvent posted before onStart registers the bus is still delivered and the
     * progress row matches the latest state.
     */
    @Subscribe(sticky = true)
    public void onEvent(BillingEvent event) {
        setProgressVisible(event.isLoading());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == GOOGLE_BILLING_RESPONSE_CODE) {
            setProgressVisible(false);
            // A null Intent is only logged, and the progress row stays hidden.
            if (data != null) {
                uff46.ﾠ___8(this, data);
            } else {
                Log.i(wy0.ﾠ_͏(-53016560191418L), wy0.ﾠ_͏(-53042329995194L));
            }
            return;
        } else if (requestCode == RC_REQUEST) {
            // Data may be null here and is passed on unchanged.
            uff46.ﾠ___6(this, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void onLinkClick(View view) {
        // When both flags are true, both routes run, one after the other.
        if (billingAvailable || iapAvailable) {
            if (billingAvailable) {
                // A billing instance whose ﾠ͏_() returns -1 is treated like a missing one, and a
                // toast is shown instead.
                if (getBillingManager() != null && getBillingManager().ﾠ͏_() != -1) {
                    getBillingManager().ʽ(wy0.ﾠ_͏(-53218423654330L));
                } else {
                    showToast(getString(R.string.et));
                }
            }
            if (iapAvailable) {
                uff46.ﾠﾠ(this);
            }

        } else {
            Toast.makeText(this, getString(R.string.mk), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored loading flag and availability each time the screen returns to the
        // front.
        updateLoadingState();
        refreshIapAvailability();
        if (billingAvailable) {
            // Calls ͺ only when ﾠ͏_() returns 0.
            if (getBillingManager() != null && getBillingManager().ﾠ͏_() == 0) {
                getBillingManager().ͺ();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public final void showToast(String message) {
        Toast.makeText(PurchaseActivity.this, message, Toast.LENGTH_LONG).show();
    }

    public final void updateLoadingState() {
        // Reads the flag from appSettings on every call, so the overlay follows whatever u1448
        // last stored.
        boolean loading = u1448.ﾠ_͏_8(appSettings);
        setLoadingState(loading);
    }

    /**
     * Returns false before the spinner is set up or when it has no selection; otherwise it
     * compares the text of the selected item.
     */
    public final boolean isPlanSelected(String plan) {
        if (planSpinner != null && planSpinner.getSelectedItem() != null)
            return plan.equals(planSpinner.getSelectedItem().toString());
        return false;
    }

    public final void refreshIapAvailability() {
        // Uses the same gate as the second spinner option in onCreate.
        if (u14b0.ﾠ_͏_15 && !Utils.isHmsCoreMissing(this)) {
            if (uff46.ﾠ__6(this)) {
                iapAvailable = true;
            }
        }
    }

    /**
     * Decodes a and compares the result with b using the platform charset; for example "YWJj"
     * decodes to "abc", so base64Equals("YWJj", "abc") is true.
     */
    public static boolean base64Equals(String a, String b) {
        return new String(Base64.decode(a, Base64.DEFAULT)).equals(b);
    }

    public static void sendPurchaseToServer(final Activity activity, String purchaseData, String signature, String payloadId) {
        // A blank receipt or signature stops the request before any network call.
        if (StringUtils.isBlank(purchaseData) || StringUtils.isBlank(signature)) {
            Toast.makeText(activity, wy0.ﾠ_͏(-52630013134778L), Toast.LENGTH_SHORT).show();
            return;
        }

        // NO_WRAP keeps the Base64 output on one line, without newline characters, for the request
        // parameters.
        String encodedData = Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP);
        String encodedSignature = Base64.encodeToString(signature.getBytes(), Base64.NO_WRAP);
        Call<IAP> call = BaseApplication.getComponent().getApiService().verifyPurchase(wy0.ﾠ_͏(-52857646401466L), activity.getPackageName(), encodedData, encodedSignature, payloadId);

        // enqueue runs the request in the background; the callbacks below deliver its result.
        call.enqueue(new Callback<IAP>() {
            @Override
            public void onResponse(Call<IAP> call, Response<IAP> response) {
                if (response.isSuccessful()) {
                    IAP iap = response.body();
                    if (iap == null) {
                        // A successful response with no body returns here, before the
                        // u1448.ﾠ__(false) call below.
                        Toast.makeText(activity, wy0.ﾠ_͏(-50044442822586L) + response.code(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The receipt is accepted only if the server marks it valid and its returned
                    // payload decodes back to exactly the JSON that was sent.
                    if (!iap.getValid() || !base64Equals(iap.getPayload(), purchaseData)) {
                        showErrorMessage(activity, iap.getError());
                    } else {
                        u1448.ﾠﾠ͏(activity, appSettings, iap);
                    }
                } else {
                    Toast.makeText(activity, wy0.ﾠ_͏(-50199061645242L) + response.code(), Toast.LENGTH_SHORT).show();
                }

                // Reached for both accepted and rejected responses and for HTTP error codes.
                u1448.ﾠ__(false);
            }

            @Override
            public void onFailure(Call<IAP> call, Throwable t) {
                // The message shown depends on whether the device still has a connection.
                if (ConnectivityUtils.isConnected(activity)) {
                    Toast.makeText(activity, wy0.ﾠ_͏(-50310730794938L) + t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, wy0.ﾠ_͏(-50602788571066L), Toast.LENGTH_SHORT).show();
                }

                u1448.ﾠ__(false);
                // Only IOException failures are passed on to NetworkErrorLogger.
                if (t instanceof IOException) {
                    NetworkErrorLogger.log(t, false);
                }
            }
        });
    }

    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, wy0.ﾠ_͏(-52252056012730L) + message, Toast.LENGTH_LONG).show();
    }

    public void querySkuDetails() {
        // Without a billing instance there is nothing to query, so the call does nothing.
        if (getBillingManager() == null) return;

        getBillingManager().ι(wy0.ﾠ_͏(-52990790387642L), skuList, (billingResult, skuDetailsList) -> {
            onSkuDetailsResponse(billingResult, skuDetailsList);
        });
    }

    /**
     * Receives the three callbacks from ufb88: errors, purchase lists and the connection.
     */
    public class PurchaseListener implements ufb88.uffa0_u34f {
        // Called when a billing operation reports an error code.
        @Override
        public void ﾠ_͏(String message, int rc) {
            Log.d(wy0.ﾠ_͏(-50916321183674L), wy0.ﾠ_͏(-50942090987450L) + message + wy0.ﾠ_͏(-51109594711994L) + rc);
            // A code of 0 is only logged; any other code is shown to the user. Both paths then
            // refresh the overlay.
            if (rc == 0) {
                Log.d(wy0.ﾠ_͏(-51156839352250L), wy0.ﾠ_͏(-51182609156026L));
            } else {
                Utils.showToast(PurchaseActivity.this, wy0.ﾠ_͏(-51345817913274L) + rc);
            }
            updateLoadingState();
            Log.d(wy0.ﾠ_͏(-51564861245370L), wy0.ﾠ_͏(-51590631049146L));
        }

        // Called with the purchases reported by the billing client.
        @Override
        public void ﾠ__(List<Purchase> purchases) {
            for (Purchase purchase : purchases) {
                // Only the first SKU of each purchase is checked; one id goes to handlePurchase,
                // another has its token passed to ﾠ__4, and any other purchase is skipped.
                String sku = purchase.getSkus().get(0);
                if (sku.equals(wy0.ﾠ_͏(-51685120329658L))) {
                    handlePurchase(PurchaseActivity.this, purchase);
                } else if (sku.equals(wy0.ﾠ_͏(-51805379413946L))) {
                    getBillingManager().ﾠ__4(purchase.getPurchaseToken());
                }
            }

            updateLoadingState();
        }

        // Called once the billing service is connected.
        @Override
        public void ﾠ_͏_8() {
            // Product details are queried only after the connection is reported, so the query does
            // not run before the client is connected.
            querySkuDetails();
        }
    }

    public ufb88 getBillingManager() {
        return billingManager;
    }

    public final void handlePurchase(Activity activity, Purchase purchase) {
        // A null purchase goes to u1448.ﾠ_ and sends nothing.
        if (purchase == null) {
            u1448.ﾠ_(activity, appSettings);
            return;
        }
        u1448.ﾠ__(true);
        sendPurchaseToServer(activity, purchase.getOriginalJson(), purchase.getSignature(), wy0.ﾠ_͏(-52617128232890L));
        // Passes the token to ﾠ_ right after queuing the server request, without waiting for the
        // server's reply.
        getBillingManager().ﾠ_(purchase.getPurchaseToken());
    }

    public PurchaseActivity.PurchaseListener getPurchaseListener() {
        if (purchaseListener == null) {
            purchaseListener = new PurchaseActivity.PurchaseListener();
        }

        return purchaseListener;
    }

    private void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
        // A non-zero response code or a null list goes to u1448.ﾠ_ and hides the overlay.
        if (billingResult.getResponseCode() != 0 || skuDetailsList == null) {
            u1448.ﾠ_(this, appSettings);
            setLoadingState(false);
        } else {
            Iterator it = skuDetailsList.iterator();
            while (it.hasNext()) {
                SkuDetails details = (SkuDetails) it.next();
                String sku = details.getSku();
                // price is overwritten by every entry, so it ends as the last entry's price; with
                // entries A at 1.00 and B at 2.00 where A matches, the button shows 1.00 but price
                // ends as 2.00.
                price = details.getPrice();
                if (wy0.ﾠ_͏(-53098164570042L).equals(sku)) {
                    skuDetails = details;
                    purchaseButton.setText(String.format(getString(R.string.mn), price));
                }
            }
        }

        // Runs on both paths, so a stored loading flag can show the overlay again right after
        // setLoadingState(false).
        updateLoadingState();
        u1448.ﾠ__(false);
    }

    public final void setLoadingState(boolean loading) {
        // While loading, only loadingLayout stays visible; the progress row is not brought back
        // here, only by setProgressVisible.
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (purchaseLayoutVisible) purchaseLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setProgressVisible(boolean visible) {
        if (visible) {
            // While work is in progress, a touch outside the window does not close the activity.
            setFinishOnTouchOutside(false);
            progressLayout.setVisibility(View.VISIBLE);
            linkView.setVisibility(View.GONE);
        } else {
            setFinishOnTouchOutside(true);
            progressLayout.setVisibility(View.GONE);
            linkView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view) {
        // When the plan compared here is selected and billing is missing or ﾠ͏_() returns -1, the
        // method stops before handling any view.
        if (isPlanSelected(wy0.ﾠ_͏(-52415264769978L))) {
            if (getBillingManager() == null || getBillingManager().ﾠ͏_() == -1) {
                showToast(getString(R.string.et));
                return;
            }
        }
        int i = view.getId();
        switch (i) {
            // Only the purchase button is handled; clicks from any other view do nothing.
            case R.id.ou:
                if (billingAvailable || iapAvailable) {
                    if (isPlanSelected(wy0.ﾠ_͏(-52466804377530L))) {
                        if (!iapAvailable)
                            uff46.ﾠ__4(this);
                        else {
                            // Sets the u1448 flag before starting the uff46 flow, with a fixed id
                            // and a count of 1.
                            u1448.ﾠ__(true);
                            uff46.ﾠ_(this, wy0.ﾠ_͏(-52496869148602L), 1);
                        }
                    } else {
                        // Without loaded details, the click only queries again; the user must tap
                        // once more after the details arrive.
                        if (skuDetails != null) getBillingManager().ʻ(skuDetails);
                        else querySkuDetails();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.mk));
                }
                break;
        }
    }

}
