/*
 * Defines the SQLite schema for the ratings, params and e-mail address tables, and builds it when
 * SQLiteOpenHelper first creates the file or finds an older version. On creation it makes the
 * tables and seeds one params row with a random application id and a consent flag chosen by the
 * configured version. It then adds the default e-mail column with ALTER, so fresh installs end
 * with the same params layout as upgraded ones. Upgrades from version 1 run the same two e-mail
 * steps. DataSource uses the table and column names declared here in all of its SQL.
 */
package edu.iu.abitc.sass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.iu.abitc.sass.AppVersion;
import edu.iu.abitc.sass.Configuration;

import java.util.UUID;

/**
 * The Class DatabaseHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "sass";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
	 * the next open, so each new schema step needs its own branch there.
	 */
	public static final int DATABASE_VERSION = 2;
	
	public static final String TABLE_RATINGS = "ratings";
	public static final String COLUMN_RATINGS_RATINGS_ID = "ratingsId";
	public static final String COLUMN_RATINGS_CREATION_TIME = "creationTime";
	public static final String COLUMN_RATINGS_SUBJECT_ID = "subjectId";
	public static final String COLUMN_RATINGS_MOOD_RATING = "moodRating";
	public static final String COLUMN_RATINGS_MOTIVATION_RATING = "motivationRating";
	public static final String COLUMN_RATINGS_MOVEMENT_RATING = "movementRating";
	public static final String COLUMN_RATINGS_THINKING_RATING = "thinkingRating";
	public static final String COLUMN_RATINGS_SELF_ESTEEM_RATING = "selfEsteemRating";
	public static final String COLUMN_RATINGS_INTEREST_RATING = "interestRating";
	public static final String COLUMN_RATINGS_APPETITE_RATING = "appetiteRating";
	public static final String COLUMN_RATINGS_ANXIETY_RATING = "anxietyRating";
	public static final String COLUMN_RATINGS_UNCERTAINTY_RATING = "uncertaintyRating";
	public static final String COLUMN_RATINGS_FEAR_RATING = "fearRating";
	public static final String COLUMN_RATINGS_ANGER_RATING = "angerRating";
	public static final String COLUMN_RATINGS_COMMENTS = "comments";
	
	public static final String TABLE_PARAMS = "params";
	public static final String COLUMN_PARAMS_APPLICATION_ID = "applicationId";
	/**
	 * Same column name as the ratings subject column, but it lives in the params table.
	 */
	public static final String COLUMN_PARAMS_SUBJECT_ID = "subjectId";
	public static final String COLUMN_PARAMS_HAS_CONSENTED = "hasConsented";
	public static final String COLUMN_PARAMS_DEFAULT_SEND_EMAIL = "defaultSendEmail";
	
	public static final String TABLE_AVERAGE_WEIGHTS = "averageWeights";
	public static final String COLUMN_AVERAGE_WEIGHTS_ID = "averageWeightId";
	public static final String COLUMN_AVERAGE_WEIGHTS_NAME = "name";
	public static final String COLUMN_AVERAGE_WEIGHTS_SELECTED = "selected";
	public static final String COLUMN_AVERAGE_WEIGHTS_WEIGHT = "weight";
	
	public static final String TABLE_EMAIL_ADDRESSES = "emailAddresses";
	public static final String COLUMN_EMAIL_ADDRESSES_ADDRESS_ID = "addressId";
	public static final String COLUMN_EMAIL_ADDRESSES_ADDRESS = "address";
	
	/**
	 * AUTOINCREMENT ids start at 1, which DataSource's previous/next lookups rely on. The
	 * creation-time default applies only when an insert leaves that column out.
	 */
	private static final String dataTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_RATINGS + " (" +
		    COLUMN_RATINGS_RATINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_RATINGS_CREATION_TIME + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
			COLUMN_RATINGS_SUBJECT_ID + " TEXT DEFAULT NULL, " +
			COLUMN_RATINGS_MOOD_RATING + " INTEGER DEFAULT NULL, " +		
			COLUMN_RATINGS_MOTIVATION_RATING + " INTEGER DEFAULT NULL, " +
			COLUMN_RATINGS_MOVEMENT_RATING + " INTEGER DEFAULT NULL, " +		
			COLUMN_RATINGS_THINKING_RATING + " INTEGER DEFAULT NULL, " +	
			COLUMN_RATINGS_SELF_ESTEEM_RATING + " INTEGER DEFAULT NULL, " +
			COLUMN_RATINGS_INTEREST_RATING + " INTEGER DEFAULT NULL, " +
			COLUMN_RATINGS_APPETITE_RATING + " INTEGER DEFAULT NULL, " +
			COLUMN_RATINGS_ANXIETY_RATING + " INTEGER DEFAULT NULL, " +		
			COLUMN_RATINGS_UNCERTAINTY_RATING + " INTEGER DEFAULT NULL, " +	
			COLUMN_RATINGS_FEAR_RATING + " INTEGER DEFAULT NULL, " +
			COLUMN_RATINGS_ANGER_RATING + " INTEGER DEFAULT NULL, " +	
			COLUMN_RATINGS_COMMENTS + " TEXT DEFAULT NULL)";

	/**
	 * The default-e-mail column is not declared here; addEmailAddressAlterTableQuery adds it
	 * later.
	 */
	private static final String paramsTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_PARAMS + " ( " +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_PARAMS_APPLICATION_ID + " TEXT NOT NULL, " +
			COLUMN_PARAMS_SUBJECT_ID + " TEXT, " +
			COLUMN_PARAMS_HAS_CONSENTED + " BOOLEAN NOT NULL DEFAULT 0)";
	
	private static final String averageWeightTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_AVERAGE_WEIGHTS + " (" +
			COLUMN_AVERAGE_WEIGHTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_AVERAGE_WEIGHTS_NAME + " TEXT NOT NULL, " +
			COLUMN_AVERAGE_WEIGHTS_SELECTED + " INTEGER DEFAULT 1, " +
			COLUMN_AVERAGE_WEIGHTS_WEIGHT + " REAL DEFAULT 1.0)";
	
	private static final String addEmailAddressAlterTableQuery = "ALTER TABLE " + TABLE_PARAMS +
			" ADD COLUMN " + COLUMN_PARAMS_DEFAULT_SEND_EMAIL + " INTEGER DEFAULT NULL";
	
	private static final String emailAddressesTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_EMAIL_ADDRESSES + " (" +
			COLUMN_EMAIL_ADDRESSES_ADDRESS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_EMAIL_ADDRESSES_ADDRESS + " TEXT NOT NULL )";
	
	/**
	 * Instantiates a new database helper.
	 * @param context the context
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(dataTableQuery);
		database.execSQL(paramsTableQuery);

		// One random UUID per install, stored once and returned by DataSource.getApplicationId.
		String applicationId = UUID.randomUUID().toString();
		int hasConsented = 0;
		// In the MULTIPLE version consent is recorded as given from the start, so hasConsented
		// returns true on the first launch.
		if(Configuration.getVersion() == AppVersion.MULTIPLE) {
			hasConsented = 1;
		}
		// Values are written directly into the SQL text; applicationId contains only UUID
		// characters and hasConsented is 0 or 1.
		String insertParamsQuery = "INSERT INTO " + TABLE_PARAMS +
				" (" + COLUMN_PARAMS_APPLICATION_ID +
				"," + COLUMN_PARAMS_SUBJECT_ID +
				"," + COLUMN_PARAMS_HAS_CONSENTED + ")" +
				" VALUES ('" + applicationId + "', NULL, " + hasConsented + ")";
		database.execSQL(insertParamsQuery);
		
		// Must come after the params table is created, because it alters that table.
		database.execSQL(addEmailAddressAlterTableQuery);
		database.execSQL(emailAddressesTableQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Runs only when the stored version is below 2 and the target is 2 or higher, adding the
		// e-mail table and the default-address column that version 1 lacked.
		if(oldVersion < 2 && newVersion >= 2) {
			database.execSQL(emailAddressesTableQuery);
			database.execSQL(addEmailAddressAlterTableQuery);
		}
	}
	
}
