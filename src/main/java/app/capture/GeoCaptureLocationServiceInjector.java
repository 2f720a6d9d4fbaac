/*
 * Static setters that give an existing GeoCaptureLocationService its shared preferences, event
 * bus, location repository and booking settings. Each one writes a single field, so a field stays
 * unset until its own method has been called.
 */
package app.capture;

import android.content.SharedPreferences;
import app.remote2.BookingSettings;
import app.remote2.LocationRepository;
import com.galmelor.ski.app.view.editandcapture.GeoCaptureLocationService;
import event.EventBus;

/**
 * Writes the component's objects into GeoCaptureLocationService's fields, one static method per binding.
 */
public final class GeoCaptureLocationServiceInjector {
  public static void injectSharedPreferences(GeoCaptureLocationService instance, SharedPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectEventBus(GeoCaptureLocationService instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectLocationRepository(GeoCaptureLocationService instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectBookingSettings(GeoCaptureLocationService instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }
}
