/*
 * Adds the "Lead Generation" component name to the inherited QMComponent.NAMES constants.
 */
package com.dralatix.quickstart.configuration;

public class QMLeadGenerationComponent extends QMComponent {

    public static interface LEADNAMES extends QMComponent.NAMES {
        static final String LEAD_GENERATION = "Lead Generation";
    }
}
