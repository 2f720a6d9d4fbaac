package app.remote2;

import rx.Observable;
import app.remote.ApiService;

public interface RemoteQuery {

  Observable<ApiService> search(String query);

  /**
   * Same result type as search; the filter is an extra string argument.
   */
  Observable<ApiService> searchWithFilter(String query, String filter);

}
