/*
 * Builds the requests for the user's lead contacts and parses the reply that lists them. Each
 * static entry point creates an instance and hands it to WebService.requestAsynchronously with a
 * method type. Generate and edit instances carry a code or log id and a note, and fetch instances
 * carry neither. The method type selects the builder in getWebServiceRequestParams and the parser
 * in handleResponse. Every request begins with the authentication token and the attendee id. A
 * fetch clears the stored leads table for the current event and returns records built from the
 * reply's Leads array.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MyLeadGeneration;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three requests: fetch leads (GET_MY_LEAD_CONTACTS), create a lead from a code
 * (GENERATE_LEAD_CONTACT), and edit a lead note (EDIT_LEAD_CONTACT_NOTE). Only the fetch has its
 * response parsed here; the others go to the superclass handler.
 */
public class MyLeadGenerationModule extends WebServiceModule {

    /**
     * Holds the lead code for GENERATE_LEAD_CONTACT or the lead log id for EDIT_LEAD_CONTACT_NOTE,
     * and stays null on a fetch instance.
     */
    private String mCodeValue;
    private String mNote;

    // //////////////////////////////////////////////////////////////////
    // Static Methods
    // //////////////////////////////////////////////////////////////////
    /**
     * @param webService - the web service to make the request through
     */
    public static void getMyLeadContacts(WebService webService) {

        MyLeadGenerationModule md = new MyLeadGenerationModule();
        // The fetch passes false as the third argument, while generate and edit pass true.
        webService.requestAsynchronously(METHOD_TYPES.GET_MY_LEAD_CONTACTS, md, false);
    }

    public static void generateLeadContact(WebService webService, String codeValue, String note) {

        MyLeadGenerationModule md = new MyLeadGenerationModule(codeValue, note);
        webService.requestAsynchronously(METHOD_TYPES.GENERATE_LEAD_CONTACT, md, true);
    }

    public static void editLeadContactNote(WebService webService, String leadGenLogId, String note) {

        // The log id goes into mCodeValue, so getEditLeadNoteParams sends it in the third slot,
        // where generate sends the code.
        MyLeadGenerationModule md = new MyLeadGenerationModule(leadGenLogId, note);
        webService.requestAsynchronously(METHOD_TYPES.EDIT_LEAD_CONTACT_NOTE, md, true);
    }

    // //////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////
    private MyLeadGenerationModule() {
    }

    private MyLeadGenerationModule(String codeValue, String note) {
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

            case METHOD_TYPES.GET_MY_LEAD_CONTACTS:
                requestBundle = getGetMyLeadContactsParams(method);
                break;

            case METHOD_TYPES.GENERATE_LEAD_CONTACT:
                requestBundle = getGenerateLeadContactParams(method);
                break;

            case METHOD_TYPES.EDIT_LEAD_CONTACT_NOTE:
                requestBundle = getEditLeadNoteParams(method);
                break;

            // An unknown type is only logged, and the caller receives a null bundle.
            default:
                QL.with(this).e("No matching method types found in getRequestParams");
                break;
        }

        return requestBundle;
    }

    // //////////////////////////////////////////////////////////////////
    // Helper Methods
    // //////////////////////////////////////////////////////////////////
    private RequestBundle getGetMyLeadContactsParams(int method) {
        // Positional parameters: token, attendee id, selected locale.
        Object[] getMyLeadContactsParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), QMSnapEvent.getSelectedLocale() };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GET_MY_LEAD_CONTACTS, method, "",
                getMyLeadContactsParams);
        return requestBundle;
    }

    private RequestBundle getGenerateLeadContactParams(int method) {
        // Generate sends five values, with code and note between the attendee id and the locale.
        Object[] generateLeadContactParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), mCodeValue, mNote, QMSnapEvent.getSelectedLocale() };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.GENERATE_LEAD_CONTACT, method, "",
                generateLeadContactParams);
        return requestBundle;
    }

    private RequestBundle getEditLeadNoteParams(int method) {
        // Edit sends four values and no locale, and mCodeValue holds the log id here.
        Object[] editLeadNoteParams = { User.getUserAuthenticationToken(),
                User.getUserAttendeeId(), mCodeValue, mNote };
        RequestBundle requestBundle = new RequestBundle(METHOD_NAMES.EDIT_LEAD_CONTACT_NOTE, method, "",
                editLeadNoteParams);
        return requestBundle;
    }

    /**
     * A Response Handler. Dispatches parsing of the response by request type.
     */
    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int method, JSONObject response,
            Bundle extras) throws JSONException {
        // Responses other than GET_MY_LEAD_CONTACTS return null even after the superclass has
        // handled them.
        ArrayList<? extends ActiveRecord> list = null;
        switch (method) {
            case METHOD_TYPES.GET_MY_LEAD_CONTACTS:
                // Only this branch fills list, so callers get records back for a fetch alone.
                list = handleGetMyLeadContactsResponse(response, extras);
                break;

            default:
                super.handleResponse(method, response, extras);
        }
        return list;
    }

    /**
     * Parses the leads response after clearing the stored leads table.
     */
    private ArrayList<? extends ActiveRecord> handleGetMyLeadContactsResponse(
            JSONObject myLeadContactsJSON, Bundle extras) throws JSONException {
        ArrayList<MyLeadGeneration> myLeadGenerationList = new ArrayList<MyLeadGeneration>();
        // A missing Leads key makes getJSONArray throw JSONException before the table is cleared,
        // so the stored leads are left as they were.
        JSONArray leadsArray = myLeadContactsJSON.getJSONArray("Leads");
        // Cleared before parsing, so the stored leads for the current event reflect only this
        // reply, and an empty array leaves none.
        Database.clearTable(MySnapEvent.getCurrentSnapEventId(), MyLeadGeneration.TABLE_NAME,
                "UserInfoDB.db");
        for (int i = 0; i < leadsArray.length(); i++) {
            JSONObject obj = leadsArray.getJSONObject(i);
            // A null result from convertJSONToObject is skipped and not added to the list.
            MyLeadGeneration leadGen = MyLeadGeneration.convertJSONToObject(obj);
            if (leadGen != null) {
                myLeadGenerationList.add(leadGen);
            }
        }
        // Empty rather than null when Leads has no entries.
        return myLeadGenerationList;
    }

}
