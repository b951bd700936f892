/*
 * Base for parsers that attach android.sax listeners to one XML section. registerListeners picks
 * that section: by default the element it is given (root mode), or a named child when a subclass
 * overrides getChildName. It then calls parseSection so the subclass can attach its own listeners.
 * In child mode an internal listener calls onStart and onResult(getResult()) for the child. In
 * root mode the parser's own start and end do so, with onResult receiving null, and these fire
 * only if the parser is itself set as an element's listener.
 */
package com.belronor.android.framework.map;

import android.sax.Element;
import android.sax.ElementListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

public abstract class XmlSectionParser<T> implements ElementListener, SectionParser, SectionListener, SettingsParser {

    /**
     * Shared with subclasses; the list is unmodifiable, so adding a language throws.
     */
    protected static final List<String> supportedLanguages = Collections.unmodifiableList(
            Arrays.asList("en", "es"));

    private static final String ROOT_ELEMENT_MARKER = "root_element_marker";
    /**
     * Set by registerListeners; until that runs, start and end do nothing.
     */
    private boolean isRootElement = false;

    @Override
    public final void end() {
        if (isRootElement) {
            // Root mode passes null rather than getResult(), unlike the child-mode listener.
            onResult(null);
        }
    }

    @Override
    public final void start(final Attributes attributes) {
        if (isRootElement) {
            onStart(attributes);
        }
    }

    @Override
    public void applyParsedValues() {

    }

    @Override
    public void cleanup() {

    }

    @Override
    public final void registerListeners(final Element parent) {

        final Element sectionElement;

        // Root mode is chosen when getChildName returns the marker string, so a subclass returning
        // that same text also counts as root.
        isRootElement = ROOT_ELEMENT_MARKER.equals(getChildName());

        if (isRootElement) {
            sectionElement = parent;
        } else {
            sectionElement = parent.getChild(getChildName());

            sectionElement.setElementListener(
                    new ElementListener() {
                        @Override
                        public void start(final Attributes attributes) {
                            onStart(attributes);
                        }

                        @Override
                        public void end() {
                            onResult(getResult());
                        }
                    });
        }

        parseSection(sectionElement);
    }

    protected T getResult() {
        return null;
    }

    protected abstract void parseSection(final Element sectionElement);

    protected String getChildName() {
        return ROOT_ELEMENT_MARKER;
    }

    protected void onStart(final Attributes attributes) {

    }

    protected void onResult(final T result) {

    }
}
