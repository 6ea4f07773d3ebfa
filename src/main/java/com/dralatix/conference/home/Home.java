package com.dralatix.conference.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The event's home screen (Home): its visible components, icon and title in their layout order,
 * in pages of getTotalNumberOfIconsPerPage(); a tap opens the component. Back leaves the event
 * where the app offers several, else sends the app to the background.
 */
public class Home extends QMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setTitle(qpSnapEvent == null ? getTitle() : qpSnapEvent.getTitle());
        setupActivity();
        bindContents();
    }

    /**
     * The visible components in their layout order.
     */
    static List<QMComponent> getHomeComponents() {
        List<QMComponent> components = new ArrayList<QMComponent>();
        for (QMComponent component : QMComponent.getComponents()) {
            if (component.isVisible()) {
                components.add(component);
            }
        }
        Collections.sort(components, new Comparator<QMComponent>() {
            @Override
            public int compare(QMComponent a, QMComponent b) {
                return a.getOrder() - b.getOrder();
            }
        });
        return components;
    }

    @Override
    protected void bindContents() {
        final List<QMComponent> components = getHomeComponents();
        final int perPage = ActivityUtility.getTotalNumberOfIconsPerPage();
        ((ViewPager) findViewById(R.id.homePager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (components.size() + perPage - 1) / perPage;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                GridView grid = new GridView(Home.this);
                grid.setNumColumns(Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS);
                final List<QMComponent> icons = components.subList(page * perPage, Math.min(components.size(), (page + 1) * perPage));
                grid.setAdapter(new IconAdapter(Home.this, icons));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(ComponentFragmentActivity.getComponentIntent(Home.this, icons.get(position)));
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object view) {
                container.removeView((View) view);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (QMSnapApp.isEnabled()) {
            QMSnapApp.reset();
            finish();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * A component's icon and title.
     */
    static class IconAdapter extends ArrayAdapter<QMComponent> {

        IconAdapter(Context context, List<QMComponent> components) {
            super(context, R.layout.home_icon, components);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View icon = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.home_icon, parent, false);
            QMComponent component = getItem(position);
            ((ImageView) icon.findViewById(R.id.homeIconImage)).setImageDrawable(
                    DrawableUtility.getDrawable(getContext(), component.getIcon(), R.drawable.icon));
            ((TextView) icon.findViewById(R.id.homeIconTitle)).setText(component.getTitle());
            return icon;
        }
    }
}
