package permission;

import app.attrs.AppModel;
import app.remote2.BookingSettings;
import com.galmelor.ski.app.services.LocationService;

/**
 * Writes the component's objects into LocationService's fields, one static method per binding.
 */
public final class LocationServiceInjector {
  public static void injectBookingSettings(LocationService instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }

  public static void injectAppModel(LocationService instance, AppModel model) {
    instance.model = model;
  }
}
