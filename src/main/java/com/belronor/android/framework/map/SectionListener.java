package com.belronor.android.framework.map;

/**
 * Told when the XML has been parsed: first to apply what its section read, then to drop its
 * parse state.
 */
public interface SectionListener {
    /**
     * Called only after the whole document has been parsed.
     */
    void applyParsedValues();

    /**
     * Called right after applyParsedValues, for each parser in turn.
     */
    void cleanup();
}
