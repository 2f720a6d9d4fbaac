/*
 * Eight static setters copy the component's objects into a LocationToFriendsUpdateService. Each
 * writes one field and reads none, so they are independent of each other and of call order.
 */
package app.friends;

import app.attrs.AppModel;
import app.remote.RemoteDataSource;
import app.remote2.AreaProximityFinder;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import appstate.AppPreferences;
import com.galmelor.ski.app.view.friends.LocationToFriendsUpdateService;
import com.google.gson.Gson;

/**
 * Writes the component's objects into LocationToFriendsUpdateService's fields, one static method per binding.
 */
public final class LocationToFriendsUpdateServiceInjector {
  /**
   * Each method is a bare assignment with no null check; calling one twice leaves the second
   * value.
   */
  public static void injectGson(LocationToFriendsUpdateService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAuthSession(LocationToFriendsUpdateService instance, AuthSession userService) {
    instance.userService = userService;
  }

  /**
   * The AreaProximityFinder is stored under areaService.
   */
  public static void injectAreaProximityFinder(LocationToFriendsUpdateService instance, AreaProximityFinder areaService) {
    instance.areaService = areaService;
  }

  /**
   * The BookingSettings is stored under optionService.
   */
  public static void injectBookingSettings(LocationToFriendsUpdateService instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }

  public static void injectRemoteDataSource(LocationToFriendsUpdateService instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectFriendSync(LocationToFriendsUpdateService instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  /**
   * The AppPreferences is stored under preferencesDAO.
   */
  public static void injectAppPreferences(LocationToFriendsUpdateService instance, AppPreferences preferencesDAO) {
    instance.preferencesDAO = preferencesDAO;
  }

  /**
   * The AppModel goes into the model field.
   */
  public static void injectAppModel(LocationToFriendsUpdateService instance, AppModel model) {
    instance.model = model;
  }
}
