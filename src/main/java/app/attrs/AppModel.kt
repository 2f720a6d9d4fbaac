package app.attrs

import com.galmelor.ski.api.data.SkiLocation
import permission.AccessState
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * The app-wide location state: the location permission (set by the main screen) and each fix that
 * LocationService submits.
 */
class AppModel {
    private val accessStates = BehaviorSubject.create(AccessState.DENIED)
    private val locations = PublishSubject.create<SkiLocation>()

    var locationAccess: AccessState
        get() = accessStates.value
        set(value) {
            if (value != accessStates.value) accessStates.onNext(value)
        }

    fun permissionStatus(): AccessState = locationAccess

    /** The current permission state at once, then each change. */
    fun permissionStatusChanges(): Observable<AccessState> = accessStates.asObservable()

    fun submitLocation(location: SkiLocation) = locations.onNext(location)

    fun observeLocation(): Observable<SkiLocation> = locations.asObservable()
}
