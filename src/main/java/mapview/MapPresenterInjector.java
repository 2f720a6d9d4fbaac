/*
 * Gives MapPresenter its nine dependencies by writing its package-visible fields directly, one
 * unchecked store per method, with no order among them. A null is kept as null and a second call
 * overwrites the first. MapPresenterFactory builds the presenter with these fields empty, so each
 * stays null until its method here runs.
 */
package mapview;

import android.content.Context;
import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import appstate.AppPreferences;
import appstate.UnityBridge;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into MapPresenter's fields, one static method per binding.
 */
public final class MapPresenterInjector {
  /**
   * The presenter holds this Context in a field for as long as it holds the presenter.
   */
  public static void injectContext(MapPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectEventBus(MapPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAuthSession(MapPresenter instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAreaRepository(MapPresenter instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectFriendSync(MapPresenter instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectBookingSettings(MapPresenter instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }

  public static void injectGson(MapPresenter instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectUnityBridge(MapPresenter instance, UnityBridge unityBridge) {
    instance.unityBridge = unityBridge;
  }

  public static void injectAppPreferences(MapPresenter instance, AppPreferences preferencesDAO) {
    instance.preferencesDAO = preferencesDAO;
  }
}
