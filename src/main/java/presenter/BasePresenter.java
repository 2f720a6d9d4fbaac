package presenter;

import androidx.annotation.Nullable;
import mvp.MvpView;

/**
 * Base of the screens' presenters. It holds the attached view, which is null while no view is
 * attached, and receives the fragment's lifecycle from mvp.MvpFragment.
 */
public class BasePresenter<V extends MvpView> {
  private V view;

  @Nullable
  public V getView() {
    return view;
  }

  /** Called once the fragment's view exists (again after each view recreation). */
  public void attach(V view) {
    this.view = view;
  }

  /** Called when the fragment's view is destroyed; the presenter lives on with the fragment. */
  public void detach() {
    this.view = null;
  }

  /** Hook for subclasses: the fragment was resumed. */
  public void onResume() {
  }

  /** Hook for subclasses: the fragment is being paused. */
  public void onPause() {
  }

  /** Called when the fragment is destroyed; no view is attached any more. */
  public void onDestroy() {
    this.view = null;
  }
}
