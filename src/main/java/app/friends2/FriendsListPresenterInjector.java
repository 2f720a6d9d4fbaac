/*
 * Writes eight objects into the lateinit properties of a FriendsListPresenter made by
 * FriendsListPresenterFactory, which leaves them unset. These setters must run before attach(),
 * which reads friendService, userService, eventBus and model. Reading a lateinit property that was
 * never set throws.
 */
package app.friends2;

import android.content.Context;
import app.attrs.AppModel;
import app.data.ConnectivityChecker;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import appstate.UnityBridge;
import event.EventBus;

/**
 * Writes the component's objects into FriendsListPresenter's fields, one static method per binding.
 */
public final class FriendsListPresenterInjector {
  public static void injectContext(FriendsListPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  /**
   * friendService supplies the first snapshot in attach and handles saves and removals.
   */
  public static void injectFriendSync(FriendsListPresenter instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  public static void injectBookingSettings(FriendsListPresenter instance, BookingSettings optionService) {
    instance.optionService = optionService;
  }

  public static void injectEventBus(FriendsListPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectConnectivityChecker(FriendsListPresenter instance, ConnectivityChecker connectivityChecker) {
    instance.connectivityChecker = connectivityChecker;
  }

  public static void injectAuthSession(FriendsListPresenter instance, AuthSession userService) {
    instance.userService = userService;
  }

  /**
   * unityBridge is read only when a recently seen friend is selected.
   */
  public static void injectUnityBridge(FriendsListPresenter instance, UnityBridge unityBridge) {
    instance.unityBridge = unityBridge;
  }

  public static void injectAppModel(FriendsListPresenter instance, AppModel model) {
    instance.model = model;
  }
}
