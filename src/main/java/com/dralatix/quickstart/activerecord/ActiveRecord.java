/*
 * Wraps one table row in a string map, with pending edits on top. The row comes either from a
 * cursor given to a constructor, which is copied at once, or from mCursor, which row() reads and
 * closes on first access. getString looks at mChanges before the row, so edits show before they
 * are saved. save() writes the edits that match real columns, updates or inserts, then reloads the
 * row and clears the edits. QueryBuilder assembles one SELECT and either runs it with bound
 * arguments or returns its SQL with the values written in.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One row of a table. The row is copied out of its cursor when first read, so a record stays
 * valid after the cursor moves on. Values set with setValue wait until save().
 */
public class ActiveRecord {

    /**
     * A cursor not yet read. row() moves it to its first row, copies that row and closes it, so
     * the record owns and closes any cursor put here.
     */
    protected Cursor mCursor;
    private final String mTableName;
    private final String mDbFile;
    /**
     * Null means no row: exists() is false and getId() is 0.
     */
    private Map<String, String> mRow;
    /**
     * Edits not yet saved; they take priority over mRow in every read.
     */
    private final Map<String, String> mChanges = new LinkedHashMap<String, String>();

    public ActiveRecord(String tableName) {
        this(tableName, Database.CONFERENCE_DB);
    }

    public ActiveRecord(String tableName, String dbFile) {
        mTableName = tableName;
        mDbFile = dbFile;
    }

    public ActiveRecord(String tableName, Cursor cursor) {
        this(tableName, cursor, Database.CONFERENCE_DB);
    }

