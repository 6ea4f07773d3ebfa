/*
 * Matches the latest presses of the hidden profile buttons against a fixed sequence and, on a
 * match, flips a stored preference that switches the app between localization keys and localized
 * text. The caller keeps the press log and clears it when this reports that an action ran.
 */
package com.dralatix.developer;

import android.content.Context;

import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.util.Arrays;
import java.util.List;

/**
 * The developer console, reached by a sequence of presses on the profile's two hidden buttons.
 * left-left-right-right turns the display of localization keys on or off.
 */
public class QMDeveloperTools {

    public static enum DEV_CONSOLE_KEYS {
        left, right
    }

    static final String PREF_SHOW_LOCALE_KEY = "settingDev_showLocaleKey";
    private static final List<DEV_CONSOLE_KEYS> TOGGLE_LOCALE_KEYS = Arrays.asList(
            DEV_CONSOLE_KEYS.left, DEV_CONSOLE_KEYS.left, DEV_CONSOLE_KEYS.right, DEV_CONSOLE_KEYS.right);

    /**
     * Runs the action the log ends with; true when it ran, so that the caller starts a new log.
     */
    public static boolean scanAndLaunchDevConsoleAction(Context context, List<DEV_CONSOLE_KEYS> log) {
        // Only the tail counts: a log of right, left, left, right, right ends in the four presses
        // and matches, while a log of fewer than four entries never does.
        if (log.size() < TOGGLE_LOCALE_KEYS.size()
                || !log.subList(log.size() - TOGGLE_LOCALE_KEYS.size(), log.size()).equals(TOGGLE_LOCALE_KEYS)) {
            return false;
        }
        // The stored flag defaults to false, so the first match turns keys on; the flag is saved
        // before L is told, so the choice is still there on the next launch.
        boolean show = !QMSharedPreferenceUtility.getBooleanSharedPreferences(context, PREF_SHOW_LOCALE_KEY, false);
        QMSharedPreferenceUtility.putBooleanSharedPreferences(context, PREF_SHOW_LOCALE_KEY, show);
        L.setLocaleKeyIndicator(show);
        ActivityUtility.showShortToastMessage(context, show ? "Showing localization keys" : "Showing localized text");
        return true;
    }
}
