/*
 * Each static method stores one object in one field of an AreaDetailPresenter, which
 * AreaDetailPresenterFactory builds with its fields unset. Nothing is checked, so a null argument
 * is stored as is and a repeated call overwrites the field. The fields must be visible within
 * package app.area2, and any field whose setter never runs keeps its default.
 */
package app.area2;

import android.content.Context;
import android.content.SharedPreferences;
import app.remote2.AreaRepository;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.LocationRepository;
import appstate.UnityBridge;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into AreaDetailPresenter's fields, one static method per binding.
 */
public final class AreaDetailPresenterInjector {
  public static void injectContext(AreaDetailPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  /**
   * Parameter types and field names differ: AuthSession fills userService, AreaRepository
   * areaService, LocationRepository dataService and AreaSummariesSource areaSummaryService.
   */
  public static void injectAuthSession(AreaDetailPresenter instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAreaRepository(AreaDetailPresenter instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectLocationRepository(AreaDetailPresenter instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectAreaSummariesSource(AreaDetailPresenter instance, AreaSummariesSource areaSummaryService) {
    instance.areaSummaryService = areaSummaryService;
  }

  public static void injectEventBus(AreaDetailPresenter instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectSharedPreferences(AreaDetailPresenter instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectGson(AreaDetailPresenter instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectUnityBridge(AreaDetailPresenter instance, UnityBridge unityBridge) {
    instance.unityBridge = unityBridge;
  }
}
