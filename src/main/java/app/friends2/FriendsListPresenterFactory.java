package app.friends2;

/**
 * Builds a new FriendsListPresenter on every call; the component fills its fields.
 */
public final class FriendsListPresenterFactory {
  public static FriendsListPresenter newInstance() {
    return new FriendsListPresenter();
  }
}
