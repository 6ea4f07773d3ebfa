/*
 * Drives the app's startup sequence as an ordered, static list of named steps. Each step is a
 * public no-argument boolean method of this activity, found by reflection. Every onResume walks
 * the list from a shared static index; a step either runs inline and the walk continues, or it
 * opens another screen for a result and the walk stops. onActivityResult then records the user's
 * choice in preferences or user state and moves, keeps or resets the index, so the next onResume
 * resumes, repeats or restarts the flow. Step flags and the index are static, so they outlive any
 * one instance; the flags also pass through saved state, and launch extras can set the index.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.push.MyGCM;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentKeys;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.configuration.QPMultiEventManager;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.LikeMindedLiteral;
import com.dralatix.quickstart.model.LikeMindedUser;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.QPWebViewBundleBuilder;
import com.dralatix.utility.QPWebViewBundleBuilderImpl;

import java.util.ArrayList;

public class ApplicationStart extends QMActivity {

	/**
	 * Request codes for the screens the steps open. onActivityResult matches on them, and an OK
	 * result for any code without its own case counts as the waiting step having finished.
	 */
	public static final int INTENT_SNAP_MAIN = 55;
	public static final int INTENT_SPLASH_EVENT_SPLASH = 54;
	public static final int INTENT_INITIAL_SPLASH = 53;
	public static final int INTENT_LOGIN_EVENT_COMPONENT_REQUEST = 56;
	public static final int INTENT_INITIAL_VIDEO = 57;
	public static final int INTENT_ENCRYPT_DB = 58;
	public static final int INTENT_CONFERENCE_MAIN = 59;
	public static final int INTENT_EVENT_INTRO_VIDEO = 60;
	public static final int INTENT_LIKE_MINDED_SURVEY = 61;
    public static final int INTENT_TERMS_AND_CONDITIONS = 62;
	public static final int INTENT_OPT_IN = 63;
	
	/**
	 * Extras key holding the REDIRECTS index at which the walk should begin; init reads it.
	 */
	private static final String STEP = "step";
	private static final String TAG = ApplicationStart.class.getName();
	/**
	 * Index into REDIRECTS where the next walk starts. It is static, so every instance of this
	 * activity shares it and it outlives recreation within the same process.
	 */
	private static int CURRENT_STEP = 0;
	/**
	 * Ordered step pipeline, filled by the static block below; this line is declared above that
	 * block so the list exists before the block adds to it.
	 */
	private static ArrayList<EventObject> REDIRECTS = new ArrayList<ApplicationStart.EventObject>();
	private QPMultiEventManager qpMultiEventManager;
	private QPWebViewBundleBuilder mWebViewBundleBuilder;

	/**
	 * Builds extras that make a new ApplicationStart begin at showEventLogin (index 8) with the
	 * login-request flag set. A componentIndex of -1 or lower leaves out component_index, and
	 * without that key the second branch of showEventLogin does not match.
	 */
	public static Bundle getShowLoginIntentBundle(int componentIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt(STEP, getStep("showEventLogin"));
		bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN,
				true);
		if (componentIndex > -1) {
			bundle.putInt("component_index", componentIndex);
		}
		return bundle;
	}

	/**
	 * Builds extras that start the walk at goToConferenceMain, the last step (index 11), so the
	 * earlier steps are passed over for that walk.
	 */
	public static Bundle getShowConferenceMainIntentBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(STEP, getStep("goToConferenceMain"));
		bundle.putBoolean("activityArgument", true);
		return bundle;
	}

	/**
	 * Shows the splash layout with no transition, then merges saved state over the launch extras
	 * so that restored values win for duplicate keys, before init applies them. The walk itself is
	 * left to onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getResources().getBoolean(R.bool.enableCrashAnalytics)){
			QL.with(this).key("CrashAnalytics").d("Crash analytics enabled.");
			Crashlytics.start(this);
		}
		qpMultiEventManager = QPMultiEventManagerImpl.getInstance();

		setContentView(R.layout.splashscreen);
		overridePendingTransition(0, 0);

		Bundle bundle = null;
		if (getIntent().getExtras() == null) {
			bundle = new Bundle();
		} else {
			bundle = getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			bundle.putAll(savedInstanceState);
		}
		init(bundle);
	}

	/**
	 * Initializes the ApplicationStart flow
	 * 
	 * @param bundle
	 *            - Returning bundle from the application
	 */
	private void init(Bundle bundle) {
		// A saved flag overrides the step's in-memory executed state; steps missing from the
		// bundle keep the static state left by earlier instances.
		for (EventObject eventObject : REDIRECTS) {
			if (bundle != null && bundle.containsKey(eventObject.getFuncName())) {
				eventObject.setHasExecuted(bundle.getBoolean(eventObject.getFuncName()));
			}
		}

		// Only a bundle carrying STEP moves the index; otherwise the static value from the
		// previous run is kept.
		if (bundle != null && bundle.containsKey(STEP)) {
			CURRENT_STEP = bundle.getInt(STEP);
		}

	}

	/**
	 * Saves, per step name, whether the step is no longer executable, so init can restore it. The
	 * index is not written here because it survives in the static field.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		for (EventObject eventObject : REDIRECTS) {
			outState.putBoolean(eventObject.getFuncName(), !eventObject.isExecutable());
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Redirects the application to the right event pipeline
	 */
	private void redirectApplicationStart() {
		// Starts at the stored index rather than zero, so steps already passed are not run again
		// on every resume.
		for (int i = CURRENT_STEP; i < REDIRECTS.size(); i++) {
			EventObject eventObject = REDIRECTS.get(i);
			Log.d("ApplicationStart", "CURRENT_STEP = " + CURRENT_STEP);
			// Steps that do not wait move the index past themselves before they run, so the next
			// walk starts after them even if this walk stops at a later waiting step.
			if (!eventObject.shouldWaitForResult()) {
				CURRENT_STEP = i+1;
			}
			// A skipped waiting step leaves the index where it is, so the next walk checks it
			// again.
			if (eventObject.isExecutable()) {
				boolean used;
				// A missing method, a non-Boolean or null return, or a thrown exception is logged
				// and treated as an unused step, so the walk carries on.
				try {
					// Each step is a public no-argument method looked up by name
					used = (Boolean) getClass().getMethod(eventObject.getFuncName()).invoke(this);
				} catch (Exception e) {
					e.printStackTrace();
					used = false;
				}
				// Marked executed whether or not the step did anything; for semi-persistent steps
				// this only toggles their persistent flag.
				eventObject.setHasExecuted(true);
				// A waiting step that opened a screen ends the walk with the index still on it,
				// and onActivityResult plus the next onResume decide what follows. If it did
				// nothing, the walk moves past it.
				if (eventObject.shouldWaitForResult()) {
					if (used) {
						return;
					} else {
						CURRENT_STEP = i+1;
					}
				}
			}
		}
	}

	/**
	 * This runs before the onResume that restarts the walk, so any change to CURRENT_STEP here
	 * chooses where that walk begins.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_LIKE_MINDED_SURVEY:
                    LikeMindedUser.setUserHasDoneLikeMindedSurvey(true);
                    break;
                case INTENT_SNAP_MAIN:
                    Bundle returningBundle = data.getExtras();
                    // Needs the returned intent to carry extras. The chosen-event flag then steers
                    // goToMain, showSnapEventSplash and goToConferenceMain on the next walk; the
                    // index stays put because goToMain already reset it to 0.
                    boolean hasChosenEvent = returningBundle.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN);
                    User.setUserHasChosenEvent(hasChosenEvent);
                    break;
                case INTENT_LOGIN_EVENT_COMPONENT_REQUEST:
                    // The login was opened for a caller that used getShowLoginIntentBundle with a
                    // component index, so the result is passed back, this activity closes, and the
                    // index is left at 0.
                    setResult(RESULT_OK, data);
                    finish();
                    CURRENT_STEP = 0;
                    break;
                case INTENT_OPT_IN:
                    // Keyed by app id and attendee id, so each attendee of each event is asked
                    // once; showOptIn reads the same key.
                    QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "seenOptIn" + QMSnapEvent.getAppId() + User.getUserAttendeeId(), true);
                    break;
                case INTENT_TERMS_AND_CONDITIONS:
                    QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "seenTC", true);
                    break;
                default:
                    // Any other OK result means the waiting step finished, so the walk resumes
                    // after it. Example: showAppSplash sits at index 2, the walk stops with the
                    // index at 2, and an OK result for INTENT_INITIAL_SPLASH moves it to 3
                    // (registerPush).
                    CURRENT_STEP++;
                    break;
            }
        } else {
            switch (requestCode) {
                case INTENT_OPT_IN:
                    // Recorded on cancel as well, so backing out of the opt-in screen still counts
                    // as seen.
                    QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "seenOptIn" + QMSnapEvent.getAppId() + User.getUserAttendeeId(), true);
                    break;
                case INTENT_LOGIN_EVENT_COMPONENT_REQUEST:
                    // Passes the cancellation back to the caller that asked for login.
                    setResult(RESULT_CANCELED);
                    finish();
                    CURRENT_STEP = 0;
                    break;
                // Cancelling the login that showEventLogin opens, or cancelling the terms screen,
                // restarts the flow from the first step.
                case LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE:
                    CURRENT_STEP = 0;
                    break;
                case INTENT_TERMS_AND_CONDITIONS:
                    CURRENT_STEP = 0;
                    break;
                default:
                    break;
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Activity was brought to front and not created,
			// thus finishing this returns to the previous Activity
			finish();
			return;
		}
		// Every resume, including the return from a screen a step opened, continues the pipeline.
		redirectApplicationStart();

	}

	/**
	 * Handles Searching and back button on device
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back sends the whole task to the background instead of finishing this screen, and Search
		// opens search. Both count as handled; any other key returns false and is not consumed
		// here.
		boolean success = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchSearchView();
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected void styleViews() {

	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// The analytics session is stopped only when this activity is the root of its task.
		if (isTaskRoot()) {
			QuickAnalytics.stopSession("");
		}

		// Stops the database update service whenever this activity is destroyed.
		this.stopService(new Intent(this, DatabaseUpdateService.class));
		super.onDestroy();
	}

	/* Actions to perform */

	/**
	 * Purges incomplete quick events in the background
	 * 
	 * @return
	 */
	public boolean purgeIncompleteQuickEvents() {
		// Starts the purge in the background and returns at once. The step does not wait, so the
		// walk continues while the task runs.
		PurgeIncompleteQuickEventAsyncTask purgeTask = new PurgeIncompleteQuickEventAsyncTask();
		purgeTask.execute();
		return true;
	}

	/**
	 * Goes to the snap app or single event main screen if no event was chosen yet
	 * 
	 * @return
	 */
	public boolean goToMain() {
		// Opens the event picker when no event is chosen: the SnapApp screen if the snap app is
		// enabled, otherwise the single-event screen. When an event is already chosen it returns
		// false, and the walk moves on to the event splash.
		boolean used = true;
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", qpMultiEventManager.getContainerAppId());
		if (QMSnapApp.isEnabled() && !User.getUserHasChosenEvent()) {
			launchDetailsActivityForResult(this, bundle, "SnapApp", INTENT_SNAP_MAIN);
			// Resets the index before the walk stops. After the picker returns, the whole pipeline
			// runs again from the first step, now with the chosen-event flag set.
			CURRENT_STEP = 0;
		} else if (!QMSnapApp.isEnabled() && !User.getUserHasChosenEvent()) {
			launchDetailsActivityForResult(this, bundle, "SnapSingleEvent", INTENT_SNAP_MAIN);
			CURRENT_STEP = 0;
		} else {
			used = false;
		}

		return used;
	}

	/**
	 * Goes to the main conference details activity
	 * 
	 * @return
	 */
	public boolean goToConferenceMain() {

		boolean used = false;
		// Runs when an event is chosen or the snap app is off, so a single-event app reaches its
		// home screen without making a choice.
		if (User.getUserHasChosenEvent() || !QMSnapApp.isEnabled()) {

			// Push registration and the conference database are set up before the home screen
			// opens.
			MySnapEvent.registerForPush();
			Database.getInstance(this, "ConferenceDB.db");

			String homeKey = QMComponentKeys.getMainEventQMComponentKey(this);
			Bundle bundle = new Bundle();
			bundle.putString("snapEventAppId", qpMultiEventManager.getCurrentSnapEventId());
			launchDetailsActivityForResult(this, bundle, homeKey, INTENT_CONFERENCE_MAIN);
			// Example: the index becomes 0 here. An OK result for INTENT_CONFERENCE_MAIN hits the
			// default case and makes it 1, so the next walk starts at encryptDatabase and skips
			// encryptDatabaseVerify. A cancelled result leaves the index at 0.
			CURRENT_STEP = 0;
			used = true;
		}
		return used;
	}

	/**
	 * Checks to see if the DB is already Encrypted; if not, resets the
	 * encryption flow.
	 * 
	 * @return
	 */
	public boolean encryptDatabaseVerify() {
		// Until the preference records the first encryption, this clears encryptDatabase's
		// executed flag so that step runs again. The return value is not consulted, because this
		// step does not wait.
		if (!QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "applicationHasDoneInitialDBEncryption", false)) {
			// getStep finds index 1 here, and it would fall back to 0 if the name were absent.
			int indexOfEncryption = getStep("encryptDatabase");
			EventObject encryptDatabaseEventObject = REDIRECTS.get(indexOfEncryption);
			encryptDatabaseEventObject.setHasExecuted(false);
		}
		return true;
	}

	/**
	 * Opens the encryption screen and returns true as a waiting step, so the walk halts here. On a
	 * later walk the step is marked executed and is not repeatable, so it is skipped unless
	 * encryptDatabaseVerify has cleared its flag.
	 */
	public boolean encryptDatabase() {
		overridePendingTransition(0, 0);

		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", qpMultiEventManager.getContainerAppId());

		launchDetailsActivity(bundle, "EncryptDatabase");
		return true;
	}

	/**
	 * Goes to the app splash screen
	 * 
	 * @return
	 */
	public boolean showAppSplash() {
		// The splash step is semi-persistent and not repeatable, so its executed flag is never set
		// and it is offered on each walk that reaches index 2.
		overridePendingTransition(0, 0);
		Bundle bundle = SplashActivity.getIntentBundle(true);
		bundle.putString("snapEventAppId", qpMultiEventManager.getContainerAppId());
		launchDetailsActivityForResult(this, bundle, "SplashDetails", INTENT_INITIAL_SPLASH);
		return true;
	}

	/**
	 * Goes to the event splash screen for the selected event in the user's list
	 * 
	 * @return
	 */
	public boolean showSnapEventSplash() {
		boolean used = true;
		// Runs only after an event is chosen, and launches the event loading splash directly
		// rather than through a component key.
		if (User.getUserHasChosenEvent()) {
			Bundle bundle = SplashSnapEventLoadingActivity.getIntentBundle(true);
			bundle.putString("snapEventAppId", qpMultiEventManager.getCurrentSnapEventId());
			Intent splashEventIntent = new Intent(this, SplashSnapEventLoadingActivity.class);
			splashEventIntent.putExtras(bundle);
			startActivityForResult(splashEventIntent, INTENT_SPLASH_EVENT_SPLASH);
		} else {
			used = false;
		}
		return used;
	}

	/**
	 * Shows the user login screen
	 * 
	 * @return
	 */
	public boolean showLogin() {
		boolean used;
		// Opens login only when no user is logged in, forwarding the launch extras with the
		// container app id. The result goes to the component-login case, which finishes this
		// activity.
		if (!QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
			Bundle bundleLogin = getIntent().getExtras();
			bundleLogin.putString("snapEventAppId", qpMultiEventManager.getContainerAppId());
			launchDetailsActivityForResult(this, getIntent().getExtras(), "LoginDetails", INTENT_LOGIN_EVENT_COMPONENT_REQUEST);
			used = true;
		} else {
			used = false;
		}
		return used;
	}

	/**
	 * Shows the event scoped login screen
	 * 
	 * @return
	 */
	public boolean showEventLogin() {
		boolean used;
		// First branch: the event needs a global login, nobody is logged in and an event is
		// current. A cancelled result for this request restarts the walk at step 0.
		if (QMSnapEvent.isGlobalLogin() && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn() && MySnapEvent.hasCurrentMySnapEvent()) {
			Bundle bundleLogin = new Bundle();
			if (!QMSnapApp.isEnabled()) {
				bundleLogin.putBoolean("setDisplayShowHomeEnabled", false);
			}
			bundleLogin.putString("snapEventAppId", qpMultiEventManager.getCurrentSnapEventId());
			launchDetailsActivityForResult(this, bundleLogin, "LoginDetails", LoginActivity.INTENT_INITIAL_LOGIN_REQUEST_CODE);
			used = true;
		} else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, false) && getIntent().getExtras().containsKey("component_index")) {
			// Second branch: this activity was launched with getShowLoginIntentBundle including a
			// component index, and onActivityResult hands the login result back to that caller.
			Bundle bundleLogin = getIntent().getExtras();
			bundleLogin.putString("snapEventAppId", qpMultiEventManager.getCurrentSnapEventId());
			launchDetailsActivityForResult(this, bundleLogin, "LoginDetails", INTENT_LOGIN_EVENT_COMPONENT_REQUEST);
			used = true;
		} else {
			used = false;
		}
		return used;
	}

	/**
	 * Shows the user the "Like Minded" survey.
	 */
	public boolean showLikeMinded() {
		boolean used = true;
		// The survey session is found through an id stored as a literal, and it is invalidated
		// before the survey opens.
		String surveyId = LikeMindedLiteral.getLiteralStringByKey("likeMindedSurveySession");
		SurveySession surveySession = new SurveySession(surveyId);
		// Shown only if the user has neither done nor seen the survey, and an OK result marks it
		// done. The step is not repeatable, so once it has run it is skipped on later walks.
		if (!LikeMindedUser.getUserHasDoneLikeMindedSurvey() && !LikeMindedUser.getUserHasSeenLikeMinded()) {
			Bundle bundle = new Bundle();
			bundle.putLong("ID", surveySession.getId());
			bundle.putString("activity_title", QMComponent.getComponentByName("Like Minded").getTitle());
			bundle.putBoolean(QMBundleKeys.LIKE_MINDED, true);
			surveySession.invalidate();
			launchDetailsActivityForResult(this, bundle, "LikeMindedSurveyDetails", INTENT_LIKE_MINDED_SURVEY);
		} else {
			used = false;
		}
		return used;
	}

	public boolean registerPush() {
		// Registration does not wait for a result, so the walk goes straight on.
		MyGCM.register(this);
		return true;
	}

	public boolean playIntroVideo() {
		boolean used = true;

		// getIdentifier returns 0 when no raw resource has that name, so the video plays only if
		// the configured name is set and matches a bundled file.
		boolean showIntroVideo = !TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME) && getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName()) != 0;

		if (showIntroVideo) {
			Bundle bundle = new Bundle();
			int videoURI = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());
			bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
			bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
			launchDetailsActivityForResult(this, bundle, "VideoDetails", INTENT_INITIAL_VIDEO);
		} else {
			used = false;
		}
		return used;
	}

	public boolean playEventIntroVideo() {
		boolean used = true;

		mWebViewBundleBuilder = new QPWebViewBundleBuilderImpl();

		// Opens the event's welcome video URL through the web view component, set to use the
		// default browser with zoom and JavaScript off. Without the component or a non-blank URL,
		// the step reports unused.
		QMComponent vidComp = QMComponent.getComponentByName("Welcome Video");
		if (vidComp != null) {
			String url = vidComp.getExtraWithKey("url").trim();
			if (!TextUtils.isEmpty(url)) {
				Bundle bundle = mWebViewBundleBuilder.launchInDefaultBrowser(true).loadFromWeb(true).enableZooming(false).enableJavaScript(false).url(url).build();
				launchDetailsActivityForResult(this, bundle, "WebView", INTENT_EVENT_INTRO_VIDEO);
			} else {
				used = false;
			}
		} else {
			used = false;
		}
		return used;
	}

	/**
	 * Gets the step that an event occurs in.
	 * 
	 * @param eventFUNC
	 * @return
	 */
	private static int getStep(String eventFUNC) {
		// Linear search by step name that returns the first matching index, or 0 when no step has
		// that name.
		int step = 0;
		for (int i = 0; i < REDIRECTS.size(); i++) {
			EventObject eventObject = REDIRECTS.get(i);
			if (eventObject.getFuncName().equals(eventFUNC)) {
				step = i;
				break;
			}
		}
		return step;
	}

	static {
		// Each step sets its flags before its name. Repeatable steps are checked on every walk,
		// waiting steps halt the walk when they open a screen, and semi-persistent steps keep
		// their executed flag clear.
		EventObject showTermsAndConditions = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("showTc");

		EventObject showOptIn = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("showOptIn");

		EventObject encryptDatabaseVerify = new EventObject().setShouldWaitForResult(false).setSemiPersistent(true).setFuncName("encryptDatabaseVerify");

		EventObject encryptDatabase = new EventObject().setShouldWaitForResult(true).setFuncName("encryptDatabase");

		EventObject showAppSplash = new EventObject().setRepeatable(false, "").setShouldWaitForResult(true).setSemiPersistent(true).setFuncName("showAppSplash");

		EventObject registerPush = new EventObject().setRepeatable(false, "applicationHasRegisteredPush").setShouldWaitForResult(false).setFuncName("registerPush");

		new EventObject().setRepeatable(false, "hasViewedIntroVideo").setShouldWaitForResult(true).setFuncName("playIntroVideo");

		new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("showLogin");

		EventObject purgeIncompleteQuickEvents = new EventObject().setRepeatable(false, "").setSemiPersistent(true).setShouldWaitForResult(false).setFuncName("purgeIncompleteQuickEvents");

		EventObject goToMain = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("goToMain");

		EventObject showSnapEventSplash = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("showSnapEventSplash");

		EventObject showEventLogin = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("showEventLogin");

		EventObject showLikeMinded = new EventObject().setRepeatable(false, "").setShouldWaitForResult(true).setFuncName("showLikeMinded");

		EventObject goConferenceMain = new EventObject().setRepeatable(true, "").setShouldWaitForResult(true).setFuncName("goToConferenceMain");

		new EventObject().setRepeatable(false, QMSnapEvent.getAppId() + User.getUserAttendeeId() + "hasViewedEventIntroVideo").setShouldWaitForResult(true).setFuncName("playEventIntroVideo");

		// Insertion order is the run order and fixes the indexes used elsewhere: encryptDatabase
		// is 1, showAppSplash 2, showEventLogin 8 and goToConferenceMain 11.
		REDIRECTS.add(encryptDatabaseVerify);
		REDIRECTS.add(encryptDatabase);
		REDIRECTS.add(showAppSplash);
		REDIRECTS.add(registerPush);
		REDIRECTS.add(purgeIncompleteQuickEvents);
		REDIRECTS.add(showTermsAndConditions);
		REDIRECTS.add(goToMain);
		REDIRECTS.add(showSnapEventSplash);
		REDIRECTS.add(showEventLogin);
		REDIRECTS.add(showOptIn);
		REDIRECTS.add(showLikeMinded);
		REDIRECTS.add(goConferenceMain);

	}

	/**
	 * One pipeline step: the name of the method to call, plus flags that decide whether it runs
	 * and whether the walk waits for it. Each setter returns this, so a step is built in one
	 * chain.
	 */
	private static class EventObject {
		/**
		 * Preference key; when it is stored as true, a repeatable step that has not yet run is
		 * suppressed.
		 */
		private String flag;
		private String FUNCName;
		private boolean repeatable;
		/**
		 * When true, a step that returns true halts the walk.
		 */
		private boolean waitForResult;
		private boolean hasExecuted;
		private boolean persistent;
		/**
		 * Set for steps whose setHasExecuted must not mark them as executed.
		 */
		private boolean semiPersistent;

		/**
		 * Also copies repeatable into persistent.
		 */
		public EventObject setRepeatable(boolean repeatable, String flag) {
			this.repeatable = repeatable;
			this.persistent = repeatable;
			this.flag = flag;
			return this;
		}

		public EventObject setSemiPersistent(boolean doFlip) {
			semiPersistent = doFlip;
			return this;
		}

		public EventObject setFuncName(String FUNCName) {
			this.FUNCName = FUNCName;
			return this;
		}

		public EventObject setShouldWaitForResult(boolean shouldHalt) {
			this.waitForResult = shouldHalt;
			return this;
		}

		/**
		 * Semi-persistent steps never change hasExecuted here and toggle persistent instead: true
		 * becomes false, while false takes the passed value.
		 */
		public EventObject setHasExecuted(boolean hasExecuted) {
			if (semiPersistent) {
				persistent = persistent ? false : hasExecuted;
			} else {
				this.hasExecuted = hasExecuted;
			}
			return this;
		}

		/**
		 * Checks run in order. A repeatable step with a non-empty flag that has not run defers to
		 * the stored preference, any other repeatable step runs, and a non-repeatable step runs
		 * until it is marked executed.
		 */
		public boolean isExecutable() {
			if (repeatable && !hasExecuted && flag != null && !flag.isEmpty()) {
				Log.i("QuickEventObject", "Not existing:" + flag);
				return !QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, flag, false);
			}
			if (repeatable) {
				return true;
			}
			return !hasExecuted;
		}

		public String getFuncName() {
			return FUNCName;
		}

		public boolean shouldWaitForResult() {
			return this.waitForResult;
		}

	}

	/**
	 * Replaces the manager that supplies the app and event ids passed to the launched screens.
	 */
	public void setQPMultiEventManager(QPMultiEventManager qpMultiEventManager) {
		this.qpMultiEventManager = qpMultiEventManager;
	}

	public boolean showTc(){
		boolean used = false;
		// The seenTC preference is set by an OK result. A cancel sends the walk back to step 0, so
		// the terms reappear until they are accepted.
		boolean isTCViewed = QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "seenTC", false);
		if(!isTCViewed){
			launchDetailsActivityForResult(this, new Bundle(), "termsAndConditionsType", INTENT_TERMS_AND_CONDITIONS);
			used = true;
		}
		return used;
	}

	public boolean showOptIn(){
		boolean used = false;
		// Uses the same per-app, per-attendee key that onActivityResult writes on either outcome.
		boolean showOptIn = QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "seenOptIn"+ QMSnapEvent.getAppId() + User.getUserAttendeeId(), false);
		// Shown only inside a snap event whose components include dynamic profiles, and only to a
		// logged-in user. Otherwise the step returns false and the walk moves on.
		if(!showOptIn && QMSnapApp.isInSnapEvent()){
			if (QMComponent.componentsContain("CustomerDynamicProfiles")){
				if (User.getUserLoggedIn()) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("setDisplayShowHomeEnabled", false);
					launchDetailsActivityForResult(this, bundle, "optInType", INTENT_OPT_IN);
					used = true;
				}
            }
		}
		return used;
	}
}
