package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * Active record for a map landmark. tableReference and tableId point at the object the landmark
 * marks, such as an exhibitor whose exhibitorId equals tableId.
 */
public class Landmark extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();
    public static final String TABLE_EXHIBITOR = Database.TABLES_INFO.TABLES.Exhibitors.getObjectName();
    public static final String TABLE_SPONSOR = Database.TABLES_INFO.TABLES.Sponsors.getObjectName();
    public static final String TABLE_INFOBOOTH = Database.TABLES_INFO.TABLES.InfoBooths.getObjectName();
    public static final String TABLE_EVENT = Database.TABLES_INFO.TABLES.Events.toString();
	public static final String MapId = "mapId";
	public static final String Name = "name";
	public static final String Description = "description";
	public static final String Type = "type";
	public static final String TableId = "tableId";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String Radius = "radius";
	public static final String LandmarkId = "landmarkId";
	public static final String TableReference = "tableReference";
	
    
    public Landmark() {
        super(TABLE_NAME);
    }

    public Landmark(Cursor c) {
        super(TABLE_NAME, c);
    }
    
    public Landmark(Cursor c, int position) {
        super(TABLE_NAME, c, position);
    }

    public Landmark(String landmarkId) {
        super(TABLE_NAME);
        // Matches on the landmarkId column, not the _id row id; the long constructor below does
        // the _id lookup.
        mCursor = new QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Landmark.LandmarkId, landmarkId)
                .execute();
    }
    
    public Landmark(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + _id)
                .execute();
    }

    /**
     * This query finds the landmark with given table reference name and table id
     * @param tableReference name
     * @param tableId id
     * @return Cursor of Landmarks.
     */
    public static Cursor getLandmarkByTableAndId(String tableReference, String tableId) {
    	Cursor c = getLandmarkByTableAndId(tableReference, tableId, null);
    	return c;
    }
    
    /**
     * This method will called when you want to a landmark to be displayed in a specific
     * map.  The tableReference and tableId will limit the search.
     * @return Landmark. The first landmark whose map exists, or null if there is none.
     */
    public static Landmark getFirstLandmarkWithValidMapByTableTypeAndId(String tableReference, String tableId) {
    	Cursor exhibitorLandmarks = getLandmarkByTableAndId(tableReference, tableId);
    	
    	Landmark exhibitorLandmark = null;
    	boolean landmarkFoundWithMap = false;
    	
    	// The flag ends the loop after the first row whose map exists, so the earliest such row in
    	// cursor order wins. Returns null when the cursor is empty or no row's map exists.
    	for (exhibitorLandmarks.moveToFirst(); !exhibitorLandmarks.isAfterLast() && !landmarkFoundWithMap; exhibitorLandmarks.moveToNext()) {
			String mapId = exhibitorLandmarks.getString(exhibitorLandmarks.getColumnIndex(Landmark.MapId));
    		Map qMap = new Map(mapId);
    		if(qMap.exists()){
    			landmarkFoundWithMap = true;
    			// Builds a fresh record from landmarkId, which runs its own query instead of
    			// reading from this cursor.
    			exhibitorLandmark = new Landmark(exhibitorLandmarks.getString(exhibitorLandmarks.getColumnIndex(Landmark.LandmarkId)));
    		}
    		// invalidate runs on every Map created, whether or not it exists.
    		qMap.invalidate();
    	}
    	exhibitorLandmarks.close();
    	return exhibitorLandmark;
    }

    /**
     * This query finds the landmark with given table reference name and table id,
     * limited to the given map when one is passed.
     * @param tableReference name
     * @param tableId id
     * @param qmap map to limit the search to, or null
     * @return Cursor of Landmarks.
     */
    public static Cursor getLandmarkByTableAndId(String tableReference, String tableId, Map qmap) {
    	Cursor c = null;
    	// A null qmap means no map restriction. Otherwise the map's own mapId value narrows the
    	// match.
    	if(qmap == null){
            c = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("qmActive", "1")
            .setWhereClause(TableReference,
            tableReference)
            .setWhereClause(TableId, tableId)
            .execute();
    	}else{
            c = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("qmActive", "1")
            .setWhereClause(MapId, qmap.getString(MapId))
            .setWhereClause(TableReference,
            tableReference)
            .setWhereClause(TableId, tableId)
            .execute();
    	}
    	
        return c;
    }
    
    /**
     * This query gets only the landmarks of events that happen in a certain location
     * @param eventLocation
     * @return Cursor
     */
    public static Cursor getLandmarksOfEventsWithSimilarLocations(String eventLocation){
       // The inner join on eventId = tableId keeps only landmarks that point at an event. location
       // is compared for exact equality with eventLocation.
       Cursor c = new  ActiveRecord.QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, 
                     "eventId", Landmark.TableId)
                .setWhereClause("location", eventLocation)
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
                .execute();

            return c;
    }
        
        /**
         * This query finds the landmark objects close by to the passed in landmark.
         * The range of area the search covers is determined by the radius value of the 
         * passed in landmark. The search area is a square around the landmark.
         *
         * @param landmark
         * @return Cursor of Landmarks.
         */
    public static Cursor getLandmarksCloseBy(Landmark landmark) {
        // These bounds form a square centred on the landmark, not a circle. Example: x=100, y=50,
        // radius=20 gives x in 80..120 and y in 30..70, both inclusive, so corner hits can lie
        // about 28 units away. A negative radius makes lower exceed upper and matches nothing.
        long lowerBoundX = landmark.getLong(Landmark.X) - landmark.getLong(Landmark.Radius);
        long lowerBoundY = landmark.getLong(Landmark.Y) - landmark.getLong(Landmark.Radius);
        long upperBoundX = landmark.getLong(Landmark.X) + landmark.getLong(Landmark.Radius);
        long upperBoundY = landmark.getLong(Landmark.Y) + landmark.getLong(Landmark.Radius);
        
        Cursor c = new QueryBuilder()
        .setSelect("*")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setWhereClause(TABLE_NAME, "qmActive", "1")
        .setWhere(
                X + " >= " + lowerBoundX,
                Y + " >= " + lowerBoundY, 
                X + " <= " + upperBoundX, 
                Y + " <= " + upperBoundY)
        .setOrderBy(Landmark.TableReference, Landmark.TableId)
        .execute();

        return c;
    }

    /**
     * This query finds the landmark objects close by to the passed in landmark.
     * The range of area the search covers is determined by the radius value of the
     * passed in landmark. When an event location is given, the landmarks of events
     * at that location are added to the result.
     *
     * @param landmark
     * @param eventLocation
     * @return Cursor of Landmarks.
     */
	public static Cursor getLandmarkdCloseByAndSimilarLocations(
			Landmark landmark, String eventLocation) {
            Cursor c = null;
            // TextUtils.isEmpty treats null and the empty string alike, and both fall back to the
            // plain nearby search.
            if(TextUtils.isEmpty(eventLocation)){
                //just return landmarks close by
                c = getLandmarksCloseBy(landmark);
            }else{
            // return union of landmarks with similar location with landmarks closeby
		  		long lowerBoundX = landmark.getLong(Landmark.X) - landmark.getLong(Landmark.Radius);
		        long lowerBoundY = landmark.getLong(Landmark.Y) - landmark.getLong(Landmark.Radius);
		        long upperBoundX = landmark.getLong(Landmark.X) + landmark.getLong(Landmark.Radius);
		        long upperBoundY = landmark.getLong(Landmark.Y) + landmark.getLong(Landmark.Radius);

		        
		        // Same square bounds as getLandmarksCloseBy, but built as SQL text instead of
		        // executed, so it can serve as one branch of the union.
		        String closeByQuery = new QueryBuilder().setSelect("*")
		                .addDistinct()
		                .setFrom(TABLE_NAME)
		                .setWhereClause(TABLE_NAME, "qmActive", "1")
		                .setWhere(
		                        X + " >= " + lowerBoundX,
		                        Y + " >= " + lowerBoundY, 
		                        X + " <= " + upperBoundX, 
		                        Y + " <= " + upperBoundY)
		                .buildQueryString();
		                  
                        
                      String sameLocationQuery = new ActiveRecord.QueryBuilder()
                        .setSelect(TABLE_NAME + ".*")
                        .setFrom(TABLE_NAME)
                        .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, 
                        "eventId", Landmark.TableId)
                        .setWhereClause("location", eventLocation)
                        .setWhereClause(TABLE_NAME, "qmActive", "1")
                        .setWhereClause(Event.TABLE_NAME, "qmActive", "1")
                        .buildQueryString();
                        
                    // Union of the close by landmarks and the landmarks of events at the location
                   c = new QueryBuilder().setSelect("unionTable.*")
                       .setFromUnion(closeByQuery, sameLocationQuery, "unionTable")
                       .setOrderBy("unionTable." + TableReference, "unionTable." + TableId).execute();
            }
            
			return c;
	}
	
	/**
	 * Returns the cursor for the landmark for the given mapId.
	 * 
	 * @param mapId
	 * @return
	 */
	public static Cursor getLandmarkByMapId(String mapId) {
		Cursor c = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(Landmark.MapId,
				mapId)
				.execute();
		return c;
	}

    public static Cursor getAllLandmark() {
        Cursor c = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .execute();
        return c;
    }
    

    public String getLandmarkMapReferenceId() {
        // Joins id, tableReference and tableId with '-' separators. The parsers below split on
        // '-', so none of the three parts may contain '-', or every later part shifts. Example:
        // 42, T and 7 give 42-T-7.
        return getObjectId() + "-" + getString(Landmark.TableReference) + "-" + getString(Landmark.TableId);
    }
    
    public static String getLandmarkIdFromLandmarkMapReferenceId(String landmarkMapRefenceId) {
        return getLandmarkReferenceIdParts(landmarkMapRefenceId, 0);
    }
    
    public static String getLandmarkTableReferenceFromLandmarkMapReferenceId(String landmarkMapRefenceId) {
        return getLandmarkReferenceIdParts(landmarkMapRefenceId, 1);
    }
    
    public static String getLandmarkTableIdFromLandmarkMapReferenceId(String landmarkMapRefenceId) {
        return getLandmarkReferenceIdParts(landmarkMapRefenceId, 2);
    }
    
    public static String getLandmarkReferenceIdParts(String landmarkMapRefenceId, int position) {
        // split drops trailing empty strings, so an empty tableId leaves only two parts and
        // position 2 throws ArrayIndexOutOfBoundsException. So does any position past the last
        // part, and a null input throws NullPointerException.
        String[] landmarkMapRefenceIdSplit = landmarkMapRefenceId.split("-");
        String landmarkReferenceIdPart = landmarkMapRefenceIdSplit[position];
        return landmarkReferenceIdPart;
    }
    
    //================================
    // Utilities
    //================================
    
    public static ArrayList<Landmark> getLandmarks(Cursor cLandmark) {
        ArrayList<Landmark>landmarks = new ArrayList<Landmark>();
        // An empty cursor gives an empty list. Each Landmark is built from the cursor and its row
        // index, and the cursor is also stepped along in parallel.
        if(cLandmark.getCount() > 0){
        	cLandmark.moveToFirst();
        	for(int i=0; i < cLandmark.getCount(); i++){
        		Landmark landmark = new Landmark(cLandmark, i);
        		landmarks.add(landmark);
        		cLandmark.moveToNext();
        	}
        	
        }
        return landmarks;
    }
}
