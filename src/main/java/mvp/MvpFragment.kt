package mvp

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import presenter.BasePresenter

/**
 * Fragment side of a screen: the presenter is set by injection (ta.MvpFragmentInjector) in
 * onCreate, attached once the view exists and detached with it, and it follows the fragment's
 * resume, pause and destroy.
 */
abstract class MvpFragment<V : MvpView, P : BasePresenter<V>> : Fragment(), MvpView {

    lateinit var presenter: P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        presenter.attach(this as V)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun openActivity(cls: Class<*>, data: Bundle?) {
        val intent = Intent(requireContext(), cls)
        data?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    override fun startActivity(cls: Class<*>) = openActivity(cls, null)

    override fun startService(cls: Class<*>, data: Bundle) {
        requireContext().startService(Intent(requireContext(), cls).putExtras(data))
    }
}
