/*
 * Runs the app's first launch end to end against the rule's server and prints what each screen
 * shows. StartFlow drives the screens from ApplicationStart until it reaches Home, recording each
 * screen's class in screens and its text in texts, and returns the intent meant for Home. Home is
 * then built from that intent and printed as the last screen.
 */
package com.dralatix.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralatix.conference.home.Home;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.test.StartFlow;
import com.dralatix.test.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run: the stand-in server on a free port, then the app from its launcher,
 * ApplicationStart, as a first-time user who accepts each step, printing every screen it opens
 * (class and visible text) up to the event's home screen. Not part of "mvn test"; run it with
 * "mvn test -Dtest=StartRun".
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * JUnit starts the server before run and stops it afterwards, so it is up for every call the
     * flow makes.
     */
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void run() {
        System.out.println("Stand-in server: " + stub.server.getRpcUrl());
        StartFlow flow = new StartFlow();
        Intent home = flow.run(Robolectric.buildActivity(ApplicationStart.class, StartFlow.freshStart()).setup(), Home.class);
        // The loop stops at the size of texts; the last screens entry, Home, is printed after Home
        // is built, numbered with screens' size.
        for (int i = 0; i < flow.texts.size(); i++) {
            System.out.println("Screen " + (i + 1) + ": " + flow.screens.get(i) + "\n    " + flow.texts.get(i));
        }
        Activity screen = Robolectric.buildActivity(Home.class, home).setup().get();
        // Idling lets Home's posted work fill its views before their visible text is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + flow.screens.size() + ": " + flow.screens.get(flow.screens.size() - 1) + " (" + screen.getTitle() + ")\n    "
                + StartFlow.visibleText(screen.getWindow().getDecorView()));
    }
}
