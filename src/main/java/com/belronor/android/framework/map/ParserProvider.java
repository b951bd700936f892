package com.belronor.android.framework.map;

/**
 * Something whose settings are read from XML by a parser it creates.
 */
public interface ParserProvider {
    /**
     * MapSettingsExample calls this once per provider on every parse.
     */
    SettingsParser createParser();
}
