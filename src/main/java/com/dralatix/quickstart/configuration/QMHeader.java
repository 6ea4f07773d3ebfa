package com.dralatix.quickstart.configuration;

/**
 * The header of a screen, whose menu items ask getMenuItemIsVisible whether to show.
 */
public class QMHeader {
}
