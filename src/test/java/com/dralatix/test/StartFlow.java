/*
 * Drives ApplicationStart through its child screens under Robolectric, one screen per round of
 * run(). Each round takes the next activity ApplicationStart started and records its simple class
 * name in screens. Unless that screen ends the flow, run() builds it, records its visible text
 * through visibleText and collect, and lets answer act on it (accept by default). It then waits
 * for the screen to finish and hands its result back to ApplicationStart before cycling its
 * lifecycle. The lists and the username and password fields are state shared between run(), the
 * answer function and the test's later assertions.
 */
package com.dralatix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.home.Home;
import com.dralatix.conference.home.HomeDrawer;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.login.OptInActivity;
import com.dralatix.conference.login.TermsAndConditionsActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.SnapAppActivity;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.symcevents2014.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives ApplicationStart's flow as a user would: each screen it opens runs and is answered,
 * and its result goes back to ApplicationStart, until Home (or the given stop) opens.
 */
public class StartFlow {

    /** The screens opened, by class, in order. */
    public final List<String> screens = new ArrayList<String>();
    /** The screens' visible texts, in order. */
    public final List<String> texts = new ArrayList<String>();
    /** Answers a screen; the default answers are a user's who accepts everything. */
    public java.util.function.BiFunction<Activity, StartFlow, Boolean> answer = StartFlow::accept;
    /**
     * Typed into the login screen by accept; set these before run() to try other credentials.
     */
    public String username = "ann";
    public String password = "secret1";

    /**
     * The launch intent for ApplicationStart: step 0, with the encryptDatabase, showLikeMinded and
     * registerPush extras all false.
     */
    public static Intent freshStart() {
        return new Intent().putExtra("step", 0).putExtra("encryptDatabase", false).putExtra("showLikeMinded", false)
                .putExtra("registerPush", false);
    }

    /**
     * Runs the flow until a screen of the stop class opens; returns that screen's intent.
     */
    public Intent run(ActivityController<ApplicationStart> start, Class<?> stop) {
        // Each round handles at most one screen, and a round with nothing started uses up a try as
        // well, so a flow needing more than 40 rounds fails below.
        for (int i = 0; i < 40; i++) {
            // A null return means ApplicationStart finished itself, not that a stop screen opened.
            if (start.get().isFinishing()) {
                return null;
            }
            // Reading the entry removes it from the shadow's queue, so each started screen is
            // handled exactly once.
            ShadowActivity.IntentForResult next = shadowOf(start.get()).getNextStartedActivityForResult();
            if (next == null) {
                // Nothing new was started: run ApplicationStart's pause and resume callbacks again
                // and look once more on the next round.
                start.pause().resume();
                continue;
            }
            String name = next.intent.getComponent().getClassName();
            // Keeps only the part after the last dot, so
            // "com.dralatix.conference.login.LoginActivity" becomes "LoginActivity".
            screens.add(name.substring(name.lastIndexOf('.') + 1));
            // Home and HomeDrawer always end the flow, whatever stop class was given; they are
            // recorded in screens but never built.
            if (name.equals(stop.getName()) || name.equals(Home.class.getName()) || name.equals(HomeDrawer.class.getName())) {
                return next.intent;
            }
            // setup() takes the screen through create, start and resume, and idling the main
            // looper then runs the work it posted before its text is read.
            Activity screen = Robolectric.buildActivity(classOf(name), next.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The text is taken before the answer acts, so the last entry of texts is what the
            // stuck screen first showed.
            texts.add(visibleText(screen.getWindow().getDecorView()));
            // An answer of false ends the flow on this screen: no waiting for it to finish and no
            // result delivered.
            if (!answer.apply(screen, this)) {
                return next.intent;
            }
            try {
                // Waits up to 15 seconds, running the main looper; a timeout is reported with the
                // screens so far and the last text.
                StubServer.waitFor(screen::isFinishing);
            } catch (AssertionError stuck) {
                throw new AssertionError("Stuck on " + screens + " showing " + texts.get(texts.size() - 1));
            }
            // A negative request code means no result was asked for, so none is delivered.
            if (next.requestCode >= 0) {
                // Robolectric matches the request code by the original intent and calls
                // ApplicationStart's onActivityResult with the screen's result code and data.
                shadowOf(start.get()).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            start.pause().resume();
        }
        throw new AssertionError("The flow did not reach " + stop.getSimpleName() + ": " + screens);
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(String name) {
        try {
            // A missing class fails the test as an AssertionError, not as a checked exception.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the shown views, separated by " | ". */
    public static String visibleText(View view) {
        // Texts are collected depth-first in view order; for example, a title "Terms" above a
        // button "Accept" gives "Terms | Accept".
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons, check boxes and edit fields are TextViews, so their labels and typed text count
        // too. Empty texts are skipped, so no separator is doubled, and newlines become spaces to
        // keep each entry on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        // A WebView is a ViewGroup, but its children are never visited.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * A user who accepts: ticks and accepts the terms, picks the first event, logs in, accepts
     * the opt-in, answers each survey question with its first choice.
     */
    public static boolean accept(Activity screen, StartFlow flow) {
        if (screen instanceof SplashActivity) {
            // Advances the main looper's clock by two seconds so tasks the splash posted with a
            // delay of up to that long run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else if (screen instanceof TermsAndConditionsActivity) {
            ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
            // The box is ticked before the click, so the button sees the terms accepted.
            screen.findViewById(R.id.button).performClick();
        } else if (screen instanceof SnapAppActivity) {
            ListView events = (ListView) screen.findViewById(R.id.listView);
            // The adapter builds a fresh view for item 0 (a null convertView), which is passed
            // with position 0 and id 0 to select the first event.
            events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
        } else if (screen instanceof SplashSnapEventLoadingActivity) {
            // Robolectric records started services without running them, so the test builds
            // DatabaseUpdateService from the recorded intent and calls onStartCommand with flags 0
            // and start id 1. If none was started, the screen has to finish on its own.
            Intent service = shadowOf(screen).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(DatabaseUpdateService.class, service).create().startCommand(0, 1);
            }
        } else if (screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.loginUsername)).setText(flow.username);
            ((EditText) screen.findViewById(R.id.loginPassword)).setText(flow.password);
            // Uses the flow's username and password, so a test can try a failed login by changing
            // them first.
            screen.findViewById(R.id.loginLoginButton).performClick();
        } else if (screen instanceof OptInActivity) {
            screen.findViewById(R.id.button).performClick();
        } else if (screen instanceof LikeMindedSurveyDetailsActivity) {
            LinearLayout questions = (LinearLayout) screen.findViewById(R.id.surveyQuestions);
            // Only the children at odd indices are taken as RadioGroups; with children [view,
            // group, view, group], indices 1 and 3 get their first button checked.
            for (int i = 1; i < questions.getChildCount(); i += 2) {
                ((RadioButton) ((RadioGroup) questions.getChildAt(i)).getChildAt(0)).setChecked(true);
            }
            screen.findViewById(R.id.surveySubmitButton).performClick();
        }
        // Always true, so run() waits for every answered screen to finish.
        return true;
    }
}
