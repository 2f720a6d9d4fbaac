package app.injection;

import wb.a_2;

/**
 * get() and create() each build a new FriendsOverviewPresenter, so no instance is shared.
 */
public final class ComponentFactory implements a_2 {
  @Override public FriendsOverviewPresenter get() {
    return new FriendsOverviewPresenter();
  }

  public static FriendsOverviewPresenter create() {
    return new FriendsOverviewPresenter();
  }
}
