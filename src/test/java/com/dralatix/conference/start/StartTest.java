/*
 * Runs the application start flow under Robolectric against a stub server. StartFlow answers each
 * started screen until Home and records the screens' simple names. The tests check the full
 * sequence for a fresh install and the data it leaves, that backing out of the terms restarts the
 * sequence, that a login-gated component prompts, runs a login-only flow and then shows its
 * fragment, and that Home and HomeDrawer open each kind of component.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dralatix.conference.attendeeGroups.view.AttendeesDispatcherFragmentActivity;
import com.dralatix.conference.contactExchange.ContactExchangeListFragment;
import com.dralatix.conference.home.ComponentFragmentActivity;
import com.dralatix.conference.home.Home;
import com.dralatix.conference.home.HomeDrawer;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.login.TermsAndConditionsActivity;
import com.dralatix.conference.map.MapsListFragment;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.test.Screens;
import com.dralatix.test.StartFlow;
import com.dralatix.test.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void aFreshInstallGoesThroughEachStepToHome() {
        ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class, StartFlow.freshStart()).setup();
        StartFlow flow = new StartFlow();
        Intent home = flow.run(start, Home.class);
        String screens = flow.screens.toString();
        // Splash can appear one or more times between steps, so the sequence is matched with a
        // regex using "(SplashActivity, )+" rather than a fixed string. The recorded string
        // doubles as the failure message.
        assertTrue(screens, screens.matches("\\[EncryptDatabaseActivity, (SplashActivity, )+TermsAndConditionsActivity, SnapAppActivity, "
                + "(SplashActivity, )+SplashSnapEventLoadingActivity, LoginActivity, OptInActivity, LikeMindedSurveyDetailsActivity, Home\\]"));
        assertEquals("summit2014", home.getStringExtra("snapEventAppId"));
        assertTrue(User.getUserLoggedIn());
        assertEquals("Ann", new Attendee("a1").getString("firstName"));
        assertEquals("Keynote", new com.dralatix.quickstart.model.Event(1).getString("title"));
        // Push registration completes after Home asynchronously, and the first registration must
        // carry the event's app id.
        StubServer.waitFor(() -> !stub.server.getPushRegistrations().isEmpty());
        assertEquals("summit2014", stub.server.getPushRegistrations().get(0).optString("appId"));
    }

    @Test
    public void cancellingTheTermsStartsOver() {
        ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class, StartFlow.freshStart()).setup();
        StartFlow flow = new StartFlow();
        // Backs out of the terms screen only on its first appearance, when it is the last recorded
        // screen and has been recorded just once. Every other screen gets StartFlow's default
        // answer.
        flow.answer = (screen, self) -> {
            if (screen instanceof TermsAndConditionsActivity && self.screens.indexOf("TermsAndConditionsActivity") == self.screens.size() - 1
                    && self.screens.lastIndexOf("TermsAndConditionsActivity") == self.screens.indexOf("TermsAndConditionsActivity")) {
                screen.onBackPressed();
                return true;
            }
            return StartFlow.accept(screen, self);
        };
        flow.run(start, Home.class);
        String screens = flow.screens.toString();
        // After the back press, splash appears again, then terms a second time, and the flow then
        // continues to Home as usual.
        assertTrue(screens, screens.matches("\\[EncryptDatabaseActivity, (SplashActivity, )+TermsAndConditionsActivity, (SplashActivity, )+"
                + "TermsAndConditionsActivity, SnapAppActivity, .*Home\\]"));
    }

    @Test
    public void aComponentThatNeedsALoginAsksForOneAndThenShows() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        // Marking an event as already chosen lets the component screen open directly for expo2014,
        // where Contact Exchange asks for a login.
        User.setUserHasChosenEvent(true);
        QMComponent exchange = QMComponent.getComponentByName("Contact Exchange");
        ComponentFragmentActivity screen = Robolectric.buildActivity(ComponentFragmentActivity.class,
                ComponentFragmentActivity.getComponentIntent(Globals.context, exchange)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login is required to access Contact Exchange. Would you like to login now? ",
                ((TextView) screen.findViewById(R.id.loginPromptInstructionTV)).getText().toString());
        screen.findViewById(R.id.loginPromptButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();

        // Started with the login request intent, ApplicationStart shows only the login screen and
        // then finishes. Its result is passed back to the component screen, which then shows the
        // exchange list fragment.
        ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class, login.intent).setup();
        StartFlow flow = new StartFlow();
        flow.run(start, Home.class);
        assertEquals("[LoginActivity]", flow.screens.toString());
        assertTrue(start.get().isFinishing());
        shadowOf(screen).receiveResult(login.intent, shadowOf(start.get()).getResultCode(), shadowOf(start.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ContactExchangeListFragment);
    }

    /**
     * Looks only at the first page of the home pager and builds each icon through the adapter. It
     * clicks the icon whose title matches and returns the intent that click started; a missing
     * title fails the test.
     */
    private Intent tapIcon(Activity home, String title) {
        GridView grid = (GridView) ((android.view.ViewGroup) home.findViewById(R.id.homePager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View icon = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) icon.findViewById(R.id.homeIconTitle)).getText().toString())) {
                grid.performItemClick(icon, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(title + " is not on Home");
    }

    @Test
    public void homeOpensEachKindOfComponent() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        Screens.login("ann", "secret1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Attendees starts its own dispatcher activity, while Interactive Maps starts the
        // component activity hosting the maps list fragment.
        assertEquals(AttendeesDispatcherFragmentActivity.class.getName(), tapIcon(home, "Attendees").getComponent().getClassName());

        ComponentFragmentActivity maps = Robolectric.buildActivity(ComponentFragmentActivity.class, tapIcon(home, "Interactive Maps")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(maps.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MapsListFragment);

        // For expo2014 the drawer home places the attendees list directly in its content
        // container.
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        HomeDrawer drawer = Robolectric.buildActivity(HomeDrawer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content) instanceof com.dralatix.conference.attendees.view.AttendeesListFragment);
    }
}
