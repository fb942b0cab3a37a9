/*
 * Stores rating records, a single settings row and a list of saved e-mail addresses in a local
 * SQLite database reached through DatabaseHelper. open() must run before any other call, because
 * every query uses the database handle it fetches, and close() releases that handle. Ratings are
 * written with a local timestamp and read back ordered by creation time, then by id.
 * getRatingSubmission bundles all ratings with the app identifiers. Settings updates touch every
 * row of the params table. The previous/next lookups step through rating ids, kept to one subject
 * when the configured version is MULTIPLE.
 */
package edu.iu.abitc.sass.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import edu.iu.abitc.sass.AppVersion;
import edu.iu.abitc.sass.Configuration;
import edu.iu.abitc.sass.model.Rating;
import edu.iu.abitc.sass.model.RatingSubmission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class DataSource.
 */
public class DataSource {

    /**
     * Creates the schema on first use; each DataSource builds its own helper.
     */
    private SQLiteOpenHelper dbhelper;
    /**
     * Null until open() runs; every query below dereferences it, so calling any of them first
     * throws a NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Used only by getRatingSubmission to read the installed package's version code.
     */
    private Context context;
    
    /**
     * Instantiates a new data source.
     * @param context the context
     */
    public DataSource(Context context){        
        this.context = context;
        // Building the helper does not open the database file; that waits for open().
        dbhelper = new DatabaseHelper(context);
    }
    
    /**
     * Open.
     */
    public void open(){
    	Log.i(getClass().getName(), "Database opened");
        // The first getWritableDatabase call runs DatabaseHelper.onCreate or onUpgrade as needed,
        // so the schema is in place before any query.
        database = dbhelper.getWritableDatabase(); 
    }
    /**
     * Close.
     */
    public void close(){
    	Log.i(getClass().getName(), "Database closed");
        // The database field still refers to the closed handle afterwards, so open() must be
        // called again before further queries.
        dbhelper.close();
    }
    
    /**
     * Adds the rating.
     * @param rating the rating
     * @return the rating
     */
    public Rating addRating(Rating rating){
    	Log.i(getClass().getName(), "addRating called");
    	ContentValues values = new ContentValues();
        
        values.put(DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID, rating.getSubjectId());
        values.put(DatabaseHelper.COLUMN_RATINGS_MOOD_RATING, rating.getMood());
        values.put(DatabaseHelper.COLUMN_RATINGS_MOTIVATION_RATING, rating.getMotivation());
        values.put(DatabaseHelper.COLUMN_RATINGS_MOVEMENT_RATING, rating.getMovement());
        values.put(DatabaseHelper.COLUMN_RATINGS_THINKING_RATING, rating.getThinking());
        values.put(DatabaseHelper.COLUMN_RATINGS_SELF_ESTEEM_RATING, rating.getSelfEsteem());
        values.put(DatabaseHelper.COLUMN_RATINGS_INTEREST_RATING, rating.getInterest());
        values.put(DatabaseHelper.COLUMN_RATINGS_APPETITE_RATING, rating.getAppetite());
        values.put(DatabaseHelper.COLUMN_RATINGS_ANXIETY_RATING, rating.getAnxiety());
        values.put(DatabaseHelper.COLUMN_RATINGS_UNCERTAINTY_RATING, rating.getUncertainty());
        values.put(DatabaseHelper.COLUMN_RATINGS_FEAR_RATING, rating.getFear());
        values.put(DatabaseHelper.COLUMN_RATINGS_ANGER_RATING, rating.getAnger());
        values.put(DatabaseHelper.COLUMN_RATINGS_COMMENTS, rating.getComments());
        // Stores the device's local time as fixed-width text, so string order matches time order;
        // getLastRatingTime's MAX and every ORDER BY here depend on that. Locale.US keeps the
        // digits ASCII whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date ratingDate = new Date();
        String creationTime = simpleDateFormat.format(ratingDate);
        values.put(DatabaseHelper.COLUMN_RATINGS_CREATION_TIME, creationTime);
        
        // insert returns the new row id, or -1 if the insert fails.
        long insertId = database.insert(DatabaseHelper.TABLE_RATINGS, null, values);
        Log.i(getClass().getName(), "insert id: " + insertId);
      
        // The passed object is changed in place and also returned, so callers may use either; a
        // failed insert leaves it with id -1.
        rating.setRatingId(insertId);
        return rating;
    }
    
