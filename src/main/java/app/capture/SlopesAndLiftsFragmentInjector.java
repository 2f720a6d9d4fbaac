package app.capture;

import app.remote2.AreaRepository;
import event.EventBus;

/**
 * Writes the component's objects into SlopesAndLiftsFragment's fields, one static method per binding.
 */
public final class SlopesAndLiftsFragmentInjector {
  public static void injectAreaRepository(SlopesAndLiftsFragment instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectEventBus(SlopesAndLiftsFragment instance, EventBus bus) {
    instance.bus = bus;
  }
}
