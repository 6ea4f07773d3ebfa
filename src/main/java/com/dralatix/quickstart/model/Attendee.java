/*
 * Maps rows of the attendees table to ActiveRecord objects and offers the queries the attendee
 * screens use. Single-record constructors each run a QueryBuilder query and keep the resulting
 * cursor in mCursor, while list methods return open cursors for the caller to close. The nested
 * enum ties each profile field to the view holder that shows it, and
 * ATTENDEE_PROFILE_COMPONENT_KEY_MAP ties it to its table column. Every query keeps only rows
 * flagged qmActive, and the public lists also require publish, so the optIn setting decides
 * whether an attendee appears in them.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.dralatix.conference.settings.profileViewHolders.MyProfileBioViewHolder;
import com.dralatix.conference.settings.profileViewHolders.MyProfileItemViewHolder;
import com.dralatix.conference.settings.profileViewHolders.MyProfilePhotoViewHolder;
import com.dralatix.conference.settings.profileViewHolders.MyProfileTextFieldViewHolder;
import com.dralatix.conference.settings.profileViewHolders.MyProfileToggleViewHolder;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An attendee of the event (ConferenceDB.db).
 */
public class Attendee extends ActiveRecord {

    /**
     * The table name is the text of the matching TABLES constant.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();
    public static final String AttendeeId = "attendeeId";
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    /**
     * Column matched by the PIN constructor.
     */
    public static final String PinCode = "pinCode";

    /**
     * The profile fields a list item of the "Attendees" component may name.
     */
    public static enum MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP {
        /**
         * Constant names must equal the list item names used in the configuration, since
         * AttendeeComponentUtility compares them through name().
         */
        firstName(MyProfileTextFieldViewHolder.class), lastName(MyProfileTextFieldViewHolder.class),
        title(MyProfileTextFieldViewHolder.class), company(MyProfileTextFieldViewHolder.class),
        email(MyProfileTextFieldViewHolder.class), phone(MyProfileTextFieldViewHolder.class),
        photo(MyProfilePhotoViewHolder.class), bio(MyProfileBioViewHolder.class),
        optIn(MyProfileToggleViewHolder.class), allowEmail(MyProfileToggleViewHolder.class),
        allowPhone(MyProfileToggleViewHolder.class), allowMessage(MyProfileToggleViewHolder.class);

        private final Class<? extends MyProfileItemViewHolder> mViewHolderClass;

        MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP(Class<? extends MyProfileItemViewHolder> viewHolderClass) {
            mViewHolderClass = viewHolderClass;
        }

        /**
         * The holder that shows the field; it has a public (Fragment, Attendee, String title,
         * String key) constructor.
         */
        public Class<? extends MyProfileItemViewHolder> getMyProfileViewHolderClass() {
            return mViewHolderClass;
        }
    }

    /**
     * The column that stores each profile field; photo is kept by its own upload.
     */
    public static final Map<String, String> ATTENDEE_PROFILE_COMPONENT_KEY_MAP = new HashMap<String, String>();
    static {
        // Fields stored in a column of the same name; photo gets no entry, and optIn is added
        // below with a different column.
        for (String column : new String[]{"firstName", "lastName", "title", "company", "email", "phone", "bio", "allowEmail", "allowPhone", "allowMessage"}) {
            ATTENDEE_PROFILE_COMPONENT_KEY_MAP.put(column, column);
        }
        // Example: saving optIn writes the publish column, which the public lists below filter on.
        ATTENDEE_PROFILE_COMPONENT_KEY_MAP.put("optIn", "publish");
    }

    public Attendee(String attendeeId) {
        super(TABLE_NAME);
        // The query's rows stay in mCursor, which the record reads from.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause(AttendeeId, attendeeId).execute();
    }

    /**
     * The active attendee with that PIN code.
     */
    public Attendee(String pin, boolean byPin) {
        super(TABLE_NAME);
        // Both clauses apply together, so an inactive attendee's PIN matches nothing.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause(PinCode, pin).execute();
    }

    public Attendee(long rowId) {
        super(TABLE_NAME);
        // _id is the row id, passed to the query as text.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(rowId)).execute();
    }

    public Attendee(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Attendee(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public Attendee(JSONObject json) {
        super(json, TABLE_NAME);
    }

    public String getFullName() {
        // trim removes the joining space when either name is empty, e.g. "Ann" and "" give "Ann".
        return (getString(FirstName) + " " + getString(LastName)).trim();
    }

    public String getAttendeeThumbnailUrl() {
        return getString("smallImageUrl");
    }

    /**
     * Active, published attendees by sort order and name.
     */
    public static Cursor getAttendeesList() {
        // Ordered by sortOrder, then last name and first name compared in lower case.
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause("publish", "1")
                .setOrderBy("sortOrder", lowerFunction(LastName), lowerFunction(FirstName))
                .execute();
    }

    /**
     * Active, published attendees whose first name, last name or both contain the text.
     */
    public static Cursor getAttendeesListFilterByName(String name) {
        String like = "%" + name + "%";
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause("publish", "1")
                .setWhereWithArgs(FirstName + " LIKE ? OR " + LastName + " LIKE ? OR " + FirstName + " || ' ' || " + LastName + " LIKE ?", like, like, like)
                .setOrderBy("sortOrder", lowerFunction(LastName), lowerFunction(FirstName))
                .execute();
    }

    /**
     * Active, published attendees whose company contains the text.
     */
    public static Cursor getAttendeesListFilterByCompany(String company) {
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1").setWhereClause("publish", "1")
                .setWhereWithArgs("company LIKE ?", "%" + company + "%")
                .setOrderBy(lowerFunction("company"), lowerFunction(LastName), lowerFunction(FirstName))
                .execute();
    }

    /**
     * Whether the server ranked the attendee as like-minded for the owner.
     */
    public static boolean isLikeMinded(String ownerId, String attendeeId) {
        // Selects only _id because only the row count matters; the cursor is closed before
        // returning.
        Cursor cursor = new QueryBuilder().setSelect("_id").setFrom(MyLikeMindedAttendee.TABLE_NAME)
                .setWhereClause("ownerId", ownerId).setWhereClause(AttendeeId, attendeeId).execute();
        boolean likeMinded = cursor.getCount() > 0;
        cursor.close();
        return likeMinded;
    }

    /**
     * The attendees stored as like-minded for the owner, best score first.
     */
    public static Cursor getAttendeesLikeMindedByAttendeeId(String ownerId) {
        // Inner join with the like-minded table through the attendeeId column; each row brings
        // every attendee column plus the score, and both sides must be active.
        return new QueryBuilder().setSelect(TABLE_NAME + ".*", MyLikeMindedAttendee.TABLE_NAME + ".score")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, MyLikeMindedAttendee.TABLE_NAME, AttendeeId)
                .setWhereClause(MyLikeMindedAttendee.TABLE_NAME, "ownerId", ownerId)
                .setWhereClause(MyLikeMindedAttendee.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setOrderBy(MyLikeMindedAttendee.TABLE_NAME + ".score DESC", lowerFunction(LastName), lowerFunction(FirstName))
                .execute();
    }

    /**
     * A plain grey disc of sizeDp, shown while an attendee has no photo.
     */
    public static BitmapDrawable getAttendeePlaceholderImage(Context context, int sizeDp) {
        // Converts dp to pixels with the display density, with a floor of 1, e.g. 40dp at density
        // 2.0 gives 80 px, and 0dp still gives a 1 px bitmap.
        int size = Math.max(1, (int) (sizeDp * context.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        // Centre and radius are both half the size, so the disc touches all four edges and the
        // corners stay transparent.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
