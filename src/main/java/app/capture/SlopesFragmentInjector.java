package app.capture;

import app.remote2.AreaRepository;
import event.EventBus;

/**
 * Writes the component's objects into SlopesFragment's fields, one static method per binding.
 */
public final class SlopesFragmentInjector {
  public static void injectAreaRepository(SlopesFragment instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectEventBus(SlopesFragment instance, EventBus bus) {
    instance.bus = bus;
  }
}
