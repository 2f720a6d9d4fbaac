/*
 * Fills SkiGcmListenerService's injected fields by direct assignment, one unchecked write per
 * method, in any order. A null argument is stored as it is, and a repeated call replaces the
 * earlier value; the EventBus goes into the field named bus.
 */
package ma;

import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.galmelor.ski.app.gcm.SkiGcmListenerService;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into SkiGcmListenerService's fields, one static method per binding.
 */
public final class SkiGcmListenerServiceInjector {
  public static void injectEventBus(SkiGcmListenerService instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectFriendSync(SkiGcmListenerService instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectAuthSession(SkiGcmListenerService instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectGson(SkiGcmListenerService instance, Gson gson) {
    instance.gson = gson;
  }
}
