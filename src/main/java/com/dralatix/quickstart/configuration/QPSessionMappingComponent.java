/*
 * Adds the "Session Mapping" component name to the inherited QMComponent.NAMES constants.
 */
package com.dralatix.quickstart.configuration;

public class QPSessionMappingComponent extends QMComponent {

    public static interface SESSIONNAMES extends QMComponent.NAMES {
        static final String SESSION_MAPPING = "Session Mapping";
    }
}
