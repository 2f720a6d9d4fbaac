package com.galmelor.ski.app.view;

import android.content.SharedPreferences;
import app.remote2.AuthSession;

/**
 * Writes the component's objects into DebugActivity's fields, one static method per binding.
 */
public final class DebugActivityInjector {
  public static void injectAuthSession(DebugActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectSharedPreferences(DebugActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
