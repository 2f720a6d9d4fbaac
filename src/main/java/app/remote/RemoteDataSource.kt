/*
 * Contract for server calls: token fetch, friend pairing, feedback, FCM token upload and position
 * sending, the last returning friends' trails as an Observable.
 */
package app.remote

import com.galmelor.ski.app.remote.ro.FriendTrailsWrapper
import com.galmelor.ski.app.remote.ro.PositionRo
import rx.Completable
import rx.Observable

interface RemoteDataSource {

    fun fetchToken(): Observable<String>

    fun pairWithFriend(friendToken: String): Completable

    fun sendFeedback(category: Int, detail: String, email: String): Completable

    fun uploadFcmToken(gcmToken: String)

    fun sendPositions(userId: String, positions: List<PositionRo>): Observable<FriendTrailsWrapper>

}
