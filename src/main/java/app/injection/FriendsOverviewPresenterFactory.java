package app.injection;

import javax.inject.Provider;

/**
 * get() and newInstance() each build a new FriendsOverviewPresenter, so no instance is shared.
 */
public final class FriendsOverviewPresenterFactory implements Provider {
  @Override public FriendsOverviewPresenter get() {
    return new FriendsOverviewPresenter();
  }

  public static FriendsOverviewPresenter newInstance() {
    return new FriendsOverviewPresenter();
  }
}
