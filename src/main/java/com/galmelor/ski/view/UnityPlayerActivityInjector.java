/*
 * Gives UnityPlayerActivity its dependencies by writing straight into its fields, one plain
 * assignment per method, with no check on the argument. The methods need no order among
 * themselves. A null argument is stored as null, a repeated call overwrites the earlier value, and
 * a field stays unset until its method has run.
 */
package com.galmelor.ski.view;

import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import appstate.AppPreferences;
import appstate.UnityBridge;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Writes the component's objects into UnityPlayerActivity's fields, one static method per binding.
 */
public final class UnityPlayerActivityInjector {
  public static void injectEventBus(UnityPlayerActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * The AuthSession lands in the field named userService, and BookingSettings below in
   * optionService; field names follow the parameters, not the types.
   */
  public static void injectAuthSession(UnityPlayerActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectFriendSync(UnityPlayerActivity instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectGson(UnityPlayerActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAppPreferences(UnityPlayerActivity instance, AppPreferences preferencesDAO) {
    instance.preferencesDAO = preferencesDAO;
  }

  public static void injectBookingSettings(UnityPlayerActivity instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }

  public static void injectUnityBridge(UnityPlayerActivity instance, UnityBridge unityBridge) {
    instance.unityBridge = unityBridge;
  }
}