    /**
     * Gets the ratings columns.
     * @return the ratings columns
     */
    private String[] getRatingsColumns() {
    	// getRatingFromCursor finds each value by column name, so this order does not affect it.
    	String[] ratingsColumns = { DatabaseHelper.COLUMN_RATINGS_RATINGS_ID,
    			DatabaseHelper.COLUMN_RATINGS_CREATION_TIME,
    			DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID,
    			DatabaseHelper.COLUMN_RATINGS_MOOD_RATING,
    			DatabaseHelper.COLUMN_RATINGS_MOTIVATION_RATING,
    			DatabaseHelper.COLUMN_RATINGS_MOVEMENT_RATING,
    			DatabaseHelper.COLUMN_RATINGS_THINKING_RATING,
    			DatabaseHelper.COLUMN_RATINGS_SELF_ESTEEM_RATING,
    			DatabaseHelper.COLUMN_RATINGS_INTEREST_RATING,
    			DatabaseHelper.COLUMN_RATINGS_APPETITE_RATING,
    			DatabaseHelper.COLUMN_RATINGS_ANXIETY_RATING,
    			DatabaseHelper.COLUMN_RATINGS_UNCERTAINTY_RATING,
    			DatabaseHelper.COLUMN_RATINGS_FEAR_RATING,
    			DatabaseHelper.COLUMN_RATINGS_ANGER_RATING,
    			DatabaseHelper.COLUMN_RATINGS_COMMENTS };

    	return ratingsColumns;
    }
    
