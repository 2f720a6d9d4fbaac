package app.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.area3.setVisible
import app.attrs.Injector
import app.data.DbEnv
import app.remote2.AuthSession
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity
import com.galmelor.ski.app.view.helpabout.HelpMainActivity
import com.galmelor.ski.app.view.promote.PromoteActivity
import com.galmelor.ski.app.view.settings.SettingsActivity
import javax.inject.Inject

/**
 * Page 4 ("More") of MainActivityNew: what the old main screen's drawer offered, feedback,
 * settings, help and, for admins in prod, promoting an area, each opening its existing screen.
 */
class MoreFragment : Fragment() {

    @Inject
    lateinit var userService: AuthSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(requireContext()).injectMoreFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.more_feedback).setOnClickListener { open(FeedbackMainActivity::class.java) }
        view.findViewById<View>(R.id.more_settings).setOnClickListener { open(SettingsActivity::class.java) }
        view.findViewById<View>(R.id.more_help).setOnClickListener { open(HelpMainActivity::class.java) }
        view.findViewById<View>(R.id.more_promote).setOnClickListener { open(PromoteActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // As in the old drawer, promoting is offered only to admins working on the prod database.
        requireView().findViewById<View>(R.id.more_promote).setVisible(userService.isAdmin && DbEnv.env == "prod")
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(requireContext(), screen))
    }

    companion object {
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }
}
