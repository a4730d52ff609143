/*
 * Launches MainActivity and DetailsActivity under Robolectric in different states and checks what
 * they show. The states are: before and after the u1448 call on the shared preferences, with and
 * without a network, with valid, malformed or missing remote-config JSON, and with an update
 * offered by remote config or by a fake Play update manager. Static state outlives a test, so
 * setUp puts u14b0's two fields and the remote values back to a known start, and tearDown restores
 * the update factory. Activities are built through main(), which idles the main looper so work
 * posted during launch has run before anything is asserted.
 */
package com.brimeno.network.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brimeno.appupdate.InAppUpdateManager;
import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.internal.u1448;
import com.google.android.gms.internal.u14b0;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Premium badge, ads failing with no fill, remote configuration, update checks, expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class AdsUpdateTest {
    /**
     * Captured when the class loads, so tearDown can put the real factory back after
     * inAppUpdateOfferedByPlay replaces it with one that builds fakes.
     */
    private static final InAppUpdateManager.Factory PLAY = InAppUpdateManager.factory;

    @Before
    public void setUp() {
        // These static fields outlive any activity, so a value set by an earlier test's remote
        // config would otherwise reach the next test. remoteConfigValuesAndDefaults expects
        // exactly "" and true when no remote values are set.
        u14b0.ﾠ_͏ = "";
        u14b0.ﾠ_͏_3 = true;
        FirebaseRemoteConfig.getInstance().setValuesForTest(Collections.emptyMap());
        Device.genuineInstall();
    }

    @After
    public void tearDown() {
        // The remote-config instance is a singleton, so values left here would be read by the next
        // test or test class.
        FirebaseRemoteConfig.getInstance().setValuesForTest(Collections.emptyMap());
        InAppUpdateManager.factory = PLAY;
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // the main looper afterwards runs the callbacks those steps posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Arguments are read as key, value pairs: remote("a", "1", "b", "2") stores {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException when keyValues[i + 1] is read. Each call
     * replaces every earlier value instead of adding to them.
     */
    private static void remote(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        FirebaseRemoteConfig.getInstance().setValuesForTest(values);
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text is equal and which isShown,
        // meaning it and each ancestor are visible and it is attached, so text in a hidden view is
        // not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View header(MainActivity a, int id) {
        return a.navigationView.getHeaderView(0).findViewById(id);
    }

    private static void offline() {
        // Later launches see no active network, which is why the test builds a fresh activity
        // after calling it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void premiumBadgeAndNoAds() {
        MainActivity unpaid = main();
        // Before the u1448 call the header view oj is gone; a newly built activity after the call
        // shows it.
        assertEquals(View.GONE, header(unpaid, R.id.oj).getVisibility());
        u1448.ﾠﾠ͏(unpaid, BaseApplication.getPreferences(), null); // paid by the test's own call
        MainActivity paid = main();
        assertEquals(View.VISIBLE, header(paid, R.id.oj).getVisibility());
        assertEquals(paid.getString(R.string.js), paid.navigationView.getMenu().findItem(R.id.mv).getTitle().toString());
        // Compare mainScreenAdsFailWithNoFill, where mh ends gone after the ad attempts fail.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.mh).getVisibility()); // no ad requested, nothing hidden
    }

    @Test
    public void mainScreenAdsFailWithNoFill() {
        MainActivity a = main();
        assertEquals(View.GONE, a.findViewById(R.id.gt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mh).getVisibility()); // AdMob no fill -> Audience Network no fill -> hidden
        // The Audience Network ad object is set once its attempt has run; in the offline launch
        // below it stays null and mh stays visible.
        assertNotNull(a.facebookNativeAd);
        PackageManager pm = a.getPackageManager();
        // Both ad activities stay enabled in the package manager after the failed requests.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new android.content.ComponentName(a, AdActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new android.content.ComponentName(a, AudienceNetworkActivity.class)));
        offline();
        MainActivity noNet = main();
        assertEquals(View.VISIBLE, noNet.findViewById(R.id.mh).getVisibility());
        assertNull(noNet.facebookNativeAd);
    }

    @Test
    public void detailsBannerFallsBack() {
        Activity a = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // The same u1448 call hides both ad_container and admob_banner on a DetailsActivity built
        // afterwards.
        assertEquals(View.VISIBLE, a.findViewById(R.id.admob_banner).getVisibility());
        u1448.ﾠﾠ͏(a, BaseApplication.getPreferences(), null);
        Activity paid = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.admob_banner).getVisibility());
    }

    @Test
    public void remoteConfigValuesAndDefaults() {
        MainActivity plain = main(); // no remote values: the defaults stand
        assertEquals("", u14b0.ﾠ_͏);
        assertNotNull(plain.navigationView.getMenu().findItem(R.id.mv));
        // Malformed JSON under either key, an unclosed object or an array, leaves every default:
        // the menu item mv stays and the field stays "".
        remote("-46913411663802", "{bad", "-46655713626042", "[1]");
        assertNotNull(main().navigationView.getMenu().findItem(R.id.mv));
        assertEquals("", u14b0.ﾠ_͏);
        // With both values valid, the second object's second entry becomes u14b0's string field,
        // its boolean field turns false and the menu item mv is removed.
        remote("-46655713626042", "{\"-46724433102778\":false,\"-46758792841146\":false}",
                "-46913411663802", "{\"-46960656304058\":\"x\",\"-47016490878906\":\"ca-app-pub-1\"}");
        MainActivity a = main();
        assertEquals("ca-app-pub-1", u14b0.ﾠ_͏);
        assertFalse(u14b0.ﾠ_͏_3);
        assertNull(a.navigationView.getMenu().findItem(R.id.mv));
    }

    /**
     * The versionCode is spliced in unquoted, so update(999) gives the JSON number 999; the other
     * four values are fixed, and the description holds markup.
     */
    private static String update(int versionCode) {
        return "{\"-48094527670202\":\"9.9\",\"-48150362245050\":" + versionCode + ",\"-48206196819898\":\"<b>fix</b>\","
                + "\"-48249146492858\":\"https://example.com/a.apk\",\"-48390880413626\":false}";
    }

    @Test
    public void updateDialogForANewerVersion() {
        remote("-48017218258874", update(0)); // older than the installed versionCode 1
        main();
        assertNull(ShadowDialog.getLatestDialog());
        // An object with only one of the expected fields shows no dialog either.
        remote("-48017218258874", "{\"-48094527670202\":\"9.9\"}");
        main();
        assertNull(ShadowDialog.getLatestDialog());
        remote("-48017218258874", update(999));
        MainActivity a = main();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        // The markup is rendered, since the shown text is exactly "fix" without the tags; the
        // dialog then cannot be dismissed with back or an outside touch.
        assertTrue(shows(d.getWindow().getDecorView(), a.getString(R.string.hx, "9.9")));
        assertTrue(shows(d.getWindow().getDecorView(), "fix"));
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(a.getString(R.string.ad), ((AlertDialog) d).getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
        while (shadowOf(a).getNextStartedActivity() != null) ;
        ((AlertDialog) d).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // The loop above drained the intents started during launch, so the next started intent is
        // the one from the neutral button, carrying the apk URL as its data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void inAppUpdateOfferedByPlay() {
        // One-element arrays let the factory lambda record values, since captured locals must be
        // effectively final.
        FakeAppUpdateManager[] play = new FakeAppUpdateManager[1];
        int[] created = new int[1];
        InAppUpdateManager.factory = context -> {
            created[0]++;
            play[0] = new FakeAppUpdateManager(context);
            play[0].setUpdateAvailable(2);
            return play[0];
        };
        main(); // normal launch: the intro flag (MA:382) blocks the check
        assertEquals(0, created[0]);
        // apply() updates the in-memory preferences at once, so the next launch sees the flag off
        // and runs the update check.
        BaseApplication.getPreferences().edit().putBoolean("-45964223891386", false).apply();
        MainActivity a = main();
        assertEquals(1, created[0]);
        assertTrue(play[0].isConfirmationDialogVisible());
        play[0].userAcceptsUpdate();
        play[0].downloadStarts();
        View root = a.getWindow().getDecorView();
        // Text ao appears only after the fake reports the download complete and the looper runs
        // the resulting callback; clicking text an then shows the fake's install splash.
        assertFalse(shows(root, a.getString(R.string.ao)));
        play[0].downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(root, a.getString(R.string.ao)));
        find(root, a.getString(R.string.an)).performClick();
        assertTrue(play[0].isInstallSplashScreenVisible());
        // A cancelled result for request code 19626 leaves the factory count at 1, while
        // RESULT_FIRST_USER makes the activity create a second manager.
        a.onActivityResult(19626, Activity.RESULT_CANCELED, null);
        assertEquals(1, created[0]);
        a.onActivityResult(19626, Activity.RESULT_FIRST_USER, null);
        assertEquals(2, created[0]);
    }

    @Test
    public void expiryNoticeOnEveryLaunch() {
        MainActivity a = main();
        // The toast text is compared to the string exactly as it stands.
        assertTrue(ShadowToast.showedToast("-46239101798330"));
        boolean store = false;
        // The loop drains every started intent and ORs the matches, so the store intent may come
        // at any position.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            store |= Intent.ACTION_VIEW.equals(i.getAction()) && ("market://details?id=" + a.getPackageName()).equals(i.getDataString());
        assertTrue(store);
    }
}
