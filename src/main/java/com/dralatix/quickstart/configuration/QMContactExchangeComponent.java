/*
 * Adds the "Contact Exchange" component name to the constants inherited from QMComponent.NAMES.
 */
package com.dralatix.quickstart.configuration;

public class QMContactExchangeComponent extends QMComponent {

    public static interface EXCHANGENAMES extends QMComponent.NAMES {
        static final String CONTACT_EXCHANGE = "Contact Exchange";
    }
}
