/*
 * Robolectric tests of the purchase screen on a device where no store billing works. They reach it
 * from the drawer, then check the unpaid and paid layouts and a Play store install with no billing
 * service. They also cover HMS Core present, restore with no billing manager, refusals from the
 * verification server, and the progress view while a billing bind is held open. setUp sets three
 * static flags on u14b0 before every test. install registers bare packages in the shadow package
 * manager, and open and vis build a screen and read a view's visibility.
 */
package com.brimeno.network.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.brimeno.network.event.BillingEvent;
import com.google.android.gms.internal.u1448;
import com.google.android.gms.internal.u14b0;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The purchase screen on a device without Play billing or HMS purchases. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() {
        // These are static, so they are set again before each test and do not depend on the order
        // tests run in.
        u14b0.ﾠ___2 = true;
        u14b0.ﾠ_͏_15 = true;
        u14b0.ﾠ_͏_3 = true;
    }

    /**
     * Registers a PackageInfo with only its package name, enough for package lookups to find it;
     * it declares no services or activities.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static PurchaseActivity open() {
        return Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void premiumStateFromTheDrawer() {
        Device.genuineInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performIdentifierAction returns true only when the drawer item was handled.
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.mv, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Skips other activities started during setup until one targets PurchaseActivity; an
        // intent with no component counts as no match.
        while (intent != null && !PurchaseActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()))
            intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        PurchaseActivity a = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // Unpaid layout: d_ shows, while o6, the progress jh and the paid view oo stay hidden.
        assertEquals(View.VISIBLE, vis(a, R.id.d_));
        assertEquals(View.GONE, vis(a, R.id.o6));
        assertEquals(View.GONE, vis(a, R.id.jh));
        assertEquals(View.GONE, vis(a, R.id.oo));
        a.findViewById(R.id.ou).performClick(); // no purchase channel on this device
        assertEquals(a.getString(R.string.mk), ShadowToast.getTextOfLatestToast());
        // paid by the test's own call of the app's premium path
        u1448.ﾠﾠ͏(a, BaseApplication.getPreferences(), null);
        // A new screen is built so it reads the premium state set by the call above; then the
        // layout is reversed, with only oo shown.
        PurchaseActivity paid = open();
        assertEquals(View.VISIBLE, vis(paid, R.id.oo));
        assertEquals(View.GONE, vis(paid, R.id.d_));
        assertEquals(View.GONE, vis(paid, R.id.o6));
        assertEquals(View.GONE, vis(paid, R.id.jh));
    }

    @Test
    public void googlePlayAnswersBillingUnavailable() {
        install("com.android.vending"); // the store app, without a billing service
        PurchaseActivity a = open();
        // Runs the billing setup callbacks posted to the main looper before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.billingAvailable);
        // The value the manager's ﾠ͏_() returns must be BILLING_UNAVAILABLE once setup has
        // finished.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, a.getBillingManager().ﾠ͏_());
        assertEquals("-52166156666810", a.planSpinner.getItemAtPosition(0)); // plan label PU:144
        a.findViewById(R.id.ou).performClick(); // no SKU details: the click only queries again (PU:535)
        shadowOf(Looper.getMainLooper()).idle();
        // Still no SKU details and no started activity, so the click did not begin a purchase.
        assertNull(a.skuDetails);
        assertNull(shadowOf(a).getNextStartedActivity());
        // u1448.ﾠ_͏_8 stays false for the stored preferences, so nothing was recorded as paid.
        assertFalse(u1448.ﾠ_͏_8(BaseApplication.getPreferences()));
    }

    @Test
    public void secondChannelUnavailable() {
        install("com.huawei.hwid"); // HMS Core present; the IAP helper answers unavailable
        PurchaseActivity a = open();
        assertEquals("-52217696274362", a.planSpinner.getItemAtPosition(0));
        assertEquals(View.VISIBLE, vis(a, R.id.o6));
        assertFalse(a.iapAvailable);
        // Delivers a BillingEvent with 0 straight to the handler, with no bus involved.
        a.onEvent(new BillingEvent(0));
        a.onActivityResult(9002, Activity.RESULT_OK, null); // null result: only logged, progress hidden
        // After the null result the progress is hidden and the restore view p_ shows.
        assertEquals(View.GONE, vis(a, R.id.jh));
        assertEquals(View.VISIBLE, vis(a, R.id.p_));
    }

    @Test
    public void restoreWithBillingUnavailable() {
        PurchaseActivity a = open();
        // With no store package installed, no billing manager is created, and the restore click
        // only shows the mk toast.
        assertNull(a.getBillingManager());
        a.findViewById(R.id.p_).performClick();
        assertEquals(a.getString(R.string.mk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verificationServerRefuses() throws Exception {
        PurchaseActivity a = open();
        // Empty purchase data is answered with a toast at once, so it is checked with no wait.
        PurchaseActivity.sendPurchaseToServer(a, "", "sig", "p");
        assertEquals("-52630013134778", ShadowToast.getTextOfLatestToast());
        // Non-empty data with a signature goes to the server; its answer arrives asynchronously,
        // so the loop below polls for it.
        PurchaseActivity.sendPurchaseToServer(a, "{\"orderId\":\"1\"}", "abc", "p");
        String expected = "-52252056012730purchase not verified";
        // the answer comes on OkHttp's own thread and is posted to the main looper
        for (long end = System.nanoTime() + 10_000_000_000L; !expected.equals(ShadowToast.getTextOfLatestToast())
                && System.nanoTime() < end; ) {
            // Polls every 10 ms for at most 10 seconds (10_000_000_000 ns), idling the main looper
            // each time so posted toasts are shown.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the 10-second limit ran out before the expected toast appeared.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertFalse(u1448.ﾠ_͏_8(BaseApplication.getPreferences()));
    }

    @Test
    public void progressShowsWhileTheStoreConnects() throws Exception {
        install("com.android.vending"); // the store app; its billing service answers "unavailable" when let go
        // Registers the billing service and an intent filter for its BIND action so the client's
        // bindService resolves to the binder below.
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ServiceInfo info = new ServiceInfo();
        info.packageName = billing.getPackageName();
        info.name = billing.getClassName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateService(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(billing,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        CountDownLatch answer = new CountDownLatch(1);
        // Every transaction blocks on the latch, which keeps setup pending. Once released, it
        // writes no exception and then BILLING_UNAVAILABLE as the reply.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(billing, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // An interrupt returns false, reporting the transaction as not handled.
                    return false;
                }
                reply.writeNoException();
                reply.writeInt(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
                return true;
            }
        });
        ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity a = c.get();
        assertEquals(View.VISIBLE, vis(a, R.id.jh)); // connecting
        assertEquals(View.GONE, vis(a, R.id.p_));
        // Releases the blocked binder so setup can finish with its answer.
        answer.countDown();
        // Same 10-second, 10 ms polling as above, ending as soon as the progress view is no longer
        // visible.
        for (long end = System.nanoTime() + 10_000_000_000L; vis(a, R.id.jh) == View.VISIBLE && System.nanoTime() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, a.getBillingManager().ﾠ͏_());
        assertEquals(View.GONE, vis(a, R.id.jh)); // the setup failed: the progress goes
        assertEquals(View.VISIBLE, vis(a, R.id.p_));
        // Destroying the screen must unregister it from the default EventBus, or the bus would
        // keep the dead activity.
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }
}
