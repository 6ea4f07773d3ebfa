/*
 * Declares what every configured component provides: setup with a context, its icon, and intents
 * for its detail and search screens, where a null intent means the component has no such screen.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * What every configured component does.
 */
public interface QPComponentInterface {

    /**
     * Called by the QPComponent constructor.
     */
    void setup(Context context);

    Drawable getIcon(Context context);

    /**
     * The screen that shows one record of this component, or null when it has none.
     */
    Intent getDetailIntent(Context context, Bundle extras);

    /**
     * The screen that searches this component's records, or null when it has none.
     */
    Intent getSearchIntent(Context context);
}
