/*
 * A screen for creating a meeting. onCreate loads the invitee from the "ID" extra and wires up the
 * save button. save reads the trimmed fields, saves locally a new Meeting owned by the user and a
 * pending AttendeeMeetingLink for the invitee, and then asks MeetingModule to create the meeting
 * on the server. The screen ends with RESULT_OK only from the success callback; a failure shows a
 * message and leaves the screen open.
 */
package com.dralatix.conference.event.myschedule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MeetingModule;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A new meeting with the attendee of the "ID" extra (QuickMeetingNew): title, date (yyyy-MM-dd),
 * start and end (HH:mm) and location. Save stores the meeting and its invitation in
 * UserInfoDB.db, then sends it; the screen returns OK once the server has it.
 */
public class QuickMeetingNewActivity extends QMActivity {

    /**
     * Loaded once in onCreate. Its object id goes into both the invitation and the server call.
     */
    private Attendee mInvitee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_meeting_new);
        mInvitee = new Attendee(getIntent().getLongExtra("ID", 0));
        setTitle(mInvitee.getFullName());
        setupActivity();
        findViewById(R.id.meetingSaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private String text(int id) {
        // Text is trimmed but not checked here, so an empty field is stored as "".
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        try {
            String me = User.getUserAttendeeId();
            // A UUID made on the device becomes the meeting id. The user is both the meeting's
            // attendee and its owner, with owner type Attendee.
            JSONObject meeting = new JSONObject().put(Meeting.MeetingId, UUID.randomUUID().toString())
                    .put(Meeting.AttendeeId, me).put(Meeting.OwnerId, me).put(Meeting.OwnerType, Meeting.MEETING_TYPE.Attendee.name())
                    .put(Meeting.Title, text(R.id.meetingTitle)).put(Meeting.MeetingDate, text(R.id.meetingDate))
                    .put(Meeting.StartTime, text(R.id.meetingStartTime)).put(Meeting.EndTime, text(R.id.meetingEndTime))
                    .put(Meeting.Location, text(R.id.meetingLocation)).put(Meeting.Status, Meeting.MEETING_STATUS.Activated.name())
                    .put("qmActive", "1");
            // Both local saves happen before the server call, so the records stay in the local
            // database even when the server call fails.
            new Meeting(meeting).save();
            // The link reads the meeting id back from the same JSON, so the two records match.
            new AttendeeMeetingLink(new JSONObject().put(Meeting.MeetingId, meeting.getString(Meeting.MeetingId))
                    .put(Meeting.AttendeeId, mInvitee.getObjectId()).put(Meeting.Status, Meeting.MEETING_RESPONSE.Pending.name())
                    .put("ownerHasViewedResponse", "0").put("qmActive", "1")).save();
            // The invitee's object id goes to the server as a one-element JSON array, next to the
            // meeting JSON that was saved locally.
            MeetingModule.createMeeting(new JSONRPCWebService(new WebServiceCallbackAdapter() {
                @Override
                public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void webServiceFail(String errorMessage, Bundle bundle) {
                    // Shows the server's message as it is, and the screen stays open.
                    ActivityUtility.showShortToastMessage(QuickMeetingNewActivity.this, errorMessage);
                }
            }), meeting, new JSONArray().put(mInvitee.getObjectId()));
        } catch (Exception e) {
            // Reached when anything in building or saving throws, such as a JSONException from put
            // or getString. It shows the localized submit error, with the string resource passed
            // along with the key.
            ActivityUtility.showShortToastMessage(this, L.getString(this, L.ALERT_ERROR_SUBMITTING_CONTENT, R.string.ALERT_ERROR_SUBMITTING_CONTENT));
        }
    }
}
