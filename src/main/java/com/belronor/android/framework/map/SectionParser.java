package com.belronor.android.framework.map;

import android.sax.Element;

/**
 * Registers the listeners of one settings section on a parent element before the XML is parsed.
 */
public interface SectionParser {
    /**
     * Listeners must be registered before parsing starts, or they miss elements already read.
     */
    void registerListeners(Element parent);
}
