package bb;

import app.remote2.AreaRepository;
import app.remote2.BookingSettings;
import com.galmelor.ski.app.view.general.PoiBookingActivity;

/**
 * Writes the component's objects into PoiBookingActivity's fields, one static method per binding.
 */
public final class PoiBookingActivityInjector {
  public static void injectAreaRepository(PoiBookingActivity instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectBookingSettings(PoiBookingActivity instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }
}
