package lb;

import app.more.MoreFragment;
import app.remote2.AuthSession;

/**
 * Writes the component's objects into MoreFragment's fields, one static method per binding.
 */
public final class MoreFragmentInjector {
  public static void injectAuthSession(MoreFragment instance, AuthSession userService) {
    instance.userService = userService;
  }
}
