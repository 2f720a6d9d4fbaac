/*
 * Builds the list rows (EntityItem) for one group of an area's entities, plus the raw map and
 * title resource for that same group. itemsFor dispatches on EntityType to a private factory that
 * reads the matching part of CompactArea. For each row, the factory looks up a status by id in the
 * optional AreaState and picks the icon, tint and labels. The object holds no state: results
 * depend only on the arguments, the device's default locale and, for ticket shops, strings read
 * through the given Context. Row order follows the iteration order of the source map or list.
 */
package app.area3

import android.content.Context
import androidx.annotation.StringRes
import app.area.card.EntityItem
import app.area2.EntityType
import app.status.AreaStatus
import com.galmelor.ski.api.data.AreaState
import com.galmelor.ski.api.data.LiftType
import com.galmelor.ski.api.data.Link
import com.galmelor.ski.api.data.Poi
import com.galmelor.ski.api.data.PoiDetails
import com.galmelor.ski.api.data.Webcam
import com.galmelor.ski.api.data.WithBrand
import com.galmelor.ski.api.data.WithSubName
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.compact.CompactLift
import com.galmelor.ski.app.R
import java.util.Locale

/**
 * This object centralizes the constructor logic that creates [EntityItem] objects from
 * the compact [CompactArea] data.
 */
object AreaEntities {
    // ── Private helpers ────────────────────────────────────────────────────────

    private fun parseLiftType(raw: String): LiftType =
        try {
            // valueOf matches constant names exactly and case-sensitively and throws
            // IllegalArgumentException (a RuntimeException) otherwise, so a value such as "chair"
            // or an empty string yields UNKNOWN instead of failing the whole list.
            LiftType.valueOf(raw)
        } catch (e: RuntimeException) {
            LiftType.UNKNOWN
        }

    private fun liftLabel(
        lift: CompactLift,
        liftType: LiftType,
    ): String {
        // Locale.ROOT keeps the lowercased type name independent of the device language. Example:
        // CHAIR with cap 2400 gives "chair lift for 2400 ppx", while cap 0 or below drops the
        // suffix and gives "chair lift".
        val typeName = liftType.name.lowercase(Locale.ROOT)
        return buildString {
            append(typeName)
            append(" lift")
            if (lift.cap > 0) append(" for ${lift.cap} ppx")
        }
    }

    /**
     * Each of these cases gives AreaStatus.NA: no state at all, a state whose states map is null,
     * or an id missing from that map.
     */
    private fun stateOf(
        state: AreaState?,
        id: String,
    ): AreaStatus = state?.states?.get(id) ?: AreaStatus.NA

    /**
     * Several lift types share one icon. Every type without its own branch, including UNKNOWN from
     * parseLiftType, gets the generic drag-lift icon.
     */
    private fun liftIcon(liftType: LiftType) =
        when (liftType) {
            LiftType.MATERIAL -> {
                R.drawable.ic_material
            }

            LiftType.CHAIR -> {
                R.drawable.ic_chair_lift
            }

            LiftType.GONDOLA, LiftType.HIGHGONDOLA -> {
                R.drawable.ic_gondola
            }

            LiftType.TRAIN -> {
                R.drawable.ic_train
            }

            LiftType.ZIP -> {
                R.drawable.ic_zip_wire
            }

            LiftType.COMBINATION, LiftType.HYBRID -> {
                R.drawable.ic_combination_lift
            }

            else -> {
                R.drawable.ic_drag_general
            }
        }

    /**
     * A whitespace-only sname counts as blank. Example: sname "A" and name "Express" give
     * "A-Express", while sname " " gives just "Express".
     */
    private fun liftName(
        sname: String,
        name: String,
    ): String = if (!sname.isBlank()) "$sname-$name" else name

    /**
     * Only these POI types have their own icon. POI_LODGE and every non-POI type fall through to
     * the lodge icon.
     */
    private fun poiIcon(entityType: EntityType): Int =
        when (entityType) {
            EntityType.POI_WEBCAM -> R.drawable.webcam
            EntityType.POI_PARKING -> R.drawable.parking
            EntityType.POI_BUSSTOP -> R.drawable.bus
            EntityType.POI_TRAINSTOP -> R.drawable.trainstop
            EntityType.POI_TICKETSHOP -> R.drawable.ticketshop
            EntityType.POI_RENTAL -> R.drawable.rental
            EntityType.POI_SCHOOL -> R.drawable.school
            EntityType.POI_SNOWPARK -> R.drawable.snowpark
            EntityType.POI_TOILET -> R.drawable.toilet
            else -> R.drawable.lodge
        }

