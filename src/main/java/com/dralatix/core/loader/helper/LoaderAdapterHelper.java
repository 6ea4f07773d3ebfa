/*
 * A holder for one adapter, typed by adapter and loaded data, that loader screens read and
 * replace.
 */
package com.dralatix.core.loader.helper;

/**
 * Holds the adapter a loader's data is shown through.
 */
public interface LoaderAdapterHelper<A, D> {

    A getAdapter();

    /**
     * Replaces the adapter; null drops it.
     */
    void setAdapter(A adapter);
}
