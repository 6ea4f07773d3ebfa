/*
 * The attendees component. It registers under the name "Attendees", sends detail and search
 * screens through QMCommon.getDetailsIntent with a screen name, and sets up the message button for
 * each attendee.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.configuration.QPSnapEvent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

import dagger.ObjectGraph;

/**
 * The "Attendees" component: an attendee opens in AttendeeDetails, the search in
 * AttendeeSearch.
 */
public class QPAttendeesComponent extends QPComponent {

    public QPAttendeesComponent(Context context, QPSnapEvent qpSnapEvent, ObjectGraph appObjectGraph) {
        super(context, qpSnapEvent, appObjectGraph);
    }

    public static String getComponentName() {
        return "Attendees";
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public Intent getDetailIntent(Context context, Bundle extras) {
        return QMCommon.getDetailsIntent(context, extras, "AttendeeDetails");
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Bundle extras = new Bundle();
        // The search screen gets this component's id and the event's app id as its only extras.
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQPSnapEvent().getAppId());
        return QMCommon.getDetailsIntent(context, extras, "AttendeeSearch");
    }

    /**
     * The button writes to the attendee when the attendee allows email and has an address;
     * otherwise it is hidden.
     */
    public void setMessageAttendeeButtonOnClickListener(final Context context, ImageView button, final Attendee attendee) {
        final String email = attendee.getString("email");
        // The button shows only when allowEmail is exactly "1" and the email is not empty. The
        // values "0" or "true", a missing flag, or an empty email all hide it. Calling equals on
        // the literal "1" avoids a null check.
        boolean allowed = "1".equals(attendee.getString("allowEmail")) && !TextUtils.isEmpty(email);
        button.setVisibility(allowed ? View.VISIBLE : View.GONE);
        // A hidden button has its listener cleared, so a button reused for another attendee does
        // not keep the previous one's click.
        button.setOnClickListener(!allowed ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the composer with an empty subject and body.
                ActivityUtility.showEmailComposer(context, email, "", "");
            }
        });
    }
}
