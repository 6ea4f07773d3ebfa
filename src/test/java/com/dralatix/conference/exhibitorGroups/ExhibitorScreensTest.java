/*
 * Tests the exhibitor and exhibitor-group screens against three exhibitors, two published groups
 * and the links between them, with one landmark per exhibitor. Under the expo event the dispatcher
 * screen shows a flat exhibitor list, and under the summit event it shows the groups first. open
 * builds any activity from an intent and runs it through setup. The test then checks the order of
 * the rows, which screens the taps start, and the search inside one group.
 */
package com.dralatix.conference.exhibitorGroups;

import static com.dralatix.test.Rows.insert;
import static com.dralatix.test.Screens.column;
import static com.dralatix.test.Screens.listWith;
import static com.dralatix.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.conference.exhibitor.ExhibitorsActivityWithLogo;
import com.dralatix.conference.exhibitorGroups.view.ExhibitorsDispatcherFragmentActivity;
import com.dralatix.conference.exhibitorGroups.view.GroupExhibitorsFragmentActivity;
import com.dralatix.conference.search.GroupExhibitorsSearchActivity;
import com.dralatix.conference.view.abs.IcsSpinner;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.symcevents2014.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

    @Before
    public void exhibitors() {
        // The categoryOrder values 2, 1 and 3 give the expected list order e2, e1, e3, which
        // differs from both the insert order and the alphabetical order. The tests thus pin the
        // sort to categoryOrder.
        insert("exhibitors", "exhibitorId", "e1", "company", "Acme", "boothNumber", "12", "categoryOrder", "2", "qmActive", "1");
        // Booth "120" contains "12", so a booth search for "12" is expected to match e1 and e2,
        // which shows that booth matching is by substring.
        insert("exhibitors", "exhibitorId", "e2", "company", "Globex", "boothNumber", "120", "categoryOrder", "1", "qmActive", "1");
        insert("exhibitors", "exhibitorId", "e3", "company", "Acme Two", "boothNumber", "7", "categoryOrder", "3", "qmActive", "1");
        insert("exhibitorGroups", "exhibitorGroupId", "eg1", "title", "Gold", "publish", "1", "sortOrder", "1", "qmActive", "1");
        insert("exhibitorGroups", "exhibitorGroupId", "eg2", "title", "Silver", "publish", "1", "sortOrder", "2", "qmActive", "1");
        insert("exhibitorGroupExhibitorLinks", "exhibitorGroupId", "eg1", "exhibitorId", "e1");
        insert("exhibitorGroupExhibitorLinks", "exhibitorGroupId", "eg1", "exhibitorId", "e2");
        insert("exhibitorGroupExhibitorLinks", "exhibitorGroupId", "eg2", "exhibitorId", "e3");
        // Each exhibitor gets a landmark on map m1 that points back to it through tableReference
        // and tableId. The search test adds the m1 map row itself.
        for (String exhibitor : new String[]{"e1", "e2", "e3"}) {
            insert("landmarks", "landmarkId", "l" + exhibitor, "mapId", "m1", "tableReference", "Exhibitor", "tableId", exhibitor, "qmActive", "1");
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theExhibitorListShowsCompanyAndBoothAndOpensDetails() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("expo2014");
        ExhibitorsDispatcherFragmentActivity screen = open(ExhibitorsDispatcherFragmentActivity.class, new Intent());
        ListView list = listWith(screen, 3);
        // The list shows three rows in categoryOrder, and the first row's booth label is built
        // from e2's booth number.
        assertEquals("[Globex, Acme, Acme Two]", column(list, R.id.exhibitorRowCompany).toString());
        assertEquals("Booth: 120", column(list, R.id.exhibitorRowBooth).get(0));
        // Tapping index 1 picks the second row, e1, whose details screen must carry the same
        // company as its title.
        Intent details = tap(screen, list, 1);
        assertEquals("ExhibitorDetails", details.getStringExtra(QMCommon.DETAILS_TYPE));
        assertEquals("Acme", open(QMDetailsActivity.class, details).getTitle().toString());
    }

    @Test
    public void groupsListTheirExhibitorsInOrderAndAllExhibitors() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        ExhibitorsDispatcherFragmentActivity screen = open(ExhibitorsDispatcherFragmentActivity.class, new Intent());
        // The groups appear in sortOrder. The separate "all" row opens the logo list holding all
        // three exhibitors, whatever their group.
        ListView groups = listWith(screen, 2);
        assertEquals("[Gold, Silver]", column(groups, R.id.groupRowTitle).toString());
        screen.findViewById(R.id.allRowTitle).performClick();
        ExhibitorsActivityWithLogo all = open(ExhibitorsActivityWithLogo.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(3, listWith(all, 3).getCount());

        // Group eg1 lists only its two linked exhibitors, again in categoryOrder, so e2 comes
        // before e1.
        GroupExhibitorsFragmentActivity gold = open(GroupExhibitorsFragmentActivity.class, tap(screen, groups, 0));
        assertEquals("[Globex, Acme]", column(listWith(gold, 2), R.id.exhibitorRowCompany).toString());
    }

    @Test
    public void theGroupSearchFindsByCompanyAndByBoothWithinTheGroup() {
        QPMultiEventManagerImpl.getInstance().setCurrentSnapEventId("summit2014");
        insert("maps", "mapId", "m1", "name", "Hall", "qmActive", "1");
        // Unlike the other screens, the group search takes the group's string id, not a long row
        // id.
        GroupExhibitorsSearchActivity search = open(GroupExhibitorsSearchActivity.class, new Intent().putExtra("ID", "eg1"));
        EditText box = (EditText) search.findViewById(R.id.searchEditText);
        // The lowercase query matches one row because matching ignores case, and the other company
        // name containing it belongs to eg2, outside this group.
        box.setText("acme");
        assertEquals("[Acme]", column(listWith(search, 1), R.id.exhibitorRowCompany).toString());

        ((IcsSpinner) search.findViewById(R.id.scopeSpinner)).setSelection(5);
        com.dralatix.test.StubServer.waitFor(() -> true);
        box.setText("");
        // With the scope spinner moved to position 5, "12" matches both booths in eg1. "7" matches
        // e3, which lies outside the group, so waitFor polls until the empty view is shown.
        box.setText("12");
        assertEquals("[Globex, Acme]", column(listWith(search, 2), R.id.exhibitorRowCompany).toString());
        box.setText("7");
        com.dralatix.test.StubServer.waitFor(() -> search.findViewById(R.id.emptyDetailsView).isShown());
    }
}