    // ── Per-entity item factories ──────────────────────────────────────────────

    private fun linkItems(
        area: CompactArea,
        state: AreaState?,
    ): List<EntityItem> =
        area.links.entries.map { entry: Map.Entry<String, Link> ->
            EntityItem(
                status = stateOf(state, entry.key),
                id = entry.key,
                shortName = "",
                name = entry.value.name,
                imageResource = R.drawable.info,
                iconTintColor = -1,
                entityType = EntityType.INFO,
            )
        }

    /**
     * The lift type is parsed once per lift and reused for the icon, the liftType field and the
     * subName label, so all three stay consistent even when ltype is unrecognised.
     */
    private fun liftItems(
        area: CompactArea,
        state: AreaState?,
    ): List<EntityItem> =
        area.lifts.entries.map { entry: Map.Entry<String, CompactLift> ->
            val lt = parseLiftType(entry.value.ltype)
            EntityItem(
                status = stateOf(state, entry.key),
                id = entry.key,
                shortName = "",
                name = liftName(entry.value.sname, entry.value.name),
                imageResource = liftIcon(lt),
                iconTintColor = -1,
                entityType = EntityType.LIFTS,
                subArea = entry.value.sa,
                liftType = lt,
                subName = liftLabel(entry.value, lt),
            )
        }

    /**
     * Returns only slopes whose rating equals the requested one and whose c flag is false. The
     * rating (0 to 4) selects both the tint colour and the EntityType of every returned row.
     */
    private fun slopeItems(
        area: CompactArea,
        state: AreaState?,
        rating: Int,
    ): List<EntityItem> {
        // The named-slope ratio is computed over all slopes of every rating, including those with
        // c set, not just the filtered ones. So shortNameMode is the same for all five slope lists
        // of an area.
        val total = area.slopes.size
        val named = area.slopes.count { !it.value.sname.isBlank() }
        // The comparison is strict: 9 named of 10 gives 0.9 and true, but 8 of 10 gives 0.8 and
        // false. With no slopes, 0.0/0 is NaN, the comparison is false, and the resulting list is
        // empty anyway.
        val hasNamedSlopes = named.toDouble() / total > 0.8
        return area.slopes.entries
            .filter { (_, sl) ->
                sl.rating == rating && !sl.c
            }.map { (id, sl) ->
                EntityItem(
                    status = stateOf(state, id),
                    id = id,
                    shortName = sl.sname,
                    name = sl.name,
                    imageResource = R.drawable.circle_drawable,
                    iconTintColor =
                        when (rating) {
                            // The else branches here and below are reachable only for a rating
                            // outside 0 to 4, which itemsFor never passes.
                            0 -> R.color.green_piste
                            1 -> R.color.blue_piste
                            2 -> R.color.red_piste
                            3 -> R.color.black_piste
                            4 -> R.color.route
                            else -> R.color.green_piste
                        },
                    entityType =
                        when (rating) {
                            0 -> EntityType.SLOPE_GREEN
                            1 -> EntityType.SLOPE_BLUE
                            2 -> EntityType.SLOPE_RED
                            3 -> EntityType.SLOPE_BLACK
                            4 -> EntityType.SLOPE_ROUTE
                            else -> EntityType.SLOPE_GREEN
                        },
                    shortNameMode = hasNamedSlopes,
                    subArea = sl.sa,
                )
            }
    }

    /**
     * Shared path for every POI group except ticket shops. Each map entry becomes one row through
     * poiItem, with the map key as id and status key.
     */
    private fun poiItems(
        pois: Map<String, Poi>,
        state: AreaState?,
        entityType: EntityType,
    ): List<EntityItem> = pois.entries.map { (key, poi) -> poiItem(key, poi, entityType, state) }

