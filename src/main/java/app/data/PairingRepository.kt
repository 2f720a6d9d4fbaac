/*
 * Adapts RemoteDataSource to StringQuery as RxJava Singles. fetchToken converts the remote token
 * result directly, and pairWithFriend emits the friendToken it was given once the remote pairing
 * call completes.
 */
package app.data

import app.remote.RemoteDataSource
import app.remote2.StringQuery

import rx.Single

/**
 * [StringQuery] backed by [RemoteDataSource].
 */
class PairingRepository(
    private val remoteDataSource: RemoteDataSource
) : StringQuery {

    override fun fetchToken(): Single<String> =
        remoteDataSource.fetchToken().toSingle()

    override fun pairWithFriend(friendToken: String): Single<String> =
        remoteDataSource.pairWithFriend(friendToken).toSingle { friendToken }
}
