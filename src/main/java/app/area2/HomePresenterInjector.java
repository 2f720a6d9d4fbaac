/*
 * Each static method stores one object in one field of a HomePresenter, which HomePresenterFactory
 * builds with its fields unset. Nothing is checked, so a null argument is stored as is and a
 * repeated call overwrites the field. The fields must be visible within package app.area2, and any
 * field whose setter never runs keeps its default.
 */
package app.area2;

import android.content.Context;
import android.content.SharedPreferences;
import app.data.AreaBoundarySync;
import app.remote.RemoteDataSource;
import app.remote2.AreaRepository;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.LocationRepository;
import event.EventBus;

/**
 * Writes the component's objects into HomePresenter's fields, one static method per binding.
 */
public final class HomePresenterInjector {
  public static void injectContext(HomePresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  /**
   * Parameter types and field names differ: AuthSession fills userService, AreaRepository
   * areaService, LocationRepository dataService and AreaSummariesSource areaSummaryService.
   */
  public static void injectAuthSession(HomePresenter instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAreaRepository(HomePresenter instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectLocationRepository(HomePresenter instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectAreaSummariesSource(HomePresenter instance, AreaSummariesSource areaSummaryService) {
    instance.areaSummaryService = areaSummaryService;
  }

  public static void injectEventBus(HomePresenter instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectRemoteDataSource(HomePresenter instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectSharedPreferences(HomePresenter instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectAreaBoundarySync(HomePresenter instance, AreaBoundarySync areaBoundarySync) {
    instance.areaBoundarySync = areaBoundarySync;
  }
}
