package com.dralatix.utility;

/**
 * The base of the listeners the utilities call back.
 */
public interface UtilityCallbackInterface {
}
