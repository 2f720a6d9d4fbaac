package app.area2;

/**
 * Builds a new AreaDetailPresenter on every call; the component fills its fields.
 */
public final class AreaDetailPresenterFactory {
  public static AreaDetailPresenter newInstance() {
    return new AreaDetailPresenter();
  }
}
