/*
 * Declares access to the configured events: listing them, finding one by its app id, and reading
 * or storing which event is current.
 */
package com.dralatix.quickstart.configuration;

import java.util.List;

/**
 * The container app's events and which one is current.
 */
public interface QPMultiEventManager {

    String getContainerAppId();

    String getCurrentSnapEventId();

    void setCurrentSnapEventId(String appId);

    QPSnapEvent getSnapEventByAppId(String appId);

    List<QPSnapEvent> getSnapEvents();
}
