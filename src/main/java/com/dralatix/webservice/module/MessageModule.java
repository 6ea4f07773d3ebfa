/*
 * Fetches the user's messages for the selected locale and replaces the stored ones with the
 * answer. handleResponse first reads the "Messages" array and then clears the current event's
 * messages table. It then saves each message as an ActiveRecord of that table and returns the
 * saved records, in answer order.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.conference.messaging.adapter.MessageRowCursorAdapter;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's messages (51): [token, attendee id, locale]. The answer's "Messages", each
 * with its folder (Inbox, Sent), replace the messages table of UserInfoDB.db.
 */
public class MessageModule extends WebServiceModule {

    public static void getMessages(WebService webService) {
        webService.requestAsynchronously(METHOD_TYPES.GET_MESSAGES, new MessageModule(), false);
    }

    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        if (method != METHOD_TYPES.GET_MESSAGES) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // The locale goes third, after token and attendee id.
        Object[] params = {User.getUserAuthenticationToken(), User.getUserAttendeeId(), QMSnapEvent.getSelectedLocale()};
        return new RequestBundle(METHOD_NAMES.GET_MESSAGES, method, "", params);
    }

    @Override
    public ArrayList<? extends ActiveRecord> handleResponse(int type, JSONObject result, Bundle bundleToTransfer) throws JSONException {
        // Read before the table is cleared, so an answer lacking "Messages" throws and leaves the
        // stored messages untouched.
        JSONArray messages = result.getJSONArray("Messages");
        // Clearing first means the table holds exactly the answer's messages. An answer with zero
        // messages leaves it empty.
        Database.clearTable(MySnapEvent.getCurrentSnapEventId(), MessageRowCursorAdapter.TABLE_NAME, Database.USER_INFO_DB);
        ArrayList<ActiveRecord> list = new ArrayList<ActiveRecord>();
        for (int i = 0; i < messages.length(); i++) {
            ActiveRecord message = new ActiveRecord(messages.getJSONObject(i), MessageRowCursorAdapter.TABLE_NAME, Database.USER_INFO_DB);
            // A failed save is rethrown as JSONException, the one checked type handleResponse may
            // throw. Rows saved before the failure stay in the table.
            try {
                message.save();
            } catch (Exception e) {
                throw new JSONException(e.toString());
            }
            list.add(message);
        }
        return list;
    }
}
