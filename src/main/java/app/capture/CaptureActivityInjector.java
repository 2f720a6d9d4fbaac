/*
 * Each static method stores one object in one field of a CaptureActivity. CaptureActivity lives in
 * another package, so those fields must be public. Nothing is checked, so a null is stored as is.
 */
package app.capture;

import android.content.SharedPreferences;
import app.remote2.AreaRepository;
import app.remote2.LocationRepository;
import com.galmelor.ski.app.view.editandcapture.CaptureActivity;
import event.EventBus;

/**
 * Writes the component's objects into CaptureActivity's fields, one static method per binding.
 */
public final class CaptureActivityInjector {
  /**
   * AreaRepository fills areaService and LocationRepository fills dataService.
   */
  public static void injectAreaRepository(CaptureActivity instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectLocationRepository(CaptureActivity instance, LocationRepository dataService) {
    instance.dataService = dataService;
  }

  public static void injectEventBus(CaptureActivity instance, EventBus bus) {
    instance.bus = bus;
  }

  /**
   * Unlike the other injectors, the field here is named sharedPref.
   */
  public static void injectSharedPreferences(CaptureActivity instance, SharedPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
