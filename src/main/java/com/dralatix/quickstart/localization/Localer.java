/*
 * Declares the single lookup screens use for localized text: a key plus the text to use by
 * default.
 */
package com.dralatix.quickstart.localization;

/**
 * Gives a screen's texts in the selected locale.
 */
public interface Localer {

    String getString(L key, String defaultString);
}
