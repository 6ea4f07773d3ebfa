/*
 * Loads one record in onCreate, then builds the screen from it in bindContents. The title comes
 * from the name columns, and each non-empty, non-key column becomes one TextView in
 * R.id.detailsFields. loadDetailObject picks the table from the extras. The record copies its row
 * out of the cursor, so the cursor is closed at once and the record is used without it afterwards.
 */
package com.dralatix.qmactivity.details;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * The generic details screen: the record with the "ID" it is given, of the "table" extra or of
 * its details type's table, field by field; an attendee also with the quick-meeting button.
 */
public class QMDetailsActivity extends QMActionBarFragmentActivity {

    /**
     * Extra that names the table directly; it overrides the table derived from the details type.
     */
    public static final String TABLE = "table";

    /**
     * Maps a details type from the extras to its table. A type not listed here yields no table
     * unless TABLE is given.
     */
    private static final Map<String, String> TABLES = new HashMap<String, String>();

    static {
        TABLES.put("AttendeeDetails", Database.TABLES_INFO.TABLES.Attendees.toString());
        TABLES.put("SpeakerDetails", Database.TABLES_INFO.TABLES.Speakers.toString());
        TABLES.put("ExhibitorDetails", Database.TABLES_INFO.TABLES.Exhibitors.toString());
        TABLES.put("MessageDetails", Database.TABLES_INFO.TABLES.Messages.toString());
        TABLES.put("QuestionAndAnswerDetails", Database.TABLES_INFO.TABLES.Events.toString());
    }

    /**
     * Tried in this order when the record has no first or last name.
     */
    private static final String[] TITLE_COLUMNS = {"title", "name", "company", "subject"};

    protected ActiveRecord mDetailObject;
    protected TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded only when not already set, so a value set earlier keeps priority.
        if (mDetailObject == null) {
            mDetailObject = loadDetailObject();
        }
        setContentView(R.layout.details);
        setupActivity();
        bindContents();
        styleViews();
    }

    private ActiveRecord loadDetailObject() {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String table = extras.getString(TABLE, TABLES.get(extras.getString(QMCommon.DETAILS_TYPE)));
        // With no table the record has no row, so exists() is false and the screen shows only its
        // empty message.
        ActiveRecord record = new ActiveRecord(table == null ? "" : table);
        if (table != null) {
            // A missing "ID" extra reads as 0, and 0 is the value matched against _id.
            Cursor cursor = new ActiveRecord.QueryBuilder(Globals.context, Database.CONFERENCE_DB).setSelect("*")
                    .setFrom(table).setWhereClause("_id", String.valueOf(extras.getLong("ID"))).execute();
            record = new ActiveRecord(table, cursor);
            // The constructor has already copied the current row into the record, so the record
            // stays readable after the cursor is closed.
            cursor.close();
        }
        return record;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
    }

    /**
     * The record's title, then each of its other fields with a value.
     */
    @Override
    protected void bindContents() {
        LinearLayout fields = (LinearLayout) findViewById(R.id.detailsFields);
        if (fields == null) {
            return;
        }
        fields.removeAllViews();
        // First and last name are joined. When both are empty, " " trims to "" and the title
        // columns are tried.
        String name = (mDetailObject.getString("firstName") + " " + mDetailObject.getString("lastName")).trim();
        // The first non-empty value wins. A row with title "" and name "Keynote" gets "Keynote",
        // and later columns no longer replace it.
        for (String column : TITLE_COLUMNS) {
            if (name.isEmpty()) {
                name = mDetailObject.getString(column);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        // LIMIT 0 returns no rows but still gives the table's column names, which drive the field
        // list. With no record, no query is made and no fields are added.
        Cursor columns = mDetailObject.exists() ? Database.getInstance(Globals.context, Database.CONFERENCE_DB)
                .rawQuery("SELECT * FROM " + mDetailObject.getTableName() + " LIMIT 0", null) : null;
        for (String column : columns == null ? new String[0] : columns.getColumnNames()) {
            String value = mDetailObject.getString(column);
            // Key columns are hidden: _id, any name ending in Id such as attendeeId, and qmActive.
            // Empty values are skipped too.
            if (!TextUtils.isEmpty(value) && !column.equals("_id") && !column.endsWith("Id") && !column.equals("qmActive")) {
                TextView field = new TextView(this);
                field.setText(column + ": " + value);
                fields.addView(field);
            }
        }
        if (columns != null) {
            columns.close();
        }
        // The empty message shows exactly when no field was added.
        mEmptyTextView.setVisibility(fields.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        // Only a loaded attendee row gets the quick-meeting button set up.
        if (mDetailObject.exists() && Attendee.TABLE_NAME.equals(mDetailObject.getTableName())) {
            ActivityUtility.setQuickMeetingsButtonBehaviourAndVisibility(this, findViewById(R.id.quickMeetingButton),
                    new Attendee(mDetailObject.getId()));
        }
    }
}
