/*
 * Each static method stores one object in one field of a MainActivity. MainActivity lives in
 * another package, so the fields must be public for these assignments to compile. Nothing is
 * checked, so a null is stored as is and a repeated call overwrites the field.
 */
package app.attrs;

import android.content.SharedPreferences;
import app.remote.RemoteDataSource;
import app.remote2.AreaRepository;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import app.remote2.LocationRepository;
import com.galmelor.ski.app.MainActivity;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into MainActivity's fields, one static method per binding.
 */
public final class MainActivityInjector {
  /**
   * The FriendSync lands in the field friendService.
   */
  public static void injectFriendSync(MainActivity instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectEventBus(MainActivity instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectGson(MainActivity instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * AuthSession fills userService, AreaRepository areaService, LocationRepository dataService and
   * AreaSummariesSource areaSummaryService.
   */
  public static void injectAuthSession(MainActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAreaRepository(MainActivity instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectLocationRepository(MainActivity instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectAreaSummariesSource(MainActivity instance, AreaSummariesSource areaSummaryService) {
    instance.areaSummaryService = areaSummaryService;
  }

  public static void injectRemoteDataSource(MainActivity instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectSharedPreferences(MainActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
