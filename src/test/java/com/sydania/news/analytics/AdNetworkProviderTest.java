/*
 * Checks AdNetworkProvider's weighted choice by drawing 300 times from a config that
 * ConfigFixture.use installs and collecting which providers come back.
 */
package com.sydania.news.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydania.news.model.config.Advertising;
import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkProviderTest {

    /**
     * The set records which outcomes appear, not how often, and a null pick counts as none. With
     * 300 draws, any outcome that has a real share all but surely shows up.
     */
    private static Set<String> picks() {
        Set<String> picks = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            Advertising.AdNetwork network = AdNetworkProvider.getAdNetwork();
            picks.add(network == null ? "none" : network.provider);
        }
        return picks;
    }

    @Test
    public void eachNetworkOwnsASliceOf100AsWideAsItsWeight() {
        // Weights 0, 100 and 50: a owns nothing, b owns the whole 100 and c's slice lies past it,
        // so only b comes back.
        ConfigFixture.use("{advertising:{adNetworks:[{provider:'a', weight:0}, {provider:'b', weight:100}, {provider:'c', weight:50}]}}");
        assertEquals(new HashSet<>(Arrays.asList("b")), picks());

        // A lone weight of 50 leaves half the range unowned, and a draw there gives null.
        ConfigFixture.use("{advertising:{adNetworks:[{provider:'a', weight:50}], preRollAdNetworks:[]}}");
        assertEquals(new HashSet<>(Arrays.asList("a", "none")), picks());
        assertNull(AdNetworkProvider.getPreRollVideoAdNetwork());
    }
}
