/*
 * Writes SettingsActivity's four dependencies into its public fields, one unchecked assignment per
 * method, callable in any order. A null argument is stored as it is, and a later call overwrites
 * the earlier value.
 */
package ob;

import android.content.SharedPreferences;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.galmelor.ski.app.view.settings.SettingsActivity;
import com.google.gson.Gson;

/**
 * Writes the component's objects into SettingsActivity's fields, one static method per binding.
 */
public final class SettingsActivityInjector {
  public static void injectAuthSession(SettingsActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectFriendSync(SettingsActivity instance, FriendSync friendSync) {
    instance.friendSync = friendSync;
  }

  public static void injectSharedPreferences(SettingsActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectGson(SettingsActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
