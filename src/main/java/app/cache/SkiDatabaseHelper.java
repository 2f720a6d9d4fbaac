/*
 * Opens the SQLite file Ski.db at schema version 55 and defines its seven tables: captured points,
 * elevation data and elevation cache, tracking points per area, pinned areas, cached areas and
 * area boundaries. onCreate builds the tables and their unique indexes. onUpgrade drops the tables
 * and calls onCreate, and onDowngrade routes to onUpgrade, so moving to any other version in
 * either direction discards all stored rows. Stores such as SqliteTrackingStore receive this
 * helper and open databases through it.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SkiDatabaseHelper extends SQLiteOpenHelper {

	public SkiDatabaseHelper(Context context){
		// Raising or lowering 55 makes the framework call onUpgrade or onDowngrade on the next
		// open, which wipes every table.
		super(context, "Ski.db", null, 55);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE capture_paints (_id INTEGER PRIMARY KEY,point_json TEXT,insert_time DOUBLE )");
		
		db.execSQL("CREATE TABLE elevation_data (_id INTEGER PRIMARY KEY,id TEXT,area_id TEXT,elevation_data TEXT )");
		db.execSQL("CREATE TABLE elevation_cache (_id INTEGER PRIMARY KEY,id TEXT,data TEXT,insert_time INTEGER )");
		// An insert of an id already present in elevation_data fails on this index instead of
		// adding a second row.
		db.execSQL("CREATE UNIQUE INDEX my_u_ele_ind ON elevation_data (id )");
		db.execSQL("CREATE TABLE tracking_paints (_id INTEGER PRIMARY KEY,area_id TEXT,insert_time DOUBLE,pos_json TEXT )");
		db.execSQL("CREATE TABLE pinned_areas (_id INTEGER PRIMARY KEY,area_id TEXT,area_json TEXT )");
		db.execSQL("CREATE UNIQUE INDEX my_u_arp_ind ON pinned_areas (area_id )");
		db.execSQL("CREATE TABLE area_cache (_id INTEGER PRIMARY KEY,area_id TEXT,area_json TEXT,insert_time INTEGER )");
		db.execSQL("CREATE UNIQUE INDEX my_u_arc_ind ON area_cache (area_id )");
		db.execSQL("CREATE TABLE area_boundaries (_id INTEGER PRIMARY KEY,area_id TEXT,left_lon DOUBLE,right_lon DOUBLE,bottom_lat DOUBLE,top_lat DOUBLE )");
		// Uniqueness is on the four-coordinate box, not on area_id, so two areas with identical
		// bounds cannot both be stored.
		db.execSQL("CREATE UNIQUE INDEX my_a_b_ind ON area_boundaries (left_lon,right_lon,bottom_lat,top_lat )");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper throws on a downgrade by default, so this override lets an older schema
		// number open by rebuilding.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every table and rebuilds the schema
		db.execSQL("DROP TABLE IF EXISTS capture_paints");
		db.execSQL("DROP TABLE IF EXISTS elevation_data");
		db.execSQL("DROP TABLE IF EXISTS elevation_cache");
		db.execSQL("DROP TABLE IF EXISTS tracking_paints");
		db.execSQL("DROP TABLE IF EXISTS pinned_areas");
		db.execSQL("DROP TABLE IF EXISTS area_cache");
		db.execSQL("DROP TABLE IF EXISTS area_boundaries");

		// Without this call the database would be left with no tables after the drops above.
		onCreate(db);
	}

}
