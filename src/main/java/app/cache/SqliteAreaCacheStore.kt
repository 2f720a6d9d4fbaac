/*
 * Implements the area store on an SQLite database from a helper. Areas and captured points are
 * stored as Gson JSON text, while elevation data and area bounds go in plain columns. Each method
 * except getCapturedPoints first calls checkNotMainThread, which throws on the main thread. After
 * each write, the area and elevation caches are trimmed to their newest 20 and 15 rows by insert
 * time. Pinned areas and saved elevation data stay until they are removed explicitly. Area bounds
 * are replaced as a whole by replaceAreaBoundaries and then queried as boxes by findAreaIdAt.
 */
package app.cache

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.remote2.AreaSummaries
import logging.Logger
import com.google.gson.Gson
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.compact.CompactArea

class SqliteAreaCacheStore(
    private val dbHelper: SkiDatabaseHelper,
    private val gson: Gson
) : AreaCacheStore {

    /**
     * Compares the current thread's looper with the main one; a thread with no looper gets null,
     * which never equals the main looper, so it passes.
     */
    private fun checkNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("DB called on main thread")
        }
    }

    override fun getPinnedArea(areaId: String): CompactArea? {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_PINNED_AREAS,
            arrayOf(COL_AREA_JSON),
            "$COL_AREA_ID = ?",
            arrayOf(areaId),
            null, null, null
        )
        var area: CompactArea? = null
        // If several rows match, each one overwrites area, so the last row read decides the
        // result; if that row's JSON fails to parse, the result is null even when an earlier row
        // parsed.
        while (cursor.moveToNext()) {
            val json: String = cursor.getString(cursor.getColumnIndexOrThrow(COL_AREA_JSON))
            area = try {
                gson.fromJson(json, CompactArea::class.java)
            } catch (e: Exception) {
                Logger.error("Error deserializing from JSON", e)
                null
            }
        }
        cursor.close()
        return area
    }

    override fun getElevationData(id: String): String? {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_ELEVATION_DATA,
            arrayOf("elevation_data"),
            "$COL_ELEVATION_ID = ?",
            arrayOf(id),
            null, null, null
        )
        // Only the first matching row is read; when there is no match the result is null.
        val data = if (cursor.moveToNext()) {
            cursor.getString(cursor.getColumnIndexOrThrow("elevation_data"))
        } else null
        cursor.close()
        return data
    }

    /**
     * Points come back oldest first by the insertTime the caller supplied; a JSON parse failure
     * here is not caught and leaves the method.
     */
    override fun getCapturedPoints(): List<LatLonAcc> {
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_CAPTURE_PAINTS,
            arrayOf(COL_POINT_JSON),
            null, null, null, null, "$COL_CAP_INSERT_TIME asc"
        )
        val points = mutableListOf<LatLonAcc>()
        while (cursor.moveToNext()) {
            val json = cursor.getString(cursor.getColumnIndexOrThrow(COL_POINT_JSON))
            points.add(gson.fromJson(json, LatLonAcc::class.java))
        }
        cursor.close()
        return points
    }

    override fun getCachedArea(areaId: String): CompactArea? {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_AREA_CACHE,
            arrayOf(COL_AREA_JSON),
            "$COL_AREA_ID = ?",
            arrayOf(areaId),
            null, null, null
        )
        var area: CompactArea? = null
        while (cursor.moveToNext()) {
            val json: String = cursor.getString(cursor.getColumnIndexOrThrow(COL_AREA_JSON))
            area = try {
                gson.fromJson(json, CompactArea::class.java)
            } catch (e: Exception) {
                Logger.error("Error deserializing from JSON", e)
                null
            }
        }
        cursor.close()
        return area
    }

    override fun clearCapturedPoints() {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        // A null where clause deletes every row in the table.
        db.delete(TABLE_CAPTURE_PAINTS, null, null)
    }

    override fun cacheArea(area: CompactArea) {
        checkNotMainThread()
        val json = gson.toJson(area)
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COL_AREA_ID, area.id)
            put(COL_AREA_JSON, json)
            // The current time is written on every call, so a re-cached area ranks newest in the
            // trim below.
            put(COL_CACHE_INSERT_TIME, System.currentTimeMillis())
        }
        // If the table's schema has a unique constraint that the new row clashes with, the old row
        // is replaced instead of the insert failing.
        db.insertWithOnConflict(TABLE_AREA_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // Keeps only the newest areaCacheLimit rows by insert time. For example, once a 21st row
        // is present, the row with the oldest insert_time falls outside the LIMIT 20 subquery and
        // is deleted. The limit is bound as a String selection argument.
        db.delete(
            TABLE_AREA_CACHE,
            "$COL_AREA_CACHE_ID NOT IN ( SELECT $COL_AREA_CACHE_ID FROM $TABLE_AREA_CACHE ORDER BY $COL_CACHE_INSERT_TIME DESC LIMIT ?)",
            arrayOf(areaCacheLimit)
        )
    }

    override fun removeCachedArea(areaId: String) {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        db.delete(TABLE_AREA_CACHE, "$COL_AREA_ID = ?", arrayOf(areaId))
    }

    override fun addCapturedPoint(newLatLon: LatLonAcc, insertTime: Long) {
        checkNotMainThread()
        val json = gson.toJson(newLatLon)
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COL_POINT_JSON, json)
            // The caller's time is stored, not the clock's, and a plain insert adds a new row on
            // every call, even for a repeated point.
            put(COL_CAP_INSERT_TIME, insertTime)
        }
        db.insert(TABLE_CAPTURE_PAINTS, null, values)
    }

    override fun cacheElevation(id: String, data: String) {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COL_ELEVATION_CACHE_ID, id)
            put(COL_DATA, data)
            put(COL_ELEVATION_INSERT_TIME, System.currentTimeMillis())
        }
        // The elevation cache has no unique index on id to replace on, so an older row for this id
        // is deleted first; otherwise the lookup could read the stale one.
        db.delete(TABLE_ELEVATION_CACHE, "$COL_ELEVATION_CACHE_ID = ?", arrayOf(id))
        db.insertWithOnConflict(TABLE_ELEVATION_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // Same trim as in cacheArea, keyed on the _id row column and limited to the 15 newest
        // rows.
        db.delete(
            TABLE_ELEVATION_CACHE,
            "$COL_ELEVATION_CACHE_ROW_ID NOT IN ( SELECT $COL_ELEVATION_CACHE_ROW_ID FROM $TABLE_ELEVATION_CACHE ORDER BY $COL_ELEVATION_INSERT_TIME DESC LIMIT ?)",
            arrayOf(elevationCacheLimit)
        )
    }

    override fun replaceAreaBoundaries(areaSummaries: AreaSummaries) {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        // The delete runs before the transaction begins, so it is committed by itself; only the
        // inserts below are grouped.
        db.delete(TABLE_AREA_BOUNDARIES, null, null)
        // All inserts are committed together at endTransaction, but only if
        // setTransactionSuccessful was reached; an exception skips it and the inserts roll back.
        db.beginTransaction()
        try {
            for (area in areaSummaries.areas) {
                val values = ContentValues().apply {
                    put(COL_AREA_ID, area.id)
                    // These four columns are the ones findAreaIdAt compares against a point.
                    put(COL_LEFT_LON, area.b.l)
                    put(COL_RIGHT_LON, area.b.r)
                    put(COL_BOTTOM_LAT, area.b.b)
                    put(COL_TOP_LAT, area.b.t)
                }
                db.insert(TABLE_AREA_BOUNDARIES, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun getCachedElevation(id: String): String? {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_ELEVATION_CACHE,
            arrayOf(COL_DATA),
            "$COL_ELEVATION_CACHE_ID = ?",
            arrayOf(id),
            null, null, null
        )
        // Only the first row for this id is read; cacheElevation deletes older rows for the id so
        // at most one is expected.
        val data = if (cursor.moveToNext()) {
            cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA))
        } else null
        cursor.close()
        return data
    }

    override fun removeElevationData(areaId: String): String? {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        // The id of the first elevation row for the area is read before the delete, so the caller
        // learns which id was removed; the delete itself removes every row for the area.
        val cursor = db.query(
            TABLE_ELEVATION_DATA,
            arrayOf(COL_ELEVATION_ID),
            "$COL_ELEVATION_AREA_ID = ?",
            arrayOf(areaId),
            null, null, null
        )
        var elevationId: String? = null
        if (cursor.moveToNext()) {
            elevationId = cursor.getString(cursor.getColumnIndexOrThrow(COL_ELEVATION_ID))
        }
        cursor.close()
        db.delete(TABLE_ELEVATION_DATA, "$COL_ELEVATION_AREA_ID = ?", arrayOf(areaId))
        // Null when the area had no elevation row.
        return elevationId
    }

    override fun getElevationIds(): Set<String> {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_ELEVATION_DATA,
            arrayOf(COL_ELEVATION_ID),
            null, null, null, null, null
        )
        // A set, so duplicate ids in the table are returned once.
        val ids = mutableSetOf<String>()
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow(COL_ELEVATION_ID)))
        }
        cursor.close()
        return ids
    }

    override fun saveElevationData(id: String, areaId: String, data: String) {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COL_ELEVATION_ID, id)
            put(COL_ELEVATION_AREA_ID, areaId)
            put(COL_ELEVATION_DATA, data)
        }
        // No insert time is stored and no trim runs, so these rows stay until removeElevationData
        // deletes them.
        db.insertWithOnConflict(TABLE_ELEVATION_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun unpinArea(areaId: String) {
        checkNotMainThread()
        val db = dbHelper.writableDatabase
        db.delete(TABLE_PINNED_AREAS, "$COL_AREA_ID = ?", arrayOf(areaId))
    }

    /**
     * Matches a box that contains the point, edges included. For example, lat 46.5 and lon 7.0
     * match a row with left_lon 6.9, right_lon 7.1, bottom_lat 46.4 and top_lat 46.6. The doubles
     * are passed as strings, and with no ORDER BY, overlapping boxes resolve to whichever row the
     * query returns first.
     */
    override fun findAreaIdAt(lat: Double, lon: Double): String? {
        checkNotMainThread()
        val db = dbHelper.readableDatabase
        val selection =
            "$COL_LEFT_LON <= ? AND $COL_RIGHT_LON >= ? AND $COL_BOTTOM_LAT <= ? AND $COL_TOP_LAT >= ?"
        val selectionArgs = arrayOf(lon.toString(), lon.toString(), lat.toString(), lat.toString())
        val cursor = db.query(TABLE_AREA_BOUNDARIES, arrayOf(COL_AREA_ID), selection, selectionArgs, null, null, null)
        var id: String? = null
        if (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndexOrThrow(COL_AREA_ID))
        }
        cursor.close()
        return id
    }

    override fun pinArea(area: CompactArea) {
        checkNotMainThread()
        val json = gson.toJson(area)
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COL_AREA_ID, area.id)
            put(COL_AREA_JSON, json)
        }
        // Pinned rows have no insert time and no trim, so they stay until unpinArea.
        db.insertWithOnConflict(TABLE_PINNED_AREAS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    companion object {
        /**
         * Kept as strings because they are bound as the LIMIT ? selection argument.
         */
        private const val areaCacheLimit = "20"
        private const val elevationCacheLimit = "15"

        private const val TABLE_PINNED_AREAS = "pinned_areas"
        private const val TABLE_AREA_CACHE = "area_cache"
        private const val TABLE_ELEVATION_DATA = "elevation_data"
        private const val TABLE_ELEVATION_CACHE = "elevation_cache"
        private const val TABLE_CAPTURE_PAINTS = "capture_paints"
        private const val TABLE_AREA_BOUNDARIES = "area_boundaries"

        private const val COL_AREA_ID = "area_id"
        private const val COL_AREA_JSON = "area_json"
        /**
         * The per-row key that the trim subquery selects; it is distinct from area_id, which holds
         * the caller's key.
         */
        private const val COL_AREA_CACHE_ID = "_id"
        private const val COL_CACHE_INSERT_TIME = "insert_time"
        private const val COL_POINT_JSON = "point_json"
        private const val COL_CAP_INSERT_TIME = "insert_time"
        private const val COL_ELEVATION_ID = "id"
        private const val COL_ELEVATION_AREA_ID = "area_id"
        private const val COL_ELEVATION_DATA = "elevation_data"
        private const val COL_ELEVATION_CACHE_ID = "id"
        private const val COL_ELEVATION_CACHE_ROW_ID = "_id"
        private const val COL_DATA = "data"
        private const val COL_ELEVATION_INSERT_TIME = "insert_time"
        private const val COL_LEFT_LON = "left_lon"
        private const val COL_RIGHT_LON = "right_lon"
        private const val COL_BOTTOM_LAT = "bottom_lat"
        private const val COL_TOP_LAT = "top_lat"
    }
}
