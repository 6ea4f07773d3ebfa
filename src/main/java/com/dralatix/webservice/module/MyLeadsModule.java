/*
 * Reuses MyContactsModule's five parameters and its answer reading for leads. Only the method type
 * and name are overridden.
 */
package com.dralatix.webservice.module;

import com.dralatix.webservice.WebService;

/**
 * Adds an attendee to the user's leads by the attendee's PIN (322), as MyContactsModule does
 * for contacts.
 */
public class MyLeadsModule extends MyContactsModule {

    public static void addToMyLeads(WebService webService, String objectId, String pinCode, String timestamp) {
        MyLeadsModule module = new MyLeadsModule(objectId, pinCode, timestamp);
        // This type must equal getMethodType's, or getWebServiceRequestParams logs an error and
        // returns null.
        webService.requestAsynchronously(METHOD_TYPES.ADD_MY_LEAD, module, false);
    }

    private MyLeadsModule(String objectId, String pinCode, String timestamp) {
        super(objectId, pinCode, timestamp);
    }

    @Override
    int getMethodType() {
        return METHOD_TYPES.ADD_MY_LEAD;
    }

    @Override
    String getMethodName() {
        return METHOD_NAMES.ADD_MY_LEAD;
    }
}
