/*
 * Converts lifts, slopes, polygons and lines into compact forms whose point lists become Base64
 * gzip strings, and restores lines and polygons from those strings. compress() flattens each point
 * list to "lat,lon,..." text with five-decimal coordinates, and gzip() packs it. decompress()
 * followed by toPointList() reverses this. Lift and slope conversions copy their other fields
 * unchanged and send all geometry through these helpers.
 */
package com.galmelor.ski.api.data.compact

import android.util.Base64
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.Line
import com.galmelor.ski.api.data.Polygon
import com.galmelor.ski.api.data.Ring
import com.galmelor.ski.api.data.Slope
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

const val emptyPoints = "H4sIAAAAAAAAAAMAAAAAAAAAAAA="
const val emptyElevation = "H4sIAAAAAAAAAKuuBQBDv6ajAgAAAA=="

// Gzips the UTF-8 bytes of this string and returns them Base64-encoded without line wraps.
fun String.gzip(): String {
    val bos = ByteArrayOutputStream()
    val gzip = GZIPOutputStream(bos)
    gzip.write(toByteArray(Charset.forName("UTF-8")))
    // close() must run before reading bos, because it finishes the gzip stream and writes its
    // trailer; reading earlier gives truncated data.
    gzip.close()
    return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
}

// Reverses gzip(): decodes Base64, gunzips and joins the lines without separators.
fun String.decompress(): String {
    val bytes = Base64.decode(this, Base64.NO_WRAP)
    val reader = GZIPInputStream(ByteArrayInputStream(bytes)).bufferedReader(charset("UTF-8"))
    val sb = StringBuilder()
    // Joining lines without separators loses nothing for compress() output, since that text
    // contains no line breaks.
    var line = reader.readLine()
    while (line != null) {
        sb.append(line)
        line = reader.readLine()
    }
    return sb.toString()
}

fun List<LatLon>.compress(): String {
    // Example: a point at 46.5, 7.25 becomes "46.50000,7.25000", and points are joined with the
    // same comma as lat and lon; an empty list gzips an empty string.
    return joinToString(",") { it.lat.roundTo5dpString() + "," + it.lon.roundTo5dpString() }.gzip()
}

fun Lift.compress(): CompactLift {
    return CompactLift(
        name = name,
        sname = shortName,
        ltype = liftType,
        cap = capacity,
        pts = points.compress(),
        ct = createdTime,
        ut = updatedTime,
        cby = createdBy,
        uby = updatedBy,
        sa = subArea,
    )
}

fun Slope.compress(): CompactSlope {
    return CompactSlope(
        name = name,
        sname = shortName,
        rating = rating,
        segs = pistes.compactSegments(),
        polys = polygons.compactPolygons(),
        ct = createdTime,
        ut = updatedTime,
        cby = createdBy,
        uby = updatedBy,
        sa = subArea,
    )
}

fun List<Polygon>.compactPolygons(): List<CompactPolygon> {
    return map {
        CompactPolygon(
            o = it.outer.points.compress(),
            i = it.inners.map { inner ->
                inner.points.compress()
            },
        )
    }
}

fun List<Line>.compactSegments(): List<String> {
    return map { it.points.compress() }
}

// Parses a comma separated "lat,lon,lat,lon,..." string into points.
fun String.toPointList(): List<LatLon> {
    val list = mutableListOf<LatLon>()
    if (isNotEmpty()) {
        val coordinates = split(',')
        // Expects an even number of entries with lat before lon; an odd count makes
        // coordinates[i+1] throw IndexOutOfBoundsException.
        for (i in coordinates.indices step 2) {
            list.add(LatLon(coordinates[i].toDouble(), coordinates[i+1].toDouble()))
        }
    }
    return list
}

fun List<CompactPolygon>.extractPolygons(): List<Polygon> {
    return map {
        Polygon(
            outer = Ring(points = it.o.decompress().toPointList()),
            inners = it.i.map { s ->
                Ring(points = s.decompress().toPointList())
            }
        )
    }
}

fun List<String>.extractLines(): List<Line> {
    return map { Line(points = it.decompress().toPointList()) }
}

fun roundTo5dp(value: Double): Double {
    // BigDecimal(value) takes the double's exact binary expansion, so rounding follows that
    // expansion rather than its shortest decimal text; HALF_EVEN only decides exact ties.
    return BigDecimal(value).setScale(5, RoundingMode.HALF_EVEN).toDouble()
}

fun Double.roundTo5dpString(): String {
    // toString() keeps trailing zeros at scale 5, so 7.25 becomes "7.25000" and 0.0 becomes
    // "0.00000".
    return BigDecimal(this).setScale(5, RoundingMode.HALF_EVEN).toString()
}
