/*
 * Declares two RxJava Single calls: fetching a token, and pairing with a friend's token.
 */
package app.remote2;

import rx.Single;

public interface StringQuery {

  Single<String> fetchToken();

  Single<String> pairWithFriend(String friendToken);
}
