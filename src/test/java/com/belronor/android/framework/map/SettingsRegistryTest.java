/*
 * Tests the MapSettingsExample registry. It covers provider lookup and replacement and the version
 * and mode callbacks, then a full run() summary. It also checks the order in which
 * XmlSectionParser subclasses get SAX callbacks when one listens on the root element and another
 * on a named child.
 */
package com.belronor.android.framework.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;

import com.belronor.android.framework.map.config.inrix.InrixSettings;
import com.belronor.android.framework.map.config.layers.ActiveLayerSettings;
import com.belronor.android.framework.map.config.units.UnitsSettings;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class SettingsRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registryProvidersAndVersions() {
        // With both flags on, the example registers a units provider and an Inrix provider in that
        // order. ActiveLayerSettings has no provider, so lookups return null instead of throwing.
        final MapSettingsExample registry = new MapSettingsExample(context, true, true);
        assertEquals(Arrays.asList(UnitsSettings.class, InrixSettings.class), registry.getProviderClasses());
        assertTrue(registry.getProvider(UnitsSettings.class) instanceof UnitsPreferences);
        assertTrue(registry.hasProvider(InrixSettings.class));
        assertFalse(registry.hasProvider(ActiveLayerSettings.class));
        assertNull(registry.getProvider(ActiveLayerSettings.class));

        final UnitsPreferences replacement = new UnitsPreferences(context, registry, registry.getPreferences());
        // Registering under a class that already has a provider replaces it, so the count stays at
        // two.
        registry.registerProvider(UnitsSettings.class, replacement);
        assertSame(replacement, registry.getProvider(UnitsSettings.class));
        assertEquals(2, registry.getAllProviders().size());

        final Map<String, Integer> versions = new HashMap<String, Integer>();
        // configureVersions passes name and version pairs to the callback, and the example reports
        // one pair.
        registry.configureVersions(versions::put);
        assertEquals(Collections.singletonMap("map_settings_example", 1), versions);
        // The lambdas write into array slots because a captured local must be effectively final.
        // Slot 0 is the state mode and slot 1 the defaults mode.
        final int[] modes = new int[2];
        registry.configureState(mode -> modes[0] = mode);
        registry.configureDefaults(mode -> modes[1] = mode);
        assertArrayEquals(new int[] {1, 1}, modes);
    }

    @Test
    public void exampleReadsUnitsAndInrixBack() throws Exception {
        // The summary pairs the English sample units with the Inrix domain and token and the
        // Tessera domain and map id from the sample XML.
        assertEquals("F KPH MILES FEET INCHES, Inrix inrix.example token, Tessera tessera.example map",
                MapSettingsExample.run(context));
    }

    @Test
    public void sectionParserListensOnItsChildOrOnTheParent() throws Exception {
        final List<String> events = new ArrayList<String>();
        // A local parser that records every callback in events, so the trace order below can be
        // asserted.
        class Parser extends XmlSectionParser<String> {
            private final String child;

            Parser(String child) {
                this.child = child;
            }

            /**
             * A null child falls back to the superclass's child name. The trace shows that this
             * parser then reads the Value directly under Settings.
             */
            @Override protected String getChildName() { return child != null ? child : super.getChildName(); }
            @Override protected void parseSection(Element section) { section.getChild("Value").setEndTextElementListener(events::add); }
            @Override protected String getResult() { return "result"; }
            @Override protected void onStart(Attributes attributes) { events.add("start " + child); }
            @Override protected void onResult(String result) { events.add("end " + child + " " + result); }
        }
        final RootElement root = new RootElement("Settings");
        final Parser onParent = new Parser(null);
        // end() is called on this parser before it is registered; its final trace entry carries a
        // null result, unlike the Units parser's "result".
        onParent.end();
        onParent.registerListeners(root);
        // It is also set as the root's element listener, so its start and end fire on the Settings
        // element itself.
        root.setElementListener(onParent);
        new Parser("Units").registerListeners(root);

        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // android.sax matches elements by namespace URI and local name, and a SAX reader supplies
        // local names only when it is namespace aware.
        factory.setNamespaceAware(true);
        final XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(new StringReader(
                "<Settings><Value>a</Value><Units><Value>b</Value></Units></Settings>")));

        // The parent parser starts first and ends last because Settings encloses everything. "a"
        // comes from the outer Value, and the Units parser's start, "b" and end all nest inside.
        assertEquals(Arrays.asList("start null", "a", "start Units", "b", "end Units result", "end null null"), events);
    }
}