    /**
     * Any Poi subtype works here. The optional extras (more-details flag, brand, sub name) are
     * enabled only when poi implements the matching interface and reports having that data.
     */
    private fun poiItem(
        key: String,
        poi: Poi,
        entityType: EntityType,
        state: AreaState?,
    ): EntityItem {
        // Whether the POI has more to show than its row (details, or a webcam URL)
        val showMore =
            when (poi) {
                is PoiDetails -> PoiDetailsChecks.hasDetails(poi)
                is Webcam -> poi.hasUrl()
                else -> false
            }

        // A brand is shown only for rental and school rows. Other groups get null even if the POI
        // carries a brand.
        val brand =
            if (entityType in setOf(EntityType.POI_RENTAL, EntityType.POI_SCHOOL) &&
                poi is WithBrand &&
                poi.hasBrand()
            ) {
                poi.brand()
            } else {
                null
            }
        val sub =
            if (poi is WithSubName &&
                poi.hasSubName()
            ) {
                // The sub name is chosen by the device's language code, for example "de". A null
                // result for that language becomes an empty string.
                poi.subName(Locale.getDefault().language) ?: ""
            } else {
                ""
            }
        return EntityItem(
            status = stateOf(state, key),
            id = key,
            shortName = "",
            name = poi.name,
            imageResource = poiIcon(entityType),
            iconTintColor = -1,
            entityType = entityType,
            subArea = poi.sa,
            showMoreEnabled = showMore,
            subName = sub,
            brandName = brand,
        )
    }

    /**
     * Only the exact value "ticketbox" maps to the collection-only title. Any other shop type,
     * including an unrecognised one, gets the sale-and-collection title.
     */
    @StringRes
    private fun ticketshopTitleRes(shopType: String): Int =
        when (shopType) {
            "ticketbox" -> R.string.ticketshop_collection_only
            else -> R.string.ticketshop_sale_and_collection
        }

    private fun ticketshopItems(
        area: CompactArea,
        state: AreaState?,
        context: Context,
    ): List<EntityItem> {
        // Unlike the other POI groups in itemsFor, a missing pois block yields an empty list here
        // instead of throwing.
        val map = area.pois?.ticketshops ?: return emptyList()
        val locale = Locale.getDefault().language
        return map.entries.map { (key, poi) ->
            val shopType = poi.shopType(locale)
            // A known shop type takes precedence over the sub name, and its label is a localized
            // string resolved through the Context. Without a usable shop type, the locale-specific
            // sub name is used, and failing both, an empty string.
            val sub =
                if (poi.hasShopType() &&
                    shopType != null
                ) {
                    context.getString(ticketshopTitleRes(shopType))
                } else if (poi.hasSubName() &&
                    poi.subName(locale) != null
                ) {
                    poi.subName(locale)
                } else {
                    ""
                }
            // The row id comes from poi.id, while the status is looked up by the map key. The two
            // match only if the data keys each ticket shop by its own id.
            val item =
                EntityItem(
                    status = stateOf(state, key),
                    id = poi.id,
                    shortName = "",
                    name = poi.name,
                    imageResource = poiIcon(EntityType.POI_TICKETSHOP),
                    iconTintColor = -1,
                    entityType = EntityType.POI_TICKETSHOP,
                    subArea = poi.sa,
                    showMoreEnabled = PoiDetailsChecks.hasDetails(poi),
                )
            // subName is set through copy only when sub is non-null. Otherwise the row keeps the
            // EntityItem constructor's default subName.
            if (sub != null) {
                item.copy(
                    subName = sub,
                )
            } else {
                item
            }
        }
    }

    private fun skipassItems(
        area: CompactArea,
        state: AreaState?,
    ): List<EntityItem> {
        // The pass list comes from the "verbunds" extra and must be a String. If the extra is
        // absent or of another type, the result is an empty list.
        val verbundsStr =
            area.extras["verbunds"] as? String
                ?: return emptyList()
        // The value is comma-separated and each piece is trimmed. Example: "X, Y" gives two rows
        // with ids "X" and "Y", in that order.
        return verbundsStr
            .split(",")
            .map { it.trim() }
            .map { pass ->
                val icon =
                    when (pass) {
                        "Dolomiti Superski" -> R.drawable.skipass_dolomitisuperski
                        "LändleCard" -> R.drawable.skipass_laendlecard
                        "DreiTälerPass" -> R.drawable.skipass_dreitaelerpass
                        "SkiArlberg" -> R.drawable.skipass_skiarlberg
                        "SuperSkiCard" -> R.drawable.skipass_superskicard
                        "SnowCardTirol" -> R.drawable.skipass_snowcardtirol
                        "ZillertalerSuperSkiPass" -> R.drawable.skipass_zillertalersuperskipass
                        "Ski Amade" -> R.drawable.skipass_skiamade
                        else -> R.drawable.skipass
                    }
                // Each recognised pass string gets its own icon, display name and blurb. An
                // unrecognised string keeps the default skipass icon, its trimmed text as the
                // name, and an empty blurb.
                val name =
                    when (pass) {
                        "Dolomiti Superski" -> "Superski Dolomiti"
                        "LändleCard" -> "Ländle Card"
                        "DreiTälerPass" -> "3-Täler Pass"
                        "SkiArlberg" -> "Ski Arlberg"
                        "SuperSkiCard" -> "Super Ski Card"
                        "SnowCardTirol" -> "Snow Card Tirol"
                        "ZillertalerSuperSkiPass" -> "Zillertaler Superskipass"
                        "Ski Amade" -> "Ski Amade"
                        else -> pass
                    }
                val blurb =
                    when (pass) {
                        "Dolomiti Superski" -> "Skiing in the Dolimite Alps"
                        "LändleCard" -> "Für alle die mehr wollen"
                        "DreiTälerPass" -> "Grenzenloses Ski- und Bergvergnügen"
                        "SkiArlberg" -> "Die Wiege des alpinen Skilaufes"
                        "SuperSkiCard" -> "Salzburger und Kitzbüheler Alpen"
                        "SnowCardTirol" -> "Deine Eintrittskarte zu über 90 Skigebieten"
                        "ZillertalerSuperSkiPass" -> "Dein All-in-One-Ticket für ultimativen Pistenspaß"
                        "Ski Amade" -> "Austria's greatest ski paradise"
                        else -> ""
                    }
                // The trimmed pass string serves both as the row id and as the key for the status
                // lookup.
                EntityItem(
                    status = stateOf(state, pass),
                    id = pass,
                    shortName = "",
                    name = name,
                    imageResource = icon,
                    iconTintColor = -1,
                    entityType = EntityType.SKIPASS_ASSOCS,
                    subName = blurb,
                )
            }
    }

