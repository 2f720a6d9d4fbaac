/*
 * Retrofit interface that POSTs a UrlRo body to v1/shortLinks with a key query parameter,
 * returning a ShortUrlRo.
 */
package app.remote

import com.galmelor.ski.app.remote.ro.ShortUrlRo
import com.galmelor.ski.app.remote.ro.UrlRo
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface ShortLinkApi {

    @POST("v1/shortLinks")
    fun createShortUrl(@Query("key") apiKey:String, @Body longUrl: UrlRo): Observable<ShortUrlRo>
}
