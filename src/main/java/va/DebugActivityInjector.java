/*
 * Sets DebugActivity's three injected fields by public field assignment from outside its package.
 * Each method stores its argument unchecked, in no fixed order. The SharedPreferences and the
 * AppPreferences arrive as two separate objects in two separate fields.
 */
package va;

import android.content.SharedPreferences;
import app.remote2.AuthSession;
import appstate.AppPreferences;
import com.galmelor.ski.app.view.debug.DebugActivity;

/**
 * Writes the component's objects into DebugActivity's fields, one static method per binding.
 */
public final class DebugActivityInjector {
  public static void injectSharedPreferences(DebugActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectAuthSession(DebugActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAppPreferences(DebugActivity instance, AppPreferences preferencesDAO) {
    instance.preferencesDAO = preferencesDAO;
  }
}
