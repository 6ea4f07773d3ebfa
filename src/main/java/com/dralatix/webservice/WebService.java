package com.dralatix.webservice;

import com.dralatix.webservice.module.WebServiceModule;

/**
 * Sends a module's request off the main thread; its answer comes back to the callback on the
 * main thread.
 */
public interface WebService {

    /**
     * @param type the module's method type
     * @param callbackWithJson true to hand the callback the answer itself
     *                         (webServiceCalbackWithJson), false for the records the module makes
     *                         of it (webServiceCallback)
     */
    void requestAsynchronously(int type, WebServiceModule module, boolean callbackWithJson);
}
