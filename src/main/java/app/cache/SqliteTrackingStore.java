/*
 * Persists SkiLocation fixes as Gson JSON rows in tracking_paints, each tagged with an area id and
 * an insert time, and reads them back grouped by area. Each save call appends one row. loadAll
 * replays every row, oldest first, into one list per area, and clear deletes all rows. The same
 * Gson mapper writes the JSON on save and parses it on load, so it must be able to round-trip
 * SkiLocation.
 */
package app.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmelor.ski.api.data.SkiLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public class SqliteTrackingStore implements TrackingStore {

    private SkiDatabaseHelper helper;
    private Gson mapper;

    public SqliteTrackingStore(SkiDatabaseHelper helper, Gson mapper) {
        this.helper = helper;
        this.mapper = mapper;
    }

    @Override
    public void clear() {
        helper.getWritableDatabase().delete( "tracking_paints", null, null );
    }

    @Override
    public void save(String area_id,SkiLocation skiLocation) {
        // Serialising before the database is opened keeps a mapping failure from touching the
        // database.
        String jsonString = mapper.toJson( skiLocation );

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( "area_id", area_id );
        values.put( "pos_json", jsonString );
        // Wall-clock time, so the ordering also holds across process runs and reboots (the
        // monotonic clock restarts at boot).
        values.put( "insert_time", System.currentTimeMillis() );
        db.insert("tracking_paints", null, values);
    }

    @Override
    public Map<String, List<SkiLocation>> loadAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = new String[] { "area_id", "pos_json" };

        // Sorting by insert_time keeps each area's list chronological, because rows are appended
        // to the lists in cursor order.
        Cursor cursor = db.query( "tracking_paints", columns, null, null, null, null,"insert_time asc" );

        Map<String, List<SkiLocation>> map = new HashMap<String, List<SkiLocation>>();
        while ( cursor.moveToNext() ) {
            String area_id = cursor.getString( cursor.getColumnIndexOrThrow( "area_id" ) );
            String point_json = cursor.getString( cursor.getColumnIndexOrThrow( "pos_json" ) );

            // The first row seen for an area creates its list; for example, rows A, B, A give A
            // with the first and third fixes and B with the second.
            List<SkiLocation> sublist = map.get( area_id );
            if ( sublist == null ) {
                sublist = new ArrayList<SkiLocation>();
                map.put( area_id, sublist );
            }

            SkiLocation skiLocation = mapper.fromJson( point_json, SkiLocation.class );
            sublist.add( skiLocation );
        }
        cursor.close();

        // An empty table yields an empty map, never null.
        return map;
    }
}
