/*
 * Each static method stores one object in one field of a ChangeAreaActivity. ChangeAreaActivity
 * lives in another package, so those fields must be public for these assignments to compile.
 * Nothing is checked, so a null is stored as is and a repeated call overwrites the field.
 */
package app.areas2;

import android.content.SharedPreferences;
import app.data.ConnectivityChecker;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import com.galmelor.ski.app.view.changearea.ChangeAreaActivity;
import event.EventBus;

/**
 * Writes the component's objects into ChangeAreaActivity's fields, one static method per binding.
 */
public final class ChangeAreaActivityInjector {
  /**
   * The AreaSummariesSource lands in a field named areaService, the name that HomePresenter and
   * the other injectors here give to an AreaRepository.
   */
  public static void injectAreaSummariesSource(ChangeAreaActivity instance, AreaSummariesSource areaService) {
    instance.areaService = areaService;
  }

  /**
   * The AuthSession lands in the field userService.
   */
  public static void injectAuthSession(ChangeAreaActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectBookingSettings(ChangeAreaActivity instance, BookingSettings bookingSettings) {
    instance.bookingSettings = bookingSettings;
  }

  public static void injectEventBus(ChangeAreaActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSharedPreferences(ChangeAreaActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectConnectivityChecker(ChangeAreaActivity instance, ConnectivityChecker connectivityChecker) {
    instance.connectivityChecker = connectivityChecker;
  }
}
