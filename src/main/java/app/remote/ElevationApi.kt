/*
 * Retrofit interface for the elevation service: POST sends an ElevationBoundaryRo body, GET
 * fetches one entry by path id, both emitting raw strings.
 */
package app.remote

import com.galmelor.ski.app.remote.ro.ElevationBoundaryRo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface ElevationApi {

    @POST("/elevation/v1")
    fun fetchElevations(@Body boundary: ElevationBoundaryRo): Observable<String>

    @GET("/elevation/v1/{id}")
    fun fetchElevation(@Path("id") id: String): Observable<String>
}
