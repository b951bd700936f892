/*
 * Tests InrixPreferences through a MapSettingsExample registry: each check builds a registry with
 * the Inrix and Tessera feature flags, parses the sample XML, and fetches the InrixSettings
 * provider. The checks cover three things. The active configs follow the flags, later parses merge
 * into what earlier sections set, and the Tessera fallback fills only an empty slot. The device id
 * is kept once and is reset after an hour, measured from a time stored in the registry's
 * SharedPreferences.
 */
package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.belronor.android.framework.map.config.inrix.InrixConfig;
import com.belronor.android.framework.map.config.inrix.InrixSettings;
import com.belronor.android.framework.map.config.inrix.TesseraConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InrixPreferencesTest {
    /**
     * Kept as a field so a test can parse again and reach the same SharedPreferences after
     * parsed() returns.
     */
    private MapSettingsExample registry;

    /**
     * Builds a new registry on every call, so the flag-on and flag-off registries in one test
     * share no parsed state. The cast holds only because the registry hands back an
     * InrixPreferences for InrixSettings.
     */
    private InrixPreferences parsed(boolean inrixEnabled, boolean tesseraEnabled) throws Exception {
        registry = new MapSettingsExample(RuntimeEnvironment.getApplication(), inrixEnabled, tesseraEnabled);
        registry.parse(MapSettingsExample.XML);
        return (InrixPreferences) registry.getSettings(InrixSettings.class);
    }

    @Test
    public void inrixAndTesseraParsedUnderTheirFeatureFlags() throws Exception {
        final InrixPreferences inrix = parsed(true, true);
        final InrixConfig config = inrix.getActiveInrixConfig();
        assertEquals(Arrays.asList("inrix.example", "token", "vendor"),
                Arrays.asList(config.getDomain(), config.getMobileToken(0), config.getVendorId(0)));
        final TesseraConfig tessera = inrix.getActiveTesseraConfig();
        assertEquals(Arrays.asList("tessera.example", "1", "en-US", "member", "map"), Arrays.asList(tessera.getDomain(),
                tessera.getRelease(), tessera.getCulture(), tessera.getMemberId(), tessera.getMapId()));

        // With both flags off the active getters give null, yet the parsed Tessera config is still
        // held and can be read through getTesseraConfig.
        final InrixPreferences disabled = parsed(false, false);
        assertNull(disabled.getActiveInrixConfig());
        assertNull(disabled.getActiveTesseraConfig());
        assertEquals("map", disabled.getTesseraConfig().getMapId());
    }

    @Test
    public void laterSectionsKeepWhatTheyDoNotName() throws Exception {
        final InrixPreferences inrix = parsed(true, true);
        // This section names only Domain and MapID, so the assertions below show that the mobile
        // token and the Tessera domain keep their earlier values.
        registry.parse("<Settings><Inrix><Domain>new.inrix</Domain></Inrix>"
                + "<Tessera><MapID>other</MapID></Tessera></Settings>");
        assertEquals("new.inrix", inrix.getActiveInrixConfig().getDomain());
        assertEquals("token", inrix.getActiveInrixConfig().getMobileToken(0));
        assertEquals("other", inrix.getActiveTesseraConfig().getMapId());
        assertEquals("tessera.example", inrix.getActiveTesseraConfig().getDomain());

        // Without a Tessera section the Tessera config is dropped; ensureTesseraConfig then fills
        // an empty default but never replaces a parsed one.
        registry.parse("<Settings/>");
        assertNull(inrix.getTesseraConfig());
        inrix.ensureTesseraConfig();
        final TesseraConfig fallback = inrix.getTesseraConfig();
        assertNull(fallback.getDomain());
        // The second call leaves the first fallback in place; assertSame checks it is the very
        // same instance.
        inrix.ensureTesseraConfig();
        assertSame(fallback, inrix.getTesseraConfig());
    }

    @Test
    public void deviceIdIsKeptOnceAndExpiresAfterAnHour() throws Exception {
        final InrixPreferences inrix = parsed(true, true);
        final SharedPreferences preferences = registry.getPreferences();
        inrix.setDeviceId("first");
        // The second id is ignored while the first is stored.
        inrix.setDeviceId("second");
        assertEquals("first", inrix.getDeviceId());

        // With no stored time the id counts as expired; the reset restarts the hour.
        assertTrue(inrix.resetDeviceIdIfExpired());
        assertEquals("", inrix.getDeviceId());
        assertFalse(inrix.resetDeviceIdIfExpired());

        inrix.setDeviceId("second");
        // 3,500,000 ms is just under the hour of 3,600,000 ms, so nothing is reset. The 3,700,000
        // ms written below is just over it, so the id is cleared.
        preferences.edit().putLong("inrix_deviceid_millis", System.currentTimeMillis() - 3500000L).apply();
        assertFalse(inrix.resetDeviceIdIfExpired());
        assertEquals("second", inrix.getDeviceId());
        preferences.edit().putLong("inrix_deviceid_millis", System.currentTimeMillis() - 3700000L).apply();
        assertTrue(inrix.resetDeviceIdIfExpired());
        assertEquals("", inrix.getDeviceId());
    }
}
