package com.belronor.android.framework.map;

import android.sax.Element;

/**
 * Parser that fills the given layer cache. No element of the layers XML is named by this code
 * base, so it registers no element listeners and the cache keeps what it holds.
 */
class LayerCacheParser extends XmlSectionParser<Void> {
    private final LayerCache cache;

    LayerCacheParser(LayerCache cache) {
        this.cache = cache;
    }

    /**
     * With no listeners registered on the section element, its content is read past.
     */
    @Override
    protected void parseSection(Element sectionElement) {
    }
}
