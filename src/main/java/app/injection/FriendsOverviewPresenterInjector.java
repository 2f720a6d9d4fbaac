/*
 * Fills a FriendsOverviewPresenter's dependency fields from outside, one static method per
 * dependency, with the instance always passed first. Each method overwrites its field with
 * whatever it is given. The methods don't depend on one another, so they can run in any order, and
 * a field keeps its old value until its method runs.
 */
package app.injection;

import android.content.Context;

import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import appstate.UnityBridge;
import event.EventBus;
import com.google.gson.Gson;

/**
 * Each method writes exactly one FriendsOverviewPresenter field, with no null check.
 */
public final class FriendsOverviewPresenterInjector {
  public static void injectContext(FriendsOverviewPresenter instance, Context context) {
    instance.appContext = context;
  }

  public static void injectAreaRepository(FriendsOverviewPresenter instance,
      AreaRepository areaRepository) {
    instance.areaRepository = areaRepository;
  }

  public static void injectEventBus(FriendsOverviewPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * The parameter is a FriendSync, but the field it lands in is named friendService.
   */
  public static void injectFriendSync(FriendsOverviewPresenter instance, FriendSync friendSync) {
    instance.friendService = friendSync;
  }

  public static void injectGson(FriendsOverviewPresenter instance,
      Gson gson) {
    instance.gson = gson;
  }

  public static void injectUnityBridge(FriendsOverviewPresenter instance,
      UnityBridge unityBridge) {
    instance.unityBridge = unityBridge;
  }

  /**
   * The AuthSession is stored in the field named userService.
   */
  public static void injectAuthSession(FriendsOverviewPresenter instance,
      AuthSession authSession) {
    instance.userService = authSession;
  }
}
