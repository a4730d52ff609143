package com.brimeno.network.model;

import static org.junit.Assert.assertEquals;

import com.brimeno.network.database.OuiDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Before
    public void vendorList() throws Exception {
        Field instance = OuiDatabase.Companion.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(OuiDatabase.Companion, null);
        OuiDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).getOuiDao()
                .insertAll(Arrays.asList(new OUI("aa:bb:cc", "Acme", null), new OUI("02:11:22", "Listed Local", null)));
    }

    @Test
    public void hostGetsVendorOfItsMacPrefix() {
        Host host = new Host("192.168.1.5", "aa:bb:cc:dd:ee:ff");
        assertEquals("Acme", host.getVendor());
        assertEquals(4, host.getAddress().length);
    }

    @Test
    public void unlistedMacsAreMarkedPrivateOrMulticast() {
        Host.Companion rules = Host.Companion;
        assertEquals("Listed Local", rules.lookupVendor("02:11:22:33:44:55"));
        assertEquals("N/A (private)", rules.lookupVendor("02:11:23:33:44:55"));
        assertEquals("N/A (private)", rules.lookupVendor("fe:00:00:00:00:01"));
        assertEquals("N/A (multicast)", rules.lookupVendor("01:00:5e:00:00:01"));
        assertEquals("N/A (multicast)", rules.lookupVendor("ff:ff:ff:ff:ff:ff"));
        assertEquals("N/A", rules.lookupVendor("00:11:22:33:44:55"));
        assertEquals("N/A", new Host("192.168.1.6", "").getVendor());
    }
}
