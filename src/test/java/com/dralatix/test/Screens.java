/*
 * Helpers the screen tests build on: finding a shown list, reading one view's text from every row,
 * opening a component from Home, downloading content, tapping a row and logging in. Waits go
 * through StubServer.waitFor, and started intents are read from the activity's Robolectric shadow.
 */
package com.dralatix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.home.Home;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.DatabaseModule;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the screen tests share: waiting for a list, reading its rows, logging in.
 */
public class Screens {

    /** The visible list of a screen, once it shows the count of rows. */
    public static ListView listWith(Activity activity, int rows) {
        // The search runs again on every poll, since lists can appear or be replaced while
        // loading; only the first list found is counted.
        StubServer.waitFor(() -> {
            ArrayList<ListView> lists = shownLists(activity);
            return !lists.isEmpty() && lists.get(0).getAdapter().getCount() == rows;
        });
        // After the wait the search runs once more to return the current first list.
        return shownLists(activity).get(0);
    }

    /** The shown lists with an adapter, the topmost first. */
    public static ArrayList<ListView> shownLists(Activity activity) {
        ArrayList<ListView> lists = new ArrayList<ListView>();
        collectLists(activity.getWindow().getDecorView(), lists);
        return lists;
    }

    /**
     * Depth first, with children visited from last to first, so views drawn later (on top) come
     * first; only shown lists with an adapter are kept.
     */
    private static void collectLists(View view, ArrayList<ListView> lists) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            lists.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                collectLists(group.getChildAt(i), lists);
            }
        }
    }

    /** The shown text of the view with that id in each row; "" where the view is hidden. */
    public static ArrayList<String> column(ListView list, int id) {
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds every row fresh, so rows off screen are read
            // too; a missing id throws NullPointerException.
            TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            // INVISIBLE and GONE both give "".
            values.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return values;
    }

    /** The screen that tapping the component's icon on the current event's Home opens. */
    public static Activity openFromHome(String title) {
        return controllerFromHome(title).get();
    }

    /** The controller of the screen that openFromHome gives. */
    public static ActivityController<? extends Activity> controllerFromHome(String title) {
        // A new Home is built on every call, and each pager page is visited in turn.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.homePager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Each page is selected without animation, and idling lets its grid get built. The
            // pager's children can include neighbouring pages, and the first matching icon wins.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int child = 0; child < pager.getChildCount(); child++) {
                GridView grid = (GridView) pager.getChildAt(child);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    View icon = grid.getAdapter().getView(i, null, grid);
                    if (title.equals(((TextView) icon.findViewById(R.id.homeIconTitle)).getText().toString())) {
                        // The position is also passed as the item id.
                        grid.performItemClick(icon, i, i);
                        Intent intent = shadowOf(home).getNextStartedActivity();
                        // The class the intent names is built with that intent and set up, and
                        // idling lets its first work run.
                        ActivityController<? extends Activity> screen = Robolectric.buildActivity(StartFlow.classOf(intent.getComponent().getClassName()), intent).setup();
                        shadowOf(Looper.getMainLooper()).idle();
                        return screen;
                    }
                }
            }
        }
        // Reached only when no icon on any page has this title.
        throw new AssertionError(title + " is not on Home");
    }

    /** Loads the event's content from the stand-in server, as the event's loading splash does. */
    public static void downloadContent(String appId) {
        StubServer.Result result = new StubServer.Result();
        // The result callback blocks in await until the download call finishes.
        DatabaseModule.downloadDB(new JSONRPCWebService(result), appId);
        result.await();
    }

    /** Taps a row and returns the intent its screen started. */
    public static Intent tap(Activity activity, ListView list, int position) {
        // The row is built with getView, clicked with the adapter's item id, and the next started
        // intent is returned, null if none.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through LoginModule and the stand-in server, as LoginActivity does. */
    public static void login(String username, String password) {
        StubServer.Result result = new StubServer.Result();
        LoginModule.login(new JSONRPCWebService(result), username, password, true);
        // The first record of the login reply is cast to Attendee and made the current user, and
        // the user is then marked logged in.
        QPUserManagerClassic.sharedUserManager().logInUser((Attendee) result.await().records.get(0));
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
    }
}
