/*
 * Maps each details type name to the activity that shows it, and builds or starts the intents for
 * those screens. Both launch methods go through getDetailsIntent, which looks up the type, copies
 * the extras, stamps the type and adds the new-task flag when needed; an unknown type ends in a
 * logged error and no launch.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.attendeeGroups.view.AttendeeGroupsFragmentActivity;
import com.dralatix.conference.contactExchange.PinCodeActivity;
import com.dralatix.conference.event.details.EventDetailsMappingTabFragmentActivity;
import com.dralatix.conference.event.details.LumiWebActivity;
import com.dralatix.conference.event.myschedule.QuickMeetingNewActivity;
import com.dralatix.conference.exhibitorGroups.view.ExhibitorGroupsFragmentActivity;
import com.dralatix.conference.home.Home;
import com.dralatix.conference.home.HomeDrawer;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.map.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.messaging.MessageBoxActivity;
import com.dralatix.conference.login.OptInActivity;
import com.dralatix.conference.login.TermsAndConditionsActivity;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.conference.search.MessageSearchActivity;
import com.dralatix.conference.search.QuestionAndAnswerSearchActivity;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.conference.settings.AvailableLanguagesActivity;
import com.dralatix.conference.settings.PhotoCropActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.EncryptDatabaseActivity;
import com.dralatix.conference.start.SnapAppActivity;
import com.dralatix.conference.start.SnapSingleEventActivity;
import com.dralatix.conference.venue.details.ParentDetailsActivity;
import com.dralatix.conference.venue.details.VenueMapFragment;
import com.dralatix.conference.video.VideoDetailsActivity;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.details.QMDetailsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The one table from a details type (QMComponentKeys.DetailsType) to the screen that shows it.
 * Every launchDetailsActivity goes through it; the type travels in the extra DETAILS_TYPE.
 */
public class QMCommon {

    public static final String DETAILS_TYPE = "detailsType";

    /**
     * Filled once in the static block and only read afterwards; several types share a screen, such
     * as the person and message types that all open QMDetailsActivity and the two survey types.
     */
    private static final Map<String, Class<? extends Activity>> DETAILS = new HashMap<String, Class<? extends Activity>>();

    static {
        // Keys are the names components give as their details type; a screen becomes reachable by
        // type only once it is added here.
        DETAILS.put("WebView", QMWebActivity.class);
        DETAILS.put("LoginDetails", LoginActivity.class);
        DETAILS.put("termsAndConditionsType", TermsAndConditionsActivity.class);
        DETAILS.put("optInType", OptInActivity.class);
        DETAILS.put("AttendeeSearch", AttendeeSearchActivity.class);
        DETAILS.put("AttendeeGroups", AttendeeGroupsFragmentActivity.class);
        DETAILS.put("ExhibitorGroups", ExhibitorGroupsFragmentActivity.class);
        DETAILS.put("LikeMindedSurveyDetails", LikeMindedSurveyDetailsActivity.class);
        DETAILS.put("SurveyDetails", LikeMindedSurveyDetailsActivity.class);
        DETAILS.put("QuickMeetingNew", QuickMeetingNewActivity.class);
        DETAILS.put("PINCode", PinCodeActivity.class);
        DETAILS.put("InteractiveMapDetails", InteractiveMapDetailsFragmentActivity.class);
        DETAILS.put("EventDetails", EventDetailsMappingTabFragmentActivity.class);
        DETAILS.put("LumiWebView", LumiWebActivity.class);
        DETAILS.put("VenueDetails", ParentDetailsActivity.class);
        DETAILS.put("VenueMapDetails", VenueMapFragment.class);
        DETAILS.put("VideoDetails", VideoDetailsActivity.class);
        DETAILS.put("ApplicationStart", ApplicationStart.class);
        DETAILS.put("SplashDetails", SplashActivity.class);
        DETAILS.put("EncryptDatabase", EncryptDatabaseActivity.class);
        DETAILS.put("SnapApp", SnapAppActivity.class);
        DETAILS.put("SnapSingleEvent", SnapSingleEventActivity.class);
        DETAILS.put("Home", Home.class);
        DETAILS.put("HomeDrawer", HomeDrawer.class);
        DETAILS.put("PhotoCropDetails", PhotoCropActivity.class);
        DETAILS.put("AvailableLanguages", AvailableLanguagesActivity.class);
        DETAILS.put("AttendeeDetails", QMDetailsActivity.class);
        DETAILS.put("SpeakerDetails", QMDetailsActivity.class);
        DETAILS.put("ExhibitorDetails", QMDetailsActivity.class);
        DETAILS.put("MessageDetails", QMDetailsActivity.class);
        DETAILS.put("QuestionAndAnswerDetails", QMDetailsActivity.class);
        DETAILS.put("MessageBox", MessageBoxActivity.class);
        DETAILS.put("MessageSearch", MessageSearchActivity.class);
        DETAILS.put("QuestionAndAnswerSearch", QuestionAndAnswerSearchActivity.class);
    }

    /**
     * The screen of a details type, or null for an unknown type.
     */
    public static Class<? extends Activity> getDetailsActivityClass(String detailsType) {
        // A HashMap lookup, so a null type also comes back as null.
        return DETAILS.get(detailsType);
    }

    /**
     * The intent that opens a details type with the extras, or null for an unknown type.
     */
    public static Intent getDetailsIntent(Context context, Bundle extras, String detailsType) {
        Class<? extends Activity> screen = getDetailsActivityClass(detailsType);
        if (screen == null) {
            QL.with(QMCommon.class).e("No screen for details type " + detailsType);
            return null;
        }
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so this type replaces any DETAILS_TYPE the extras carried.
        intent.putExtra(DETAILS_TYPE, detailsType);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the application
            // context, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * An unknown type logs an error in getDetailsIntent and this returns without starting
     * anything.
     */
    public static void launchDetailsActivity(Context context, Bundle extras, String detailsType) {
        Intent intent = getDetailsIntent(context, extras, detailsType);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The result comes back to the given activity's onActivityResult, with requestCode telling it
     * apart.
     */
    public static void launchDetailsActivityForResult(Activity activity, Bundle extras, String detailsType, int requestCode) {
        Intent intent = getDetailsIntent(activity, extras, detailsType);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