    // ── Public facade ──────────────────────────────────────────────────────────

    /**
     * Transforms compact area data into user-facing [EntityItem] models.
     *
     * @param area compact area data
     * @param state operational state, if available
     * @param entityType requested entity group
     * @param appContext application context for string localization
     */
    fun itemsFor(
        area: CompactArea,
        state: AreaState?,
        entityType: EntityType,
        appContext: Context,
    ): List<EntityItem> =
        when (entityType) {
            // This when has no else branch, so it must cover every EntityType. A new constant has
            // to be handled here, in entityMap and in titleRes, or the code does not compile.
            EntityType.INFO -> linkItems(area, state)
            EntityType.LIFTS -> liftItems(area, state)
            EntityType.SLOPE_GREEN -> slopeItems(area, state, 0)
            EntityType.SLOPE_BLUE -> slopeItems(area, state, 1)
            EntityType.SLOPE_RED -> slopeItems(area, state, 2)
            EntityType.SLOPE_BLACK -> slopeItems(area, state, 3)
            EntityType.SLOPE_ROUTE -> slopeItems(area, state, 4)
            // These POI branches require area.pois to be non-null, and !! throws
            // NullPointerException otherwise. For the same input, entityMap returns null and
            // ticketshopItems returns an empty list.
            EntityType.POI_LODGE -> poiItems(area.pois!!.lodges, state, EntityType.POI_LODGE)
            EntityType.POI_WEBCAM -> poiItems(area.pois!!.webcams, state, EntityType.POI_WEBCAM)
            EntityType.POI_PARKING -> poiItems(area.pois!!.parkings, state, EntityType.POI_PARKING)
            EntityType.POI_BUSSTOP -> poiItems(area.pois!!.busstops, state, EntityType.POI_BUSSTOP)
            EntityType.POI_TRAINSTOP -> poiItems(area.pois!!.trainstops, state, EntityType.POI_TRAINSTOP)
            EntityType.POI_TICKETSHOP -> ticketshopItems(area, state, appContext)
            EntityType.POI_RENTAL -> poiItems(area.pois!!.rentals, state, EntityType.POI_RENTAL)
            EntityType.POI_SCHOOL -> poiItems(area.pois!!.schools, state, EntityType.POI_SCHOOL)
            EntityType.POI_SNOWPARK -> poiItems(area.pois!!.snowparks, state, EntityType.POI_SNOWPARK)
            EntityType.POI_TOILET -> poiItems(area.pois!!.toilets, state, EntityType.POI_TOILET)
            EntityType.IMAGES -> imageItems(area, state)
            EntityType.ENTRIES -> entryItems(area, state)
            EntityType.SKIPASS_ASSOCS -> skipassItems(area, state)
        }

    /**
     * Each image entry gives one row keyed by its map key, always using the generic image icon.
     */
    private fun imageItems(
        area: CompactArea,
        state: AreaState?,
    ): List<EntityItem> =
        area.images.entries.map { (key, img) ->
            EntityItem(
                status = stateOf(state, key),
                id = key,
                shortName = "",
                name = img.name,
                imageResource = R.drawable.image,
                iconTintColor = -1,
                entityType = EntityType.IMAGES,
            )
        }

