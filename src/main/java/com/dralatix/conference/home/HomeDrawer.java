package com.dralatix.conference.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentKeys.COMP_FRAG_MAP;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.symcevents2014.R;

import java.util.List;

/**
 * The event's home screen as a drawer (HomeDrawer): the first component shows beside the drawer
 * list of the visible components. A tap shows the component's fragment here; a component that is
 * a screen of its own opens that screen.
 */
public class HomeDrawer extends ComponentFragmentActivity {

    private List<QMComponent> mComponents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mComponents = Home.getHomeComponents();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(R.layout.home_drawer);
    }

    @Override
    protected void bindContents() {
        ListView list = (ListView) findViewById(R.id.homeDrawerList);
        list.setAdapter(new Home.IconAdapter(this, mComponents));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DrawerLayout) findViewById(R.id.homeDrawerLayout)).closeDrawers();
                showComponent(mComponents.get(position));
            }
        });
        if (!mComponents.isEmpty()) {
            showComponent(mComponents.get(0));
        }
    }

    @Override
    protected void showComponent(QMComponent component) {
        qComponent = component;
        super.showComponent(component);
    }

    /**
     * Only a component whose class is an activity leaves the drawer.
     */
    @Override
    protected Class<?> getScreenFor(QMComponent component) {
        COMP_FRAG_MAP key = COMP_FRAG_MAP.getComponentFragment(component);
        return key != null && Activity.class.isAssignableFrom(key.getFragmentClass()) ? key.getFragmentClass() : null;
    }

    @Override
    protected boolean leavesForScreens() {
        return false;
    }

    /**
     * Back leaves the event where the app offers several.
     */
    @Override
    public void onBackPressed() {
        if (QMSnapApp.isEnabled()) {
            QMSnapApp.reset();
        }
        finish();
    }
}
