package com.galmelor.ski.app.view.changearea;

import app.remote2.BookingSettings;
import event.EventBus;

/**
 * Writes the component's objects into GeneralLocationService's fields, one static method per binding.
 */
public final class GeneralLocationServiceInjector {
  public static void injectEventBus(GeneralLocationService instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectBookingSettings(GeneralLocationService instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }
}