    /**
     * Gets the rating from cursor.
     * @param cursor the cursor
     * @return the rating from cursor
     */
    private Rating getRatingFromCursor(Cursor cursor) {
        Rating rating = null;
        // A null cursor yields null; otherwise the cursor must already sit on a row, and each
        // caller moves it there first.
        if(cursor != null) {
        	rating = new Rating();
        	rating.setRatingId(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_RATINGS_ID)));
        	rating.setCreationTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_CREATION_TIME)));
        	rating.setSubjectId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID)));
        	rating.setMood(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_MOOD_RATING)));
        	rating.setMotivation(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_MOTIVATION_RATING)));
        	rating.setMovement(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_MOVEMENT_RATING)));
        	rating.setThinking(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_THINKING_RATING)));
        	rating.setSelfEsteem(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_SELF_ESTEEM_RATING)));
        	rating.setInterest(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_INTEREST_RATING)));
        	rating.setAppetite(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_APPETITE_RATING)));
        	rating.setAnxiety(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_ANXIETY_RATING)));
        	rating.setUncertainty(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_UNCERTAINTY_RATING)));
        	rating.setFear(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_FEAR_RATING)));
        	rating.setAnger(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_ANGER_RATING)));
        	rating.setComments(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_RATINGS_COMMENTS)));
        }
        return rating;
      }
    
    /**
     * Gets the rating.
     * @param ratingId the rating id
     * @return the rating
     */
    public Rating getRating(long ratingId) {
    	
    	// When no row matches, an empty Rating is returned rather than null, so callers cannot use
    	// null to detect a missing id.
    	Rating rating = new Rating();
    	
    	String[] ratingsColumns = getRatingsColumns();
    	
    	String orderBy = DatabaseHelper.COLUMN_RATINGS_CREATION_TIME + " ASC, " +
    			DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " ASC";

    	Cursor cursor = database.query(DatabaseHelper.TABLE_RATINGS, ratingsColumns, 
    			DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " = " + ratingId, null, null, null, orderBy);    	
    	
    	// At most one row can match, because the id is the primary key.
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    			rating = getRatingFromCursor(cursor);
    	}  
    	cursor.close();
    	
    	return rating;
    }
    
    /**
     * Gets the all ratings.
     * @return the all ratings
     */
    public List<Rating> getAllRatings() {
    	List<Rating> ratings = new ArrayList<Rating>(); 
    	
    	String[] ratingsColumns = getRatingsColumns();
    	
    	// Creation time is ordered first, then id, so ratings stamped within the same second keep
    	// their insertion order.
    	String orderBy = DatabaseHelper.COLUMN_RATINGS_CREATION_TIME + " ASC, " +
    			DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " ASC";

    	Cursor cursor = database.query(DatabaseHelper.TABLE_RATINGS, ratingsColumns, 
    			null, null, null, null, orderBy);
    	    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		do {
    			Rating rating = getRatingFromCursor(cursor);
    			ratings.add(rating);
    		}
    		while(cursor.moveToNext());
    	}
    	
    	cursor.close();
    	
    	return ratings;
    }
    
    /**
     * Gets the all ratings for current subject id.
     * @return the all ratings for current subject id
     */
    public List<Rating> getAllRatingsForCurrentSubjectId() {
    	List<Rating> ratings = new ArrayList<Rating>();
    	
    	// Filters by the subject stored in params. If none is stored, String.valueOf turns null
    	// into the text "null", so only rows holding that text match.
    	String subjectId = getSubjectId();
    	
    	
    	String[] ratingsColumns = getRatingsColumns();
    	
    	String orderBy = DatabaseHelper.COLUMN_RATINGS_CREATION_TIME + " ASC, " +
    			DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " ASC";

    	Cursor cursor = database.query(DatabaseHelper.TABLE_RATINGS, ratingsColumns, 
    			DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " = ?", new String[] { String.valueOf(subjectId) }, null, null, orderBy);    	
    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		do {
    				Rating rating = getRatingFromCursor(cursor);
    				ratings.add(rating);
    			}
    		while(cursor.moveToNext());
    	}
    	cursor.close();
    	
    	return ratings;
    	
    }
    
    /**
     * Gets the rating submission.
     * @return the rating submission
     */
    public RatingSubmission getRatingSubmission() {
    	RatingSubmission ratingSubmission = new RatingSubmission();
    	
    	// Stays null if the package lookup throws; the exception is swallowed so that a submission
    	// is still built.
    	Integer versionCode = null;
    	
    	try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    versionCode = pInfo.versionCode;
		} catch(Exception e) {}
    	
    	ratingSubmission.setApplicationVersionCode(versionCode);
    	ratingSubmission.setApplicationId(getApplicationId());
    	// Records the name of the configured version's enum constant next to the numeric version
    	// code.
    	ratingSubmission.setAppVersion(Configuration.getVersion().name());
    	
    	List<Rating> ratings = new ArrayList<Rating>();
    	
    	String[] ratingsColumns = getRatingsColumns();
    	
    	String orderBy = DatabaseHelper.COLUMN_RATINGS_CREATION_TIME + " ASC, " +
    			DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " ASC";

    	// Same query as getAllRatings: every subject's ratings, by creation time and then id.
    	Cursor cursor = database.query(DatabaseHelper.TABLE_RATINGS, ratingsColumns, 
    			null, null, null, null, orderBy);
    	    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		do {
    				Rating rating = getRatingFromCursor(cursor);
    				ratings.add(rating);
    			}
    		while(cursor.moveToNext());
    	}
    	
    	cursor.close();
    	
    	ratingSubmission.setRatings(ratings);
    	
    	return ratingSubmission;
    }
    
    /**
     * Gets the last rating time.
     * @return the last rating time
     */
    public String getLastRatingTime() {
    	String value = null;	
    	
    	// MAX over the text timestamps gives the latest one because of the fixed format used in
    	// addRating. An empty table gives a single row holding NULL, so null is returned.
    	String sql = "SELECT MAX(" + DatabaseHelper.COLUMN_RATINGS_CREATION_TIME +") " +
    			"FROM " + DatabaseHelper.TABLE_RATINGS;
    	     	    	
    	Cursor cursor = database.rawQuery(sql, null);
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		// The column type is read only for the log line.
    		int type = cursor.getType(0);
    		Log.i(getClass().getName(), "type: " + type);
    		value = cursor.getString(0);
    		Log.i(getClass().getName(), "value: " + value);
    	}   
    	
    	cursor.close();
    	
    	return value;    	
    }
    
    /**
     * Gets the number of ratings.
     * @return the number of ratings
     */
    public int getNumberOfRatings() {
    	int value = 0;	    	
    	// Counts non-null creation times; the column is NOT NULL, so this equals the row count,
    	// and an empty table gives 0.
    	String sql = "SELECT COUNT(" + DatabaseHelper.COLUMN_RATINGS_CREATION_TIME +") " +
    			"FROM " + DatabaseHelper.TABLE_RATINGS;    	     	    	
    	Cursor cursor = database.rawQuery(sql, null);
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		value = cursor.getInt(0);    		
    	}    	   	
    	cursor.close();    	
    	return value;    	
    }
    
    /**
     * Gets the application id.
     * @return the application id
     */
    public String getApplicationId() {
    	String value = null;	    	
    	// Reads the first params row; onCreate inserts one row, which holds the random UUID made
    	// at install. If there is no row, the result is null.
    	String sql = "SELECT " + DatabaseHelper.COLUMN_PARAMS_APPLICATION_ID + " " +
    			"FROM " + DatabaseHelper.TABLE_PARAMS;    	     	    	
    	Cursor cursor = database.rawQuery(sql, null);
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		value = cursor.getString(0);    		
    	}    	   	
    	cursor.close();    	
    	return value;    	
    }
    
    /**
     * Gets the subject id.
     * @return the subject id
     */
    public String getSubjectId() {
    	String value = null;	    	
    	// Returns null while the stored subject is NULL, as it is after a fresh install.
    	String sql = "SELECT " + DatabaseHelper.COLUMN_PARAMS_SUBJECT_ID + " " +
    			"FROM " + DatabaseHelper.TABLE_PARAMS;    	     	    	
    	Cursor cursor = database.rawQuery(sql, null);
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		value = cursor.getString(0);    		
    	}    	
    	cursor.close();    	
    	return value;    	
    }
    
    /**
     * Sets the subject id.
     * @param subjectId the new subject id
     */
    public void setSubjectId(String subjectId) {
    	ContentValues args = new ContentValues();
    	args.put(DatabaseHelper.COLUMN_PARAMS_SUBJECT_ID, subjectId);
    	// A null where clause updates every params row.
    	database.update(DatabaseHelper.TABLE_PARAMS, args, null, null);
    }
    
    /**
     * Update subject IDs.
     * @param subjectId the subject id
     */
    public void updateSubjectIds(String subjectId) {
    	ContentValues args = new ContentValues();
    	args.put(DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID, subjectId);
    	// Overwrites the subject of every stored rating, including ratings recorded under other
    	// subjects.
    	database.update(DatabaseHelper.TABLE_RATINGS, args, null, null);
    }
    
    /**
     * Checks for consented.
     * @return true or false depending on whether consent has been previously provided
     */
    public boolean hasConsented() {
    	boolean value = false;	    	
    	String sql = "SELECT " + DatabaseHelper.COLUMN_PARAMS_HAS_CONSENTED + " " +
    			"FROM " + DatabaseHelper.TABLE_PARAMS;    	     	    	
    	Cursor cursor = database.rawQuery(sql, null);
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		// Any non-zero value counts as consent; a missing params row also gives false.
    		if(cursor.getInt(0) == 0) {
    			value = false;
    		}
    		else {
    			value = true;
    		}
    	}    	
    	cursor.close();
    	return value;
    }
    
    /**
     * Sets the consent flag in the database.
     */
    public void setConsent() {
    	ContentValues args = new ContentValues();
    	// Sets the flag on every params row; nothing in this class clears it again.
    	args.put(DatabaseHelper.COLUMN_PARAMS_HAS_CONSENTED, true);
    	database.update(DatabaseHelper.TABLE_PARAMS, args, null, null);
    }
    
    /**
     * Update default email address id.
     * @param addressId the address id
     */
    public void updateDefaultEmailAddressId(Long addressId) {
    	// Null, zero and negative ids are ignored, so this method can never clear the default
    	// address.
    	if(addressId != null && addressId > 0) {
    		ContentValues args = new ContentValues();
    		args.put(DatabaseHelper.COLUMN_PARAMS_DEFAULT_SEND_EMAIL, addressId);
    		database.update(DatabaseHelper.TABLE_PARAMS, args, null, null);
    	}
    }
    
    /**
     * Gets the previous rating id.
     * @param ratingId the rating id
     * @return the previous rating id
     */
    public Long getPreviousRatingId(Long ratingId) {
    	
    	// Starts as the given id; returning that id unchanged means no earlier rating was found.
    	Long previousRatingId = ratingId;
    	
    	String subjectId = "";
    	
    	String sql;
    	Cursor cursor;
    	
    	// In the MULTIPLE version the rating's own subject is fetched first, so the search stays
    	// within that subject.
    	if(Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	sql = "SELECT " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " " +
	    			"FROM " + DatabaseHelper.TABLE_RATINGS +
	    			" WHERE " + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " = " + ratingId;
	    	
	    	cursor = database.rawQuery(sql, null);
	    	
	    	if((cursor != null) && (cursor.getCount() > 0)) {
	    		cursor.moveToFirst();
	    		subjectId = cursor.getString(0);
	    		Log.i(getClass().getName(), "SUBJECT ID: " + subjectId);
	    		subjectId = subjectId.trim();
	    	} 
	    	cursor.close();
    	}
    	
    	// Other versions always search. MULTIPLE searches only if the rating was found with a
    	// non-blank subject; otherwise the given id is returned.
    	if((Configuration.getVersion() != AppVersion.MULTIPLE) || !(subjectId.equals(""))) {
    	
	    	// Finds the largest id below the given one. Example: subject A holds ids 3, 5 and 8,
	    	// and subject B holds 6. From 8 the result is 5 in MULTIPLE and 6 in other versions.
	    	sql = "SELECT MAX(" + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + ") " +
	    			"FROM " + DatabaseHelper.TABLE_RATINGS +
	    			" WHERE " + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " < " + ratingId;    	
	    	
	    	String[] selectionArgs = null;
	    	if(Configuration.getVersion() == AppVersion.MULTIPLE) {
	    		// The subject is bound as an argument, not written into the SQL text.
	    		sql = sql + " AND " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " = ?";
	    		selectionArgs = new String[] { subjectId };
	    	}    	     	    	
	    	
	    	Log.i(getClass().getName(), "SQL: " + sql);
	    	
	    	cursor = database.rawQuery(sql, selectionArgs);
	    	if((cursor != null) && (cursor.getCount() > 0)) {
	    		cursor.moveToFirst();
	    		previousRatingId = cursor.getLong(0);  
	    		// Any result below 1 cannot be a real rating id, since AUTOINCREMENT ids start at
	    		// 1, so the given id is kept.
	    		if(previousRatingId < 1) {
	    			previousRatingId = ratingId;
	    		}
	    	} 
	    	else {
	    		previousRatingId = ratingId;
	    	}
	    	cursor.close();
    	}
    	
    	Log.i(getClass().getName(), "Previous Rating ID: " + previousRatingId);
    	
    	return previousRatingId;
    }
    
    /**
     * Gets the next rating id.
     * @param ratingId the rating id
     * @return the next rating id
     */
    public Long getNextRatingId(Long ratingId) {
    	
    	Long nextRatingId = ratingId;
    	
    	String subjectId = "";
    	
    	String sql;
    	Cursor cursor;
    	
    	// Works like getPreviousRatingId: the subject lookup, the skip on a blank subject and the
    	// fallback to the given id are the same.
    	if(Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	sql = "SELECT " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " " +
	    			"FROM " + DatabaseHelper.TABLE_RATINGS +
	    			" WHERE " + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " = " + ratingId;
	    	
	    	cursor = database.rawQuery(sql, null);
	    	
	    	if((cursor != null) && (cursor.getCount() > 0)) {
	    		cursor.moveToFirst();
	    		subjectId = cursor.getString(0);
	    		Log.i(getClass().getName(), "SUBJECT ID: " + subjectId);
	    		subjectId = subjectId.trim();
	    	} 
	    	cursor.close();
    	}
    	
    	if((Configuration.getVersion() != AppVersion.MULTIPLE) || !(subjectId.equals(""))) {
    	
	    	// Finds the smallest id above the given one. With A = 3, 5, 8 and B = 6, from 5 the
	    	// result is 8 in MULTIPLE and 6 in other versions. From 8 there is no larger id, so 8
	    	// comes back.
	    	sql = "SELECT MIN(" + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + ") " +
	    			"FROM " + DatabaseHelper.TABLE_RATINGS +
	    			" WHERE " + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " > " + ratingId;    	
	    	
	    	String[] selectionArgs = null;
	    	if(Configuration.getVersion() == AppVersion.MULTIPLE) {
	    		sql = sql + " AND " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " = ?";
	    		selectionArgs = new String[] { subjectId };
	    	}    	     	    	
	    	
	    	Log.i(getClass().getName(), "SQL: " + sql);
	    	
	    	cursor = database.rawQuery(sql, selectionArgs);
	    	if((cursor != null) && (cursor.getCount() > 0)) {
	    		cursor.moveToFirst();
	    		nextRatingId = cursor.getLong(0);  
	    		// A real next id is always larger than ratingId, so a smaller result means none
	    		// was found and the given id is kept.
	    		if(nextRatingId < ratingId) {
	    			nextRatingId = ratingId;
	    		}
	    	} 
	    	else {
	    		nextRatingId = ratingId;
	    	}
	    	cursor.close();
    	}
    	
    	Log.i(getClass().getName(), "Next Rating ID: " + nextRatingId);
    	
    	return nextRatingId;
    }
    
    /**
     * Gets the subject ids.
     * @return the subject ids
     */
    public List<String> getSubjectIds() {
    	List<String> ids = new ArrayList<String>();  	
    	    	
    	// Returns distinct subjects in sorted order; a NULL subject, if one is stored, appears as
    	// a null entry.
    	String sql = "SELECT DISTINCT " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID + " " +
    			"FROM " + DatabaseHelper.TABLE_RATINGS + " " +
    			"ORDER BY " + DatabaseHelper.COLUMN_RATINGS_SUBJECT_ID;   	    
    	
    	Cursor cursor = database.rawQuery(sql, null);
    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		do {
    			String id = cursor.getString(0);
    			ids.add(id);
    		}
    		while(cursor.moveToNext());
    	}
    	
    	cursor.close();
    	
    	return ids;    	
    }
    
    public List<String> getEmailAddresses() {
    	List<String> addresses = new ArrayList<String>();
    	
    	// Returns distinct addresses sorted as text; an empty table gives an empty list.
    	String sql = "SELECT DISTINCT " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS + " " +
    			"FROM " + DatabaseHelper.TABLE_EMAIL_ADDRESSES + " " +
    			"ORDER BY " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS;
    	
    	Cursor cursor = database.rawQuery(sql, null);
    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		do {
    			String address = cursor.getString(0);
    			addresses.add(address);
    		}
    		while(cursor.moveToNext());
    	}
    	
    	cursor.close();
    	
    	return addresses;
    }
    
    public Long getDefaultEmailAddressId() {
    	Long id = null;
    	
    	String sql = "SELECT " + DatabaseHelper.COLUMN_PARAMS_DEFAULT_SEND_EMAIL + " " +
    			"FROM " + DatabaseHelper.TABLE_PARAMS;
    	
    	Cursor cursor = database.rawQuery(sql, null);
    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		// Read as text, so a NULL column reaches parseLong as null. That throws
    		// NumberFormatException, and the catch returns null. Example: "7" gives 7, "-1" gives
    		// null, NULL gives null.
    		String addressId = cursor.getString(0);
    		try {
    			id = Long.parseLong(addressId);
    			if(!(id == null)) {
    				// Zero passes this test and is returned, although updateDefaultEmailAddressId
    				// never writes zero.
    				if(!(id < 0)) {
    					cursor.close();
    					return id;
    				}
    			}
    			id = null;
    		} catch(Exception ex) {
    			cursor.close();
    			return null;
    		}
    	}
    	
    	cursor.close();
    	return id;
    }
    
    public String getDefaultEmailAddress() {
    	String address = null;
    	
    	// A null id skips the lookup and returns null. That covers no default set, an unparsable
    	// value or a negative value.
    	Long addressId = getDefaultEmailAddressId();
    	if(addressId != null) {
    	
	    	try {
		    	String sql = "SELECT " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS + " " +
		    			"FROM " + DatabaseHelper.TABLE_EMAIL_ADDRESSES + " " + 
		    			"WHERE " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS_ID + " = " + addressId;
		    	
		    	Cursor cursor = database.rawQuery(sql, null);
		    	
		    	if((cursor != null) && (cursor.getCount() > 0)) {
		    		cursor.moveToFirst();
		    		address = cursor.getString(0);
		    		
		    		if(!(address == null)) {
		    			address = address.trim();
		    			// An empty or whitespace-only address becomes null, so callers get either
		    			// usable text or null.
		    			if(address.equals("")) {
		    				address = null;
		    			}
		    		}
		    	}
		    	   	
		    	cursor.close();
	    	} catch(Exception ex) {
	    		// Any failure during the lookup returns null.
	    		return null;
	    	}
	    	
	    }
	    	
    	return address;
    }
    
    /**
     * Inserts the address only if it is not already stored. For an existing address it returns 0;
     * a new address returns its new row's id. Either way the address becomes the default.
     */
    public long addEmailAddress(String emailAddress) {
    	ContentValues values = new ContentValues();        
        values.put(DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS, emailAddress);
        
        long insertId = 0;
        
        // Checks for an existing row first; the table has no unique constraint, so this check
        // alone keeps an address from being stored twice.
        Long addressId = getEmailAddressId(emailAddress);
        if(addressId == null) {
        	insertId = database.insert(DatabaseHelper.TABLE_EMAIL_ADDRESSES, null, values);
        	addressId = insertId;
        }
        
        // A failed insert yields -1, which updateDefaultEmailAddressId ignores, so the previous
        // default stays in place.
        updateDefaultEmailAddressId(addressId);
        
        return insertId;
    }
    
    public Long getEmailAddressId(String emailAddress) {
    	Long addressId = null;
    	
    	String sql = "SELECT " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS_ID + " " +
    			"FROM " + DatabaseHelper.TABLE_EMAIL_ADDRESSES + " " +
    			"WHERE " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS + " = ?";
    			
    	
    	// Matches the exact text; a null argument becomes the text "null".
    	Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(emailAddress) });
    	
    	if((cursor != null) && (cursor.getCount() > 0)) {
    		cursor.moveToFirst();
    		String addressIdStr = cursor.getString(0);
    		try {
    			addressId = Long.parseLong(addressIdStr);
    			// Only the first matching row is used, and a non-positive id is treated as no
    			// match.
    			if(addressId > 0) {
    				cursor.close();
    				return addressId;
    			}
    			addressId = null;
    		} catch(Exception ex) {
    			cursor.close();
    			return null;
    		}
    	}
    	cursor.close();
    	return addressId;
    }
    
    public void deleteEmailAddress(String emailAddress) {
    	// Removes every row holding this exact address. The default id in params is left as it is,
    	// so getDefaultEmailAddress may then find no row and return null.
    	database.execSQL("DELETE FROM " + DatabaseHelper.TABLE_EMAIL_ADDRESSES + 
    			" WHERE " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS + " = ?",
    			new Object[] { String.valueOf(emailAddress) });
    }
    
    public void deleteEmailAddress(long addressId) {
    	// Deletes by primary key; as with the other overload, the stored default id is not
    	// touched.
    	database.execSQL("DELETE FROM " + DatabaseHelper.TABLE_EMAIL_ADDRESSES + 
    			" WHERE " + DatabaseHelper.COLUMN_EMAIL_ADDRESSES_ADDRESS_ID + " = " + addressId);
    }
    
    
}
