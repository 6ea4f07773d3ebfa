package com.dralatix.conference.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dralatix.conference.attendeeGroups.view.AttendeesDispatcherFragmentActivity;
import com.dralatix.conference.attendees.likeminded.LikeMindedAttendeesFragmentActivity;
import com.dralatix.conference.exhibitorGroups.view.ExhibitorsDispatcherFragmentActivity;
import com.dralatix.conference.login.LoginForComponentWarningFragment;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.conference.video.IntroVideoFragmentActivity;
import com.dralatix.conference.video.VideosFragmentActivity;
import com.dralatix.core.tools.log.QL;
import com.dralatix.generic.GenericListFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentKeys;
import com.dralatix.quickstart.configuration.QMComponentKeys.COMP_FRAG_MAP;
import com.dralatix.symcevents2014.R;

import java.util.EnumMap;

/**
 * Opens a component: its "ActivityType" details screen when it names one, else the app's own
 * screen for it, else its COMP_FRAG_MAP fragment in this screen. A component that asks for a
 * login, with nobody logged in, shows the login prompt here first; its login goes through
 * ApplicationStart, then the component shows.
 */
public class ComponentFragmentActivity extends QMActionBarFragmentActivity
        implements LoginForComponentWarningFragment.LoginPromptFragmentListener {

    static final int REQUEST_LOGIN = 56;

    private static final EnumMap<COMP_FRAG_MAP, Class<? extends Activity>> HOSTS = new EnumMap<COMP_FRAG_MAP, Class<? extends Activity>>(COMP_FRAG_MAP.class);

    static {
        HOSTS.put(COMP_FRAG_MAP.Attendees, AttendeesDispatcherFragmentActivity.class);
        HOSTS.put(COMP_FRAG_MAP.Exhibitors, ExhibitorsDispatcherFragmentActivity.class);
        HOSTS.put(COMP_FRAG_MAP.LikeMinded, LikeMindedAttendeesFragmentActivity.class);
        HOSTS.put(COMP_FRAG_MAP.Videos, VideosFragmentActivity.class);
        HOSTS.put(COMP_FRAG_MAP.WelcomeVideo, IntroVideoFragmentActivity.class);
    }

    /**
     * The screen that opens the component.
     */
    public static Intent getComponentIntent(Context context, QMComponent component) {
        Bundle extras = component.getComponentArgumentAndExtrasBundle();
        String activityType = extras.getString(QMComponentKeys.ActivityKeys.ACTIVITY_TYPE);
        if (!needsLogin(component) && !TextUtils.isEmpty(activityType)) {
            return QMCommon.getDetailsIntent(context, extras, activityType);
        }
        Class<?> screen = needsLogin(component) ? null : getActivityClass(component);
        return new Intent(context, screen == null ? ComponentFragmentActivity.class : screen).putExtras(extras);
    }

    static boolean needsLogin(QMComponent component) {
        return component.isLoginRequired() && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn();
    }

    /**
     * The activity that shows the component by itself, or null when a fragment does.
     */
    private static Class<?> getActivityClass(QMComponent component) {
        COMP_FRAG_MAP key = COMP_FRAG_MAP.getComponentFragment(component);
        if (key != null && HOSTS.containsKey(key)) {
            return HOSTS.get(key);
        }
        return key != null && Activity.class.isAssignableFrom(key.getFragmentClass()) ? key.getFragmentClass() : null;
    }

    /**
     * The component's fragment, made through the static newInstance(Bundle) that its class
     * declares, if any (an inherited one would make the superclass); the generic list for a
     * component of no known class.
     */
    static Fragment newComponentFragment(QMComponent component) {
        Bundle arguments = component.getComponentArgumentAndExtrasBundle();
        COMP_FRAG_MAP key = COMP_FRAG_MAP.getComponentFragment(component);
        Class<?> type = key == null ? GenericListFragment.class : key.getFragmentClass();
        try {
            try {
                return (Fragment) type.getDeclaredMethod("newInstance", Bundle.class).invoke(null, arguments);
            } catch (NoSuchMethodException noFactory) {
                Fragment fragment = (Fragment) type.newInstance();
                fragment.setArguments(arguments);
                return fragment;
            }
        } catch (Exception e) {
            QL.with(ComponentFragmentActivity.class).e("Cannot show " + component.getName(), e);
            return GenericListFragment.newInstance(arguments);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        if (savedInstanceState == null) {
            bindContents();
        }
    }

    @Override
    protected void bindContents() {
        showComponent(qComponent);
    }

    protected void showComponent(QMComponent component) {
        if (needsLogin(component)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, LoginForComponentWarningFragment.newInstance(component)).commit();
            return;
        }
        Bundle extras = component.getComponentArgumentAndExtrasBundle();
        String activityType = extras.getString(QMComponentKeys.ActivityKeys.ACTIVITY_TYPE);
        Class<?> screen = TextUtils.isEmpty(activityType) ? getScreenFor(component) : QMCommon.getDetailsActivityClass(activityType);
        if (screen != null) {
            startActivity(new Intent(this, screen).putExtras(extras));
            if (leavesForScreens()) {
                finish();
            }
            return;
        }
        setTitle(component.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, newComponentFragment(component)).commit();
    }

    /**
     * Whether this screen closes when the component opens in a screen of its own.
     */
    protected boolean leavesForScreens() {
        return true;
    }

    /**
     * The activity that shows the component instead of this screen, or null.
     */
    protected Class<?> getScreenFor(QMComponent component) {
        return getActivityClass(component);
    }

    @Override
    public void requestLoginForComponent(QMComponent component, Bundle args) {
        startActivityForResult(new Intent(this, ApplicationStart.class)
                .putExtras(ApplicationStart.getShowLoginIntentBundle(component.getComponentIndex())), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            showComponent(qComponent);
        }
    }
}
