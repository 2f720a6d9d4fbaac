/*
 * Builds Firebase Analytics events for area screens. Each public logger puts the area id and name
 * under the standard item id and item name keys, adds any event-specific keys, and hands the
 * Bundle to logEvent. The dispatchers logMapOpen, logViewPoi and logViewEntity pick a concrete
 * logger by entity type or subclass, so callers can pass a general type. The only state is the
 * fixed mapOpenEvents table, so calls may come in any order. A null Context drops the event
 * without error.
 */
package analytics

import android.content.Context
import android.os.Bundle
import app.area2.EntityType
import app.area2.EntityType.*
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmelor.ski.api.data.EntityLink
import com.galmelor.ski.api.data.Link
import com.galmelor.ski.api.data.Lodge
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.Rental
import com.galmelor.ski.api.data.Skischool
import com.galmelor.ski.api.data.Webcam

object AnalyticsEvents {

    /**
     * Origin labels for map-open events, where the five slope types share one label. INFO, IMAGES,
     * ENTRIES and SKIPASS_ASSOCS have no entry, so logMapOpen sends nothing for them.
     */
    private val mapOpenEvents = mapOf(
        LIFTS to "map_open_lift",
        SLOPE_BLACK to "map_open_slope",
        SLOPE_BLUE to "map_open_slope",
        SLOPE_GREEN to "map_open_slope",
        SLOPE_RED to "map_open_slope",
        SLOPE_ROUTE to "map_open_slope",
        POI_LODGE to "map_open_lodge",
        POI_SCHOOL to "map_open_school",
        POI_RENTAL to "map_open_rental",
        POI_PARKING to "map_open_parking",
        POI_TOILET to "map_open_toilet",
        POI_SNOWPARK to "map_open_funpark",
        POI_WEBCAM to "map_open_webcam",
        POI_TICKETSHOP to "map_open_ticketshop",
        POI_BUSSTOP to "map_open_busstop",
        POI_TRAINSTOP to "map_open_trainstop"
    )
    
    /**
     * Every event goes through here, and a null context discards the bundle without sending
     * anything. FirebaseAnalytics.getInstance returns the shared instance, so fetching it on each
     * call does not create a new one.
     */
    private fun logEvent(context: Context?, eventName: String, bundle: Bundle) {
        context?.let {
            val analytics = FirebaseAnalytics.getInstance(it)
            analytics.logEvent(eventName, bundle)
        }
    }

    /**
     * Maps every EntityType to the origin string used by logSelectPoiCategory. The when is an
     * expression with no else branch, so a new enum constant fails to compile until it is named
     * here. Example: SLOPE_ROUTE gives "orangePiste".
     */
    private fun toOriginName(type: EntityType): String {
        return when (type) {
            INFO -> "links"
            LIFTS -> "lifts"
            SLOPE_GREEN -> "greenPiste"
            SLOPE_BLUE -> "bluePiste"
            SLOPE_RED -> "redPiste"
            SLOPE_BLACK -> "blackPiste"
            SLOPE_ROUTE -> "orangePiste"
            POI_LODGE -> "lodges"
            POI_WEBCAM -> "webcams"
            POI_PARKING -> "parkings"
            POI_BUSSTOP -> "busstops"
            POI_TRAINSTOP -> "trainstops"
            POI_TICKETSHOP -> "ticketshops"
            POI_RENTAL -> "rentals"
            POI_SCHOOL -> "schools"
            POI_SNOWPARK -> "funparks"
            POI_TOILET -> "toilets"
            IMAGES -> "images"
            ENTRIES -> "entries"
            SKIPASS_ASSOCS -> "skipassAssocs"
        }
    }

    /**
     * Sends a jump_to_map event whose origin parameter is free text chosen by the caller.
     * logMapOpen reuses this method with a map-open label as the origin.
     */
    fun logJumpToMap(context: Context?, origin: String, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("origin", origin)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "jump_to_map", bundle)
    }

    /**
     * The event name stays jump_to_map and only the origin changes. Example: SLOPE_RED looks up
     * "map_open_slope", so the bundle carries origin=map_open_slope plus the area id and name.
     * Types missing from the table are dropped.
     */
    fun logMapOpen(context: Context?, entityType: EntityType, areaId: String, areaName: String) {
        mapOpenEvents[entityType]?.let { event ->
            logJumpToMap(context, event, areaId, areaName)
        }
    }

    /**
     * The origin comes from toOriginName, which covers every EntityType, so unlike logMapOpen
     * every type produces an event.
     */
    fun logSelectPoiCategory(context: Context?, entityType: EntityType, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("origin", toOriginName(entityType))
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "select_poi_category", bundle)
    }

    fun logSelectContent(context: Context?, areaId: String, areaName:String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "select_content", bundle)
    }

    fun logViewAreaImages(context: Context?, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_area_images", bundle)
    }

    /**
     * The link's id and name go under their own keys, so they do not overwrite the area's item id
     * and item name.
     */
    fun logViewLink(context: Context?, link: Link, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("linkId", link.id)
        bundle.putString("linkName", link.name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_link", bundle)
    }

    fun logViewLodge(context: Context?, lodge: Lodge, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("lodgeId", lodge.id)
        bundle.putString("lodgeName", lodge.name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_lodge_details", bundle)
    }

    /**
     * Only Lodge, Rental and Skischool produce an event. Any other PoiDetails falls into the empty
     * else branch and is not logged.
     */
    fun logViewPoi(context: Context?, poi: PoiDetails, areaId: String, areaName: String) {
        when (poi) {
            is Lodge -> logViewLodge(context, poi, areaId, areaName)
            is Rental -> logViewRental(context, poi, areaId, areaName)
            is Skischool -> logViewSchool(context, poi, areaId, areaName)
            else -> {}
        }
    }

    fun logViewRental(context: Context?, rental: Rental, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("rentalId", rental.id)
        bundle.putString("rentalName", rental.name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_rental_details", bundle)
    }

    fun logViewSchool(context: Context?, school: Skischool, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("schoolId", school.id)
        bundle.putString("schoolName", school.name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_school_details", bundle)
    }

    /**
     * Routes Link and Webcam to their loggers. Any other EntityLink matches no branch, so nothing
     * is logged.
     */
    fun logViewEntity(context: Context?, entity: EntityLink, areaId: String, areaName: String) {
        when (entity) {
            is Link -> logViewLink(context, entity, areaId, areaName)
            is Webcam -> logViewWebcam(context, entity, areaId, areaName)
        }
    }

    fun logViewWebcam(context: Context?, webcam: Webcam, areaId: String, areaName: String) {
        val bundle = Bundle()
        bundle.putString("webcamId", webcam.id)
        bundle.putString("webcamName", webcam.name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, areaId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, areaName)
        logEvent(context, "view_webcam", bundle)
    }
}
