package app.data

import app.remote.ElevationApi
import app.remote2.SkiStore

/**
 * [SkiStore] over the backend's elevation API, used only when connected.
 */
class SkiStoreImpl(val connectivityChecker: ConnectivityChecker, val elevationApi: ElevationApi) : SkiStore
