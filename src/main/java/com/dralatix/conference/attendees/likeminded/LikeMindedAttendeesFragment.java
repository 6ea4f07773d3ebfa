/*
 * Shows the attendees who are like-minded to the current user, and sends the user to a survey
 * first if they have not done it. On create, a user without the survey is sent to a survey details
 * screen whose session id comes from a stored literal. Otherwise, and on each resume once the
 * survey is done, submitAttendee asks the server for the user's matches when online. Its callback
 * moves to the UI thread to refresh the list and hide the progress bar, or to show the offline
 * toast on failure. The list is filled from a cursor query keyed by the user's attendee id, and
 * tapping a row opens attendee details with the row id.
 */
package com.dralatix.conference.attendees.likeminded;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.attendees.adapter.LikeMindedAttendeeRowCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.LikeMindedLiteral;
import com.dralatix.quickstart.model.LikeMindedUser;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LikeMindedModule;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class LikeMindedAttendeesFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    private static final String TAG = LikeMindedAttendeesFragment.class
            .getSimpleName();

    /**
     * Builds a new fragment; a null bundle leaves the arguments unset instead of setting them.
     */
    public static LikeMindedAttendeesFragment newInstance(Bundle b) {
        LikeMindedAttendeesFragment f = new LikeMindedAttendeesFragment();
        if(b != null){
            f.setArguments(b);
        }
        return f;
    }
    
    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
        // Supplies a cursor-based loader helper, creating a new instance on each call.
        return new CursorLoaderHelperImpl(); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users who have not taken the like-minded survey are sent to it first
        if (!LikeMindedUser.getUserHasDoneLikeMindedSurvey()) {
            Bundle bundle = new Bundle();
            // The survey session id is read from the "value" field of the literal stored under
            // "likeMindedSurveySession", and the session's id is passed as "ID" to the survey
            // details screen.
            LikeMindedLiteral n = LikeMindedLiteral.getLiteralByKey("likeMindedSurveySession");
            SurveySession s = new SurveySession(n.getString("value"));
            bundle.putLong("ID", s.getId());
            launchDetailsActivity(bundle, "LikeMindedSurveyDetails");
        } else {
            // The survey is already done, so the request for matches can start at once.
            submitAttendee();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking again on resume means a user who finishes the survey and comes back gets their
        // matches requested without the fragment being recreated; while the survey is undone
        // nothing is sent.
        if(LikeMindedUser.getUserHasDoneLikeMindedSurvey()){
            submitAttendee();
        }
    }

    /**
     * Requests the current user's like-minded matches. The success callback ignores the records it
     * receives and only refreshes, so the list shows whatever the local attendee query returns
     * afterwards.
     */
    public void submitAttendee() {
       
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> obj,Bundle bundle) {
                // View updates are posted to the UI thread because the callback is not assumed to
                // run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        refresh();
                        setLoadingProgressBarVisible(false);
                    }
                });
            }

            @Override
            public void webServiceFail(String message,Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showMissingInternetToast(mContext);
                        setLoadingProgressBarVisible(false);
                    }
                });
            }

            // The raw-response and JSON callbacks do nothing; only the record success and failure
            // paths touch the screen.
            @Override
            public void webServiceResponse(HttpResponse response) {
            }

			@Override
			public void webServiceCalbackWithJson(JSONObject jsonObject,
					Bundle toUpdate) {
			}
        };
        
        // The progress bar is shown only when a request actually goes out; when offline, only the
        // toast appears.
        if(Globals.isOnline(getActivity())){
            setLoadingProgressBarVisible(true);
            WebService webService = new JSONRPCWebService(cb);
            LikeMindedModule.getMyLikeMinded(webService);
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
        }
    }
  
 
    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start so local data is shown before any network reply arrives.
        refresh();
    }
    
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The adapter's row id is passed as the attendee "ID" for the details screen.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "AttendeeDetails");
            }
        };
    }

    @Override
    protected void bindListViewContents(int l) {
        // Keeps the cursor in mCursor; it is the same query that getLoaderContents runs.
        mCursor = getLoaderContents();
        // The attendees component is looked up by name in the event's component map and cast, then
        // handed to the row adapter.
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        LikeMindedAttendeeRowCursorAdapter attendeeAdapter = new LikeMindedAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, mCursor, getRowLayout(), true, false);
        // This empty-list text differs from the one in onLoaderFinish, so the message depends on
        // which path bound the list.
        setListAdapter(attendeeAdapter, "No like minded attendees.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public Cursor getLoaderContents() {
        return Attendee.getAttendeesLikeMindedByAttendeeId(User.getUserAttendeeId());
    }

    @Override
    protected void onLoaderFinish(Cursor cursor) {
        // Binds the adapter held by the loader helper rather than building a new one.
        setListAdapter(mLoaderHelper.getAdapter(), "Your like minded attendees will be displayed here.");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor cursor) {
        QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
        // Same adapter type and flags (true, false) as bindListViewContents; the full attendee
        // list passes true, true instead.
        return new LikeMindedAttendeeRowCursorAdapter(mContext, qpAttendeesComponent, cursor, getRowLayout(), true, false);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.like_minded_attendees_row;
    }
}
