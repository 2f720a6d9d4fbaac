/*
 * Retrofit endpoint declarations: each method maps to one HTTP call and yields an Observable of
 * the decoded response body. Methods with a @Body parameter send that object serialized as the
 * request body.
 */
package app.remote

import com.galmelor.ski.app.remote.ro.DeleteAccountRo
import com.galmelor.ski.app.remote.ro.FeedbackRo
import com.galmelor.ski.app.remote.ro.FriendTrailsWrapper
import com.galmelor.ski.app.remote.ro.NewPairRo
import com.galmelor.ski.app.remote.ro.PositionUpdateRo
import com.galmelor.ski.app.remote.ro.TokenRo
import com.galmelor.ski.app.remote.ro.UserLoginRo
import com.galmelor.ski.app.remote.ro.UserRo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

/**
 * The app's backend, for one signed-in user (see RemoteQuery.getSecureApi). Paths are relative to
 * the backend's base URL.
 */
interface ApiService {
    /**
     * Same path as register: GET logs in, and POST creates the user.
     */
    @GET("api/v1/user")
    fun login(): Observable<UserLoginRo>

    @POST("api/v1/user")
    fun register(@Body user: UserRo): Observable<UserLoginRo>

    @POST("api/v1/user/delete")
    fun deleteAccount(@Body request: DeleteAccountRo): Observable<String>

    /**
     * getToken receives a TokenRo from pairing, while uploadToken sends a TokenRo to the fcm-token
     * path.
     */
    @GET("api/v1/pairing/token")
    fun getToken(): Observable<TokenRo>

    @POST("api/v1/pairing")
    fun addPair(@Body pair: NewPairRo): Observable<String>

    @POST("api/v1/feedback")
    fun sendFeedback(@Body feedback: FeedbackRo): Observable<String>

    @POST("api/v1/fcm-token")
    fun uploadToken(@Body token: TokenRo): Observable<String>

    /**
     * The reply to a position upload carries the friends' trails.
     */
    @POST("api/v1/positions")
    fun updatePositions(@Body update: PositionUpdateRo): Observable<FriendTrailsWrapper>
}
