package ta;

import mvp.MvpFragment;
import mvp.MvpView;
import presenter.BasePresenter;

/**
 * Hands an MvpFragment the presenter the component has just built for it.
 */
public final class MvpFragmentInjector {
  public static <V extends MvpView, P extends BasePresenter<V>> void injectPresenter(
      MvpFragment<V, P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