    /**
     * Entries come from a list rather than a map. Each row's id and status key are taken from the
     * element's own id, and list order is kept.
     */
    private fun entryItems(
        area: CompactArea,
        state: AreaState?,
    ): List<EntityItem> =
        area.entries.map { ep ->
            EntityItem(
                status = stateOf(state, ep.id),
                id = ep.id,
                shortName = "",
                name = ep.name,
                imageResource = R.drawable.image,
                iconTintColor = -1,
                entityType = EntityType.ENTRIES,
            )
        }

    /** Resolves the compact entity map for the given type, or null when absent. */
    fun entityMap(
        area: CompactArea,
        entityType: EntityType,
    ): Map<String, *>? =
        when (entityType) {
            // Returns the same underlying collections that itemsFor reads, without building rows,
            // so callers can look up the raw compact object for a row id.
            EntityType.INFO -> area.links
            EntityType.LIFTS -> area.lifts
            // All five slope types return the whole slopes map, unfiltered by rating and including
            // slopes with c set. It is therefore a superset of the rows itemsFor gives for any one
            // of these types.
            EntityType.SLOPE_GREEN, EntityType.SLOPE_BLUE, EntityType.SLOPE_RED,
            EntityType.SLOPE_BLACK, EntityType.SLOPE_ROUTE,
            -> area.slopes
            EntityType.POI_LODGE -> area.pois?.lodges
            EntityType.POI_WEBCAM -> area.pois?.webcams
            EntityType.POI_PARKING -> area.pois?.parkings
            EntityType.POI_BUSSTOP -> area.pois?.busstops
            EntityType.POI_TRAINSTOP -> area.pois?.trainstops
            EntityType.POI_TICKETSHOP -> area.pois?.ticketshops
            EntityType.POI_RENTAL -> area.pois?.rentals
            EntityType.POI_SCHOOL -> area.pois?.schools
            EntityType.POI_SNOWPARK -> area.pois?.snowparks
            EntityType.POI_TOILET -> area.pois?.toilets
            EntityType.IMAGES -> area.images
            // associateBy keeps the last element for a repeated id, so duplicate entry ids
            // collapse to one map value.
            EntityType.ENTRIES -> area.entries.associateBy { it.id }
            // Each key and value is an untrimmed piece of the split string. For "X, Y" the keys
            // are "X" and " Y", whereas skipassItems uses the trimmed "Y" as the row id. The
            // result is null when the extra is absent or not a String.
            EntityType.SKIPASS_ASSOCS -> (area.extras["verbunds"] as? String)?.split(",")?.associateBy { it }
        }

    /** Localized title resource for the given entity group. */
    @StringRes
    fun titleRes(entityType: EntityType): Int =
        when (entityType) {
            // The mapping is one string resource per type. SLOPE_ROUTE uses the resource named for
            // orange slopes.
            EntityType.INFO -> R.string.entity_title_info
            EntityType.LIFTS -> R.string.entity_title_lifts
            EntityType.SLOPE_GREEN -> R.string.entity_title_slopes_green
            EntityType.SLOPE_BLUE -> R.string.entity_title_slopes_blue
            EntityType.SLOPE_RED -> R.string.entity_title_slopes_red
            EntityType.SLOPE_BLACK -> R.string.entity_title_slopes_black
            EntityType.SLOPE_ROUTE -> R.string.entity_title_slopes_orange
            EntityType.POI_LODGE -> R.string.entity_title_poi_lodge
            EntityType.POI_WEBCAM -> R.string.entity_title_poi_webcam
            EntityType.POI_PARKING -> R.string.entity_title_poi_parking
            EntityType.POI_BUSSTOP -> R.string.entity_title_poi_busstop
            EntityType.POI_TRAINSTOP -> R.string.entity_title_poi_trainstop
            EntityType.POI_TICKETSHOP -> R.string.entity_title_poi_ticketshop
            EntityType.POI_RENTAL -> R.string.entity_title_poi_rental
            EntityType.POI_SCHOOL -> R.string.entity_title_poi_school
            EntityType.POI_SNOWPARK -> R.string.entity_title_poi_snowpark
            EntityType.POI_TOILET -> R.string.entity_title_poi_toilet
            EntityType.IMAGES -> R.string.entity_title_images
            EntityType.ENTRIES -> R.string.entity_title_entries
            EntityType.SKIPASS_ASSOCS -> R.string.entity_title_skipass_assocs
        }
}