    public ActiveRecord(String tableName, Cursor cursor, String dbFile) {
        this(tableName, dbFile);
        // An empty cursor gives no row. A cursor already on a row is read at that row, so callers
        // can build records while iterating. The cursor is left open for the caller.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
                cursor.moveToFirst();
            }
            mRow = readRow(cursor);
        }
    }

    public ActiveRecord(String tableName, Cursor cursor, int position) {
        this(tableName, cursor, position, Database.CONFERENCE_DB);
    }

    public ActiveRecord(String tableName, Cursor cursor, int position, String dbFile) {
        this(tableName, dbFile);
        // A position out of range gives no row.
        if (cursor != null && cursor.moveToPosition(position)) {
            mRow = readRow(cursor);
        }
    }

    public ActiveRecord(JSONObject json, String tableName) {
        this(json, tableName, Database.CONFERENCE_DB);
    }

    /**
     * An unsaved record holding the JSON object's plain values.
     */
    public ActiveRecord(JSONObject json, String tableName, String dbFile) {
        this(tableName, dbFile);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSON nulls are skipped, and nested objects and arrays are stored as their JSON text.
            // For example, {"name":"A","note":null} stores only name, and exists() stays false
            // until save().
            if (value != null && value != JSONObject.NULL) {
                mChanges.put(key, value.toString());
            }
        }
    }

    /**
     * Where a column name repeats in a joined row, the first one is kept.
     */
    private static Map<String, String> readRow(Cursor cursor) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (!row.containsKey(names[i])) {
                // SQL NULL is kept as null, which getString turns into "".
                row.put(names[i], cursor.isNull(i) ? null : cursor.getString(i));
            }
        }
        return row;
    }

    private Map<String, String> row() {
        if (mRow == null && mCursor != null) {
            Cursor cursor = mCursor;
            // Cleared before reading, so the cursor is read at most once, even when it has no
            // rows.
            mCursor = null;
            if (cursor.moveToFirst()) {
                mRow = readRow(cursor);
            }
            cursor.close();
        }
        return mRow;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * The pending value, else the row's; "" for NULL, an unknown column or no row.
     */
    public String getString(String column) {
        String value = mChanges.get(column);
        // row() is called to load a pending cursor; mRow is read afterwards.
        if (value == null && row() != null) {
            value = mRow.get(column);
        }
        return value == null ? "" : value;
    }

    public long getLong(String column) {
        // Trimmed so " 5 " parses. "12" gives 12; "12.7" fails as a long and gives 12 through the
        // double; "", "abc" or a missing column give 0.
        String value = getString(column).trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException notNumber) {
                return 0;
            }
        }
    }

    public int getInt(String column) {
        // Narrowed by a cast, so a value outside the int range keeps only its low 32 bits.
        return (int) getLong(column);
    }

    public void setValue(String column, String value) {
        // Only recorded; nothing reaches the database before save().
        mChanges.put(column, value);
    }

    public void setValue(String column, long value) {
        mChanges.put(column, String.valueOf(value));
    }

    public boolean exists() {
        return row() != null;
    }

    public long getId() {
        // 0 without a loaded row, even when an _id edit is pending. With a row, a pending _id is
        // read before the row's own.
        return exists() ? getLong("_id") : 0;
    }

    /**
     * The remote key, such as attendeeId for a row of attendees.
     */
    public String getObjectId() {
        return getString(Database.getObjectIdColumn(mTableName));
    }

    public String getHeaderText() {
        // Always empty here.
        return "";
    }

    public void invalidate() {
        // After this, a record whose row was not yet read can no longer load it, so exists() turns
        // false. A row already copied is kept.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Updates the loaded row, else inserts a new one; event content (ConferenceDB.db) updates the
     * row with the same remote key instead. Only the table's own columns are written.
     */
    public void save() throws Exception {
        SQLiteDatabase db = Database.getInstance(Globals.context, mDbFile);
        // Edits naming columns the table does not have are dropped, and _id is never written.
        ArrayList<String> columns = Database.getColumns(db, mTableName);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> change : mChanges.entrySet()) {
            if (columns.contains(change.getKey()) && !change.getKey().equals("_id")) {
                values.put(change.getKey(), change.getValue());
            }
        }
        long id = getId();
        String keyColumn = Database.getObjectIdColumn(mTableName);
        // A record with no row, in the conference database, with a non-empty remote key, first
        // looks for an existing row with that key. Example: a JSON-built attendee with attendeeId
        // "A1", where row _id 7 has that key, updates row 7 instead of inserting. With no match,
        // IFNULL gives 0 and it inserts.
        if (id == 0 && mDbFile.equals(Database.CONFERENCE_DB) && columns.contains(keyColumn) && !TextUtils.isEmpty(getObjectId())) {
            id = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) FROM " + mTableName
                    + " WHERE " + keyColumn + " = ?", new String[]{getObjectId()});
        }
        if (id > 0) {
            // With nothing to write the update is skipped, but the row is still reloaded below.
            if (values.size() > 0) {
                db.update(mTableName, values, "_id = ?", new String[]{String.valueOf(id)});
            }
        } else {
            // Throws on a failed insert. mChanges is then left as it was, since it is cleared only
            // at the end.
            id = db.insertOrThrow(mTableName, null, values);
        }
        // Reloads the stored row by rowid, using the id returned by the insert or the one updated,
        // so mRow reflects the database. When no row matches, mRow becomes null.
        Cursor cursor = db.rawQuery("SELECT * FROM " + mTableName + " WHERE rowid = ?", new String[]{String.valueOf(id)});
        mRow = cursor.moveToFirst() ? readRow(cursor) : null;
        cursor.close();
        mChanges.clear();
    }

    public static String lowerFunction(String column) {
        // lowerFunction("name") gives "lower(name)", for case-insensitive comparing or ordering.
        return "lower(" + column + ")";
    }

    /**
     * Builds and runs one SELECT on a database file, ConferenceDB.db unless another is named.
     */
    public static class QueryBuilder {

        public static enum JOIN_TYPE {
            INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

            private final String mSql;

            JOIN_TYPE(String sql) {
                mSql = sql;
            }
        }

        private final Context mContext;
        private final String mDbFile;
        /**
         * All columns unless setSelect names some.
         */
        private String mSelect = "*";
        private boolean mDistinct;
        private String mFrom = "";
        /**
         * The name that join columns are qualified with: the table, or the alias of a union.
         */
        private String mFromTable = "";
        private final StringBuilder mJoins = new StringBuilder();
        /**
         * Conditions with ? placeholders; the query runs them with mArgs bound in the same order.
         */
        private final ArrayList<String> mWheres = new ArrayList<String>();
        /**
         * The same conditions with each value written in as an escaped SQL literal, for
         * buildQueryString.
         */
        private final ArrayList<String> mWheresWithValues = new ArrayList<String>();
        private final ArrayList<String> mArgs = new ArrayList<String>();
        private String mOrderBy = "";

        public QueryBuilder() {
            this(Globals.context, Database.CONFERENCE_DB);
        }

        public QueryBuilder(Context context, String dbFile) {
            mContext = context;
            mDbFile = dbFile;
        }

        public QueryBuilder setSelect(String... columns) {
            mSelect = TextUtils.join(", ", columns);
            return this;
        }

        public QueryBuilder addDistinct() {
            mDistinct = true;
            return this;
        }

        public QueryBuilder setFrom(String table) {
            mFrom = table;
            mFromTable = table;
            return this;
        }

        public QueryBuilder setFromUnion(String firstQuery, String secondQuery, String alias) {
            // Both queries are embedded as text, so their values must already be written in, as
            // buildQueryString returns them.
            mFrom = "(" + firstQuery + " UNION " + secondQuery + ") AS " + alias;
            mFromTable = alias;
            return this;
        }

        /** Joins on table.column = from.column. */
        public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
            // Must follow setFrom or setFromUnion, since mFromTable is read now. Example: after
            // setFrom("Sessions"), (INNER_JOIN, "Speakers", "sessionId") appends " INNER JOIN
            // Speakers ON Speakers.sessionId = Sessions.sessionId".
            return setJoinClause(type, table, column, mFromTable, column);
        }

        /** Joins on table.tableColumn = from.fromColumn. */
        public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String fromColumn) {
            return setJoinClause(type, table, tableColumn, mFromTable, fromColumn);
        }

        public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String tableColumn, String otherTable, String otherColumn) {
            // Joins accumulate in call order; nothing is replaced.
            mJoins.append(' ').append(type.mSql).append(' ').append(table).append(" ON ")
                    .append(table).append('.').append(tableColumn).append(" = ")
                    .append(otherTable).append('.').append(otherColumn);
            return this;
        }

        public QueryBuilder setWhereClause(String column, String value) {
            // Example: ("_id", "5") adds "(_id = ?)" with argument "5", and the literal form "(_id
            // = '5')".
            return setWhereWithArgs(column + " = ?", String.valueOf(value));
        }

        /**
         * One condition, ANDed with the rest, whose ?s stand for the values in order; they are
         * bound when the query runs.
         */
        public QueryBuilder setWhereWithArgs(String condition, String... values) {
            mWheres.add("(" + condition + ")");
            StringBuilder withValues = new StringBuilder(condition);
            int at = 0;
            for (String value : values) {
                // Needs one ? per value. The search resumes after the inserted literal, so a ?
                // inside a value is not taken as the next placeholder: "a = ? OR b = ?" with "x?"
                // and "y" gives "a = 'x?' OR b = 'y'".
                at = withValues.indexOf("?", at);
                // sqlEscapeString quotes the value and doubles its single quotes.
                String literal = DatabaseUtils.sqlEscapeString(value);
                withValues.replace(at, at + 1, literal);
                at += literal.length();
            }
            mWheresWithValues.add("(" + withValues + ")");
            mArgs.addAll(Arrays.asList(values));
            return this;
        }

        public QueryBuilder setWhereClause(String table, String column, String value) {
            return setWhereClause(table + "." + column, value);
        }

        /** Each condition is ANDed with the others, across calls. */
        public QueryBuilder setWhere(String... conditions) {
            for (String condition : conditions) {
                // Passes no values, so each condition must contain no ?.
                setWhereWithArgs(condition);
            }
            return this;
        }

        /** The conditions ORed together, ANDed with the rest. */
        public QueryBuilder setWhereOr(String... conditions) {
            // Joined into one parenthesised condition, so the ORs do not mix with the ANDs: ("a",
            // "b") adds "(a OR b)".
            return setWhereWithArgs(TextUtils.join(" OR ", conditions));
        }

        public QueryBuilder setOrderBy(String... columns) {
            // Replaces any earlier order.
            mOrderBy = TextUtils.join(", ", columns);
            return this;
        }

        /**
         * The SQL with the bound values written into it, for a query inside another one
         * (setFromUnion).
         */
        public String buildQueryString() {
            return buildQueryString(mWheresWithValues);
        }

        private String buildQueryString(ArrayList<String> wheres) {
            StringBuilder sql = new StringBuilder("SELECT ");
            if (mDistinct) {
                sql.append("DISTINCT ");
            }
            // Each join is stored with a leading space, so the joins append directly after the
            // FROM source.
            sql.append(mSelect).append(" FROM ").append(mFrom).append(mJoins);
            if (!wheres.isEmpty()) {
                sql.append(" WHERE ").append(TextUtils.join(" AND ", wheres));
            }
            if (!TextUtils.isEmpty(mOrderBy)) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            return sql.toString();
        }

        /** The caller closes the cursor. */
        public Cursor execute() {
            // Runs the placeholder form. mArgs was filled in the same order as the conditions, so
            // each value meets its own ?.
            return Database.getInstance(mContext, mDbFile).rawQuery(buildQueryString(mWheres), mArgs.toArray(new String[0]));
        }
    }
}
