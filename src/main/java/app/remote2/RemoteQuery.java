/*
 * Declares a lookup that asynchronously yields an ApiService for a given user id.
 */
package app.remote2;

import rx.Observable;
import app.remote.ApiService;

public interface RemoteQuery {

  Observable<ApiService> getSecureApi(String userId);

}
