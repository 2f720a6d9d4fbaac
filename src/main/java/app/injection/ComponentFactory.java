package app.injection;

import javax.inject.Provider;

/**
 * get() and create() each build a new FriendsOverviewPresenter, so no instance is shared.
 */
public final class ComponentFactory implements Provider {
  @Override public FriendsOverviewPresenter get() {
    return new FriendsOverviewPresenter();
  }

  public static FriendsOverviewPresenter newInstance() {
    return new FriendsOverviewPresenter();
  }
}
