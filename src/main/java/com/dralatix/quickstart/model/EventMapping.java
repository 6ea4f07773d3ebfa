/*
 * Static queries that relate events to map landmarks through the landmark-event link table, each
 * returning a Cursor that the caller must close.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

public class EventMapping extends Event {
    /**
     * Lists active events joined to active links for one landmark, ordered by sortOrder, date,
     * start time, end time, then lowerFunction(title). landmarkId must not be null, because
     * toLowerCase is called on it before its quotes are doubled.
     */
    public static Cursor getEventsWithLandmarkId(String landmarkId) {
        QueryBuilder qb = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LandmarkEventLink.TABLE_NAME, "eventId")
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(LandmarkEventLink.TABLE_NAME, "qmActive", "1")
        .setWhere(lowerFunction(LandmarkEventLink.TABLE_NAME + ".landmarkId") + "='" + landmarkId.toLowerCase().replace("'", "''") + "'")
        .setOrderBy("sortOrder", "eventDate", "startTime", "endTime", lowerFunction("title"));
        Cursor cursor = qb.execute();
        return cursor;
    }

    /**
     * Searches active events whose title contains the text and which are linked through an active
     * link to an active landmark.
     */
    public static Cursor getEventsWithLandmarksFilterByTitle(String constraint, String mapId) {
        // escape quotes so the search text stays inside the SQL literal
        constraint = constraint == null ? null : constraint.replace("'", "''");
        QueryBuilder qb = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LandmarkEventLink.TABLE_NAME, "eventId")
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "landmarkId", LandmarkEventLink.TABLE_NAME, "landmarkId")
        .setWhereOr(String.format(TABLE_NAME + ".title like '%%%s%%' ", constraint))
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhereClause(LandmarkEventLink.TABLE_NAME, "qmActive", "1")
        .setWhereClause(Landmark.TABLE_NAME, "qmActive", "1");

        // TextUtils.isEmpty is true for both null and "", so either value leaves events from every
        // map in the result. Only a non-empty mapId limits the result to that map's landmarks.
        if (!TextUtils.isEmpty(mapId)) {
            qb.setWhereClause(Landmark.TABLE_NAME, "mapId", mapId);
        }
        Cursor cursor = qb.execute();
        return cursor;
    }
}
