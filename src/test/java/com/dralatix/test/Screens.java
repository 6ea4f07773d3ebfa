package com.dralatix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * What the screen tests share: waiting for a list, reading its rows, logging in.
 */
public class Screens {

    /** The visible list of a screen, once it shows the count of rows. */
    public static ListView listWith(Activity activity, int rows) {
        StubServer.waitFor(() -> {
            ListView list = visibleList(activity.getWindow().getDecorView());
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return visibleList(activity.getWindow().getDecorView());
    }

    private static ListView visibleList(View view) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                ListView found = visibleList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the view with that id in each row. */
    public static ArrayList<String> column(ListView list, int id) {
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return values;
    }

    /** Taps a row and returns the intent its screen started. */
    public static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through LoginModule and the stand-in server, as LoginActivity does. */
    public static void login(String username, String password) {
        StubServer.Result result = new StubServer.Result();
        LoginModule.login(new JSONRPCWebService(result), username, password, true);
        QPUserManagerClassic.sharedUserManager().logInUser((Attendee) result.await().records.get(0));
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
    }
}
