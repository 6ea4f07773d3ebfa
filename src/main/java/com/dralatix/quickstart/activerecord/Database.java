/*
 * Keeps one process-wide SQLite connection over the conference file, with the user file attached,
 * and hands it to the record classes. getInstance opens it lazily under the class lock and reopens
 * it when it was closed or when the conference path changes. Files that are new get their tables
 * from runScript. getColumns caches each table's column names for the open connection, and that
 * cache is emptied whenever a new connection replaces the old one.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

/**
 * The app's two SQLite files: ConferenceDB.db (event content) and UserInfoDB.db (the user's own
 * records). They share one connection: ConferenceDB.db is opened with UserInfoDB.db attached as
 * UserInfoDB, so either file's tables can be named alone or joined. Each file gets its schema,
 * from the assets of the same name with .sql, when it is first created.
 */
public class Database {

    public static final String CONFERENCE_DB = "ConferenceDB.db";
    public static final String USER_INFO_DB = "UserInfoDB.db";
    public static final String USER_INFO_ALIAS = "UserInfoDB";

    /**
     * sDatabase and sPath only change together, inside getInstance under the Database.class lock;
     * sPath is the conference path the open connection was made for.
     */
    private static SQLiteDatabase sDatabase;
    private static String sPath;
    /**
     * Maps a table name to its column names and is filled by getColumns; the key is the name as
     * passed, so "attendees" and "UserInfoDB.attendees" are cached apart.
     */
    private static final HashMap<String, ArrayList<String>> sColumns = new HashMap<String, ArrayList<String>>();

    public interface TABLES_INFO {
        /**
         * toString() is the SQL table name; getObjectName() the record type, as landmarks name
         * it in tableReference.
         */
        enum TABLES {
            Attendees, AttendeeGroups, AttendeeGroupAttendeeLinks, AttendeeMeetingLinks,
            Documents, Events, Exhibitors, ExhibitorDocumentLinks, ExhibitorGroups,
            ExhibitorGroupExhibitorLinks, InfoBooths, Landmarks, LandmarkEventLinks,
            LandmarkExhibitorLinks, LikeMindedLiterals, Maps, Meetings, Messages, MyContactExchanges,
            MyLeadGenerations, MyLikeMindedResults, MySchedules, MyScannedObjects,
            MySessionAttendances, Speakers, SpeakerEventLinks, Sponsors, Surveys, SurveySessions,
            UiStrings, Venues, Videos;

            @Override
            public String toString() {
                // Lower-cases only the first letter: Attendees gives "attendees" and
                // MyScannedObjects gives "myScannedObjects".
                return name().substring(0, 1).toLowerCase(Locale.US) + name().substring(1);
            }

            public String getObjectName() {
                // Drops the last character: Attendees gives "Attendee" and Speakers gives
                // "Speaker".
                return name().substring(0, name().length() - 1);
            }
        }
    }

    public static SQLiteDatabase getInstance(Context context, String dbFile) {
        File conference = context.getDatabasePath(CONFERENCE_DB);
        synchronized (Database.class) {
            // Reopens when there is no connection, when it was closed elsewhere, or when the
            // conference path differs from the one it was opened for.
            if (sDatabase == null || !sDatabase.isOpen() || !conference.getPath().equals(sPath)) {
                if (sDatabase != null && sDatabase.isOpen()) {
                    sDatabase.close();
                }
                // openOrCreateDatabase cannot create the file if the databases directory is
                // missing.
                conference.getParentFile().mkdirs();
                File userInfo = context.getDatabasePath(USER_INFO_DB);
                // Existence is read before opening, because opening the conference file and
                // attaching the user file both create them. After that, a new file could no longer
                // be told from an old one.
                boolean newUserInfo = !userInfo.exists();
                boolean newConference = !conference.exists();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(conference, null);
                // The user file must be attached before its script runs, since its tables are
                // created as UserInfoDB.<table>.
                db.execSQL("ATTACH DATABASE ? AS " + USER_INFO_ALIAS, new Object[]{userInfo.getPath()});
                if (newConference) {
                    runScript(context, db, CONFERENCE_DB, "");
                }
                if (newUserInfo) {
                    runScript(context, db, USER_INFO_DB, USER_INFO_ALIAS + ".");
                }
                // Cached columns belong to the old connection's files, so they are dropped before
                // the new connection is published.
                sColumns.clear();
                sDatabase = db;
                sPath = conference.getPath();
            }
            return sDatabase;
        }
    }

    /**
     * Both files are always attached to each other, so this is the same connection.
     */
    public static SQLiteDatabase getInstanceWithAttachedDB(Context context, String dbFile) {
        return getInstance(context, dbFile);
    }

    /**
     * Runs the file's schema; "CREATE TABLE " gets the schema prefix of the attached file.
     */
    private static void runScript(Context context, SQLiteDatabase db, String dbFile, String prefix) {
        try {
            InputStream in = context.getAssets().open(dbFile.replace(".db", ".sql"));
            // The \A delimiter makes Scanner return the whole asset as one token.
            String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            for (String statement : script.split(";")) {
                if (statement.trim().length() > 0) {
                    // With prefix "UserInfoDB.", "CREATE TABLE attendees (...)" becomes "CREATE
                    // TABLE UserInfoDB.attendees (...)". The empty prefix leaves the conference
                    // statements unchanged.
                    db.execSQL(statement.trim().replace("CREATE TABLE ", "CREATE TABLE " + prefix));
                }
            }
        } catch (Exception e) {
            // A failing script is logged, not thrown, so getInstance still returns the connection;
            // statements that ran before the failure stay applied.
            QL.with(Database.class).e("Failed to create the schema of " + dbFile, e);
        }
    }

    /**
     * Deletes every row of the table.
     */
    public static void clearTable(String appOrEventId, String table, String dbFile) {
        getInstance(com.dralatix.quickstart.configuration.Globals.context, dbFile).delete(table, null, null);
    }

    static ArrayList<String> getColumns(SQLiteDatabase db, String table) {
        synchronized (sColumns) {
            ArrayList<String> columns = sColumns.get(table);
            if (columns == null) {
                columns = new ArrayList<String>();
                // LIMIT 0 returns no rows but still reports the column names.
                Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
                for (String name : cursor.getColumnNames()) {
                    columns.add(name);
                }
                cursor.close();
                sColumns.put(table, columns);
            }
            return columns;
        }
    }

    /**
     * The remote key of a table's rows: attendees give attendeeId, myScannedObjects give
     * myScannedObjectId.
     */
    static String getObjectIdColumn(String table) {
        // Strips any schema prefix first, so "UserInfoDB.myScannedObjects" is treated as
        // "myScannedObjects". A name that does not end in s just gets "Id" appended.
        String name = table.substring(table.lastIndexOf('.') + 1);
        return (name.endsWith("s") ? name.substring(0, name.length() - 1) : name) + "Id";
    }
}
