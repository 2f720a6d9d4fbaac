/*
 * Sets MapActivity's four injected fields by plain assignment from another package, so those
 * fields are public. No method checks its argument or depends on another having run, and a null is
 * stored unchanged.
 */
package mb;

import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.galmelor.ski.app.view.map.MapActivity;
import com.google.gson.Gson;

/**
 * Writes the component's objects into MapActivity's fields, one static method per binding.
 */
public final class MapActivityInjector {
  public static void injectAreaRepository(MapActivity instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectFriendSync(MapActivity instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectAuthSession(MapActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectGson(MapActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
