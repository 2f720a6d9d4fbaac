package lb;

import app.more.ProviderDependency;
import app.remote2.AuthSession;

/**
 * Writes the component's objects into ProviderDependency's fields, one static method per binding.
 */
public final class ProviderDependencyInjector {
  public static void injectAuthSession(ProviderDependency instance, AuthSession userService) {
    instance.userService = userService;
  }
}
