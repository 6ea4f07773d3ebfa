/*
 * Maps configured component names to the classes that show them, picks the home screen type the
 * main event opens with, and collects the string keys used for details types and component
 * arguments. COMP_FRAG_MAP.getComponentFragment removes the spaces from a component's name and
 * looks up the enum constant of that name. If no constant matches, it falls back to WebView when
 * the component's bundle carries the url key. getMainEventQMComponentKey reads a developer
 * preference and the main home screen container to return one of the two home DetailsType values.
 * The nested interfaces only hold constants.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.activityFeed.ActivityFeedListFragment;
import com.dralatix.conference.articles.view.ArticlesListFragment;
import com.dralatix.conference.attendees.likeminded.LikeMindedAttendeesFragment;
import com.dralatix.conference.attendees.view.AttendeesListFragment;
import com.dralatix.conference.contactExchange.ContactExchangeListFragment;
import com.dralatix.conference.document.DocumentsListFragment;
import com.dralatix.conference.event.EventsViewPagerFragment;
import com.dralatix.conference.event.WhatsOnNowListFragment;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingsPagerFragment;
import com.dralatix.conference.event.myschedule.MyScheduleListFragment;
import com.dralatix.conference.event.tracks.TracksListFragment;
import com.dralatix.conference.exhibitorGroups.view.ExhibitorsDispatcherFragment;
import com.dralatix.conference.gallery.GallerysListFragment;
import com.dralatix.conference.game.GameListFragment;
import com.dralatix.conference.infobooth.InfoBoothsListFragment;
import com.dralatix.conference.leadGeneration.LeadGenerationListFragment;
import com.dralatix.conference.map.MapsListFragment;
import com.dralatix.conference.myFavourites.MyFavouritesFragment;
import com.dralatix.conference.mynotes.MyNotesListFragment;
import com.dralatix.conference.questionAndAnswer.SessionQAListFragment;
import com.dralatix.conference.sessionAttendance.SessionAttendanceListFragment;
import com.dralatix.conference.settings.MyProfileFragment;
import com.dralatix.conference.speaker.SpeakersListFragment;
import com.dralatix.conference.speakout.SpeakOutsListFragment;
import com.dralatix.conference.sponsor.SponsorsListFragment;
import com.dralatix.conference.survey.PollsListFragment;
import com.dralatix.conference.survey.SurveysListFragment;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.conference.venue.VenuesListFragment;
import com.dralatix.conference.video.IntroVideoFragment;
import com.dralatix.conference.video.VideosListFragment;
import com.dralatix.generic.GenericListFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.twitter.TwitterMainFragment;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class QMComponentKeys {

    /**
     * Each constant's name is the lookup key: getComponentFragment removes the spaces from a
     * component name and passes the result to valueOf. valueOf is case-sensitive, so a new
     * component type needs a constant spelled exactly like its name without spaces. Several names
     * may share one class. Every constant here passes false for hasTabs and no extra classes, so
     * getFragmentClassInvisible returns an empty array for all of them.
     */
    public static enum COMP_FRAG_MAP {
        ActivityFeed(ActivityFeedListFragment.class, false),
        Articles(ArticlesListFragment.class, false),
        Attendees(AttendeesListFragment.class, false),
        Community(GenericListFragment.class, false),
        ContactExchange(ContactExchangeListFragment.class, false),
        Documents(DocumentsListFragment.class, false),
        Events(EventsViewPagerFragment.class, false),
        Exhibitors(ExhibitorsDispatcherFragment.class, false),
        Speakers(SpeakersListFragment.class, false),
        Gamification(GameListFragment.class, false),
        Gallery(GallerysListFragment.class, false),
        Venues(VenuesListFragment.class, false),
        InfoBooths(InfoBoothsListFragment.class,false),
        InteractiveMaps(MapsListFragment.class, false),
        LeadGeneration(LeadGenerationListFragment.class, false),
        LikeMinded(LikeMindedAttendeesFragment.class, false),
        LikeMindedSurveyDetails(LikeMindedSurveyDetailsActivity.class, false),
        MyNotes(MyNotesListFragment.class, false),
        MySchedule(MyScheduleListFragment.class, false),
        /**
         * QuickMeetings and QuickMeeting both resolve to the same pager, so a component named with
         * or without the trailing s gets the same screen.
         */
        QuickMeetings(MyScheduleAndMeetingsPagerFragment.class, false),
        QuickMeeting(MyScheduleAndMeetingsPagerFragment.class, false),
        /**
         * MyDocuments, MyExhibitors and MyAttendee are different constants, but getFragmentClass
         * returns MyFavouritesFragment for all three.
         */
        MyDocuments(MyFavouritesFragment.class, false),
        MyExhibitors(MyFavouritesFragment.class, false),
        MyAttendee(MyFavouritesFragment.class, false),
        MyProfile(MyProfileFragment.class, false),
        Polls(PollsListFragment.class, false),
        SessionQA(SessionQAListFragment.class, false),
        SessionAttendance(SessionAttendanceListFragment.class, false),
        /**
         * SpeakOut and Speakouts are both accepted; because valueOf is case-sensitive, each
         * spelling needs its own constant.
         */
        SpeakOut(SpeakOutsListFragment.class, false),
        Speakouts(SpeakOutsListFragment.class, false),
        Sponsors(SponsorsListFragment.class, false),
        Surveys(SurveysListFragment.class, false),
        /**
         * Settings opens the same MyProfileFragment as MyProfile, so both names lead to one
         * screen.
         */
        Settings(MyProfileFragment.class, false),
        Twitter(TwitterMainFragment.class, false),
        Tracks(TracksListFragment.class, false),
        /**
         * WebView is also what getComponentFragment returns for an unmatched name whose bundle
         * contains WebKeys.WEB_URL.
         */
        WebView(QMWebFragment.class, false),
        WelcomeVideo(IntroVideoFragment.class, false),
        WhatsOnNow(WhatsOnNowListFragment.class, false),
        Videos(VideosListFragment.class, false);

        private final Class fragmentClass;
        private final boolean hasTabs;
        private final Class[] fragmentClassInvisible;

        /**
         * Constants may leave out the trailing varargs parameter; when no classes are passed, Java
         * supplies a zero-length array, so fragmentClassInvisible is never null for the constants
         * declared above.
         */
        COMP_FRAG_MAP(Class fragmentClass, boolean hasTabs, Class... invisibleFragments) {
            this.fragmentClass = fragmentClass;
            this.hasTabs = hasTabs;
            this.fragmentClassInvisible = invisibleFragments;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public boolean hasTabs() {
            return hasTabs;
        }

        public Class[] getFragmentClassInvisible() {
            return fragmentClassInvisible;
        }

        /**
         * Returns the matching constant, or null when nothing matches. Example: the name "Contact
         * Exchange" becomes "ContactExchange" and valueOf returns ContactExchange. The name
         * "Session Mapping" becomes "SessionMapping", which has no constant, so valueOf throws
         * IllegalArgumentException. The catch then returns WebView if the bundle holds the "url"
         * key, and null otherwise. A null name makes replaceAll throw, and the same catch handles
         * it. The bundle is fetched before the try, even when the name matches. Callers must
         * handle a null result.
         */
        public static COMP_FRAG_MAP getComponentFragment(QMComponent comp) {
            String componentName = comp.getName();
            Bundle bundle = comp.getComponentArgumentAndExtrasBundle();
            COMP_FRAG_MAP compFrag = null;
            try {
                // replaceAll treats its first argument as a regular expression, and a single space
                // matches only space characters. Tabs or other whitespace stay in the name and
                // make valueOf fail.
                String newcomponentName = componentName.replaceAll(" ", "");
                compFrag = COMP_FRAG_MAP.valueOf(newcomponentName);
            } catch (Exception e) {
                // Only the exception path looks at the bundle, so a component whose name matches a
                // constant keeps that constant even if its bundle also has a url.
                if (bundle.containsKey(WebKeys.WEB_URL)) {
                    compFrag = WebView;
                }
            }
            return compFrag;
        }
    }

    /**
     * Returns DetailsType.MAIN_EVENT_HOME_DRAWER_TYPE ("HomeDrawer") or MAIN_EVENT_HOME_TYPE
     * ("Home"). The boolean preference settingDev_showDrawerMainEvent defaults to false and forces
     * the drawer when set. Otherwise the main position container decides: nineIcon gives Home,
     * while component or none give HomeDrawer. A missing container or any other type leaves
     * showDrawerXML false and gives Home. Example: with the preference unset and a container of
     * type component, the result is "HomeDrawer".
     */
    public static final String getMainEventQMComponentKey(Context context) {
        boolean showDrawerDevSettings = QMSharedPreferenceUtility.getBooleanSharedPreferences(context, "settingDev_showDrawerMainEvent", false);
        boolean showDrawerXML = false;
        QMHomeScreenContainer container = QMHomeScreenContainer.getHomeScreenContainersByPositionType(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
        if(container != null){
            if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon)){
                showDrawerXML = false;
            }else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)){
                showDrawerXML = true;
            }else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)){
                showDrawerXML = true;
            }
        }

        // Read the nested conditional as: a true preference wins outright, and the container
        // result only matters when the preference is false.
        return showDrawerDevSettings ? DetailsType.MAIN_EVENT_HOME_DRAWER_TYPE : showDrawerXML ? DetailsType.MAIN_EVENT_HOME_DRAWER_TYPE : DetailsType.MAIN_EVENT_HOME_TYPE;

    }

    /**
     * String identifiers for screen and details types; fields declared in an interface are
     * implicitly public, static and final. Values need not be unique: START_TYPE and
     * APPLICATION_START are both "ApplicationStart". Some values contain spaces: "My Notes" and
     * "My Profile" become MyNotes and MyProfile, which are COMP_FRAG_MAP constants, once the
     * spaces are removed.
     */
    public static interface DetailsType {

        static final String START_TYPE = "ApplicationStart";
        static final String APPLICATION_START = "ApplicationStart";

        static final String AVAILABLE_LANGUAGES = "AvailableLanguages";

        static final String SNAP_APP_HOME_TYPE = "SnapApp";
        static final String SNAP_SINGLE_EVENT_TYPE = "SnapSingleEvent";

        static final String NESTED_TYPE = "Nested";
        /**
         * This constant and the next are the only two values getMainEventQMComponentKey can
         * return.
         */
        static final String MAIN_EVENT_HOME_TYPE = "Home";
        static final String MAIN_EVENT_HOME_DRAWER_TYPE = "HomeDrawer";
        static final String LOGIN_TYPE = "LoginDetails";
        static final String PIN_CODE_TYPE = "PINCode";
        static final String FORGET_PASSWORD_TYPE = "ForgetPasswordDetails";


        static final String MYNOTES_LISTING_TYPE = "My Notes";
        static final String MYNOTE_TYPE = "MyNoteDetails";
        static final String MYNOTE_EDIT_TYPE = "MyNoteEditDetails";
        static final String MY_PROFILE_TYPE = "My Profile";


        static final String SETTING_TYPE = "Settings";
        static final String SETTING_DEVELOPER_TYPE = "SettingsDeveloper";

        static final String DATABASE_INFO_ACTIVITY = "DatabaseInfo";
        static final String DATABASE_INFO_DETAIL_ACTIVITY = "DatabaseInfoDetails";

        static final String ENCRYPT_DATABASE_TYPE = "EncryptDatabase";

        static final String GAME_QUIZ_TYPE = "Quiz";
        static final String GAME_QRZONE_TYPE = "QRZone";
        static final String GAME_LEADERBOARD_TYPE = "Leaderboard";


        static final String SPLASH_TYPE = "SplashDetails";

        static final String QUICK_MEETING_NEW = "QuickMeetingNew";
        static final String QUICK_MEETING_DETAILS_TYPE = "QuickMeetingDetails";
        static final String QUICK_MEETING_RESPONSE_DETAILS_TYPE = "QuickMeetingResponseDetails";

        static final String ATTENDEE_TYPE = "AttendeeDetails";
        static final String ATTENDEE_SEARCH_TYPE = "AttendeeSearch";
        static final String ATTENDEE_LIST_TYPE = "AttendeeListDetails";
        static final String LIKE_MINDED_SURVEY_TYPE = "LikeMindedSurveyDetails";

        static final String INTERACTIVE_MAP_TYPE = "InteractiveMapDetails";
        static final String SPONSOR_TYPE = "SponsorDetails";
        static final String SPONSOR_SEARCH_TYPE = "SponsorSearch";
        static final String SPEAKER_TYPE = "SpeakerDetails";
        static final String SPEAKER_SEARCH_TYPE = "SpeakerSearch";
        static final String DOCUMENT_SEARCH_TYPE = "DocumentSearch";
        static final String ANNOUNCEMENT_SEARCH_TYPE = "AnnouncementSearch";
        static final String SURVEY_TYPE = "SurveyDetails";

        static final String EXHIBITOR_TYPE = "ExhibitorDetails";
        static final String EXHIBITOR_SEARCH_TYPE = "ExhibitorSearch";
        static final String EXHIBITOR_LANDMARK_SEARCH_TYPE = "ExhibitorLandmarkSearch";
        static final String EXHIBITOR_DOCUMENT_SEARCH_TYPE = "ExhibitorDocumentSearch";
        static final String GALLERY_TYPE = "GalleryDetails";
        static final String VENUE_TYPE = "VenueDetails";
        static final String INFOBOOTHS_TYPE = "InfoBoothDetails";
        static final String MYSCHEDULE_TYPE = "MyScheduleDetails";

        static final String VENUE_MAP_TYPE = "VenueMapDetails";

        static final String OPT_IN_TYPE = "optInType";
        static final String TERMS_AND_CONDITIONS_TYPE = "termsAndConditionsType";

        static final String TWITTER_LOGIN_TYPE = "TwitterLogin";
        static final String TWITTER_HASH_TAGS_TYPE = "TwitterHashTagsDetails";
        static final String TWITTER_POST_TYPE = "TwitterPostDetails";

        static final String ANNOUNCEMENT_TYPE = "AnnouncementDetails";
        static final String ARTICLE_TYPE = "ArticleDetails";
        static final String DOCUMENT_TYPE = "DocumentDetails";
        static final String DOCUMENT_VIEWER_TYPE = "DocumentViewer";
        static final String TRACK_TYPE = "TracksDetails";
        static final String PHOTO_UPLOAD_TYPE = "PhotoUploadDetails";
        static final String PHOTO_CROP_TYPE = "PhotoCropDetails";

        static final String VIDEO_TYPE = "VideoDetails";

        static final String THUMBNAILS_TYPE = "ThumbnailsDetails";

        static final String QUESTION_AND_ANSWER_TYPE = "QuestionAndAnswerListing";
        static final String QUESTION_AND_ANSWER_DETAILS_TYPE = "QuestionAndAnswerDetails";
        static final String QUESTION_AND_ANSWER_SEARCH_TYPE = "QuestionAndAnswerSearch";

        static final String SOCIAL_TYPE = "SocialDetails";
        static final String WEB_VIEW_TYPE = "WebView";

        static final String QR_CODE_TYPE = "QRCode";
        static final String SPEAKOUT_POST_TYPE = "SpeakOutPost";

        static final String MESSAGE_CONVERSATION_LISTING_TYPE = "MessageConversationListing";
        static final String MESSAGE_DETAILS_TYPE = "MessageDetails";
        static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";
        static final String MESSAGE_BOX_TYPE = "MessageBox";
        static final String MESSAGE_SEARCH_TYPE = "MessageSearch";

        public static final String LUMI_WEB_VIEW_TYPE = "LumiWebView";
        public static final String UNIVERSAL_SEARCH_TYPE = "UniversalSearch";
    }

    public static interface ActivityKeys {
        static final String ACTIVITY_TYPE = "ActivityType";
    }

    /**
     * Argument keys for web content. getComponentFragment checks a component's bundle for WEB_URL
     * and falls back to the WebView constant when the component's name has no constant.
     */
    public static interface WebKeys {
        static final String WEB_URL = "url";
        static final String LAUNCH_IN_DEVICE_BROWSER = "LaunchDeviceBrowser";
        static final String LOAD_FROM_WEB = "LoadFromWeb";
        static final String ZOOMING = "Zooming";
        static final String SHOW_NAVIGATION = "ShowNavigation";
        static final String VALUE = "value";
    }

    public static interface GeneralKeys {
        static final String LIST_WITH_HEADER = "ListWithHeaders";
        static final String ASSET = "Asset";
        static final String SHOW_DIALOG = "ShowDialog";
        static final String TYPE_LISTING = "TypeListing";
    }

    public static interface TellAFriendKeys {
        static final String SHARE_ADDRESS_STRING_KEY = "shareAddressStringKey";
        static final String SHARE_SUBJECT_STRING_KEY = "shareSubjectStringKey";
        static final String SHARE_BODY_STRING_KEY = "shareBodyStringKey";

        static final String SHARE_ADDRESS = "shareAddress";
        static final String SHARE_SUBJECT = "shareSubject";
        static final String SHARE_BODY = "shareBody";
    }

    public static interface SnapKeys {
        static final String LANGUAGES = "Languages";
    }

    public static interface SettingKeys {
        static final String SETTING_KEY = "SettingKey";
    }

    public static interface GalleryKeys {
        /**
         * used in Photo Gallery component-to determine if it should
         * display the disclaimer text blockquote
         */
        static final String SHOW_DISCLAIMER = "showDisclaimer";
    }

    public static interface MyFavouriteKeys {
        /**
         * used in MyFavourites component to determine which sub list the user favourited
         */
        static final String MY_FAVOURITE_TYPE = "FavouriteType";
    }

    public static interface AttendeeKeys {
        static final String aSHOW_IMAGE = "ShowImage";
        static final String aSORT = "SortBy";
        static final String vSORT_BY_FIRSTNAME = "First";
        static final String vSORT_BY_LASTNAME = "Last";
    }

    public static interface ExhibitorKeys {
        static final String SHOW_BOOTH_NUMBER = "ShowBoothNumber";
        static final String ARG_VENUE_HAS_INTERACTIVE_MAP = "HasInteractiveMap";
    }

    public static interface EventKeys {
        static final String ADD_NOTES = "AddNotes";
        static final String EXPORT_NOTES = "ExportNotes";
        static final String PLUS_TIME_INTERVAL = "PlusTimeInterval";
        static final String ADD_TO_MY_SCHEDULE = "AddToMySchedule";
    }

    public static interface MessagingKeys {
        static final String XML_MESSAGING_TYPE = "messagingType";
        static final String MESSAGE_COMPOSER = "MessageComposer";
        static final String ALLOW_MULTIPLE_RECIPIENT = "AllowMultipleRecipient";

        static final String TO_EMAIL_ADDRESS = "To";
        static final String EMAIL_SUBJECT = "Subject";
    }

    /**
     * These strings are key names; the Twitter values they look up are not held here.
     */
    public static interface TwitterKeys {
        public static final String TWITTER_CON_KEY = "twitterConKey";
        public static final String TWITTER_CON_SECRET = "twitterConSecret";
        public static final String TWITTER_HASHCODE = "twitterHashCode";
        public static final String TWITTER_TWEET_TAGS = "twitterTweetTags";
    }

    public static interface Lumi {
        public static final String LUMI_BASE_URL = "lumiBaseURL";
        public static final String LUMI_POLL_PATH = "lumiPollPath";
        public static final String LUMI_LOGIN_PATH = "lumiLoginPath";
    }
}
