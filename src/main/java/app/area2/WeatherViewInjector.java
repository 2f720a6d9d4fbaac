package app.area2;

import appstate.AppPreferences;
import com.galmelor.ski.app.view.main.home.WeatherView;

/**
 * Writes the component's objects into WeatherView's fields, one static method per binding.
 */
public final class WeatherViewInjector {
  public static void injectAppPreferences(WeatherView instance, AppPreferences preferencesDAO) {
    instance.preferencesDAO = preferencesDAO;
  }
}
