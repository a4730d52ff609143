/*
 * Checks that the manifest's application class is BaseApplication and that, on a genuine signed
 * install, the main activity sets up through resume without finishing.
 */
package com.brimeno.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimeno.network.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromItsManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Device.genuineInstall();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
