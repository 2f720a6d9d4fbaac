package mapview;

/**
 * Builds a new MapPresenter on every call; the component fills its fields.
 */
public final class MapPresenterFactory {
  public static MapPresenter newInstance() {
    return new MapPresenter();
  }
}
