package app.area2

import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.AppTestBed
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/**
 * Three areas stored as the app stores them (summaries, areas with an elevation id from the stub
 * backend) and a state for each of the first two: Kaprun's of now, Ischgl's of yesterday with
 * 5-hour-old weather. Lifts lie in two sub-areas; Kaprun has every kind of entity, Ischgl a skipass
 * association, Zermatt two rentals, one of them of the brand whose rentals are highlighted.
 */
object TestAreas {
    val kaprun = AreaSummary("kaprun", "AT", "Salzburg", "Kaprun", "http://127.0.0.1:8089/kaprun.jpg")
    val ischgl = AreaSummary("ischgl", "AT", "Tirol", "Ischgl", "http://127.0.0.1:8089/ischgl.jpg")
    val zermatt = AreaSummary("zermatt", "CH", "Wallis", "Zermatt", "http://127.0.0.1:8089/zermatt.jpg")
    val zell = AreaSummary("zell", "AT", "Salzburg", "Zell", "")

    fun put(bed: AppTestBed) {
        val now = System.currentTimeMillis()
        for (a in listOf(kaprun, ischgl, zermatt)) {
            val b = mapOf("l" to 12.7, "r" to 12.8, "b" to 47.2, "t" to 47.3)
            bed.put("prod/detailedAreaSummaries/${a.id}",
                mapOf("id" to a.id, "cid" to a.cid, "reg" to a.reg, "name" to a.name, "pic" to a.pic, "b" to b, "liftCount" to 3))
            val area = mutableMapOf("id" to a.id, "cid" to a.cid, "reg" to a.reg, "name" to a.name, "b" to b,
                "eid" to elevationId(a.id), "cby" to "carla",
                "subs" to listOf("Gletscher", "Maiskogel"),
                "lifts" to mapOf("l1" to lift("Panorama", "CHAIR", 0), "l2" to lift("Tal", "DRAG", 1), "l3" to lift("Gipfel", "GONDOLA", 1)),
                "slopes" to mapOf("s1" to slope("Familienabfahrt", 1), "s2" to slope("Standard", 2)))
            if (a == kaprun) area += mapOf(
                "links" to mapOf("i1" to mapOf("id" to "i1", "name" to "Pistenplan", "link" to "http://127.0.0.1:8089/plan")),
                "images" to mapOf("p1" to mapOf("id" to "p1", "name" to "Gletscher", "path" to "http://127.0.0.1:8089/p1.jpg"),
                    "p2" to mapOf("id" to "p2", "name" to "Tal", "path" to "http://127.0.0.1:8089/p2.jpg")),
                "pois" to mapOf(
                    "lodges" to mapOf("h1" to mapOf("id" to "h1", "name" to "Gletscherhütte", "desc" to "Warm soup")),
                    "webcams" to mapOf("w1" to mapOf("id" to "w1", "name" to "Gipfelcam", "url" to "http://127.0.0.1:8089/cam"))))
            if (a == ischgl) area["extras"] = mapOf("verbunds" to "SkiArlberg")
            if (a == zermatt) area["pois"] = mapOf("rentals" to mapOf(
                "r1" to mapOf("id" to "r1", "name" to "Mietski Zermatt", "brand" to "mietski"),
                "r2" to mapOf("id" to "r2", "name" to "Sport Zermatt")))
            bed.put("prod/areas/${a.id}", area)
        }
        bed.put("prod/state/kaprun", state(now / 1000, now, "OPEN"))
        bed.put("prod/state/ischgl", state(now / 1000 - 86_400, now - 5 * 3_600_000, "OPEN"))
    }

    /** Zell as the area editor writes a new area of Carla's: names, boundary and elevation, nothing in it yet. */
    fun putNew(bed: AppTestBed) = bed.put("prod/areas/${zell.id}", mapOf("id" to zell.id, "cid" to zell.cid, "reg" to zell.reg,
        "name" to zell.name, "b" to mapOf("l" to 12.7, "r" to 12.8, "b" to 47.2, "t" to 47.3), "eid" to elevationId(zell.id), "cby" to "carla"))

    private fun lift(name: String, type: String, subArea: Int) = mapOf("name" to name, "ltype" to type, "sa" to subArea)

    private fun slope(name: String, rating: Int) = mapOf("name" to name, "rating" to rating)

    /** Lift l1 and slope s1 open, l2 closed; snow at the given time. */
    private fun state(seconds: Long, weatherMillis: Long, open: String) = mapOf(
        "e" to mapOf("l1" to open, "l2" to "CLOSED", "s1" to open), "et" to seconds,
        "wo" to mapOf("m" to weather(-5.0, 2000, weatherMillis), "v" to weather(2.0, 900, weatherMillis)))

    private fun weather(temperature: Double, elevation: Int, millis: Long) =
        mapOf("typ" to 7, "m" to elevation, "tm" to temperature, "ws" to 10.0, "wd" to 90.0, "t" to millis)

    /** An elevation grid for the area, made by the stub backend as the area editor has it made. */
    private fun elevationId(id: String): String {
        val post = URL("http://127.0.0.1:8089/elevation/v1").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ski-app:ski-app-secret".toByteArray()))
        post.outputStream.use {
            it.write("""{"areaId":"$id","bottomLat":47.2,"leftLon":12.7,"topLat":47.3,"rightLon":12.8}""".toByteArray())
        }
        return post.inputStream.bufferedReader().use { it.readText() }
    }
}
