package com.belronor.android.framework.map;

/**
 * The parser of one settings section: registered on an element, then applied after the parse.
 */
public interface SettingsParser extends SectionParser, SectionListener {
}
