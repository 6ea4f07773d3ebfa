/*
 * Loads the venue from the "ID" extra and fills the name, address, city-and-state, phone and
 * website views. It rebuilds the middle bar with two buttons that open the venue's info and map
 * screens for the same id. bindContents adds the interactive map fragment for the venue's mapId,
 * but only on a fresh start. Fields are protected so subclasses can reach the venue and its views.
 */
package com.dralatix.conference.venue.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.map.details.InteractiveMapDetailsFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;

/**
 * A venue (VenueDetails, "ID" its row id): name, address, phone and website, buttons to its
 * description and to its map, and its map when it has one.
 */
public class ParentDetailsActivity extends QMActionBarFragmentActivity {

    protected Venue mVenue;
    protected TextView mName, mAddress, mCityState, mPhone, mWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVenue = new Venue(getIntent().getLongExtra("ID", 0));
        setContentView(R.layout.venue_details);
        setupActivity();
        // On recreation the fragment manager restores the map fragment it already holds, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            bindContents();
        }
    }

    @Override
    protected void setupActivity() {
        // mVenue must be set before this runs, as onCreate does, because every step below reads
        // it.
        super.setupActivity();
        setTitle(mVenue.getString("name"));
        mName = (TextView) findViewById(R.id.venueDetailsName);
        mAddress = (TextView) findViewById(R.id.venueDetailsAddress);
        mCityState = (TextView) findViewById(R.id.venueDetailsCityState);
        mPhone = (TextView) findViewById(R.id.venueDetailsPhone);
        mWebsite = (TextView) findViewById(R.id.venueDetailsWebsite);
        TextUtility.setText(mName, mVenue.getString("name"));
        TextUtility.setText(mAddress, mVenue.getString("address"));
        // Joins city and state and trims a dangling separator. City "Austin" with an empty state
        // gives "Austin, " and then "Austin"; both empty give ", " and then an empty string.
        TextUtility.setText(mCityState, (mVenue.getString("city") + ", " + mVenue.getString("state")).replaceAll("^, |, $", ""));
        TextUtility.setText(mPhone, mVenue.getString("phone"));
        TextUtility.setText(mWebsite, mVenue.getString("website"));
        ((LinearLayout) findViewById(R.id.venueMiddleBar)).removeAllViews();
        setLeftMiddleBarButton(this, L.getString(this, L.LABEL_DETAILS, R.string.LABEL_DETAILS));
        setCenterMiddleBarButton(this, L.getString(this, L.LABEL_MAP, R.string.LABEL_MAP));
    }

    /**
     * The venue's map, when it has one.
     */
    @Override
    protected void bindContents() {
        // An empty or null mapId adds no fragment, and the content area shows no map.
        String mapId = mVenue.getString("mapId");
        if (!TextUtils.isEmpty(mapId)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, InteractiveMapDetailsFragment.newInstance(-1, mapId)).commit();
        }
    }

    /**
     * A button to the venue's description.
     */
    public void setLeftMiddleBarButton(Context context, String title) {
        addMiddleBarButton(context, title, VenueInfoFragment.class);
    }

    /**
     * A button to the venue's map alone.
     */
    public void setCenterMiddleBarButton(Context context, String title) {
        addMiddleBarButton(context, title, VenueMapFragment.class);
    }

    private void addMiddleBarButton(final Context context, String title, final Class<?> screen) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The venue's row id is passed under "ID", the same key this screen reads its own
                // venue from.
                startActivity(new Intent(context, screen).putExtra("ID", mVenue.getId()));
            }
        });
        ((LinearLayout) findViewById(R.id.venueMiddleBar)).addView(button);
    }

    @Override
    public boolean shouldReportAnalytics() {
        return true;
    }
}
