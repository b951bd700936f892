/*
 * Builds a settings registry that holds a units provider and an InrixSettings provider, fills both
 * from one settings XML, and reads the results back. The constructor stores the two feature flags
 * and then registers both providers against this registry's SharedPreferences. parse() lets each
 * provider's parser attach its listeners to one shared android.sax root element and runs a single
 * SAX pass over the text. Only after that pass does it ask each parser to apply its values and
 * then clean up. The registry is also its own SettingsHolder and Features, so the providers it
 * creates receive it as their holder.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.RootElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.belronor.android.framework.map.config.Settings;
import com.belronor.android.framework.map.config.SettingsHolder;
import com.belronor.android.framework.map.config.inrix.InrixSettings;
import com.belronor.android.framework.map.config.units.UnitsSettings;

/**
 * Example: a settings registry with the units and Inrix preferences, filled from a settings XML
 * through their parsers on one android.sax root element. It lives in this package because the
 * registry's constructor and the preferences classes are package-private.
 */
public class MapSettingsExample extends SettingsRegistry implements SettingsHolder, SettingsHolder.Features {
    /**
     * Sample input with a Settings root and Units, Inrix and Tessera sections; run() reads the
     * Tessera values back through the InrixSettings provider.
     */
    static final String XML = "<Settings>"
            + "<Units><MeasurementUnits>English</MeasurementUnits><WindUnit>KPH</WindUnit></Units>"
            + "<Inrix><Domain>inrix.example</Domain>"
            + "<NAIPConfig><MobileToken>token</MobileToken><VendorID>vendor</VendorID></NAIPConfig></Inrix>"
            + "<Tessera><Domain>tessera.example</Domain><Release>1</Release><Culture>en-US</Culture>"
            + "<MemberID>member</MemberID><MapID>map</MapID></Tessera>"
            + "</Settings>";

    /**
     * Fixed at construction and only reported through isInrixEnabled and isTesseraEnabled.
     */
    private final boolean inrixEnabled;
    private final boolean tesseraEnabled;

    public MapSettingsExample(Context context, boolean inrixEnabled, boolean tesseraEnabled) {
        super(context);
        this.inrixEnabled = inrixEnabled;
        this.tesseraEnabled = tesseraEnabled;
        // The flags are assigned before the providers are created, because each provider is handed
        // this registry as its holder; both providers share the preferences returned by
        // getPreferences().
        registerProvider(UnitsSettings.class, new UnitsPreferences(context, this, getPreferences()));
        registerProvider(InrixSettings.class, new InrixPreferences(context, this, getPreferences()));
    }

    /**
     * Parses the settings XML with the parsers of all providers, then applies what they read.
     */
    public void parse(String xml) throws Exception {
        final RootElement root = new RootElement("Settings");
        final List<SettingsParser> parsers = new ArrayList<SettingsParser>();
        for (Settings provider : getAllProviders()) {
            // Every registered provider must also implement ParserProvider; one that does not
            // fails here with a ClassCastException before any XML is read.
            final SettingsParser parser = ((ParserProvider) provider).createParser();
            parser.registerListeners(root);
            parsers.add(parser);
        }
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // android.sax matches elements by namespace URI and local name, which the SAX reader
        // reports reliably only in namespace-aware mode.
        factory.setNamespaceAware(true);
        final XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        // A parse error propagates from here, so no parser gets to apply any values.
        reader.parse(new InputSource(new StringReader(xml)));
        // Values are applied only after the whole document has been read, so each section sees
        // complete data; each parser is cleaned up right after it applies.
        for (SettingsParser parser : parsers) {
            parser.applyParsedValues();
            parser.cleanup();
        }
    }

    /**
     * Runs the example and returns the units and the Inrix/Tessera config read back.
     */
    public static String run(Context context) throws Exception {
        final MapSettingsExample example = new MapSettingsExample(context, true, true);
        example.parse(XML);
        // Both flags are true here because the InrixSettings contract returns null configs for a
        // disabled feature, and the chained getters below rely on non-null configs.
        final UnitsSettings units = example.getSettings(UnitsSettings.class);
        final InrixSettings inrix = example.getSettings(InrixSettings.class);
        // The mobile token is read from NAIP slot 0.
        return units.getTemperatureUnit() + " " + units.getWindSpeedUnit() + " " + units.getDistanceUnit()
                + " " + units.getHeightUnit() + " " + units.getPressureUnit()
                + ", Inrix " + inrix.getActiveInrixConfig().getDomain() + " " + inrix.getActiveInrixConfig().getMobileToken(0)
                + ", Tessera " + inrix.getActiveTesseraConfig().getDomain() + " " + inrix.getActiveTesseraConfig().getMapId();
    }

    @Override
    public String getId() {
        return "map_settings_example";
    }

    @Override
    protected SharedPreferences createPreferences(int mode) {
        // The preferences file is named after the registry id, so this registry keeps its own
        // file.
        return context.getSharedPreferences(getId(), mode);
    }

    @Override
    protected List<Class<? extends Settings>> createProviderClasses() {
        // Lists the same two types that the constructor registers providers for.
        return Arrays.<Class<? extends Settings>>asList(UnitsSettings.class, InrixSettings.class);
    }

    @Override
    public <T extends Settings> T getSettings(Class<T> settingsClass) {
        return getProvider(settingsClass);
    }

    @Override
    public Features getFeatures() {
        // The registry itself answers the feature-flag queries.
        return this;
    }

    @Override
    public boolean isTesseraEnabled() {
        return tesseraEnabled;
    }

    @Override
    public boolean isInrixEnabled() {
        return inrixEnabled;
    }
}
