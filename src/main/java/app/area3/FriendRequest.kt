/*
 * Sends a pairing request for a token and handles the returned string on the main thread: atEnd
 * runs first for each result, then onSuccess only for exactly "SUCCESS", and onError otherwise.
 */
package app.area3

import app.remote2.LocationRepository

internal fun sendRequest(dataService: LocationRepository, token: String,
        atEnd: () -> Unit, onSuccess: () -> Unit,
        onError: () -> Unit): rx.Subscription {
  return dataService.pairWithFriend(token)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe { s -> handleResult(atEnd, onSuccess, onError, s) }
}

private fun handleResult(atEnd: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit, s: String) {
  atEnd()
  if ("SUCCESS" == s) {
    onSuccess()
  } else {
    onError()
  }
}
