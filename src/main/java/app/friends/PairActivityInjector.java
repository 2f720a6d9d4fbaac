/*
 * Six static setters copy objects into a PairActivity's fields, one field each with no checks, so
 * a later call for the same binding replaces the earlier value.
 */
package app.friends;

import android.content.SharedPreferences;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import app.remote2.LocationRepository;
import com.galmelor.ski.app.view.friends.PairActivity;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into PairActivity's fields, one static method per binding.
 */
public final class PairActivityInjector {
  /**
   * The LocationRepository is stored under dataService.
   */
  public static void injectLocationRepository(PairActivity instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectSharedPreferences(PairActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * The AuthSession goes into userService.
   */
  public static void injectAuthSession(PairActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectFriendSync(PairActivity instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  /**
   * The EventBus goes into the field named bus.
   */
  public static void injectEventBus(PairActivity instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectGson(PairActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
