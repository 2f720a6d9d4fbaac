package app.area2;

/**
 * Builds a new HomePresenter on every call; the component fills its fields.
 */
public final class HomePresenterFactory {
  public static HomePresenter newInstance() {
    return new HomePresenter();
  }
}
