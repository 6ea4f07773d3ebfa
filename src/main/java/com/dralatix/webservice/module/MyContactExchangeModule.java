/*
 * Builds the requests for the user's exchanged contacts and parses the reply that lists them. Each
 * static entry point creates an instance, storing a code or log id and a note when its request
 * needs them, and passes it to WebService.requestAsynchronously with a method type. That type
 * picks the parameter builder in getWebServiceRequestParams and the parser in handleResponse.
 * Every request starts with the authentication token and the attendee id. A fetch clears the
 * stored contacts table for the current event and builds its returned list from the reply's
 * Contacts array.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MyContactExchange;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three requests: fetch contacts (GET_MY_EXCHANGE_CONTACTS), create an exchange from a code
 * (GENERATE_EXCHANGE_CONTACT), and edit a note (EDIT_EXCHANGE_CONTACT_NOTE). Only the fetch has
 * its response parsed here; the others go to the superclass handler.
 */
public class MyContactExchangeModule extends WebServiceModule {

    /**
     * Holds the exchange code for GENERATE_EXCHANGE_CONTACT or the log id for
     * EDIT_EXCHANGE_CONTACT_NOTE, and stays null for a fetch.
     */
    private String mCodeValue;
    private String mNote;

    // //////////////////////////////////////////////////////////////////
    // Static Methods
    // //////////////////////////////////////////////////////////////////
    /**
     * @param webService - the web service to make the request through
     */
    public static void getMyExchangeContacts(WebService webService) {
        MyContactExchangeModule md = new MyContactExchangeModule();
        // The fetch passes false as the third argument, while generate and edit pass true.
        webService.requestAsynchronously(METHOD_TYPES.GET_MY_EXCHANGE_CONTACTS, md, false);
    }

    public static void generateExchangeContact(WebService webService, String codeValue, String note) {

        MyContactExchangeModule md = new MyContactExchangeModule(codeValue, note);
        webService.requestAsynchronously(METHOD_TYPES.GENERATE_EXCHANGE_CONTACT, md, true);
    }

    public static void editExchangeContactNote(WebService webService, String contactExchangeLogId, String note) {

        // The log id is stored in mCodeValue, so the edit request sends it in the slot where a
        // generate request sends the code.
        MyContactExchangeModule md = new MyContactExchangeModule(contactExchangeLogId, note);
        webService.requestAsynchronously(METHOD_TYPES.EDIT_EXCHANGE_CONTACT_NOTE, md, true);
    }

    // //////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////
    private MyContactExchangeModule() {
    }

    private MyContactExchangeModule(String codeValue, String note) {
        this.mCodeValue = codeValue;
        this.mNote = note;
    }

    // //////////////////////////////////////////////////////////////////
    // Standard Methods
    // //////////////////////////////////////////////////////////////////
    @Override
    /**
     * A Parameter Provider used to set the parameters of the request.
     */
    protected RequestBundle getWebServiceRequestParams(int method) {
        RequestBundle requestBundle = null;

        switch (method) {

            case METHOD_TYPES.GET_MY_EXCHANGE_CONTACTS:
                requestBundle = getGetMyExchangeContactsParams(method);
                break;

            case METHOD_TYPES.GENERATE_EXCHANGE_CONTACT:
                requestBundle = getGenerateExchangeContactParams(method);
                break;

            case METHOD_TYPES.EDIT_EXCHANGE_CONTACT_NOTE:
                requestBundle = getEditExchangeNoteParams(method);
                break;

            // An unknown type is only logged, and a null bundle is returned.
            default:
                QL.with(this).e("No matching method types found in getRequestParams");
                break;
        }

        return requestBundle;
    }

    // //////////////////////////////////////////////////////////////////
    // Helper Methods
    // //////////////////////////////////////////////////////////////////
    private RequestBundle getGetMyExchangeContactsParams(int method) {
        // Positional parameters: token, attendee id, then the selected locale.
        Object[] getMyExchangeContactsParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), QMSnapEvent.getSelectedLocale() };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GET_MY_EXCHANGE_CONTACTS, method, "",
                getMyExchangeContactsParams);
        return requestBundle;
    }

    private RequestBundle getGenerateExchangeContactParams(int method) {
        // Uses the same first two slots as the fetch, then the code, the note, and the locale
        // last.
        Object[] generateExchangeContactParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), mCodeValue, mNote, QMSnapEvent.getSelectedLocale() };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GENERATE_EXCHANGE_CONTACT, method, "",
                generateExchangeContactParams);
        return requestBundle;
    }

    private RequestBundle getEditExchangeNoteParams(int method) {
        // Unlike generate, this sends no locale, and mCodeValue here holds the log id given to
        // editExchangeContactNote.
        Object[] editExchangeNoteParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), mCodeValue, mNote };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.EDIT_EXCHANGE_CONTACT_NOTE, method, "",
                editExchangeNoteParams);
        return requestBundle;
    }

    /**
     * A Response Handler. Dispatches parsing of the response by request type.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response,
            Bundle extras) throws JSONException {
        // Responses other than GET_MY_EXCHANGE_CONTACTS return null even after the superclass has
        // handled them.
        ArrayList<? extends ActiveRecord> list = null;
        switch (method) {
            case METHOD_TYPES.GET_MY_EXCHANGE_CONTACTS:
                // Only this branch assigns list, so it is the only type whose parsed records reach
                // the caller.
                list = handleGetMyExchangeContactsResponse(response, extras);
                break;

            default:
                super.handleResponse(method, response, extras);
        }
        return list;
    }

    /**
     * Parses the contacts response after clearing the stored contacts table.
     */
    private ArrayList<? extends ActiveRecord> handleGetMyExchangeContactsResponse(
            JSONObject myExchangeContactsJSON, Bundle extras) throws JSONException {
        ArrayList<MyContactExchange> myContactExchangeList = new ArrayList<MyContactExchange>();
        // getJSONArray throws JSONException when Contacts is missing, and this happens before the
        // table is cleared, so the stored contacts survive a malformed reply.
        JSONArray contactsArray = myExchangeContactsJSON.getJSONArray("Contacts");
        // The clear runs even when the array is empty, so an empty Contacts array leaves no stored
        // contacts for the current event.
        Database.clearTable(MySnapEvent.getCurrentSnapEventId(), MyContactExchange.TABLE_NAME,
                "UserInfoDB.db");
        for (int i = 0; i < contactsArray.length(); i++) {
            JSONObject obj = contactsArray.getJSONObject(i);
            // convertJSONToObject may return null, and such entries are left out of the returned
            // list.
            MyContactExchange contact = MyContactExchange.convertJSONToObject(obj);
            if (contact != null) {
                myContactExchangeList.add(contact);
            }
        }
        // The result is an empty list, not null, when the reply holds no contacts.
        return myContactExchangeList;
    }

}
